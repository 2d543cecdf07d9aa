package cn.dramerix.loan.manager;

/**
 * Marker interface for request callbacks.
 */
public interface Callback {
}
