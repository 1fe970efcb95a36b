package com.sk.weichat.wbx.platform.presenter;

import android.app.Activity;

import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.PayAuthType;
import com.welmebex.service.sdk.net.bean.ServiceAuthType;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;

import z1w3.mvp.support.annotations.PresenterAPI;

/**
 * SDK接口
 * 负责SDK调度
 */
@PresenterAPI
public interface SdkPresenter {
    /**
     * 进入钱包首页之前的操作
     * @param callback
     */
    void beforeJoinMainPage(Consumer<Void> callback);

    /**
     * sdk支持接口的调度方法
     * @param authType
     * @param params
     * @param callback
     */
    void evoke(AuthType authType, String params, OnEvokeResultListenerAdapter callback);

    /**
     * 支付sdk支持接口的调度方法
     * @param authType
     * @param payAuthType
     * @param params
     * @param callback
     */
    void evoke(AuthType authType, PayAuthType payAuthType, String params, OnEvokeResultListenerAdapter callback);

    /**
     * plus服务sdk支持接口的调度方法
     *
     * @param activity
     * @param params
     * @param serviceAuthType
     */
    void plusServiceEvoke(Activity activity, String params, ServiceAuthType serviceAuthType);
}
