package anda.travel.passenger.common;

import anda.travel.network.RequestError;

import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter {
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    /** Ends every request and timer this presenter started; it can subscribe again afterwards. */
    public void unsubscribe() {
        subscriptions.clear();
    }

    /** A RequestError shows the server's message; anything else shows the given string. */
    protected void showError(Throwable throwable, int msgRes, IBaseView view) {
        if (throwable instanceof RequestError) {
            view.toast(((RequestError) throwable).getMsg());
        } else {
            view.toast(msgRes);
        }
    }
}
