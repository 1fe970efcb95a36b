/*
 * Refund-screen view contract that adds no callbacks beyond BaseViewAPI.
 */
package com.sk.weichat.wbx.features.funds.order;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface OrderRefundAPI extends BaseViewAPI {

}
