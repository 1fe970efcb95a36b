/*
 * View contract for red-packet statistics: the received amount as a String and the received count
 * as a StringBuilder.
 */
package com.sk.weichat.wbx.features.details;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface RedpackDetailsAPI extends BaseViewAPI {

void seReceiveRedPackAmountValue(String amountValue);

void setReceiveRedpackCount(StringBuilder countValue);

}
