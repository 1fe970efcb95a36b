/*
 * Declares the presenter that the send form feeds as each field changes; the setters store amount,
 * target wallet, count, remark and greeting, and fetchRedpack submits them for a given packet
 * type.
 */
package com.sk.weichat.wbx.features.funds.redpack;

import java.math.BigDecimal;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface SendRedpackPresenter {

    void setAmount(String amount);

    void setTargetWalletId(String walletId);

    void setRedpackCount(int count);

    void setMark(String mark);

    void setRedpackAmount(String mark);

    BigDecimal getAmountValue();

    void fetchRedpack(SendRedpackType type);

    void setGreetings(String greetings);
}
