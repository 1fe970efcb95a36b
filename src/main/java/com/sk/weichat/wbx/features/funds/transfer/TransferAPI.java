package com.sk.weichat.wbx.features.funds.transfer;

import com.sk.weichat.wbx.platform.BaseViewAPI;

import z1w3.mvp.support.annotations.ViewAPI;

/**
 * View callbacks for a transfer. onQueryResultSuccessful fires only after the order query reports
 * SUCCESS or SEND.
 */
@ViewAPI
public interface TransferAPI extends BaseViewAPI {
    /**
     * 交易查询结果成功
     *
     * @param serialNumber 流水号
     * @param requestId    商家请求流水
     * @param money        红包金额
     * @param greetings    红包备注信息
     * @param type         红包类型
     * @param count        红包个数
     */
    void onQueryResultSuccessful(String serialNumber,
                                 String requestId,
                                 String money,
                                 String greetings,
                                 String type,
                                 String count);
}
