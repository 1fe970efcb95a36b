/*
 * A stream that adds no node links. Its three constructors hand either a biz code with an evoke, a
 * biz code with a request, or a request alone straight to BizStream.
 */
package app.biz.page;

import com.fenretix.sdk.wepay.core.meta.FenretixBizCode;
import com.fenretix.sdk.wepay.core.meta.Evoke;
import com.fenretix.sdk.wepay.core.stream.BizStream;

public final class SingleBizStream extends BizStream {

    public SingleBizStream(FenretixBizCode bizCode, Evoke evoke) {
        super(bizCode, evoke);
    }

    public SingleBizStream(FenretixBizCode bizCode, BizRequest request) {
        super(bizCode, request);
    }

    public SingleBizStream(BizRequest request) {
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
