/*
 * View callbacks the withdraw presenter uses to fill in the full wallet balance and to report a
 * successful withdrawal.
 */
package com.sk.weichat.wbx.features.funds.withdraw;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import java.math.BigDecimal;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface WithdrawAPI extends BaseViewAPI {
    void onWithdrawAllBalance(BigDecimal balance);

    void onQueryResultSuccessful();
}
