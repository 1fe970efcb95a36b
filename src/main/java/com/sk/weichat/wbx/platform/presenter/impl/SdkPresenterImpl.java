/*
 * Pushes cached settings from ConfigPresenter into the WalletPay and ValueAddedServices SDK entry
 * points. onCreate must run first because every other method reads mConfigPresenter.
 * beforeJoinMainPage configures WalletPay's environment, widget colors, keyboard and loading
 * dialog, then signals its callback. The evoke variants and plusServiceEvoke launch flows using
 * the merchant id and wallet id read from the config cache at the moment of each call.
 */
package com.sk.weichat.wbx.platform.presenter.impl;

import android.app.Activity;

import com.fenretix.sdk.wepay.base.extentions.ObjectX;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.PayAuthType;
import com.fenretix.sdk.wepay.net.bean.ToolBarBackColorStyle;
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate;
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl;
import com.welmebex.service.sdk.instance.ValueAddedServices;
import com.welmebex.service.sdk.net.bean.ServiceAuthType;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.constant.color.GradientColor;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;
import com.sk.weichat.wbx.platform.presenter.ConfigPresenter;
import com.sk.weichat.wbx.platform.presenter.SdkPresenter;
import com.sk.weichat.wbx.platform.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;

import z1w3.mvp.support.BasePresenter;
import z1w3.mvp.support.annotations.Singleton;

@Singleton
public class SdkPresenterImpl extends BasePresenter implements SdkPresenter {
    /**
     * Null until onCreate runs, so calling any other method before onCreate throws a
     * NullPointerException.
     */
    private ConfigPresenter mConfigPresenter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtained through the presenter framework rather than constructed here, so this presenter
        // reads the same ConfigPresenter instance the framework returns.
        mConfigPresenter = getOtherPresenterAPI(ConfigPresenter.class);
    }

    @Override
    public void beforeJoinMainPage(Consumer<Void> cb) {
        // Clearing the wallet cache before applying new settings keeps state from an earlier
        // session from carrying into this one.
        WalletPay.clearWalletCache();
        // WalletPay receives the environment as the enum constant's name string.
        WalletPay.setEnvironment(mConfigPresenter.getEnvironmentCache().name());
        // Background colors come from the preset for each widget type, while text colors come from
        // the separately cached color values read below.
        Constants.PreColor preColorBtn = mConfigPresenter.getPreColorByType(Constants.ColorStyleType.BUTTON_BG);
        Constants.PreColor preColorBar = mConfigPresenter.getPreColorByType(Constants.ColorStyleType.TOOL_BAR_BG);
        String colorValueBtn = mConfigPresenter.getColorValueCacheByType(Constants.ColorStyleType.BUTTON_TEXT);
        String colorValueBar = mConfigPresenter.getColorValueCacheByType(Constants.ColorStyleType.TOOL_BAR_TEXT);
        // Two decorations are built: the button uses the button preset's background drawable with
        // the button text color, and the title bar uses the toolbar preset with the toolbar text
        // color.
        WalletPay.setWidgetDecoration(new ArrayList<>(
                Arrays.asList(
                        new WidgetDecorationImpl(
                                WidgetCate.BUTTON,
                                ObjectX.safeConvert(preColorBtn.getBgColor(), GradientColor::getDrawable, it -> it),
                                colorValueBtn
                        ),
                        new WidgetDecorationImpl(
                                WidgetCate.TITLE_BAR,
                                ObjectX.safeConvert(preColorBar.getBgColor(), GradientColor::getDrawable, it -> it),
                                colorValueBar)
                )
        ));
        WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK);
        WalletPay.setRandomKeyboard(mConfigPresenter.enableRandomKeyboard());
        WalletPay.setCustomLoading(LoadingDialog.class);
        // The callback runs synchronously once all settings are applied, with null because its
        // type is Void.
        cb.accept(null);
    }

    @Override
    public void evoke(AuthType type, String merchantOrderNo, OnEvokeResultListenerAdapter callBack) {
        // Merchant id and wallet id are read from the cache on every call, so a cache update takes
        // effect on the next evoke.
        WalletPay.evoke(
                mConfigPresenter.getMerchantInfoCache().getMerchantId(),
                mConfigPresenter.getWalletIdCache(),
                merchantOrderNo,
                type,
                callBack
        );
    }

    @Override
    public void evoke(AuthType type, PayAuthType payAuthType, String merchantOrderNo, OnEvokeResultListenerAdapter callBack) {
        // The password validation type is set on WalletPay before the call, because
        // WalletPay.evoke takes no such parameter.
        WalletPay.setDefaultValidatePasswordType(payAuthType);
        WalletPay.evoke(
                mConfigPresenter.getMerchantInfoCache().getMerchantId(),
                mConfigPresenter.getWalletIdCache(),
                merchantOrderNo,
                type,
                callBack
        );
    }

    @Override
    public void plusServiceEvoke(Activity activity, String merchantOrderNo, ServiceAuthType authType) {
        // The auth type is passed as its enum name string, and the activity is handed to the
        // value-added services SDK.
        ValueAddedServices.INSTANCE.evoke(
                mConfigPresenter.getMerchantInfoCache().getMerchantId(),
                mConfigPresenter.getWalletIdCache(),
                merchantOrderNo,
                authType.name(),
                activity
        );
    }
}
