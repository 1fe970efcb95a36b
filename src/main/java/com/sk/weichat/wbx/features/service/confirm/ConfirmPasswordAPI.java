/*
 * View contract for the password confirmation screen; it adds nothing to BaseViewAPI.
 */
package com.sk.weichat.wbx.features.service.confirm;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface ConfirmPasswordAPI extends BaseViewAPI {
}
