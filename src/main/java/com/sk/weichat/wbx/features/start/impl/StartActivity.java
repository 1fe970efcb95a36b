/*
 * Configuration screen shown before the demo starts, where spinners and a text field pick the
 * environment, merchant ID, random-keyboard flag, toolbar and button colours and wallet ID. Every
 * change is written straight to the config presenter. Startup fills each spinner from the
 * presenter's cached values, and selection callbacks save the new value; an environment change
 * also refills the merchant list. Click and text listeners live from onResume to onPause, while
 * the network observer lives from onCreate to onDestroy. Tapping start hands off to the start
 * presenter, which calls back onWalletQuerySuccessful to move on to the main page.
 */
package com.sk.weichat.wbx.features.start.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.BooleanX;
import com.fenretix.sdk.wepay.base.extentions.ViewX;
import com.sk.weichat.wbx.base.navigator.Navigator;
import com.sk.weichat.wbx.constant.Constants.ColorStyleType;
import com.sk.weichat.wbx.constant.Constants.Environment;
import com.sk.weichat.wbx.constant.Constants.PreColor;
import com.sk.weichat.wbx.features.start.StartAPI;
import com.sk.weichat.wbx.features.start.StartPresenter;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.fenretix.sdk.wepay.platform.TextWatcherAdapter;
import com.sk.weichat.wbx.platform.presenter.ConfigPresenter;
import com.sk.weichat.wbx.platform.presenter.NetPresenter;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;

import z1w3.mvp.support.annotations.InjectPresenter;

@InjectPresenter(values = {
        ConfigPresenterImpl.class,
        NetPresenterImpl.class,
        StartPresenterImpl.class,
        SdkPresenterImpl.class
})
public class StartActivity extends SupportBarPresenterUI implements
        StartAPI,
        OnItemSelectedListener,
        OnSingleClick<View> {

    private Spinner mEnvironmentSpinner;
    private Spinner mMerchantNumberSpinner;
    private Spinner mKeyboardSpinner;
    private Spinner mTitleBgColorSpinner;
    private Spinner mTitleTextColorSpinner;
    private Spinner mButtonBgColorSpinner;
    private Spinner mButtonTextColorSpinner;
    private EditText mWalletEdt;
    private TextView mOpenWalletTv;
    private Button mStartDemoBtn;
    private TextView mTitleLabelToolbarTv;

    private ConfigPresenter mConfigPresenter;
    private StartPresenter mStartPresenter;
    private NetPresenter mNetPresenter;

    /*--------------------------------------------------- 重写父类方法 ---------------------------------------------------*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenters are fetched before super.onCreate, so they are already assigned if the
        // base onCreate calls back into overrides such as initView that read them.
        mConfigPresenter = getPresenterAPI(ConfigPresenter.class);
        mStartPresenter = getPresenterAPI(StartPresenter.class);
        mNetPresenter = getPresenterAPI(NetPresenter.class);
        super.onCreate(savedInstanceState);
        // Registration happens after creation and is undone in onDestroy, so the pairing covers
        // the activity's whole lifetime.
        mConfigPresenter.registerNetObserver(mNetPresenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mConfigPresenter.unregisterNetObserver(mNetPresenter);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_start);
    }

    @Override
    public void initView() {
        super.initView();
        // These lookups must run before initView(Bundle), which dereferences every one of these
        // fields.
        mTitleLabelToolbarTv = findViewById(R.id.webox_toolbar_name);
        mEnvironmentSpinner = findViewById(R.id.spinner_environment);
        mMerchantNumberSpinner = findViewById(R.id.spinner_merchantNumber);
        mKeyboardSpinner = findViewById(R.id.spinner_keyboard);
        mTitleBgColorSpinner = findViewById(R.id.spinner_titleBgColor);
        mTitleTextColorSpinner = findViewById(R.id.spinner_titleTextColor);
        mButtonBgColorSpinner = findViewById(R.id.spinner_buttonBgColor);
        mButtonTextColorSpinner = findViewById(R.id.spinner_buttonTextColor);
        mWalletEdt = findViewById(R.id.edt_wallet);
        mOpenWalletTv = findViewById(R.id.tv_openWallet);
        mStartDemoBtn = findViewById(R.id.btn_startDemo);
    }

    @Override
    public void initView(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTitleLabelToolbarTv.setText("请进行配置后在开始演示");

        // Environment items come from the presenter's list. The cached environment is selected by
        // matching its enum name against those items, so the entries must be the enum names.
        mEnvironmentSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mConfigPresenter.getEnvironmentList()));
        mEnvironmentSpinner.setSelection(((ArrayAdapter) mEnvironmentSpinner.getAdapter()).getPosition(mConfigPresenter.getEnvironmentCache().name()));
        mEnvironmentSpinner.setOnItemSelectedListener(this);

        // The merchant list is the cached environment's IDs, and the selection is the cached
        // merchant ID looked up by value in that list.
        mMerchantNumberSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mConfigPresenter.getEnvironmentCache().getMerchantIdList()));
        mMerchantNumberSpinner.setSelection(((ArrayAdapter) mMerchantNumberSpinner.getAdapter()).getPosition(mConfigPresenter.getMerchantInfoCache().getMerchantId()));
        mMerchantNumberSpinner.setOnItemSelectedListener(this);

        // The keyboard and colour spinners get no adapter here, so their items must already come
        // from the layout. Each is selected by matching the label text of the stored value, such
        // as the BooleanX.toChina text of the random-keyboard flag.
        mKeyboardSpinner.setSelection(((ArrayAdapter) mKeyboardSpinner.getAdapter()).getPosition(BooleanX.toChina(mConfigPresenter.enableRandomKeyboard())));
        mKeyboardSpinner.setOnItemSelectedListener(this);

        mTitleBgColorSpinner.setSelection(((ArrayAdapter) mTitleBgColorSpinner.getAdapter()).getPosition(mConfigPresenter.getPreColorByType(ColorStyleType.TOOL_BAR_BG).getColorLabel()));
        mTitleBgColorSpinner.setOnItemSelectedListener(this);

        mTitleTextColorSpinner.setSelection(((ArrayAdapter) mTitleTextColorSpinner.getAdapter()).getPosition(mConfigPresenter.getPreColorByType(ColorStyleType.TOOL_BAR_TEXT).getColorLabel()));
        mTitleTextColorSpinner.setOnItemSelectedListener(this);

        mButtonBgColorSpinner.setSelection(((ArrayAdapter) mButtonBgColorSpinner.getAdapter()).getPosition(mConfigPresenter.getPreColorByType(ColorStyleType.BUTTON_BG).getColorLabel()));
        mButtonBgColorSpinner.setOnItemSelectedListener(this);

        mButtonTextColorSpinner.setSelection(((ArrayAdapter) mButtonTextColorSpinner.getAdapter()).getPosition(mConfigPresenter.getPreColorByType(ColorStyleType.BUTTON_TEXT).getColorLabel()));
        mButtonTextColorSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached wallet ID is written before the watcher is attached, so restoring it does not
        // call setWalletId again.
        mWalletEdt.setText(mConfigPresenter.getWalletIdCache());
        // Clicks are bound here and cleared with null in onPause, so they only reach accept while
        // the activity is resumed.
        ViewX.singleClick(this, mStartDemoBtn, mOpenWalletTv);
        mWalletEdt.addTextChangedListener(mTextWatcherAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewX.singleClick(null, mStartDemoBtn, mOpenWalletTv);
        // Removing the watcher balances the add in onResume; without it, each resume would stack
        // another watcher.
        mWalletEdt.removeTextChangedListener(mTextWatcherAdapter);
    }

    /*--------------------------------------------------- 重写接口方法 ---------------------------------------------------*/

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent == mEnvironmentSpinner) {
            // The position is used as the enum ordinal, which assumes the presenter's environment
            // list follows the enum's declaration order.
            Environment curEnvironment = Environment.class.getEnumConstants()[position];
            mConfigPresenter.saveEnvironment(curEnvironment);
            setMemberIds(curEnvironment);

            // When the cached merchant belongs to another environment, the new environment's first
            // merchant ID is selected and saved. For a new list [A, B], A at position 0 is chosen.
            // get(0) needs every environment to have at least one merchant ID.
            if (mConfigPresenter.getMerchantInfoCache().getEnvironment() != curEnvironment) {
                String defaultMerchantId = curEnvironment.getMerchantIdList().get(0);
                ArrayAdapter<String> adapter = (ArrayAdapter<String>) mMerchantNumberSpinner.getAdapter();
                mMerchantNumberSpinner.setSelection(adapter.getPosition(defaultMerchantId));
                mConfigPresenter.saveMerchantId(defaultMerchantId);
            }
        }
        if (parent == mMerchantNumberSpinner) {
            Environment curEnvironment = mConfigPresenter.getEnvironmentCache();
            // The position indexes the cached environment's list, which lines up with the spinner
            // because setMemberIds filled the adapter from that same list.
            mConfigPresenter.saveMerchantId(curEnvironment.getMerchantIdList().get(position));
        }
        if (parent == mKeyboardSpinner) {
            // Position 0 turns the random keyboard off, and any other position turns it on.
            mConfigPresenter.saveEnableRandomKeyboard(position == 0 ? false : true);
        }
        if (parent == mTitleBgColorSpinner) {
            // The selected label is mapped back to its PreColor, and that colour's text colour
            // value is stored for the given style type; the next three branches do the same for
            // theirs.
            mConfigPresenter.saveColorValueOfType(ColorStyleType.TOOL_BAR_BG, PreColor.valueOfColorLabel(mTitleBgColorSpinner.getAdapter().getItem(position).toString()).getTextColorValue());
        }
        if (parent == mTitleTextColorSpinner) {
            mConfigPresenter.saveColorValueOfType(ColorStyleType.TOOL_BAR_TEXT, PreColor.valueOfColorLabel(mTitleTextColorSpinner.getAdapter().getItem(position).toString()).getTextColorValue());
        }
        if (parent == mButtonBgColorSpinner) {
            mConfigPresenter.saveColorValueOfType(ColorStyleType.BUTTON_BG, PreColor.valueOfColorLabel(mButtonBgColorSpinner.getAdapter().getItem(position).toString()).getTextColorValue());
        }
        if (parent == mButtonTextColorSpinner) {
            mConfigPresenter.saveColorValueOfType(ColorStyleType.BUTTON_TEXT, PreColor.valueOfColorLabel(mButtonTextColorSpinner.getAdapter().getItem(position).toString()).getTextColorValue());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (parent == mEnvironmentSpinner) {
            // With nothing selected, the merchant list is rebuilt from the cached environment so
            // it still matches the stored setting.
            setMemberIds(mConfigPresenter.getEnvironmentCache());
        }
    }

    @Override
    public void onLoadingDispose(boolean isLoading, String loadingTips) {
        setLoadingDispose(isLoading, loadingTips);
    }

    @Override
    public void onWalletQuerySuccessful() {
        // The start presenter calls this once the wallet query and the SDK presenter's
        // pre-main-page step have both completed.
        Navigator.INSTANCE.goMainPage(this);
    }

    @Override
    public void accept(View view) {
        // The open-wallet link navigates away, and the start button begins the wallet query.
        if (view == mOpenWalletTv) {
            Navigator.INSTANCE.goOpenWalletPage(this);
        } else if (view == mStartDemoBtn) {
            mStartPresenter.submit();
        }
    }

    /*--------------------------------------------------- 自定义与业务相关方法 ---------------------------------------------------*/

    /**
     * 用 {@link Environment} 的商户号列表刷新商户号下拉框
     *
     * @param environment 当前环境
     */
    private void setMemberIds(Environment environment) {
        // The adapter's contents are replaced in place, so the spinner keeps the same adapter that
        // onItemSelected casts and reads.
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) mMerchantNumberSpinner.getAdapter();
        adapter.clear();
        adapter.addAll(environment.getMerchantIdList());
        adapter.notifyDataSetChanged();
    }

    /*--------------------------------------------------- 自定义与业务无关方法 ---------------------------------------------------*/

    /**
     * 拦截输入框改变通知
     */
    private final TextWatcherAdapter mTextWatcherAdapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Every edit stores the full current text as the wallet ID, including an empty string
            // once the field is cleared.
            mConfigPresenter.setWalletId(s.toString());
        }
    };

}
