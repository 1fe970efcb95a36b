/*
 * View callbacks the account presenter uses to push each verification result, then the name,
 * ID-card and mobile text, to the screen.
 */
package com.sk.weichat.wbx.features.account;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface AccountInfoAPI extends BaseViewAPI {

void onAccountAuthType(AccountAuthType type);

void setAccountAuthDetailsInfo(String nameDesc, String idCardNoDesc, String mobileDesc);

}
