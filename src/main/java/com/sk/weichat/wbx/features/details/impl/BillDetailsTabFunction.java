package com.sk.weichat.wbx.features.details.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sk.weichat.wbx.features.details.TitleTabType;
import com.fenretix.sdk.wepay.platform.function.BiFunction;

/**
 * Builds each tab's fragment arguments from the held tab array, then returns the same fragment it
 * was given.
 */
public final class BillDetailsTabFunction implements BiFunction {
    private final TitleTabType[] tabTypes;

    public BillDetailsTabFunction(TitleTabType[] titleTabTypeArr) {
        this.tabTypes = titleTabTypeArr;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        TitleTabType[] titleTabTypeArr = this.tabTypes;
        Fragment fragment = (Fragment) obj;
        // obj must be a Fragment and obj2 an Integer position; anything else throws
        // ClassCastException.
        Bundle args = new Bundle();
        args.putParcelable(TitleTabType.KEY_TITLE_TAB, titleTabTypeArr[(Integer) obj2]);
        fragment.setArguments(args);
        return fragment;
    }
}
