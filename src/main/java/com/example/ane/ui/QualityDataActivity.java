/*
 * Shows one of two quality-data fragments in the fl_content container, switching between them with
 * a radio group. onCreate finds the views, attaches listeners, then puts the rate fragment in
 * place directly, without going through the radio group. After that, onCheckedChanged swaps the
 * container's content. Each fragment is created once on first use, kept in a field, and reused on
 * later switches.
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
import com.example.ane.fragment.QualityDataDebtFragment;
import com.example.ane.fragment.QualityDataRateFragment;

public class QualityDataActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private QualityDataRateFragment qualityDataRateFragment;
    private QualityDataDebtFragment qualityDataDebtFragment;

    private RadioGroup rg;
    private RadioButton radioButton,radioButton2;

    private boolean radioButtonChecked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_data);
        initTitle();
        setTitle("质量数据");
        setTitleRight("筛选");
        initView();
        initListener();
        setDefaultFragment();
    }

    private void setDefaultFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Storing the instance in the field means that picking the first button later reuses this
        // fragment instead of creating a second one.
        qualityDataRateFragment = new QualityDataRateFragment();
        transaction.replace(R.id.fl_content, qualityDataRateFragment);
        transaction.commit();
    }

    private void initListener() {
        // tv_right gets this listener too, but onClick only reacts to ibtn_back.
        ibtn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);
    }

    private void initView() {
        rg = (RadioGroup) findViewById(R.id.rg);
        radioButton = (RadioButton) findViewById(R.id.radioButton);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Reads the group's current selection rather than using checkedId. If the check is cleared
        // the id is -1, no case matches, and the empty transaction is committed, so the current
        // fragment stays.
        switch (group.getCheckedRadioButtonId()){
            case R.id.radioButton:
                // replace detaches the other fragment, but its field keeps the instance so it can
                // be shown again on the next switch.
                if(qualityDataRateFragment == null){
                    qualityDataRateFragment = new QualityDataRateFragment();
                }
                transaction.replace(R.id.fl_content, qualityDataRateFragment);
                break;
            case R.id.radioButton2:
                if(qualityDataDebtFragment == null){
                    qualityDataDebtFragment = new QualityDataDebtFragment();
                }
                transaction.replace(R.id.fl_content, qualityDataDebtFragment);
                break;
        }
        transaction.commit();
    }
}
