/*
 * View contract for recharge; onQueryResultSuccessful fires once the status query confirms
 * success.
 */
package com.sk.weichat.wbx.features.funds.recharge;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface RechargeAPI extends BaseViewAPI {
    /**
     * 充值最终查询成功
     */
    void onQueryResultSuccessful();
}
