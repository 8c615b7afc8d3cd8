/*
 * Common base for the app's screens. On create it reads the network state and warns when there is
 * none. It offers title-bar helpers to call after setContentView and manages two dialog slots:
 * dialog for custom alerts and pDialog for the loading spinner. Each show method first dismisses
 * whatever holds its slot, so at most one custom dialog and one progress dialog are tracked at a
 * time, and onDestroy closes both.
 */
package com.example.ane.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ane.R;

public class BaseActivity extends FragmentActivity {
    /**
     * Every show*Dialog method replaces this reference and cancelDialog nulls it. Dialogs from
     * ShowSelectDialog are never stored here.
     */
    public Dialog dialog;//对话框
    /**
     * Refreshed only in onCreate and onResume, so it can be out of date while the screen stays in
     * front.
     */
    public int networkType;
    /**
     * The loading-spinner slot, filled by showProgressDialog and cleared by hideProgressDialog or
     * onDestroy.
     */
    public ProgressDialog pDialog;

    //标题栏
    protected ImageButton ibtn_back;
    protected TextView tv_title;
    protected TextView tv_right;

    /**
     * A shared listener that only closes the current custom dialog; the one-argument showOneDialog
     * uses it as its button action.
     */
    public View.OnClickListener cancelDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取网络类型
        networkType = MyApplication.getNetworkType();

        //0 表示无网络
        if (networkType == 0) {
            showWarningDialog("网络连接失败，请检查您的网络后再操作！", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                }
            }, true, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //回到页面时重新获取网络类型
        networkType = MyApplication.getNetworkType();
    }

    @Override
    protected void onDestroy() {
        //关闭对话框，避免窗口泄漏
        cancelDialog();
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * 初始化标题栏，在setContentView之后调用
     */
    public void initTitle() {
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    /**
     * 设置标题栏右边的文字并显示
     */
    public void setTitleRight(String text) {
        if (tv_right != null) {
            tv_right.setText(text);
            tv_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 单选对话框
     */
    public void ShowSelectDialog(String title, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(items, checkedItem, listener).show();
    }

    public void ShowSelectDialog(String title, ArrayAdapter<String> adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(adapter, checkedItem, listener).show();
    }

    public void ShowSelectDialog(String title, int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(itemsId, checkedItem, listener).show();
    }

    /**
     * 当前页面显示“正在加载中...”
     */
    public void showProgressDialog() {
        // Any earlier spinner is closed first so only one is tracked. The new one closes with back
        // but not by an outside touch, and any exception while showing it is swallowed, so the
        // caller carries on either way.
        try {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog.cancel();
                pDialog = null;
            }
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("加载中...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭“正在加载中...”
     */
    public void hideProgressDialog() {
        // Does nothing when no spinner is tracked, so it can run at the end of every request
        // whether or not one was shown.
        if (pDialog != null) {
            try {
                pDialog.dismiss();
                pDialog.cancel();
                pDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示带左右两个按钮的对话框
     * @param content 提示内容
     * @param leftButtonName 左边按钮名
     * @param rightButtonName 右边按钮
     * @param leftListener 左边按钮事件
     * @param rightListener 右边按钮事件
     * @param isCancelable 能否返回取消
     * @param isTouchOutSideable 外部是否可触
     * @return
     */
    public Dialog showTwoDialog(final String content, String leftButtonName, String rightButtonName, View.OnClickListener leftListener, View.OnClickListener rightListener, boolean isCancelable, boolean isTouchOutSideable) {
        // Both buttons get the caller's listeners as they are, and neither closes the dialog by
        // itself, so a listener that should close it has to call cancelDialog.
        cancelDialog();
        try {
            dialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
            TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
            // This local tv_right hides the title-bar field and refers to the dialog's right
            // button.
            TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(content);
            tv_left.setText(leftButtonName);
            tv_right.setText(rightButtonName);
            tv_left.setOnClickListener(leftListener);
            tv_right.setOnClickListener(rightListener);

            dialog.setContentView(view);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isTouchOutSideable);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If inflation throws after the Dialog is built, this returns an unshown dialog. If the
        // Dialog constructor itself throws, it returns null, because cancelDialog already cleared
        // the field.
        return dialog;
    }

    public Dialog showWarningDialog(final String content, String confirmButtonName, View.OnClickListener listener, boolean isCancelable, boolean isTouchOutSideable) {
        cancelDialog();
        try {
            dialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
            TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);//确定按钮
            // This uses the same dialog_normal layout as showTwoDialog but shows the single
            // confirm button and hides the two-button row.
            tv_confirm.setVisibility(View.VISIBLE);
            LinearLayout ll_button = (LinearLayout) view.findViewById(R.id.ll_button);//按钮父控件
            ll_button.setVisibility(View.GONE);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);//提示内容
            tv_content.setText(content);
            tv_confirm.setText(confirmButtonName);
            tv_confirm.setOnClickListener(listener);

            dialog.setContentView(view);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isTouchOutSideable);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public Dialog showOneDialog(String content) {
        return showOneDialog(content, "确定", cancelDialogListener);
    }

    /**
     * 显示确认对话框
     * @param content
     * @param confirm
     * @param onClickListener
     * @return
     */
    public Dialog showOneDialog(String content, String confirm, View.OnClickListener onClickListener) {
        cancelDialog();
        try {
            dialog = new Dialog(this, R.style.dialog);
            //对话框宽度设为屏幕宽度的90%
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Display display = getWindowManager().getDefaultDisplay();
            // The width is fixed at 90% of the display; for example, a 1080 px wide screen gives
            // 972 px.
            lp.width = (int) (display.getWidth() * 0.9);
            window.setAttributes(lp);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_content, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);//内容文本
            TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);//确认按钮
            tv_content.setText(content);
            tv_confirm.setText(confirm);
            tv_confirm.setOnClickListener(onClickListener);
            dialog.setContentView(view);
            // Unlike the other two builders, this dialog can always be closed with back and by an
            // outside touch.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public void cancelDialog() {
        // Clears the slot so the next show starts fresh; it is a no-op when nothing is tracked.
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }
}
