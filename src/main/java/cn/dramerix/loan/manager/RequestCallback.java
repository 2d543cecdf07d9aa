/*
 * The lifecycle hooks LoginManager forwards from its HTTP response handlers: start, finish,
 * failure and success.
 */
package cn.dramerix.loan.manager;

public interface RequestCallback extends Callback {
    void onStart2();

    void onFinish2();

    void onFailure2(int statusCode);

    void onSuccess2(int statusCode);
}
