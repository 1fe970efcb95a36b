/*
 * Base presenter for wallet screens. On creation it looks up the config, net and SDK presenters,
 * stores the wallet id from preferences and a merchant id in the config presenter, and casts the
 * view to the screen's API type. selfFetchWalletQuery sends a wallet query built from those cached
 * ids and shows loading on the view until a result or an error arrives. The class also provides a
 * main-thread handler and lenient BigDecimal parsing.
 */
package com.sk.weichat.wbx.platform;

import android.os.Handler;
import android.os.Looper;

import com.sk.weichat.util.Constants;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.wbx.base.net.FailedFlowable;
import com.sk.weichat.wbx.domain.bean.WalletQueryBean;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;
import com.sk.weichat.wbx.platform.presenter.ConfigPresenter;
import com.sk.weichat.wbx.platform.presenter.NetPresenter;
import com.sk.weichat.wbx.platform.presenter.SdkPresenter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import z1w3.mvp.support.BasePresenter;

public abstract class WbxBasePresenter<T extends BaseViewAPI> extends BasePresenter {

    /**
     * Set in onCreate. Every method that uses it needs onCreate to have run first.
     */
    protected T mViewAPI;



    protected NetPresenter mNetPresenter;
    protected SdkPresenter mSdkPresenter;
    protected ConfigPresenter mConfigPresenter;

    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();

        mConfigPresenter = getOtherPresenterAPI(ConfigPresenter.class);
        mNetPresenter = getOtherPresenterAPI(NetPresenter.class);
        mSdkPresenter = getOtherPresenterAPI(SdkPresenter.class);

        // 需要 merchantId 商户号
       if (PreferenceUtils.getString(getApplicationContext(), Constants.wbxid) != null){
           mConfigPresenter.setWalletId(PreferenceUtils.getString(getApplicationContext(), Constants.wbxid));
       }
        mConfigPresenter.saveMerchantId("YOUR_MERCHANT_ID");

        // Because T is erased to BaseViewAPI, this cast only checks for BaseViewAPI. A view of the
        // wrong subtype fails later, where a subclass uses T-specific methods.
        mViewAPI = (T) getViewAPI();
    }



    /**
     * 获取 wallet
     */
    protected void selfFetchWalletQuery(Consumer<WalletQueryBean> successConsumer) {

        mViewAPI.onLoadingDispose(true, null);

        // The request carries the version, the cached merchant id and the cached wallet id, all
        // read when the call is made.
        Map<String, Object> wbxId_requestBody = new HashMap<>();
        wbxId_requestBody.put("version", com.sk.weichat.wbx.constant.Constants.VERSION);
        wbxId_requestBody.put("merchantId", mConfigPresenter.getMerchantInfoCache().getMerchantId());
        wbxId_requestBody.put("walletId", mConfigPresenter.getWalletIdCache());

        // On success, loading is cleared before the bean reaches the caller. On failure, loading
        // is cleared with the error text, and successConsumer is not called.
        mNetPresenter.walletQuery(wbxId_requestBody, walletQueryBean -> {
            mViewAPI.onLoadingDispose(false, null);
            successConsumer.accept(walletQueryBean);
        }, new FailedFlowable((s) -> mViewAPI.onLoadingDispose(false, s)));
    }


    protected Handler getUIHandler() {
        return mUIHandler;
    }

    /**
     * Returns null for text that is not a number, such as "12.5a", so callers must check the
     * result. "12.50" keeps scale 2 and is not equal, by equals, to "12.5".
     */
    protected BigDecimal checkBigDecimal(String amount){
        try {
            return new BigDecimal(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }


}
