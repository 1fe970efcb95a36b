/*
 * Starts with CHECK_PASSWORD and chains the back link forward to SETUP_PAY_PASSWORD, then to
 * ACCESS_EVOKE_RESULT. onBind points both nodes' previous at the last request in the back link's
 * chain. When BizStream.isValid rejects that request, it falls back to the back link itself.
 */
package app.biz.page;

import com.fenretix.sdk.wepay.core.meta.FenretixBizCode;
import com.fenretix.sdk.wepay.core.meta.Evoke;
import com.fenretix.sdk.wepay.core.stream.BizStream;

public final class PasswordCheckStream extends BizStream {

    @Override
    public void onInit() {
        getBackLink().next = getNode(FenretixBizCode.SETUP_PAY_PASSWORD);
        getNode(FenretixBizCode.SETUP_PAY_PASSWORD).next = getNode(FenretixBizCode.ACCESS_EVOKE_RESULT);
    }

    @Override
    public void onBind() {
        BizRequest root = getBackLink().lastInChain();
        if (!BizStream.isValid(root)) {
            root = backLink;
        }
        getNode(FenretixBizCode.SETUP_PAY_PASSWORD).previous = root;
        getNode(FenretixBizCode.ACCESS_EVOKE_RESULT).previous = root;
    }

    public PasswordCheckStream(Evoke evoke) {
        super(FenretixBizCode.CHECK_PASSWORD, evoke);
    }

}
