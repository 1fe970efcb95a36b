/*
 * Screen where a user fills in a real-name form to create a wallet. Each text field and the
 * profession spinner feed the presenter, which keeps the values and does validation, the create
 * request and the certificate check on submit. The presenter answers through the OpenWalletAPI
 * callbacks. A successful check opens the main page. A failed create that still carries a wallet
 * id is saved to the server and locally as the user's packet id, and then the screen closes.
 */
package com.sk.weichat.wbx.features.signup.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.db.dao.UserDao;
import com.sk.weichat.ui.base.CoreManager;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.base.navigator.Navigator;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.signup.OpenWalletAPI;
import com.sk.weichat.wbx.features.signup.OpenWalletPresenter;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.fenretix.sdk.wepay.platform.TextWatcherAdapter;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import z1w3.mvp.support.annotations.InjectPresenter;

/**
 * The injected presenters are reached through getPresenterAPI; this class only talks to the
 * OpenWalletPresenter side.
 */
@InjectPresenter(values = {ConfigPresenterImpl.class, NetPresenterImpl.class, SdkPresenterImpl.class, OpenWalletPresenterImpl.class})
public class OpenWalletActivity extends SupportBarPresenterUI implements OpenWalletAPI, OnSingleClick<View>, AdapterView.OnItemSelectedListener {

    private EditText mRealNameEdit, mPersonIdEdit, mPhoneNumberEdit, mNickNameEdit;
    private Spinner mProfessionSpinner;
    private Button mSubmitBtn;

    // Each watcher forwards the full current text after every edit, so the presenter always holds
    // the latest field value.
    private final TextWatcherAdapter mRealNameEditAdapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            presenter.setRealName(s.toString());
        }
    };
    private final TextWatcherAdapter mPersonIdEditAdapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            presenter.setPersonId(s.toString());
        }
    };
    private final TextWatcherAdapter mPhoneNumberEditAdapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            presenter.setPhoneNumber(s.toString());
        }
    };
    private final TextWatcherAdapter mNickNameEditAdapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            presenter.setNickName(s.toString());
        }
    };

    public static void goPage(Context context) {
        context.startActivity(new Intent(context, OpenWalletActivity.class));
    }


    private OpenWalletPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must be assigned before any initView call, because initView writes the phone number and
        // nickname into the presenter.
        presenter = getPresenterAPI(OpenWalletPresenter.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_open_wallet);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.webox_toolbar_name)).setText("创建钱包");
        mRealNameEdit = findViewById(R.id.edit_realName);
        mPersonIdEdit = findViewById(R.id.edit_personId);
        mPhoneNumberEdit = findViewById(R.id.edit_phoneNumber);
        mNickNameEdit = findViewById(R.id.edit_nickName);
        mProfessionSpinner = findViewById(R.id.spinner_profession);
        mSubmitBtn = findViewById(R.id.btn_submit);
        // Drops the first two characters of the stored telephone, so "8613800000000" becomes
        // "13800000000". These profile defaults only prime the presenter; they are not shown in
        // the edit fields, and any later edit of the same field overwrites them.
        presenter.setPhoneNumber(CoreManager.getSelf(this).getTelephone().substring(2));
        presenter.setNickName(CoreManager.getSelf(this).getNickName());
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The spinner reports its selection through onItemSelected below, which is where the
        // profession reaches the presenter.
        mProfessionSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Watchers are attached on resume and detached on pause. Adding them without the matching
        // removal would register duplicates each time the screen comes back.
        mRealNameEdit.addTextChangedListener(mRealNameEditAdapter);
        mPersonIdEdit.addTextChangedListener(mPersonIdEditAdapter);
        mPhoneNumberEdit.addTextChangedListener(mPhoneNumberEditAdapter);
        mNickNameEdit.addTextChangedListener(mNickNameEditAdapter);

        // Routes submit taps to accept while the screen is in the foreground; passing null on
        // pause drops that handler.
        ViewX.singleClick(this, mSubmitBtn);
    }

    @Override
    public void onPause() {
        super.onPause();
        mRealNameEdit.removeTextChangedListener(mRealNameEditAdapter);
        mPersonIdEdit.removeTextChangedListener(mPersonIdEditAdapter);
        mPhoneNumberEdit.removeTextChangedListener(mPhoneNumberEditAdapter);
        mNickNameEdit.removeTextChangedListener(mNickNameEditAdapter);

        ViewX.singleClick(null, mSubmitBtn);
    }

    @Override
    public void accept(View view) {
        presenter.submit();
    }

    @Override
    public void onLoadingDispose(boolean showLoading, String s) {
        setLoadingDispose(showLoading, s);
    }

    @Override
    public void onCerInstallSuccessful() {
        Navigator.INSTANCE.goMainPage(this);
    }

    // The presenter calls this when creation failed but the server still returned a wallet id.
    @Override
    public void onCerInstallalready(String walletId) {
        uploadPacketId(walletId);
    }

    // Sends the wallet id to the app's own server as the user's packet id, using the current
    // access token and user id from CoreManager.
    private void uploadPacketId(String packetId) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus(this).accessToken);
        params.put("userID", CoreManager.getSelf(this).getUserId());
        params.put("packetID", packetId);

        // log the request without the access token
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("access_token");
        Logger.json(new Gson().toJson(loggedParams));


        // The base URL comes from the app config, and the parameters travel as a GET request to
        // user/savePacketID.
        HttpUtils.get().url(CoreManager.requireConfig(MyApplication.getInstance()).apiUrl + "user/savePacketID")
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Updates the cached user object and the local user table with the same
                        // id, so both agree, then closes this screen.
                        CoreManager.getSelf(OpenWalletActivity.this).setPacketID(packetId);
                        UserDao.getInstance().updatePacketId(CoreManager.getSelf(OpenWalletActivity.this).getUserId(), packetId);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mProfessionSpinner) {
            // The spinner position is used as an index into the enum's declared order, so position
            // 0 selects the first ProfessionType constant. The spinner entries must therefore be
            // listed in the same order as the enum.
            presenter.setProfessionType(Constants.ProfessionType.class.getEnumConstants()[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (parent == mProfessionSpinner) {
            // With no selection the presenter is told UNKNOWN rather than keeping an earlier
            // choice.
            presenter.setProfessionType(Constants.ProfessionType.UNKNOWN);
        }
    }
}
