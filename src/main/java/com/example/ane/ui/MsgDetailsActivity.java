/*
 * Shows one KjMsg, passed as the serializable "msg" extra, as title, contents and creation date,
 * and stores "isReaded" = true on open. Leaving by the back key or the title back button finishes
 * the screen. When the intent carries "isReceiver" and MsgListActivity reports isExist, the
 * message is first inserted at the head of MsgListActivity's static list and its static adapter is
 * refreshed.
 */
package com.example.ane.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.ane.R;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjMsg;

public class MsgDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_msg_title;
    private TextView tv_content;
    private TextView tv_time;
    private KjMsg kjMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_details);
        initTitle();
        setTitle("消息详情");
        tv_msg_title = (TextView) findViewById(R.id.tv_msg_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // Stored on every open, even when no "msg" extra is present.
        MyApplication.set("isReaded",true);
        // Without the extra, kjMsg stays null and the three views keep their layout text.
        if (getIntent().hasExtra("msg")) {
            kjMsg = (KjMsg) getIntent().getSerializableExtra("msg");
            tv_msg_title.setText(kjMsg.getNEWS_TITLE());
            tv_content.setText(kjMsg.getNEWS_CONTENTS());
            tv_time.setText(kjMsg.getCREATEDATE());
        }
        ibtn_back.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The ACTION_DOWN check makes one press run this block once, not again on key release.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Opens from MsgListActivity.onItemClick pass only "msg", so the list is left as is.
            // With "isReceiver", the message is prepended so it appears first in the live list.
            if (MsgListActivity.isExist && getIntent().hasExtra("isReceiver")) {
                MsgListActivity.returninfoList.add(0, kjMsg);
                MsgListActivity.kjMsgAdapter.notifyDataSetChanged();
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                if (MsgListActivity.isExist && getIntent().hasExtra("isReceiver")) {
                    MsgListActivity.returninfoList.add(0, kjMsg);
                    MsgListActivity.kjMsgAdapter.notifyDataSetChanged();
                }
                finish();
                break;
            default:
                break;
        }
    }
}
