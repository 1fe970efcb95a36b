/*
 * Shows a form for binding a platform account (name, account number, link) and submits it to the
 * server. On creation it hides the action bar, wires the back button, looks up the three input
 * fields, then requests the currently bound record so the form opens prefilled. A tap on the bind
 * button checks the inputs, sends them with the user's access token, and closes the screen when
 * the server reports success.
 */
package com.sk.weichat.ui.me.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.redpacket.PlatformInfoBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ClearEditText;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BindPlatformActivity extends BaseActivity {
    private Button mBindBtn;

    /**
     * These three inputs are written by the getBindBank response and read by the bind button
     * handler.
     */
    private ClearEditText mEtName, mEtAccount,mEtLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_platform);
        // The layout supplies its own title bar, whose left icon closes the screen.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.bind_platform_account));

        // This must run before getBindBank, because that request's callback writes into fields
        // that init assigns.
        init();

        // Prefill the form with the account already bound, if any
        getBindBank();

    }

    private void init() {
        mEtName = findViewById(R.id.name_edit);
        mEtAccount = findViewById(R.id.account_edit);
        mEtLink = findViewById(R.id.link_edit);
        mBindBtn = findViewById(R.id.bind_btn);
        mBindBtn.setOnClickListener(v -> {
            // Trimming makes whitespace-only input count as empty, so "   " becomes "" and is
            // rejected below.
            String name = mEtName.getText().toString().trim();
            String account = mEtAccount.getText().toString().trim();
            String link = mEtLink.getText().toString().trim();

            // The checks run in order (name, account, link), so only the first empty field is
            // reported and no request is sent.
            if (TextUtils.isEmpty(name)) {

                ToastUtil.showToast(this, getString(R.string.input_name_hint));
                return;
            }
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast(this, getString(R.string.please_input_platform_account));
                return;
            }
            if (TextUtils.isEmpty(link)) {
                ToastUtil.showToast(this, getString(R.string.please_input_platform_url));
                return;
            }

            bindingBank(name, account,link);
        });


    }

    /**
     * The account goes under the key "number" and the link under "url", the same names getBindBank
     * reads back when it prefills the form.
     */
    private void bindingBank(String name, String account,String link) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("name", name);
        params.put("number", account);
        params.put("url", link);

        HttpUtils.get().url(coreManager.getConfig().BIND_BANKCARD)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // A result code of 1 means the server accepted the binding and the screen
                        // closes. Any other code leaves the form filled so the user can retry.
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, "提交成功");
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, "提交失败");
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On network or parsing failure a generic network error is shown and the
                        // screen stays open.
                        ToastUtil.showErrorNet(BindPlatformActivity.this);
                    }

                });
    }

    /**
     * The response arrives asynchronously, so it overwrites anything the user typed before it came
     * back.
     */
    private void getBindBank(){
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpUtils.get().url(coreManager.getConfig().GET_BIND_BANK)
                .params(params)
                .build()
                .execute(new BaseCallback<PlatformInfoBean>(PlatformInfoBean.class) {

                    @Override
                    public void onResponse(ObjectResult<PlatformInfoBean> result) {
                        if (result.getResultCode() == 1) {
                            // Each field is set from the matching property of the returned record:
                            // name, number and url.
                            mEtName.setText(result.getData().getName());
                            mEtAccount.setText(result.getData().getNumber());
                            mEtLink.setText(result.getData().getUrl());
                        } else {
                            ToastUtil.showToast(mContext, "提交失败");
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(BindPlatformActivity.this);
                    }

                });
    }
}
