/*
 * A request callback that adds onResult; LoginManager.login passes it the parsed server status,
 * where 0 marks a successful login.
 */
package cn.dramerix.loan.manager;

public abstract class LoginCallback extends EmptyRequestCallback {
    public abstract void onResult(int status);
}
