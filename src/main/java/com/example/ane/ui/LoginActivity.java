/*
 * Logs a user in either from a stored session or through a login request, then opens MainActivity.
 * onCreate loads the saved KjUserInfo JSON; if it says logged in, the chosen site is restored into
 * MyApplication.sitelistBean and the form is skipped. Otherwise the form is filled from the saved
 * user, and the login button calls getPower. Its success handler parses the reply, lets the user
 * pick a site unless the reply holds exactly one, saves the user with setLoginedUser and moves on.
 * MyApplication.kjUserInfo and sitelistBean hold the shared state set here.
 */
package com.example.ane.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.example.ane.bean.KjUserInfo;
import com.example.ane.util.StringUtils;
import com.example.ane.util.UpdateManager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Activity_Login
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    private EditText et_username, et_psw;
    private Button btn_login;
    private String username, password;

    private CheckBox cb_remember_psw;
    /**
     * Set true once a site has been picked in the dialog; it suppresses the progress dialog and
     * makes the success handler skip the reply for the follow-up request.
     */
    private boolean isSitePicked; //是否手动点击选取登录部门
    public static boolean isForeground = false;
    /**
     * Defaults to false, so with no stored user the remember box starts unchecked.
     */
    public boolean isRemembered;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //初始化信息
        MyApplication.kjUserInfo = getLoginedUser(); //注:如果登出需要重置!!!!

        //如果成功登录返回主界面
        if (MyApplication.kjUserInfo != null && MyApplication.kjUserInfo.isLogin()) {
            //把已选的站点存在
            MyApplication.sitelistBean = MyApplication.kjUserInfo.getSitelist().get(MyApplication.kjUserInfo.getSetlectedSiteList());

            // sitelistBean is the entry at the saved index getSetlectedSiteList in the stored site
            // list. Both it and the return info have a site type of 全国 rewritten to 全网, the same
            // normalisation the login reply goes through.
            if (MyApplication.sitelistBean.getSITETYPE().equalsIgnoreCase("全国")) {
                MyApplication.sitelistBean.setSITETYPE("全网");
            }

            if (MyApplication.kjUserInfo.getReturninfo().getSITETYPE().equalsIgnoreCase("全国")) {
                MyApplication.kjUserInfo.getReturninfo().setSITETYPE("全网");
            }

            //进入主界面
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            // Calling finish() after starting MainActivity removes the login screen from the back
            // stack, so pressing back on the main screen does not return here.
            startActivity(intent);
            Log.d(TAG, "登录权限: " + MyApplication.sitelistBean.toString());
            finish();

        } else {
            et_username = findViewById(R.id.et_username);
            et_psw = findViewById(R.id.et_psw);
            cb_remember_psw = findViewById(R.id.cb_remember_psw);
            btn_login = findViewById(R.id.btn_login);

            //判断该机是否登陆过，
            //初始化UI信息
            if (MyApplication.kjUserInfo != null) {
                //获取选中存储
                isRemembered = MyApplication.kjUserInfo.isCBChecked();
                //更新UI
                if (isRemembered) {
                    // When remember was ticked, the saved password is refilled as well; otherwise
                    // only the name from getTrueName is filled and the password field is cleared.
                    et_username.setText(MyApplication.kjUserInfo.getReturninfo().getTrueName());
                    et_psw.setText(MyApplication.kjUserInfo.getReturninfo().getPassword());
                } else {
                    //默认显示user 和 默认空密码
                    et_username.setText(MyApplication.kjUserInfo.getReturninfo().getTrueName());
                    et_psw.setText("");
                }
            }

            //更新  存储组件
            cb_remember_psw.setChecked(isRemembered);

            btn_login.setOnClickListener(this);

            //检查版本是否更新
            if (MyApplication.isUpdate) {
                // Runs only when MyApplication.isUpdate is set, and only on the form path; a
                // restored session goes straight to the main screen without this check.
                UpdateManager updateManager = new UpdateManager(this);
                updateManager.updateApk(false, "Update", updateManager.getVersionCode(), false);
            }
        }

    }



    //进入登录界面 登录处理，Volley框架
    public void getPower(String action, String UserName, String Pwd, String Name, String SiteList) {
        // ApiHttpClient builds the URL from all five arguments; the first call passes an empty
        // SiteList, and the follow-up after a site pick passes the chosen site's SITELIST.
        String url = new ApiHttpClient().getPower(action, UserName, Pwd, Name, SiteList);
        // There is no progress dialog for the follow-up request, because its success branch skips
        // the body that holds hideProgressDialog and so would never hide it; onMyError still calls
        // hideProgressDialog.
        if (!isSitePicked) {
            showProgressDialog();
        }

        // volley请求: mListener和mErrorListener都是参数，定义在VolleyInterface
        VolleyRequest.RequestGet(LoginActivity.this, url, "abcGet", new VolleyInterface(LoginActivity.this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d("volley", result);
                // 返回正确数据后确认登录部门
                if (!isSitePicked) {

                    try {
                        // A reply whose state is false shows returninfo as a toast and stops, and
                        // the finally block still hides the progress dialog. Any parse failure,
                        // such as a missing key, is caught and only logged.
                        JSONObject jsonObject = new JSONObject(result);
                        Gson gson = new Gson();
                        //状态不正确，
                        if (!jsonObject.getBoolean("state")) { //false
                            //处理接口returninfo
                            Toast.makeText(LoginActivity.this, jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //成功提交
                        MyApplication.kjUserInfo = gson.fromJson(jsonObject.toString(), KjUserInfo.class);

                        //处理返回结果
                        if (MyApplication.kjUserInfo.getCount() != 1) {
                            //显示部门
                            String[] sites = new String[MyApplication.kjUserInfo.getCount()];
                            //解析jason，设置
                            for (int i = 0; i < MyApplication.kjUserInfo.getCount(); i++) {
                                // Builds the dialog labels from each SITELIST in order, so the
                                // index the dialog returns matches the site list index later
                                // stored with setSetlectedSiteList. For example, a count of 3
                                // gives three labels, and picking the second stores index 1.
                                sites[i] = MyApplication.kjUserInfo.getSitelist().get(i).getSITELIST();
                            }

                            // Shown for any count other than 1, including 0. The finally block
                            // hides the progress dialog as soon as this call returns, before the
                            // user has picked.
                            ShowSelectDialog("请选择登录权限", sites, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /**
                                     * (1)保存用户数据到SP
                                     * (2)更新用户数据到MyApplication
                                     */
                                    //为 保存用户数据 准备
                                    MyApplication.kjUserInfo.setCBChecked(cb_remember_psw.isChecked());
                                    //设定选择的部门权限————多站点权限
                                    MyApplication.kjUserInfo.setSetlectedSiteList(which);
                                    // The password is taken from the field at pick time and stored
                                    // with the user; this is what onCreate later refills when
                                    // remember was ticked.
                                    MyApplication.kjUserInfo.getReturninfo().setPassword(et_psw.getText().toString());
                                    //根据接收到的信息设置MyApplication中系统信息
                                    MyApplication.kjUserInfo.setLogin(true);
                                    // 保存系统信息————接收到的信息
                                    MyApplication.kjUserInfo.setCBChecked(cb_remember_psw.isChecked()); //重置CHK
                                    // Saved before sitelistBean is set, so the stored JSON already
                                    // carries the logged-in flag and the picked index that
                                    // onCreate restores next time.
                                    setLoginedUser(MyApplication.kjUserInfo);
                                    dialog.dismiss();
                                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                                    //把已选的站点存在
                                    MyApplication.sitelistBean = MyApplication.kjUserInfo.getSitelist().get(MyApplication.kjUserInfo.getSetlectedSiteList());

                                    if (MyApplication.sitelistBean.getSITETYPE().equalsIgnoreCase("全国")) {
                                        MyApplication.sitelistBean.setSITETYPE("全网");
                                    }

                                    if (MyApplication.kjUserInfo.getReturninfo().getSITETYPE().equalsIgnoreCase("全国")) {
                                        MyApplication.kjUserInfo.getReturninfo().setSITETYPE("全网");
                                    }

                                    //获取新部门权限
                                    isSitePicked = true;
                                    // Sends a second login request for the picked site. Because
                                    // isSitePicked was set just above, the reply to this request
                                    // is not processed, and MainActivity opens right away without
                                    // waiting for it.
                                    getPower("Login", username, password, "", MyApplication.sitelistBean.getSITELIST());

                                    Log.d(TAG, "登录权限: " + MyApplication.sitelistBean.toString());

                                    //用户统计
                                    MobclickAgent.onProfileSignIn(MyApplication.kjUserInfo.getReturninfo().getTrueName());

                                    //进入主界面
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });


                        } else if (MyApplication.kjUserInfo.getCount() == 1) {
                            // The single-site path repeats the dialog steps with index 0 and sends
                            // no follow-up request.
                            MyApplication.kjUserInfo.setCBChecked(cb_remember_psw.isChecked()); //保持CBchk
                            MyApplication.kjUserInfo.setSetlectedSiteList(0);
                            MyApplication.kjUserInfo.getReturninfo().setPassword(et_psw.getText().toString());


                            //根据接收到的信息设置MyApplication中系统信息
                            MyApplication.kjUserInfo.setLogin(true);
                            // 保存系统信息————接收到的信息
                            MyApplication.kjUserInfo.setCBChecked(cb_remember_psw.isChecked()); //重置CHK
                            setLoginedUser(MyApplication.kjUserInfo);
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                            //把已选的站点存在
                            MyApplication.sitelistBean = MyApplication.kjUserInfo.getSitelist().get(MyApplication.kjUserInfo.getSetlectedSiteList());

                            if (MyApplication.sitelistBean.getSITETYPE().equalsIgnoreCase("全国")) {
                                MyApplication.sitelistBean.setSITETYPE("全网");
                            }

                            //改返回信息的部门类型
                            if (MyApplication.kjUserInfo.getReturninfo().getSITETYPE().equalsIgnoreCase("全国")) {
                                MyApplication.kjUserInfo.getReturninfo().setSITETYPE("全网");
                            }

                            Log.d(TAG, "登录权限: " + MyApplication.sitelistBean.toString());

                            //用户统计
                            MobclickAgent.onProfileSignIn(MyApplication.kjUserInfo.getReturninfo().getTrueName());

                            //进入主界面
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } catch (Exception e) {
                        Log.e("volley", "Error:" + e.toString());
                        e.printStackTrace();
                    } finally {
                        hideProgressDialog();
                    }

                }


            }

            @Override
            public void onMyError(VolleyError error) {
                hideProgressDialog();
                VolleyLog.d("volley", "Error: " + error.getMessage());
            }
        });


    }


    // 实现View.OnClickListener接口
    @Override
    public void onClick(View v) {

        //检查网络连接
        if (networkType == 0) {
            // networkType comes from BaseActivity; when it is 0, every click, not only the login
            // button, gets this warning and stops here.
            showWarningDialog("网络连接失败，请检查您的网络后再操作！", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                }
            }, true, false);
            //没网络,直接返回事件
            return;
        }

        switch (v.getId()) {
            case R.id.btn_login:
                username = et_username.getText().toString();
                password = et_psw.getText().toString();
                // StringUtils.isEmpty decides what counts as blank input; only a non-empty name
                // and password reach getPower, with an empty SiteList for the first step.
                if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
                    Toast.makeText(this, "用户名或者密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // 登录 实现 接口回调
                    getPower("Login", username, password, "", "");
                }
                break;

        }
    }

    public KjUserInfo getLoginedUser() {
        // Reads the JSON that setLoginedUser writes under the key userinfo; an empty value yields
        // null, which onCreate treats as no earlier login.
        String loginedUserJson = MyApplication.get("userinfo", "");

        //为空返回null，不为空，返回解析结果
        //json最后解析为对象
        return TextUtils.isEmpty(loginedUserJson) ? null : new Gson().fromJson(loginedUserJson, KjUserInfo.class);
    }

    public void setLoginedUser(KjUserInfo kjUserInfo) {
        // Gson serialises the whole KjUserInfo, including the password set during login, and the
        // result replaces any earlier value under userinfo.
        String json = new Gson().toJson(kjUserInfo);
        MyApplication.set("userinfo", json);
    }

}
