/*
 * Base Fragment for the app's screens. On creation it reads the network type from MyApplication
 * and shows a warning when it is 0. When building its view it sends the user to LoginActivity if
 * MyApplication.sitelistBean is null. When the view is destroyed it cancels queued requests tagged
 * "abcGet". Subclasses share one loading spinner in pDialog and one message dialog in dialog;
 * every show method first calls cancelDialog, so at most one message dialog is held at a time.
 */
package com.example.ane.base;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ane.R;
import com.example.ane.ui.LoginActivity;

public class BaseFragment extends Fragment {
    /**
     * Each show method fills this and returns it. It stays null when constructing the Dialog
     * throws, because cancelDialog has already cleared it.
     */
    public Dialog dialog;//对话框
    /** 布局的inflater，供子类初始化layout控件**/
    protected LayoutInflater mInflater;
    /**
     * Read once in onCreate and never refreshed, so later changes in connectivity are not
     * reflected here.
     */
    public  int networkType;
    public ProgressDialog pDialog;

    /**
     * Default button handler for the one-argument showOneDialog; it only closes the dialog.
     */
    public View.OnClickListener cancelDialogListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取网络类型
        networkType=MyApplication.getNetworkType();

        //0 表示无网络
        if(networkType==0){
            // The back key can close this dialog but a touch outside cannot. The fragment keeps
            // starting either way; the dialog only informs the user.
            showWarningDialog("网络连接失败，请检查您的网络后再操作！","确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                }
            },true,false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        View view =super.onCreateView(inflater, container, savedInstanceState);
        if(MyApplication.sitelistBean==null){//为null，说明重启程序了，要重新登录

             // Returning null leaves the fragment with no view, and finishing the host activity
             // keeps the back key from returning to a screen whose shared data is gone.
             Intent  intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
            return null;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only requests tagged "abcGet" are cancelled; requests queued under other tags keep
        // running after the view is gone.
        if(MyApplication.requestQueue!=null) MyApplication.getHttpQueues().cancelAll("abcGet");//取消网络请求

    }

    /**
     * 当前页面显示“正在加载中...”
     */
    public void showProgressDialog() {
        try {
            // Any spinner already held is closed first, so repeated calls leave one spinner on
            // screen instead of a stack. Any exception is swallowed, and then no spinner is shown.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog.cancel();
                pDialog = null;
            }
            pDialog = new ProgressDialog(getActivity());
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
        // Clearing pDialog means a second call finds null and does nothing.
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
    public Dialog showTwoDialog(final String content,String leftButtonName,String rightButtonName,View.OnClickListener leftListener,View.OnClickListener rightListener,boolean isCancelable,boolean isTouchOutSideable){
        // Closes any earlier message dialog so the dialog field tracks only the new one.
        cancelDialog();
        try {
            dialog=new Dialog(getActivity(), R.style.dialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_normal, null);
            TextView tv_left=(TextView)view.findViewById(R.id.tv_left);
            TextView tv_right=(TextView)view.findViewById(R.id.tv_right);
            TextView tv_content=(TextView)view.findViewById(R.id.tv_content);
            tv_content.setText(content);
            tv_left.setText(leftButtonName);
            tv_right.setText(rightButtonName);
            // The buttons run only the given listeners; the dialog stays open unless a listener
            // calls cancelDialog.
            tv_left.setOnClickListener(leftListener);
            tv_right.setOnClickListener(rightListener);

            dialog.setContentView(view);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isTouchOutSideable);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Shows one button only: it uses the same dialog_normal layout as showTwoDialog, hides the
     * two-button row ll_button and shows tv_confirm instead.
     */
    public Dialog showWarningDialog(final String content,String confirmButtonName,View.OnClickListener listener,boolean isCancelable,boolean isTouchOutSideable){
        cancelDialog();
        try {
            dialog=new Dialog(getActivity(), R.style.dialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_normal, null);
            TextView tv_confirm=(TextView)view.findViewById(R.id.tv_confirm);//确定按钮
            tv_confirm.setVisibility(View.VISIBLE);
            LinearLayout ll_button=(LinearLayout)view.findViewById(R.id.ll_button);//按钮父控件
            ll_button.setVisibility(View.GONE);
            TextView tv_content=(TextView)view.findViewById(R.id.tv_content);//提示内容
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

    /**
     * Shorthand for a dialog with a "确定" button that just closes it.
     */
    public Dialog showOneDialog(String content){
        return showOneDialog(content,"确定",cancelDialogListener);
    }

    /**
     * 显示确认对话框
     * @param content
     * @param confirm
     * @param onClickListener
     * @return
     */
    public Dialog showOneDialog(String content,String confirm,View.OnClickListener onClickListener){
        cancelDialog();
        try {
            dialog=new Dialog(getActivity(), R.style.dialog);
            //对话框宽度设为屏幕宽度的90%
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp=window.getAttributes();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // Sets the window width from the default display before the content is set. For
            // example, a display 1080 px wide gives 972 px.
            lp.width = (int)(display.getWidth() * 0.9);
            window.setAttributes(lp);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_content, null);
            TextView tv_content=(TextView)view.findViewById(R.id.tv_content);//内容文本
            TextView tv_confirm=(TextView)view.findViewById(R.id.tv_confirm);//确认按钮
            tv_content.setText(content);
            tv_confirm.setText(confirm);
            tv_confirm.setOnClickListener(onClickListener);
            dialog.setContentView(view);
            // Unlike the other show methods, this dialog can always be closed by back or an
            // outside touch.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * Does nothing when no dialog is held. Nulling the field afterwards lets the next show method
     * start fresh and makes repeat calls do nothing.
     */
    public void cancelDialog(){
        if(dialog!=null){
            dialog.dismiss();
            dialog.cancel();
            dialog=null;
        }
    }
}
