/*
 * Ties an MVPHelper to the fragment lifecycle. The helper is attached in onAttach, started in
 * onViewCreated and detached in onDestroy; subclasses fetch presenters by interface type through
 * getPresenterAPI.
 */
package com.sk.weichat.wbx.platform;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import z1w3.mvp.support.MVPHelper;

public class BasePresenterFragment extends Fragment {

    private final MVPHelper mvpHelper = new MVPHelper();

    protected <T> T getPresenterAPI(Class<T> apiClass) {
        return mvpHelper.getPresenterAPI(apiClass);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mvpHelper.attach(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again when the view is recreated while the fragment stays
        // attached, so the helper's onCreate may be called more than once per attach.
        mvpHelper.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mvpHelper.detach();
    }

}
