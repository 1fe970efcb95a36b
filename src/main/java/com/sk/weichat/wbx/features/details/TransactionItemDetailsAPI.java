/*
 * View contract that receives the result of one bill detail query as a single transaction record.
 */
package com.sk.weichat.wbx.features.details;

import com.sk.weichat.wbx.domain.bean.TransactionBean2;
import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface TransactionItemDetailsAPI extends BaseViewAPI {

void onBillDetailQueryResult(TransactionBean2 transactionBean);

}
