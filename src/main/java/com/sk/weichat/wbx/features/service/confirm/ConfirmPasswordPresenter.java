/*
 * Actions the confirmation screen calls: store the chosen payment auth type, and start the
 * password validation request.
 */
package com.sk.weichat.wbx.features.service.confirm;

import com.fenretix.sdk.wepay.net.bean.PayAuthType;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface ConfirmPasswordPresenter {
    void fetchPayPasswordValidateCreate();

    void setPayAuthType(PayAuthType mType);
}
