/*
 * Builds a data menu of tappable text entries, shows or hides some of them based on the current
 * site's level from MyApplication.sitelistBean, and opens one activity per entry when it is
 * tapped. onCreateView inflates the layout, then initViews, then initListener. The two init calls
 * must keep that order, because initListener uses the view fields that initViews assigns. onResume
 * and onPause bracket MobclickAgent page tracking under one page name.
 */
package com.example.ane.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ane.R;
import com.example.ane.base.MyApplication;
import com.example.ane.ui.BehaviorDataActivity;
import com.example.ane.ui.Jfjg_Activity;
import com.example.ane.ui.Jysj_Activity;
import com.example.ane.ui.QualityDataActivity;
import com.example.ane.ui.WchListActivity;
import com.example.ane.ui.WorkActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 数据
 */
public class MainTab01 extends Fragment implements View.OnClickListener {
    private static final String TAG = "MainTab01";
    /**
     * Assigned in initViews from the inflated layout and used by initListener. Only tv_msg is
     * never assigned here.
     */
    private TextView tv_jysj, tv_zlsj, tv_xwsj, tv_gzrw, tv_jfjg, tv_msg, tv_wchtb;

    private View viewRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.main_tab_01, container, false);
        initViews();
        initListener();
        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name passed here must match the one passed to onPageEnd in onPause, so the page's
        // start and end are paired.
        MobclickAgent.onPageStart("MainTab01"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainTab01");
    }

    private void initViews() {
        tv_jysj = (TextView) viewRoot.findViewById(R.id.tv_jysj);
        tv_zlsj = (TextView) viewRoot.findViewById(R.id.tv_zlsj);
        tv_xwsj = (TextView) viewRoot.findViewById(R.id.tv_xwsj);
        tv_gzrw = (TextView) viewRoot.findViewById(R.id.tv_gzrw);
        tv_jfjg = (TextView) viewRoot.findViewById(R.id.tv_jfjg);
        tv_wchtb = (TextView) viewRoot.findViewById(R.id.tv_wchtb);
        // Example: level 3 makes only tv_xwsj visible. Level 4 with the site entry present hides
        // tv_zlsj and tv_xwsj. Level 4 without it shows tv_xwsj, tv_gzrw and tv_wchtb. Level 5
        // shows only tv_jfjg. Any view not touched here keeps the visibility given by the layout.
        int level = MyApplication.sitelistBean.getSITELEVEL();
        if (level <= 4) {
            tv_xwsj.setVisibility(View.VISIBLE);
        }
        if (level == 4) {
            // Level 4 splits on whether getSITELIST() contains the text "营业部".
            if (MyApplication.sitelistBean.getSITELIST().contains("营业部")) {
                tv_zlsj.setVisibility(View.GONE);
                tv_xwsj.setVisibility(View.GONE);
            } else {
                tv_gzrw.setVisibility(View.VISIBLE);
                tv_wchtb.setVisibility(View.VISIBLE);
            }
        } else if (level == 5) {
            tv_jfjg.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        tv_jysj.setOnClickListener(this);
        tv_zlsj.setOnClickListener(this);
        tv_xwsj.setOnClickListener(this);
        tv_gzrw.setOnClickListener(this);
        tv_jfjg.setOnClickListener(this);
        tv_wchtb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each known id starts one activity with no extras. Any other id falls through to default
        // and does nothing.
        switch (v.getId()) {
            case R.id.tv_jysj:
                Intent intent_jysj = new Intent(getActivity(), Jysj_Activity.class);
                startActivity(intent_jysj);
                break;
            case R.id.tv_zlsj:
                Intent intent_zlsj = new Intent(getActivity(), QualityDataActivity.class);
                startActivity(intent_zlsj);
                break;
            case R.id.tv_xwsj:
                Intent intent_xwsj = new Intent(getActivity(), BehaviorDataActivity.class);
                startActivity(intent_xwsj);
                break;
            case R.id.tv_gzrw:
                Intent intent_gzrw = new Intent(getActivity(), WorkActivity.class);
                startActivity(intent_gzrw);
                break;
            case R.id.tv_jfjg:
                Intent intent_jfjg = new Intent(getActivity(), Jfjg_Activity.class);
                startActivity(intent_jfjg);
                break;
            case R.id.tv_wchtb:
                Intent intent_wch = new Intent(getActivity(), WchListActivity.class);
                startActivity(intent_wch);
                break;
            default:
                break;
        }
    }
}
