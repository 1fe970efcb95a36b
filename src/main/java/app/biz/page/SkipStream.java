/*
 * Builds its stream on a request with the SKIP code and an empty evoke, adds no node links, and
 * keeps the given code in code.
 */
package app.biz.page;

import com.fenretix.sdk.wepay.core.meta.FenretixBizCode;
import com.fenretix.sdk.wepay.core.meta.Evoke;
import com.fenretix.sdk.wepay.core.stream.BizStream;

/**
 * @Description 跳过业务码
 */
public final class SkipStream extends BizStream {

    public final FenretixBizCode code;

    @Override
    public void onInit() {
        // do nothing
    }

    @Override
    public void onBind() {
        // do nothing
    }

    public SkipStream(FenretixBizCode code) {
        // The stored code does not go into the request; the request always carries SKIP.
        super(new BizRequest(FenretixBizCode.SKIP, Evoke.createEmpty()));
        this.code = code;
    }

}
