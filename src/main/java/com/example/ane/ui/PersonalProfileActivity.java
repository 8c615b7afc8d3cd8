/*
 * Shows a read-only profile. User name, site type and department come from
 * MyApplication.kjUserInfo's returninfo, and employee code and site list come from
 * MyApplication.sitelistBean. The title back button finishes the screen.
 */
package com.example.ane.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ane.R;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;

public class PersonalProfileActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_username;
    private TextView tv_truename;
    private TextView tv_sitetype;
    private TextView tv_dept;
    private TextView tv_sitelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_profile);
        initTitle();
        setTitle("个人资料");
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_truename = (TextView) findViewById(R.id.tv_truename);
        tv_sitetype = (TextView) findViewById(R.id.tv_sitetype);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_sitelist = (TextView) findViewById(R.id.tv_sitelist);

        // Read once in onCreate, so both kjUserInfo with its returninfo and sitelistBean must be
        // set before this screen starts. Later changes to them appear only when the screen is
        // recreated.
        tv_username.setText("姓名：" + MyApplication.kjUserInfo.getReturninfo().getUserName());
        // This label shows the site bean's CODE, not a name.
        tv_truename.setText("员工编号：" + MyApplication.sitelistBean.getCODE());
        tv_sitetype.setText("层级所属类型：" + MyApplication.kjUserInfo.getReturninfo().getSITETYPE());
        tv_dept.setText("部门：" + MyApplication.kjUserInfo.getReturninfo().getDept());
        tv_sitelist.setText("所属中心：" + MyApplication.sitelistBean.getSITELIST());

        ibtn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;

            default:
                break;
        }
    }

}
