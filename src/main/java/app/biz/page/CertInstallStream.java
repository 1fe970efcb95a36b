/*
 * Starts with MANUAL_CHECK_CER when the evoke's cert status is INSTALL and with VERIFY_CERT
 * otherwise. onInit links the back link forward to the AUTH_USER node, and onBind links that node
 * back to the back link.
 */
package app.biz.page;

import com.fenretix.sdk.wepay.core.meta.CertStatus;
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode;
import com.fenretix.sdk.wepay.core.meta.Evoke;
import com.fenretix.sdk.wepay.core.stream.BizStream;

public final class CertInstallStream extends BizStream {

    @Override
    public void onInit() {
        getBackLink().next = getNode(FenretixBizCode.AUTH_USER);
    }

    @Override
    public void onBind() {
        getNode(FenretixBizCode.AUTH_USER).previous = getBackLink();
    }

    public CertInstallStream(Evoke evoke) {
        super(evoke.getCertStatus() == CertStatus.INSTALL ? FenretixBizCode.MANUAL_CHECK_CER : FenretixBizCode.VERIFY_CERT, evoke);
        lock();
    }

}
