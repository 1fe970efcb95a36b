/*
 * Singleton presenter that keeps configuration and user data in memory and backs each value with
 * SharedPreferences. Each getter returns its field and reads storage only while that field is
 * null, empty or invalid. Each setter writes both the field and the preference. Environment
 * changes pass through a private Observable, which notifies the registered NetPresenters and the
 * WbxRetrofitClient singleton and passes the environment name to WalletPay. registerNetObserver
 * rebuilds that observer set on every call. getMerchantInfoCache and saveMerchantId both depend on
 * getEnvironmentCache.
 */
package com.sk.weichat.wbx.platform.presenter.impl;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.utlis.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenretix.sdk.wepay.base.extentions.ObjectX;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.base.net.WbxRetrofitClient;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.domain.info.MerchantInfo;
import com.sk.weichat.wbx.domain.info.UserInfo;
import com.sk.weichat.wbx.platform.presenter.ConfigPresenter;
import com.sk.weichat.wbx.platform.presenter.NetPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import z1w3.mvp.support.BasePresenter;
import z1w3.mvp.support.annotations.Singleton;

@Singleton
public class ConfigPresenterImpl extends BasePresenter implements ConfigPresenter {
    private static final String TAG = ConfigPresenterImpl.class.getSimpleName();
    /**
     * Environment, random keyboard and colour settings are stored in the CONFIG file, while wallet
     * id, merchant info and user info are stored in USER.
     */
    private static final String SP_CONFIG_FILENAME = "CONFIG";
    private static final String SP_USER_FILENAME = "USER";
    private static final String SP_ENVIRONMENT_KEY = "ENVIRONMENT_KEY";
    private static final String SP_WALLET_ID_KEY = "WALLET_ID_KEY";
    private static final String SP_MERCHANT_INFO_KEY = "MERCHANT_INFO_KEY";
    private static final String SP_USER_INFO_KEY = "USER_INFO_KEY";
    private static final String SP_RANDOM_KEYBOARD_KEY = "RANDOM_KEYBOARD_KEY";

    /**
     * There is one key per ColorStyleType handled in the colour switches, and the two TOOL_BAR
     * types are stored under the TITLE keys.
     */
    private static final String SP_BUTTON_BG_COLOR_KEY = "BUTTON_BG_COLOR_KEY";
    private static final String SP_BUTTON_TEXT_COLOR_KEY = "BUTTON_TEXT_COLOR_KEY";
    private static final String SP_TITLE_BG_COLOR_KEY = "TITLE_BG_COLOR_KEY";
    private static final String SP_TITLE_TEXT_COLOR_KEY = "TITLE_TEXT_COLOR_KEY";

    /**
     * The first declared Environment is the fallback when nothing is stored, so the enum must
     * declare at least one constant or class initialisation fails on the index.
     */
    private static final Constants.Environment defaultEnvironment = Constants.Environment.class.getEnumConstants()[0];
    /**
     * Null means the value has not been read yet, and getEnvironmentCache fills it on first use.
     */
    private Constants.Environment cacheEnvironment;
    /**
     * getMerchantInfoCache replaces this initial value only with a stored MerchantInfo that is
     * non-null and not invalid.
     */
    private MerchantInfo cacheMerchantInfo = MerchantInfo.NullInfo(defaultEnvironment);
    private UserInfo cacheUserInfo = UserInfo.NullInfo();
    /**
     * The type is boxed so that null can mean not loaded, and enableRandomKeyboard loads it once
     * with a default of false.
     */
    private Boolean cacheEnableRandomKeyBoard;
    /**
     * An empty string means not loaded, and the getter re-reads the preference on every call while
     * the value stays empty.
     */
    private String cacheButtonBgColor = StringX.empty();
    private String cacheButtonTextColor = StringX.empty();
    private String cacheTitleBgColor = StringX.empty();
    private String cacheTitleTextColor = StringX.empty();
    private String cacheWalletId = StringX.empty();

    /**
     * The Observable rebuilt by addObservers. It only sends environments that differ from the last
     * one it sent.
     */
    private final EnvironmentObservable mObservable = new EnvironmentObservable();
    /**
     * The registration list is kept apart from the Observable so that addObservers can re-add
     * every presenter in a chosen order.
     */
    private final List<NetPresenter> observerList = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // observerList is left intact, so the next registerNetObserver call re-adds every
        // presenter still in it.
        mObservable.deleteObservers();
    }

    @Override
    public void registerNetObserver(NetPresenter presenter) {
        // Like Observable.addObserver, the list holds each observer once.
        if (!observerList.contains(presenter)) {
            observerList.add(presenter);
        }
        // This runs even for a duplicate registration, and it may push the current environment to
        // everyone (see addObservers).
        addObservers();
    }

    @Override
    public void unregisterNetObserver(NetPresenter presenter) {
        // The presenter is removed from both the list and the Observable, so a later rebuild does
        // not bring it back.
        observerList.remove(presenter);
        mObservable.deleteObserver(presenter);
    }

    @Override
    public List<String> getEnvironmentList() {
        // Names keep declaration order, so index 0 of the result is defaultEnvironment.
        Constants.Environment[] environments = Constants.Environment.class.getEnumConstants();
        List<String> tmpList = new ArrayList<>(environments.length);
        for (Constants.Environment tmpEnvironment : environments) {
            tmpList.add(tmpEnvironment.name());
        }
        return tmpList;
    }

    @Override
    public Constants.Environment getEnvironmentCache() {
        Log.e(TAG, "getEnvironmentCache >>> " + this + ", cacheEnvironment = " + cacheEnvironment);
        if (cacheEnvironment == null) {
            String environmentEnumName = SharedPreferencesUtil.getPreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_ENVIRONMENT_KEY);
            // A missing or empty stored name yields defaultEnvironment. A stored name that matches
            // no constant makes valueOf throw IllegalArgumentException.
            cacheEnvironment = !TextUtils.isEmpty(environmentEnumName) ? Constants.Environment.valueOf(environmentEnumName) : defaultEnvironment;
        }
        return cacheEnvironment;
    }

    @Override
    public void saveEnvironment(Constants.Environment environment) {
        cacheEnvironment = environment;
        // The enum name is stored because getEnvironmentCache parses it back with valueOf.
        SharedPreferencesUtil.savePreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_ENVIRONMENT_KEY, environment.name());
        // Observers hear about the change only if it differs from the last environment sent.
        mObservable.notifyChanged(environment);
    }

    @Override
    public MerchantInfo getMerchantInfoCache() {
        Log.e(TAG, "getMerchantInfoCache >>> " + this + ", cacheMemberInfo = " + cacheMerchantInfo);
        // While the cached info stays invalid, storage is read again on every call.
        if (cacheMerchantInfo.isInvalidInfo()) {
            String json = SharedPreferencesUtil.getPreference(getApplicationContext(), SP_USER_FILENAME, SP_MERCHANT_INFO_KEY);
            try {
                // Gson returns null for a null or empty string, and null or invalid results leave
                // the cache unchanged. A malformed string is printed and then ignored.
                MerchantInfo memberInfo = new Gson().fromJson(json, MerchantInfo.class);
                if (memberInfo != null && !memberInfo.isInvalidInfo()) {
                    cacheMerchantInfo = memberInfo;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return cacheMerchantInfo;
    }

    @Override
    public void saveMerchantId(String merchantId) {
        // The merchant id is tied to the environment current at save time, and a later
        // saveEnvironment does not update the stored pair.
        cacheMerchantInfo = new MerchantInfo(getEnvironmentCache().name(), merchantId);
        SharedPreferencesUtil.savePreference(getApplicationContext(), SP_USER_FILENAME, SP_MERCHANT_INFO_KEY, new Gson().toJson(cacheMerchantInfo));
    }

    @Override
    public Boolean enableRandomKeyboard() {
        if (cacheEnableRandomKeyBoard == null) {
            // Returns false when the key was never saved.
            cacheEnableRandomKeyBoard = SharedPreferencesUtil.getBooleanPreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_RANDOM_KEYBOARD_KEY, false);
        }
        return cacheEnableRandomKeyBoard;
    }

    @Override
    public void saveEnableRandomKeyboard(boolean enable) {
        // Autoboxing makes the cache non-null, so later reads skip the preference file.
        cacheEnableRandomKeyBoard = enable;
        SharedPreferencesUtil.savePreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_RANDOM_KEYBOARD_KEY, enable);
    }

    @Override
    public String getColorValueCacheByType(Constants.ColorStyleType type) {
        // A null type throws NullPointerException at the switch. A type with no matching case
        // returns this initial value.
        String colorValue = StringX.empty();
        switch (type) {
            case BUTTON_BG:
                // Each case loads only its own field, and a value that is still empty after the
                // read is read again on the next call.
                if (TextUtils.isEmpty(cacheButtonBgColor)) {
                    cacheButtonBgColor = SharedPreferencesUtil.getPreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_BUTTON_BG_COLOR_KEY);
                }
                colorValue = cacheButtonBgColor;
                break;
            case BUTTON_TEXT:
                if (TextUtils.isEmpty(cacheButtonTextColor)) {
                    cacheButtonTextColor = SharedPreferencesUtil.getPreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_BUTTON_TEXT_COLOR_KEY);
                }
                colorValue = cacheButtonTextColor;
                break;
            case TOOL_BAR_BG:
                if (TextUtils.isEmpty(cacheTitleBgColor)) {
                    cacheTitleBgColor = SharedPreferencesUtil.getPreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_TITLE_BG_COLOR_KEY);
                }
                colorValue = cacheTitleBgColor;
                break;
            case TOOL_BAR_TEXT:
                if (TextUtils.isEmpty(cacheTitleTextColor)) {
                    cacheTitleTextColor = SharedPreferencesUtil.getPreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_TITLE_TEXT_COLOR_KEY);
                }
                colorValue = cacheTitleTextColor;
                break;
        }
        return colorValue;
    }

    @Override
    public Constants.PreColor getPreColorByType(Constants.ColorStyleType type) {
        // Only the string from getColorValueCacheByType is used, so the PreColor follows whatever
        // is cached or stored for that type.
        return Constants.PreColor.valueOfColorValue(getColorValueCacheByType(type));
    }

    @Override
    public void saveColorValueOfType(Constants.ColorStyleType type, String color) {
        // Field and key are updated together so that later reads get the same value whether it
        // comes from memory or from the preference.
        switch (type) {
            case BUTTON_BG:
                cacheButtonBgColor = color;
                SharedPreferencesUtil.savePreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_BUTTON_BG_COLOR_KEY, color);
                break;
            case BUTTON_TEXT:
                cacheButtonTextColor = color;
                SharedPreferencesUtil.savePreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_BUTTON_TEXT_COLOR_KEY, color);
                break;
            case TOOL_BAR_BG:
                cacheTitleBgColor = color;
                SharedPreferencesUtil.savePreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_TITLE_BG_COLOR_KEY, color);
                break;
            case TOOL_BAR_TEXT:
                cacheTitleTextColor = color;
                SharedPreferencesUtil.savePreference(getApplicationContext(), SP_CONFIG_FILENAME, SP_TITLE_TEXT_COLOR_KEY, color);
                break;
        }
    }

    @Override
    public String getWalletIdCache() {
        // Until a non-empty id is stored, the USER file is read again on every call.
        if (TextUtils.isEmpty(cacheWalletId)) {
            cacheWalletId = SharedPreferencesUtil.getPreference(getApplicationContext(), SP_USER_FILENAME, SP_WALLET_ID_KEY);
        }
        return cacheWalletId;
    }

    @Override
    public void setWalletId(String walletId) {
        // setWalletId writes the field directly, so getWalletIdCache stops reading storage once
        // the id is non-empty.
        cacheWalletId = walletId;
        SharedPreferencesUtil.savePreference(getApplicationContext(), SP_USER_FILENAME, SP_WALLET_ID_KEY, walletId);
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        cacheUserInfo = userInfo;
        // The object is stored as Gson JSON, which getUserInfoCache parses back.
        SharedPreferencesUtil.savePreference(getApplicationContext(), SP_USER_FILENAME, SP_USER_INFO_KEY, new Gson().toJson(userInfo));
    }

    @Override
    public UserInfo getUserInfoCache() {
        // Same lazy pattern as getMerchantInfoCache: only a non-null, valid parsed UserInfo
        // replaces the cache.
        if (cacheUserInfo.isInvalidInfo()) {
            String json = SharedPreferencesUtil.getPreference(getApplicationContext(), SP_USER_FILENAME, SP_USER_INFO_KEY);
            try {
                UserInfo curCache = new Gson().fromJson(json, UserInfo.class);
                if (curCache != null && !curCache.isInvalidInfo()) {
                    cacheUserInfo = curCache;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return cacheUserInfo;
    }

    private void addObservers() {
        // Starting from an empty set means the insertion order below is the only one in effect.
        mObservable.deleteObservers();
        // Observers are notified in reverse order of registration on newer platforms
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Above API level M, presenters are added before WbxRetrofitClient. At M or below, the
            // client is added first.
            for (NetPresenter presenter : observerList) {
                ObjectX.safeRun(presenter, mObservable::addObserver);
            }
            mObservable.addObserver(WbxRetrofitClient.getInstance());
        } else {
            mObservable.addObserver(WbxRetrofitClient.getInstance());
            for (NetPresenter presenter : observerList) {
                ObjectX.safeRun(presenter, mObservable::addObserver);
            }
        }
        // If the client is not alive, the current environment is sent to all observers at once,
        // unless it equals the last environment already sent.
        if (!WbxRetrofitClient.getInstance().isAliveClient()) {
            mObservable.notifyChanged(getEnvironmentCache());
        }
    }

    /**
     * Observable that sends an environment only when it differs from the previous one, then passes
     * its name to WalletPay.
     */
    private static final class EnvironmentObservable extends Observable {
        private Constants.Environment lastEnvironment;

        private void notifyChanged(Constants.Environment toSetEnvironment) {
            // lastEnvironment starts null, so the first call always notifies. Saving the same
            // environment twice notifies only once.
            if (lastEnvironment == null || lastEnvironment != toSetEnvironment) {
                // Observable.notifyObservers does nothing unless the changed flag is set, and it
                // clears the flag afterwards.
                setChanged();
                notifyObservers(toSetEnvironment);
                // The new value is recorded only after every observer has run, and WalletPay is
                // updated after that.
                lastEnvironment = toSetEnvironment;
                WalletPay.setEnvironment(toSetEnvironment.name());
            }
        }
    }
}
