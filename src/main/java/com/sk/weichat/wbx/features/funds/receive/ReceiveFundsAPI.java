/*
 * View contract for the receive-funds screen; it adds nothing beyond BaseViewAPI.
 */
package com.sk.weichat.wbx.features.funds.receive;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface ReceiveFundsAPI extends BaseViewAPI {
}
