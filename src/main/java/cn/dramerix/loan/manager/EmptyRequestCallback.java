/*
 * No-op base for RequestCallback, so subclasses override only the lifecycle hooks they need.
 */
package cn.dramerix.loan.manager;

public abstract class EmptyRequestCallback implements RequestCallback {

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish2() {

    }

    @Override
    public void onFailure2(int statusCode) {

    }

    @Override
    public void onSuccess2(int statusCode) {

    }
}
