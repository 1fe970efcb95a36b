/*
 * Shows the red-packet summary screen: a header with the user's name, the total amount received
 * and the packet count, above a tabbed pager with one DetailListFragment page per entry of
 * TitleTabType.getRedpackArray(). The header figures come from RedpackDetailsPresenter, which is
 * asked to refetch on each onResume and answers through seReceiveRedPackAmountValue and
 * setReceiveRedpackCount. mSelectedDate is the shared month filter: the menu label, the picker's
 * starting value and each list page's query month are all taken from it. Picking a month updates
 * it, pushes the new month into every live page and restarts their queries, while pages created
 * later pick it up in onNewFragment.
 */
package com.sk.weichat.wbx.features.details.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.ContextX;
import com.fenretix.sdk.wepay.base.extentions.StringX;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.details.DetailListPresenter;
import com.sk.weichat.wbx.features.details.RedpackDetailsAPI;
import com.sk.weichat.wbx.features.details.RedpackDetailsPresenter;
import com.sk.weichat.wbx.features.details.TitleTabType;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.sk.weichat.wbx.platform.WbxSameFragmentStatePagerAdapter;
import com.sk.weichat.wbx.platform.presenter.ConfigPresenter;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;

import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

import z1w3.mvp.support.annotations.InjectPresenter;

/**
 * 描述：红包明细
 */
@InjectPresenter(values = {
        NetPresenterImpl.class,
        ConfigPresenterImpl.class,
        SdkPresenterImpl.class,
        DetailListPresenterImpl.class,
        RedpackDetailsPresenterImpl.class,
})
public class RedpackDetailsActivity extends SupportBarPresenterUI implements RedpackDetailsAPI, OnTimeSelectListener {

    protected static final String KEY_REDPACK_TYPE = "KEY_REDPACK_TYPE";

    private ConfigPresenter mConfigPresenter;
    private RedpackDetailsPresenter mRedpackDetailsPresenter;
    private DetailListPresenter mDetailListPresenter;

    private ImageView mUserAvatarImg;//头像
    private TextView mNameTv; //姓名
    private TextView mAmountTv;//金额
    private TextView mCountTv;//红包数
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private WbxSameFragmentStatePagerAdapter mAdapter;
    // Starts at the current time and is changed in place by onTimeSelect, so pages created after a
    // pick still read the chosen month through onNewFragment.
    private final Calendar mSelectedDate = Calendar.getInstance();
    private TimePickerView mTimePickerView;
    private TextView mDatePickerTv;

    // Starts the screen with no extras, so the month filter always begins at the current month.
    public static void goPage(Context context) {
        context.startActivity(new Intent(context, RedpackDetailsActivity.class));
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_redpack_details);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        mConfigPresenter = getPresenterAPI(ConfigPresenter.class);
        mRedpackDetailsPresenter = getPresenterAPI(RedpackDetailsPresenter.class);
        mDetailListPresenter = getPresenterAPI(DetailListPresenter.class);

        // Runs after the presenter lookups, so the three presenter fields are already assigned
        // when the base class starts creating the screen.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        //设置标题
        ((TextView)findViewById(R.id.webox_toolbar_name)).setText("红包明细");
    }


    @Override
    public void initView() {
        super.initView();

        mUserAvatarImg = findViewById(R.id.img_userAvatar);
        mNameTv = findViewById(R.id.tv_name);
        mAmountTv = findViewById(R.id.tv_amount);
        mCountTv = findViewById(R.id.tv_count);

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        // Built once here, taking mSelectedDate as its starting value.
        mTimePickerView = newTimePickerBuilder();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initViewPage();

        // The header reads as the cached nickname, or the fallback text chosen by StringX.or,
        // followed by 共收到.
        mNameTv.setText(StringX.plus(
                StringX.or(
                        mConfigPresenter.getUserInfoCache().getNickName(),
                        "你好，您"
                ),
                "共收到"
        ));
    }

    @Override
    public void onResume() {
        super.onResume();
        //平台--查询交易统计
        mRedpackDetailsPresenter.fetchTradeStats();
    }


    @Override
    public void onLoadingDispose(boolean isLoading, String message) {
        // Passes the presenter's loading start and stop, plus any failure message, to the base
        // class's loading display.
        setLoadingDispose(isLoading, message);
    }


    /**
     * 初始化：收到红包
     *
     * @param amount 金额
     */
    @Override
    public void seReceiveRedPackAmountValue(String amount) {
        // Example: amount "12.50" becomes "12.50元", with only the appended 元 sized at 16sp and the
        // number keeping the TextView's own text size.
        SpannableStringBuilder builder = new SpannableStringBuilder(amount)
                .append(StringX.buildSpan(
                        new SpannableStringBuilder("元"),
                        new AbsoluteSizeSpan((int) ContextX.sp2px(this, 16)),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                ));
        mAmountTv.setText(builder);
    }

    /**
     * 初始化：收到红包数
     *
     * @param count 数量
     */
    @Override
    public void setReceiveRedpackCount(StringBuilder count) {
        // The presenter builds the whole sentence, prefix and unit included, so it is shown as is.
        mCountTv.setText(count);
    }

    private void initViewPage() {
        // Read once; the argument factory, the title lookup and the page count below all use this
        // same array, so tab order, labels and page count stay in step.
        TitleTabType[] redpackArray = TitleTabType.getRedpackArray();

        // Arguments in order: the per-page argument factory, the tab-title lookup, the one
        // fragment class used for every page, and the page count.
        mAdapter = new WbxSameFragmentStatePagerAdapter(
                getSupportFragmentManager(),
                (fragment, position) -> {
                    Bundle bundle = new Bundle();
                    // The tab type for each page goes under KEY_TITLE_TAB, and position indexes
                    // redpackArray, so the pages follow the order of getRedpackArray.
                    bundle.putParcelable(DetailListFragment.KEY_TITLE_TAB, redpackArray[position]);
                    fragment.setArguments(bundle);
                    return fragment;
                },
                position -> redpackArray[position].getLabel(),
                DetailListFragment.class,
                redpackArray.length
        ) {
            @Override
            public void onNewFragment(Fragment fragment) {
                // Called for each new page so it starts with the current month filter, including a
                // month chosen before the page existed.
                if (fragment instanceof DetailListFragment) {
                    DetailListFragment listFragment = (DetailListFragment) fragment;
                    // 设置日期查询
                    listFragment.onDatePicker(
                            Constants.YYYY_MM.format(mSelectedDate.getTime())
                    );
                }
            }
        };
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, so once created, every tab's page is kept alive while
        // swiping instead of being destroyed off screen.
        mViewPager.setOffscreenPageLimit(redpackArray.length);
        // Tabs take their titles from the adapter's title lookup, which is each TitleTabType
        // label.
        mTabLayout.setupWithViewPager(mViewPager);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes the picker so it is not left showing once the screen stops.
        mTimePickerView.dismiss();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the date_picker item opens the picker, but every item still goes on to the
        // superclass handler, whose result is returned.
        if (item.getItemId() == R.id.date_picker) {
            mTimePickerView.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_date_picker, menu);

        // 时间选择菜单
        MenuItem item = menu.findItem(R.id.date_picker);
        // 获取时间选择TextView
        mDatePickerTv = item.getActionView().findViewById(R.id.tv_date_picker);
        // mDatePickerTv only exists after the menu is inflated; onTimeSelect writes to it, and
        // that picker is opened from this menu item.
        mDatePickerTv.setText(Constants.YYYY_MM.format(mSelectedDate.getTime()));
        // The item shows a custom action view that takes the clicks itself, so the click is routed
        // back to onOptionsItemSelected by hand to open the picker.
        item.getActionView().setOnClickListener(view -> onOptionsItemSelected(item));

        return super.onCreateOptionsMenu(menu);
    }

    private TimePickerView newTimePickerBuilder() {
        // This activity is both the context and the select listener, so the chosen date arrives in
        // onTimeSelect.
        return new TimePickerBuilder(this, this)
                .setType(new boolean[]{
                        true,
                        true,
                        false,
                        false,
                        false,
                        false
                })
                .setDate(mSelectedDate)
                .setLabel("年", "月", null, null, null, null)
                .build();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // Closes the picker first, then updates the shared month and the menu label before the
        // pages are told.
        mTimePickerView.dismissImmediately();
        mSelectedDate.setTime(date);
        mDatePickerTv.setText(Constants.YYYY_MM.format(date));

        // Each live DetailListFragment gets the new month before its query is restarted; pages not
        // yet created get the month in onNewFragment instead.
        for (Fragment fragment : mAdapter.getFragments()) {
            if (fragment instanceof DetailListFragment) {
                DetailListFragment listFragment = (DetailListFragment) fragment;
                // 设置日期查询
                listFragment.onDatePicker(
                        Constants.YYYY_MM.format(date)
                );
                // 重新查询
                listFragment.onStartQuery();
            }
        }
    }
}
