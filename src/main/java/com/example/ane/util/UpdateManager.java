/*
 * Asks the server whether a newer app version exists and, if so, offers it in a dialog whose
 * confirm button hands the download URL to an ACTION_VIEW intent. updateApk builds the URL from an
 * action and the caller's version code, may show a progress dialog, and sends a Volley GET. Both
 * callbacks first close that dialog through hideProgress, which shares the pDialog field with
 * updateApk. A JSON answer whose state is true goes to showUpdateDialog; false, a parse error or a
 * network error end in an optional toast. An automatic check, one with no progress dialog, also
 * clears MyApplication.isUpdate.
 */
package com.example.ane.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.MyApplication;

import org.json.JSONObject;

/**
 * 检查版本更新
 */
public class UpdateManager {

    /**
     * Used for the package lookup and for every dialog and toast; when it is null, getVersionCode
     * gives 0 and updateApk sends nothing.
     */
    private Context mContext;
    /**
     * Only a check that shows progress sets this; hideProgress dismisses it and clears it.
     */
    private ProgressDialog pDialog;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 获取当前应用的版本号
     */
    public int getVersionCode() {
        if (mContext == null) {
            return 0;
        }
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 向服务器查询是否有新版本
     * @param isShowProgress 是否显示检查进度（手动检查）
     * @param action
     * @param versionCode 当前版本号
     * @param isToast 已是最新版本或出错时是否提示
     */
    public void updateApk(final boolean isShowProgress, String action, int versionCode, final boolean isToast) {
        if (mContext == null) {
            return;
        }
        // The flag is cleared before the request goes out, so it is off whatever the answer turns
        // out to be.
        if (!isShowProgress) {
            //自动检查每次运行只做一次
            MyApplication.isUpdate = false;
        }
        String url = new ApiHttpClient().updateApk(action, versionCode);
        if (isShowProgress) {
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("正在检查更新...");
            // Back may cancel the dialog, but the request still runs and its callbacks still call
            // hideProgress.
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }
        VolleyRequest.RequestGet(mContext, url, "updateGet", new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws when state is missing or not a boolean, which lands in the
                    // catch as a failed check; false means there is no newer version.
                    if (!jsonObject.getBoolean("state")) {
                        if (isToast) {
                            Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    JSONObject returninfo = jsonObject.getJSONObject("returninfo");
                    // Name and content fall back to empty strings, but a missing url throws:
                    // {"state":true,"returninfo":{"version_name":"2.0"}} ends in the failure
                    // toast, not a dialog.
                    showUpdateDialog(returninfo.optString("version_name"), returninfo.optString("content"), returninfo.getString("url"));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isToast) {
                        Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                hideProgress();
                if (isToast) {
                    Toast.makeText(mContext, "检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发现新版本的提示框，立即更新交给系统下载
     */
    private void showUpdateDialog(String versionName, String content, final String apkUrl) {
        //页面已关闭则不再提示
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + versionName + "\n\n" + content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Any failure to start a viewer, such as no app handling the URL,
                            // becomes a toast instead of an uncaught exception.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                        } catch (Exception e) {
                            Toast.makeText(mContext, "无法打开下载地址", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void hideProgress() {
        if (pDialog != null) {
            try {
                // dismiss can throw once the dialog's window is gone; the error is dropped and the
                // field cleared, so a second call does nothing.
                pDialog.dismiss();
            } catch (Exception e) {
            }
            pDialog = null;
        }
    }
}
