package app.biz.page;

import com.fenretix.sdk.wepay.core.meta.FenretixBizCode;
import com.fenretix.sdk.wepay.core.meta.Evoke;
import com.fenretix.sdk.wepay.core.stream.BizStream;

/**
 * It adds no links of its own, so only the entry code and the evoke or request given to it are
 * used.
 */
public final class EmptyStream extends BizStream {

    public EmptyStream(FenretixBizCode bizCode, Evoke evoke) {
        super(bizCode, evoke);
    }

    public EmptyStream(FenretixBizCode bizCode, BizRequest request) {
        super(bizCode, request);
    }

    public EmptyStream(BizRequest request) {
        super(request);
    }

    @Override
    public void onInit() {
        // do nothing
    }

    @Override
    public void onBind() {
        // do nothing
    }

}
