/*
 * Hosts two tab fragments in R.id.fl_content and swaps them as the radio group selection changes.
 * onCreate sets up the title, views and listeners, then shows the first-tab fragment. Later tab
 * checks reuse the fragment fields, so each fragment is created at most once per activity
 * instance, and the back button finishes the activity.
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
import com.example.ane.fragment.RpResultFinalFragment;
import com.example.ane.fragment.RpResultPreFragment;

public class Jfjg_Activity extends BaseActivity implements  View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    /**
     * Set by setDefaultFragment, so going back to the first tab reuses the instance shown at start
     * instead of building a new one.
     */
    private RpResultPreFragment rpResultPreFragment;
    private RpResultFinalFragment rpResultFinalFragment;
    private RadioButton radioButton;
    private RadioButton radioButton2;
    private RadioGroup rg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfjg);
        initTitle();
        setTitle("奖罚结果");
        initView();
        initListener();
        // Runs after initListener, but this replace does not change the radio group's checked
        // state, so it does not trigger onCheckedChanged.
        setDefaultFragment();
    }
    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        rpResultPreFragment = new RpResultPreFragment();
        transaction.replace(R.id.fl_content, rpResultPreFragment);
        transaction.commit();
    }
    private void initListener() {
        ibtn_back.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);
    }
    private void initView() {
        rg = (RadioGroup) findViewById(R.id.rg);
        radioButton = (RadioButton) findViewById(R.id.radioButton);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                this.finish();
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
            // The id is read back from the group rather than taken from checkedId; an id matching
            // neither case leaves the transaction empty, and the commit below still runs.
            case R.id.radioButton:
                if (rpResultPreFragment == null) {
                    rpResultPreFragment = new RpResultPreFragment();
                }
                //设置fragment界面
                transaction.replace(R.id.fl_content, rpResultPreFragment);
                break;
            case R.id.radioButton2:
                // Created lazily on the first selection of the second tab and kept for later
                // switches.
                if (rpResultFinalFragment == null) {
                    rpResultFinalFragment = new RpResultFinalFragment();
                }
                //设置fragment界面
                transaction.replace(R.id.fl_content, rpResultFinalFragment);
                break;
        }
        //提交事物
        transaction.commit();
    }
}
