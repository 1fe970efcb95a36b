package app.biz.page;

import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService;
import com.fenretix.sdk.wepay.core.meta.Evoke;
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode;
import com.fenretix.sdk.wepay.core.stream.BizStream;

import java.lang.ref.WeakReference;

/**
 * 业务流节点: 业务码, 业务参数, 前后链接. Equal only to itself, so links and cycles never enter
 * equals or hashCode.
 */
public class BizRequest {
    public FenretixBizCode code;
    public Evoke evoke;
    /**
     * 下一业务
     */
    public BizRequest next;
    /**
     * 回退业务
     */
    public BizRequest previous;
    /**
     * 分发时插入的业务(设置密码, 认证项)
     */
    public boolean inserted;
    /**
     * 业务流结束时保留页面
     */
    public boolean keepPage;
    /**
     * 回退时前进到下一业务
     */
    public boolean forward;
    /**
     * 当前绑定的业务服务
     */
    public WeakReference<BaseBizService> serviceReference;

    public BizRequest(FenretixBizCode code) {
        this(code, null);
    }

    public BizRequest(FenretixBizCode code, Evoke evoke) {
        this(code, evoke, null, null);
    }

    public BizRequest(FenretixBizCode code, Evoke evoke, BizRequest next, BizRequest previous) {
        this.code = code;
        this.evoke = evoke;
        this.next = next;
        this.previous = previous;
    }

    public FenretixBizCode getCode() {
        return code;
    }

    public BizRequest nextNode() {
        return next;
    }

    public BizRequest prevNode() {
        return previous;
    }

    /**
     * The next node, or the sentinel when there is none.
     */
    public BizRequest next() {
        return next != null ? next : BizStream.sentinelNode;
    }

    /**
     * The previous node, or the sentinel when there is none.
     */
    public BizRequest prev() {
        return previous != null ? previous : BizStream.sentinelNode;
    }

    /**
     * Follows the back links to the last valid node, this node when it has none; the sentinel
     * when this node is not valid.
     */
    public BizRequest lastInChain() {
        BizRequest node = this;
        if (!BizStream.isValid(node)) return BizStream.sentinelNode;
        while (BizStream.isValid(node.previous)) {
            node = node.previous;
        }
        return node;
    }

}
