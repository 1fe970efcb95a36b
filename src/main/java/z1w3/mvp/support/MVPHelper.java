package z1w3.mvp.support;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import z1w3.mvp.support.annotations.InjectPresenter;
import z1w3.mvp.support.annotations.Singleton;
import z1w3.mvp.support.exception.PresenterException;

/**
 * Creates the presenters a host names in {@link InjectPresenter} and ties them to its lifecycle.
 * Presenters marked {@link Singleton} are created once per process and shared by every host.
 */
public class MVPHelper {

    private static final Map<Class<?>, BasePresenter> singletons = new HashMap<>();
    private static final Set<BasePresenter> createdSingletons = new HashSet<>();

    Object host;
    private final List<BasePresenter> presenters = new ArrayList<>();

    /**
     * Creates the host's presenters, so they can be asked for before the host's onCreate.
     */
    public void attach(Object host) {
        this.host = host;
        presenters.clear();
        InjectPresenter inject = host.getClass().getAnnotation(InjectPresenter.class);
        if (inject == null) return;
        for (Class<?> presenterClass : inject.values()) {
            BasePresenter presenter;
            if (presenterClass.isAnnotationPresent(Singleton.class)) {
                synchronized (singletons) {
                    presenter = singletons.get(presenterClass);
                    if (presenter == null) {
                        presenter = newPresenter(presenterClass);
                        singletons.put(presenterClass, presenter);
                    }
                }
            } else {
                presenter = newPresenter(presenterClass);
            }
            presenter.helper = this;
            presenters.add(presenter);
        }
    }

    /**
     * Runs onCreate of each presenter; a shared presenter runs it only the first time.
     */
    public void onCreate() {
        for (BasePresenter presenter : presenters) {
            if (presenter.getClass().isAnnotationPresent(Singleton.class)) {
                synchronized (singletons) {
                    if (!createdSingletons.add(presenter)) continue;
                }
            }
            presenter.onCreate();
        }
    }

    /**
     * Ends the host's own presenters; shared presenters stay, still seeing this host's list.
     */
    public void detach() {
        for (BasePresenter presenter : presenters) {
            if (!presenter.getClass().isAnnotationPresent(Singleton.class)) {
                presenter.onDestroy();
                presenter.helper = null;
            }
        }
    }

    /**
     * The host's presenter that implements the given API, or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getPresenterAPI(Class<T> apiClass) {
        for (BasePresenter presenter : presenters) {
            if (apiClass.isInstance(presenter)) return (T) presenter;
        }
        return null;
    }

    Context getContext() {
        if (host instanceof Fragment) return ((Fragment) host).getActivity();
        return host instanceof Context ? (Context) host : null;
    }

    private static BasePresenter newPresenter(Class<?> presenterClass) {
        try {
            return (BasePresenter) presenterClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(new PresenterException("Cannot create presenter " + presenterClass.getName() + ": " + e));
        }
    }
}
