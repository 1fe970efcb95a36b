package app.biz.page;

import android.view.ContextThemeWrapper;

import com.fenretix.sdk.wepay.core.meta.Evoke;
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode;
import com.fenretix.sdk.wepay.core.stream.BizStream;

/**
 * 绑卡流程: CHECK_PASSWORD, then ADD_BANK_CARD, then CHECK_SMS. The request is the business run
 * after the stream ends (the pending tail), clazz the page it started from.
 */
public final class BindCardBizTemplate extends BizStream {

    @Override
    public void onInit() {
        getBackLink().next = getNode(FenretixBizCode.ADD_BANK_CARD);
        getNode(FenretixBizCode.ADD_BANK_CARD).next = getNode(FenretixBizCode.CHECK_SMS);
    }

    @Override
    public void onBind() {
        getNode(FenretixBizCode.ADD_BANK_CARD).previous = getBackLink();
        getNode(FenretixBizCode.CHECK_SMS).previous = getNode(FenretixBizCode.ADD_BANK_CARD);
    }

    public BindCardBizTemplate(Evoke evoke) {
        super(FenretixBizCode.CHECK_PASSWORD, evoke);
    }

    public BizRequest getRequest() {
        return tail;
    }

    public void setRequest(BizRequest request) {
        tail = request;
    }

    public Class<? extends ContextThemeWrapper> getClazz() {
        return wrapperClass;
    }

    public void setClazz(Class<? extends ContextThemeWrapper> clazz) {
        wrapperClass = clazz;
    }

}
