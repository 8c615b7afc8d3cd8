/*
 * Builds a "personal centre" tab of six text entries that open other screens or run actions:
 * warnings, app update, profile, switching site permission, changing password, and logout.
 * Visibility depends on global state: the warning entry appears only at site level 5, and the
 * permission entry is hidden for users with a single site. A permission switch follows one path:
 * onClick lists the user's sites, ShowSelectDialog lets the user pick one, selectedItem records
 * the choice, and getPower logs in again for that site. On success it persists the user info,
 * replaces MyApplication.sitelistBean and asks MainActivity to rebuild. Logout persists a
 * logged-out user and clears the global site and filter objects. Analytics page start and end
 * calls bracket onResume and onPause.
 */
package com.example.ane.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.example.ane.R;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjUserInfo;
import com.example.ane.ui.ChangePswActivity;
import com.example.ane.ui.LoginActivity;
import com.example.ane.ui.MainActivity;
import com.example.ane.ui.PersonalProfileActivity;
import com.example.ane.ui.WarningListActivity;
import com.example.ane.util.UpdateManager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MainTab04 extends Fragment implements View.OnClickListener {
    private static final String TAG = "MainTab04";

    private View viewRoot;
    private ImageButton ibtn_back;
    private TextView tv_title;
    private TextView tv_warning, tv_update, tv_personal_profile, tv_chage_permission, tv_chage_psw, tv_logout;
    public Dialog dialog;
    /**
     * 根据单选框，判断哪一个被选中
     */
    private int selectedItem = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Unlike the message tab, the view is inflated again on every onCreateView, so the
        // visibility rules in initViews are re-evaluated each time.
        viewRoot = inflater.inflate(R.layout.main_tab_04, container,
                false);
        initViews();
        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same TAG must be passed to onPageEnd in onPause so the analytics library can pair
        // the two calls.
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void initViews() {
        tv_title = (TextView) viewRoot.findViewById(R.id.tv_title);
        tv_title.setText("个人中心");
        ibtn_back = (ImageButton) viewRoot.findViewById(R.id.ibtn_back);
        ibtn_back.setVisibility(View.GONE);

        tv_warning = (TextView) viewRoot.findViewById(R.id.tv_warning);
        tv_update = (TextView) viewRoot.findViewById(R.id.tv_update);
        tv_personal_profile = (TextView) viewRoot.findViewById(R.id.tv_personal_profile);
        tv_chage_permission = (TextView) viewRoot.findViewById(R.id.tv_chage_permission);
        tv_chage_psw = (TextView) viewRoot.findViewById(R.id.tv_chage_psw);
        tv_logout = (TextView) viewRoot.findViewById(R.id.tv_logout);

        // The entry's default visibility comes from the layout; this code only ever makes it
        // visible.
        if (MyApplication.sitelistBean.getSITELEVEL() == 5) {
            tv_warning.setVisibility(View.VISIBLE);
        }
        // A user with exactly one site has nothing to switch to, so the entry is hidden.
        if (MyApplication.kjUserInfo.getCount() == 1) {
            tv_chage_permission.setVisibility(View.GONE);
        }

        //事件监听
        tv_warning.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_personal_profile.setOnClickListener(this);
        tv_chage_permission.setOnClickListener(this);
        tv_chage_psw.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    /**
     * 主要实现的对话弹框
     *
     * @param items         列表
     * @param checkedItem   显示对话框时默认选中的条目
     */
    public void ShowSelectDialog(String title, CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, checkedItem, listener);
        // The listener receives the tapped row index, and the dialog does not close by itself; the
        // caller's listener dismisses it.
        builder.show();
    }

    /**
     * 修改权限
     */
    public void getPower(String action, String UserName, String Pwd, String Name, String SiteList) {
        String url = new ApiHttpClient().getPower(action, UserName, Pwd, Name, SiteList);

        // Only the action name is logged, not the URL carrying the credentials.
        Log.d("volley_url", action);
        VolleyRequest.RequestGet(getActivity(), url, "abcGet", new VolleyInterface(getActivity(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {

                Log.d("volley", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.getBoolean("state")) {
                        //failed
                        Toast.makeText(getActivity(), "权限切换失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        //success
                        // 设置选中的站点
                        MyApplication.kjUserInfo.setSetlectedSiteList(selectedItem);
                        MyApplication.set("userinfo", new Gson().toJson(MyApplication.kjUserInfo));

                        Log.d(TAG, "切换权限: " + MyApplication.kjUserInfo.getSitelist().get(selectedItem).getSITELIST());
                        Toast.makeText(getActivity(), "切换权限成功！", Toast.LENGTH_SHORT).show();

                        // Replaces the global site bean that other screens, such as the message
                        // tab, read when building their requests.
                        MyApplication.sitelistBean = MyApplication.kjUserInfo.getSitelist().get(selectedItem);
                        if (MyApplication.sitelistBean.getSITETYPE().equalsIgnoreCase("全国")) {
                            MyApplication.sitelistBean.setSITETYPE("全网");
                        }
                        //筛选条件按新权限重建
                        ((MainActivity) getActivity()).initDatas();
                    }
                } catch (Exception e) {
                    Log.e("volley", "Error:" + e.toString());
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // Network errors are only logged: no toast appears, and selectedItem keeps the
                // newly picked index.
                VolleyLog.d("volley", "Error: " + error.getMessage());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_warning:

                Intent intent_wl = new Intent(getActivity(), WarningListActivity.class);
                startActivity(intent_wl);

                break;
            case R.id.tv_update:

                UpdateManager updateManager = new UpdateManager(getActivity());
                updateManager.updateApk(true, "Update", updateManager.getVersionCode(), true);

                break;
            case R.id.tv_personal_profile:

                Intent intent_pp = new Intent(getActivity(), PersonalProfileActivity.class);
                startActivity(intent_pp);

                break;
            case R.id.tv_chage_permission:

                // siteLists has one entry per site, in sitelist order, so a dialog row index is
                // also a sitelist index.
                String[] siteLists;
                siteLists = new String[MyApplication.kjUserInfo.getCount()];
                // Stays 0 when no site matches the current one. For example, with sites A, B, C
                // and current B, the loop sets it to 1.
                int currentIndex = 0;

                // 获取现在所选站点数组下标
                for (int i = 0; i < MyApplication.kjUserInfo.getCount(); i++) {
                    siteLists[i] = MyApplication.kjUserInfo.getSitelist().get(i).getSITELIST();
                    if (siteLists[i].equalsIgnoreCase(MyApplication.sitelistBean.getSITELIST())) {
                        currentIndex = i;
                    }
                }

                ShowSelectDialog("请选择权限", siteLists, currentIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedItem = which;
                        // Logs in again with the stored user name and password, an empty name, and
                        // the picked site's list value.
                        getPower("Login", MyApplication.kjUserInfo.getReturninfo().getUserName(), MyApplication.kjUserInfo.getReturninfo().getPassword(), "", MyApplication.kjUserInfo.getSitelist().get(which).getSITELIST());
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.tv_chage_psw:

                Intent intent = new Intent(getActivity(), ChangePswActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_logout:

                // The confirmation dialog uses the Holo dark theme. Only the positive button logs
                // out; the negative button just closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK)
                        .setTitle("提示")
                        .setMessage("确定要退出登录吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // logout runs first so the logged-out state is saved before the
                                // login screen starts. finish then closes this activity, so going
                                // back does not return to it.
                                logout();
                                dialog.dismiss();
                                MobclickAgent.onProfileSignOff();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();

                break;
            default:
                break;
        }
    }

    //注销登录
    private void logout() {
        // Only the login flag and, unless the remember box was checked, the stored password are
        // changed before the user info is saved again.
        MyApplication.kjUserInfo.setLogin(false);
        // a password the user did not ask to remember is not kept after logout
        if (!MyApplication.kjUserInfo.isCBChecked()) {
            MyApplication.kjUserInfo.getReturninfo().setPassword("");
        }
        MyApplication.set("userinfo", new Gson().toJson(MyApplication.kjUserInfo));
        // The site bean and every filter object are nulled after saving, so no selection from this
        // session carries over to the next login.
        MyApplication.sitelistBean = null;

        //清空筛选信息
        MyApplication.kjRateFilterBean = null;
        MyApplication.kjDebtFilterBean = null;
        MyApplication.kjJyDataCargoFilter = null;
        MyApplication.kjJyDataIncomeFilter = null;
        MyApplication.kjJyDataMiniFilter = null;
        MyApplication.kjMarkFilter = null;
    }
}
