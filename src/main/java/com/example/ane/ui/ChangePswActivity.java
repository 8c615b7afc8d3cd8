/*
 * Changes the logged-in user's password. onClick checks that both fields are filled and 6–12
 * characters long, and compares the old value with the password cached in
 * MyApplication.kjUserInfo. Only after these checks does changePsw send the request. If the
 * response's "state" is true, the new password is written into kjUserInfo and saved as JSON under
 * "userinfo" before the screen closes.
 */
package com.example.ane.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.example.ane.R;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.util.StringUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePswActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_old_psw, et_new_psw;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        initTitle();
        setTitle("修改密码");

        et_old_psw = (EditText) findViewById(R.id.et_old_psw);
        et_new_psw = (EditText) findViewById(R.id.et_new_psw);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        ibtn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String mOldPsw = et_old_psw.getText().toString();
                String mNewPsw = et_new_psw.getText().toString();
                // Checks run in order and only the first failure gets a toast: old password empty,
                // new password empty, then either length outside 6–12, so a 5-character new
                // password hits the format message.
                if (StringUtils.isEmpty(mOldPsw)) {
                    Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(mNewPsw)) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (et_old_psw.length() < 6 || et_old_psw.length() > 12
                        || et_new_psw.length() < 6 || et_new_psw.length() > 12) {
                    Toast.makeText(this, "密码格式不对，请重新输入！", Toast.LENGTH_SHORT).show();
                } else {
                    // The old password is checked against the cached copy without any request, so
                    // a mismatch never reaches the server.
                    if (!MyApplication.kjUserInfo.getReturninfo().getPassword().equals(mOldPsw)) {
                        Toast.makeText(this, "旧密码输入错误，请重新输入！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Arguments are passed in order: true name, new password, user name, and
                        // the SITELIST of the currently selected site entry.
                        changePsw("UpdatePwd", MyApplication.kjUserInfo.getReturninfo().getTrueName(),
                                et_new_psw.getText().toString(), MyApplication.kjUserInfo.getReturninfo().getUserName(),
                                MyApplication.kjUserInfo.getSitelist()
                                        .get(MyApplication.kjUserInfo.getSetlectedSiteList()).getSITELIST());
                    }
                }
                break;
            case R.id.ibtn_back:
                finish();
                break;
        }
    }


    public void changePsw(String action, String UserName, String Pwd, String Name, String SiteList) {
        String url = new ApiHttpClient().getPower(action, UserName, Pwd, Name, SiteList);
        showProgressDialog();
        VolleyRequest.RequestGet(ChangePswActivity.this, url, "abcGet", new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d("volley", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    // Updating the cached password means later old-password checks compare against
                    // the new value; the whole kjUserInfo is serialized with Gson so the saved
                    // copy matches.
                    if (jsonObject.getBoolean("state")) {
                        MyApplication.kjUserInfo.getReturninfo().setPassword(et_new_psw.getText().toString());
                        MyApplication.set("userinfo", gson.toJson(MyApplication.kjUserInfo));
                        // The success toast shows the server's returninfo text.
                        Toast.makeText(ChangePswActivity.this, jsonObject.getString("returninfo"),Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ChangePswActivity.this, "密码修改失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A malformed response is only printed; finally still hides the progress
                    // dialog.
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                hideProgressDialog();
                VolleyLog.d("volley", "Error: " + error.getMessage());
                // Network failures show the same toast as a false state, so the user cannot tell
                // the two apart.
                Toast.makeText(ChangePswActivity.this, "密码修改失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
