/*
 * Shows a tabbed screen of transaction lists, one DetailListFragment page per entry of
 * TitleTabType.getBillArray(), all filtered by one month chosen from a year-month picker in the
 * toolbar. The chosen month lives in mSelectedDate. It is handed to each fragment when the pager
 * adapter creates it. It is handed over again, followed by a fresh query, whenever the picker
 * reports a new date. onCreateOptionsMenu wires the menu's custom action view so that tapping it
 * goes through onOptionsItemSelected and shows the picker.
 */
package com.sk.weichat.wbx.features.details.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.sk.weichat.R;
import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.features.details.TitleTabType;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.sk.weichat.wbx.platform.WbxSameFragmentStatePagerAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * 账单明细
 */
public class BillDetailsActivity extends SupportBarPresenterUI implements OnTimeSelectListener {
    private TimePickerView      mTimePickerView;
    private TabLayout           mTabLayout;
    private ViewPager           mViewPager;
    private TextView            mDatePickerTv;
    /**
     * Starts at the current month and is the single record of the chosen month: shown in the
     * toolbar, handed to new fragments and preselected in the picker. onTimeSelect overwrites it
     * in place, which is why it can be final.
     */
    private final Calendar      mSelectedDate = Calendar.getInstance();
    private WbxSameFragmentStatePagerAdapter mAdapter;

    /**
     * Starts the activity with no extras, so every launch begins on the current month.
     */
    public static void goPage(Context context) {
        Intent intent = new Intent(context, BillDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_bill);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.webox_toolbar_name)).setText("账单明细");

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // The picker reads mSelectedDate when it is built here and uses it as its initial date.
        mTimePickerView = newTimePickerBuilder();
    }

    @Override
    public void initView(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initViewPage();
    }

    private void initViewPage() {
        // The tab count, the page fragments and the tab labels all come from this one array, so
        // pager position maps directly to billArray[position].
        final TitleTabType[] billArray = TitleTabType.getBillArray();
        mAdapter = new WbxSameFragmentStatePagerAdapter(
                getSupportFragmentManager(),
                (fragment, position) -> {
                    Bundle args = new Bundle();
                    args.putParcelable(DetailListFragment.KEY_TITLE_TAB, billArray[position]);
                    fragment.setArguments(args);
                    return fragment;
                },
                position -> billArray[position].getLabel(),
                DetailListFragment.class,
                billArray.length) {
            @Override
            public void onNewFragment(Fragment fragment) {
                // Gives each newly made fragment the month already chosen, so pages created after
                // a change of month use that month rather than the default.
                if (fragment instanceof DetailListFragment) {
                    ((DetailListFragment) fragment).onDatePicker(
                            Constants.YYYY_MM.format(mSelectedDate.getTime()));
                }
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Keeps every tab's page in memory, so onTimeSelect can reach each page's fragment through
        // mAdapter.getFragments() and refresh it.
        mViewPager.setOffscreenPageLimit(billArray.length);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the picker when the screen stops, so the dialog does not outlive the visible
        // screen.
        mTimePickerView.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.date_picker) {
            // Falls through to super even after showing the picker, so the return value is
            // whatever the base class reports.
            mTimePickerView.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date_picker, menu);
        MenuItem datePickerItem = menu.findItem(R.id.date_picker);
        // The menu item uses a custom action view that holds the month text. Clicks on an action
        // view do not reach onOptionsItemSelected by themselves, so its click is forwarded there
        // explicitly.
        mDatePickerTv = datePickerItem.getActionView().findViewById(R.id.tv_date_picker);
        mDatePickerTv.setText(Constants.YYYY_MM.format(mSelectedDate.getTime()));
        datePickerItem.getActionView().setOnClickListener(v -> onOptionsItemSelected(datePickerItem));
        return super.onCreateOptionsMenu(menu);
    }

    private TimePickerView newTimePickerBuilder() {
        // Shows only the year and month wheels (the first two flags of setType), each with a
        // label. This activity serves both as the context and as the OnTimeSelectListener.
        return new TimePickerBuilder(this, this)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setDate(mSelectedDate)
                .setLabel("年", "月", null, null, null, null)
                .build();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // Closes the picker at once, then stores the date and updates the toolbar text. Then, for
        // every DetailListFragment the adapter holds, it sets the new month and reruns the
        // first-page query. mDatePickerTv is set in onCreateOptionsMenu, which must have run
        // before a date can be picked; it has, since the picker opens from that menu.
        mTimePickerView.dismissImmediately();
        mSelectedDate.setTime(date);
        mDatePickerTv.setText(Constants.YYYY_MM.format(date));
        for (Fragment fragment : mAdapter.getFragments()) {
            if (!(fragment instanceof DetailListFragment)) continue;
            final DetailListFragment detailFragment = (DetailListFragment) fragment;
            detailFragment.onDatePicker(Constants.YYYY_MM.format(date));
            detailFragment.onStartQuery();
        }
    }

}
