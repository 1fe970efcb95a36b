package app.biz.page;

import com.fenretix.sdk.wepay.core.meta.Evoke;
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode;
import com.fenretix.sdk.wepay.core.stream.BizStream;

/**
 * 找回支付密码流程: FIND_PAY_PASSWORD, ADD_BANK_CARD, CHECK_SMS, then SETUP_PAY_PASSWORD; each step
 * goes back to the one before it. A tail set by the caller runs after the stream ends.
 */
public final class FindPasswordStream extends BizStream {

    @Override
    public void onInit() {
        getBackLink().next = getNode(FenretixBizCode.ADD_BANK_CARD);
        getNode(FenretixBizCode.ADD_BANK_CARD).next = getNode(FenretixBizCode.CHECK_SMS);
        getNode(FenretixBizCode.CHECK_SMS).next = getNode(FenretixBizCode.SETUP_PAY_PASSWORD);
    }

    @Override
    public void onBind() {
        getNode(FenretixBizCode.ADD_BANK_CARD).previous = getBackLink();
        getNode(FenretixBizCode.CHECK_SMS).previous = getNode(FenretixBizCode.ADD_BANK_CARD);
        getNode(FenretixBizCode.SETUP_PAY_PASSWORD).previous = getNode(FenretixBizCode.CHECK_SMS);
    }

    public FindPasswordStream(Evoke evoke) {
        super(FenretixBizCode.FIND_PAY_PASSWORD, evoke);
    }

}
