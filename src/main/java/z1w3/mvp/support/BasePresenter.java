package z1w3.mvp.support;

import android.content.Context;

/**
 * Base of every presenter: knows its view (the host) and the other presenters of that host.
 */
public abstract class BasePresenter {

    MVPHelper helper;

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * Another presenter of the same host, or null when the host does not inject one that
     * implements the given API.
     */
    protected <T> T getOtherPresenterAPI(Class<T> apiClass) {
        return helper == null ? null : helper.getPresenterAPI(apiClass);
    }

    /**
     * The host Activity (a Fragment's Activity for a Fragment host).
     */
    protected Context getContext() {
        return helper == null ? null : helper.getContext();
    }

    protected Context getApplicationContext() {
        Context context = getContext();
        return context == null ? null : context.getApplicationContext();
    }

    /**
     * The host itself, seen as its view API.
     */
    @SuppressWarnings("unchecked")
    protected <V> V getViewAPI() {
        return helper == null ? null : (V) helper.host;
    }
}
