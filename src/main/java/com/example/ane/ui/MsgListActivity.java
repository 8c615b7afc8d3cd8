/*
 * Fetches the current site's messages with Volley and lists them, and tapping a row opens
 * MsgDetailsActivity with that KjMsg. The list data, the adapter and the isExist flag are static,
 * so MsgDetailsActivity can prepend to the live list while this screen is alive. onCreate stores
 * "isReaded" = true and requests messages with a date from TimeUtil.getBeforeDays.
 */
package com.example.ane.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.ane.R;
import com.example.ane.adapter.KjMsgAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjMsg;
import com.example.ane.util.TimeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Replaced on each onCreate. MsgDetailsActivity calls notifyDataSetChanged on it directly.
     */
    public static KjMsgAdapter kjMsgAdapter;
    private ListView listView;
    private TextView tv_hint;
    /**
     * Single shared list. The adapter, the success callback and MsgDetailsActivity all read or
     * change this same instance.
     */
    public static List<KjMsg> returninfoList = new ArrayList<KjMsg>();
    /**
     * Set true in onResume and false only in onDestroy, so it stays true while a detail screen
     * covers this one.
     */
    public static boolean isExist = false;
    private static final String TAG = "MsgListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        initTitle();
        setTitle("消息中心");
        listView = (ListView) findViewById(R.id.listView);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        MyApplication.set("isReaded", true);
        kjMsgAdapter = new KjMsgAdapter(this, returninfoList);
        listView.setAdapter(kjMsgAdapter);
        listView.setOnItemClickListener(this);
        ibtn_back.setOnClickListener(this);
        // The site NAME is passed for both the man and code parameters.
        getMsgs("getMsgs", MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getSITELEVEL() + "", MyApplication.sitelistBean.getSITELIST(),
                TimeUtil.getBeforeDays(Calendar.getInstance(), 7, 0));
    }

    @Override
    protected void onResume() {
        isExist = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isExist = false;
        super.onDestroy();
    }

    public void getMsgs(String action, String man, String code, String level, String siteList, String date) {
        String url = new ApiHttpClient().getMsgs(action, man, code, level, siteList, date);
        showProgressDialog();
        Log.d(TAG, "getMsgs: " + url);
        VolleyRequest.RequestGet(MsgListActivity.this, url, "abcGet", new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                // Cleared before parsing, so a malformed response or one with state false leaves
                // an empty list instead of the old rows.
                returninfoList.clear();
                kjMsgAdapter.onDataChange(returninfoList);
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // With state true, "returninfo" is a JSON array turned into KjMsg objects by
                    // Gson. With state false, it is a message string shown as a toast, and the
                    // hint replaces the list.
                    if (jsonObject.getBoolean("state")) {
                        Gson gson = new Gson();
                        JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                        // An empty array still reaches the lines below, so the list is shown empty
                        // and the hint stays hidden.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                KjMsg returninfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), KjMsg.class);
                                returninfoList.add(returninfo);
                            }
                        }
                        kjMsgAdapter.onDataChange(returninfoList);
                        tv_hint.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.GONE);
                        tv_hint.setVisibility(View.VISIBLE);
                        MsgListActivity.this.hideProgressDialog();
                        Toast.makeText(MsgListActivity.this, jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onMySuccess: " + e.toString());
                    e.printStackTrace();
                } finally {
                    MsgListActivity.this.hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                MsgListActivity.this.hideProgressDialog();
                Log.d(TAG, "onMyError: " + error.toString());
            }
        });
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MsgDetailsActivity.class);
        // position indexes returninfoList directly, the same list the adapter displays.
        intent.putExtra("msg", returninfoList.get(position));
        startActivity(intent);
    }
}
