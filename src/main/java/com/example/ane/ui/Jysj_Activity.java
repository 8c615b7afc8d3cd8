/*
 * Shows one of three data fragments in R.id.fl_content, chosen by a three-button radio group, and
 * relabels the buttons whenever a MessageEvent arrives. The activity registers with the default
 * EventBus in onCreate and unregisters in onDestroy, so onEvent only fires while it is alive.
 * Labels depend on shared state in MyApplication: each filter's isDate() picks a daily or monthly
 * label, and a site level of 5 or more makes the second button a cost label instead of an income
 * label. Fragments are cached in fields and reused on later tab switches.
 */
package com.example.ane.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ane.R;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.MessageEvent;
import com.example.ane.fragment.JyDataCargoFragment;
import com.example.ane.fragment.JyDataIncomeFragment;
import com.example.ane.fragment.JyDataMiniFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 经营数据
 */
public class Jysj_Activity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg;
    private RadioButton radioButton;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private JyDataCargoFragment jyDataCargoFragment;
    private JyDataIncomeFragment jyDataIncomeFragment;
    private JyDataMiniFragment jyDataMiniFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jysj);

        // Paired with the unregister in onDestroy; onEvent writes to the radio button fields,
        // which initView assigns a few lines below.
        EventBus.getDefault().register(this);

        initTitle();
        setTitle("经营数据");
        setTitleRight("筛选");
        initView();
        initListener();
        setDefaultFragment();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Kept in the field so that selecting the first tab later reuses this instance.
        jyDataCargoFragment = new JyDataCargoFragment();
        transaction.replace(R.id.fl_content, jyDataCargoFragment);
        transaction.commit();
    }

    private void initListener() {
        ibtn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);
    }

    private void initView() {
        rg = (RadioGroup) findViewById(R.id.rg);
        radioButton = (RadioButton) findViewById(R.id.radioButton);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);

        //站点级别不低于5时改名字
        if (MyApplication.sitelistBean.getSITELEVEL()>=5){
            // At start, sites of level 5 and above get the daily cost label, which matches what
            // onEvent picks when the income filter is in date mode. Lower levels keep the layout's
            // text until an event arrives.
            radioButton2.setText(getResources().getString(R.string.rb_daily_cost));
        }
    }

    /**
     * The event's contents are ignored, and the three filter objects in MyApplication are re-read
     * each time, so the poster must update them first. For example, a level 6 site whose income
     * filter has isDate() false gets rb_monthly_cost on the second button.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        // 更新界面
        if (MyApplication.kjJyDataCargoFilter.isDate()) {
            radioButton.setText(getString(R.string.cargo_daily_report));
        } else {
            radioButton.setText(getString(R.string.cargo_monthly_report));
        }

        if (MyApplication.kjJyDataIncomeFilter.isDate()) {

            // The site-level check is repeated in both date branches, so cost or income and daily
            // or monthly combine into four possible labels.
            if (MyApplication.sitelistBean.getSITELEVEL()>=5){
                radioButton2.setText(getResources().getString(R.string.rb_daily_cost));
            } else {
                radioButton2.setText(getString(R.string.rb_daily_income));
            }

        } else {
            if (MyApplication.sitelistBean.getSITELEVEL()>=5){
                radioButton2.setText(getResources().getString(R.string.rb_monthly_cost));
            } else {
                radioButton2.setText(getString(R.string.rb_monthly_income));
            }
        }

        //mini
        if (MyApplication.kjJyDataMiniFilter.isDate()) {
            radioButton3.setText(getString(R.string.mini_daily_report));
        } else {
            radioButton3.setText(getString(R.string.mini_monthly_report));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 获取一个Fragment管理器
        FragmentManager fm = getFragmentManager();
        // 开启一个事物
        FragmentTransaction transaction = fm.beginTransaction();
        // 根据选中的id判断对应的Fragment
        switch (group.getCheckedRadioButtonId()) {
            // Reads the checked id from the group. Fragments are built only on first selection, so
            // each tab keeps one instance for the activity's life, and an unmatched id commits an
            // empty transaction.
            case R.id.radioButton:
                if (jyDataCargoFragment == null) {
                    jyDataCargoFragment = new JyDataCargoFragment();
                }
                //设置fragment界面
                transaction.replace(R.id.fl_content, jyDataCargoFragment);
                break;
            case R.id.radioButton2:
                if (jyDataIncomeFragment == null) {
                    jyDataIncomeFragment = new JyDataIncomeFragment();
                }
                //设置fragment界面
                transaction.replace(R.id.fl_content, jyDataIncomeFragment);
                break;
            case R.id.radioButton3:
                if (jyDataMiniFragment == null) {
                    jyDataMiniFragment = new JyDataMiniFragment();
                }
                //设置fragment界面
                transaction.replace(R.id.fl_content, jyDataMiniFragment);
                break;
        }
        //提交事物
        transaction.commit();
    }
}
