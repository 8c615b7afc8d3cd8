/*
 * Lists warning records for the site held in MyApplication.sitelistBean, with pull-to-refresh. Two
 * refresh layouts are used: swipe_container wraps the list, and srl_hint is shown in its place
 * when the server reports failure. Both call onRefresh, which repeats the same request as
 * onCreate. returninfoList is shared with the adapter; each successful response clears it, refills
 * it and notifies the adapter. Tapping a row opens WarningDetailsActivity with that row's IDATE as
 * "startDate".
 */
package com.example.ane.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.example.ane.R;
import com.example.ane.adapter.KjWarningAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.Returninfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WarningListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{

    private ListView listView;
    private SwipeRefreshLayout swipe_container;
    private SwipeRefreshLayout srl_hint;
    private KjWarningAdapter kjWarningAdapter;
    /**
     * The adapter receives this same list instance, so item positions in the ListView index
     * straight into it.
     */
    private List<Returninfo> returninfoList = new ArrayList<>();

    private TextView tv_hint;

    /**
     * Cleared after the first response, whether it succeeds or fails, so later refreshes show only
     * the swipe spinner and not the progress dialog.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_list);
        initTitle();
        setTitle("预警统计");
        listView = (ListView) findViewById(R.id.listView);

        tv_hint = new TextView(this);
        tv_hint.setHeight(ListView.LayoutParams.MATCH_PARENT);
        tv_hint.setWidth(ListView.LayoutParams.MATCH_PARENT);
        tv_hint.setGravity(Gravity.CENTER);
        tv_hint.setText(getResources().getString(R.string.no_query_info));

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipe_container.setOnRefreshListener(this);

        srl_hint = (SwipeRefreshLayout) findViewById(R.id.srl_hint);
        srl_hint.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srl_hint.setOnRefreshListener(this);

        kjWarningAdapter = new KjWarningAdapter(this,returninfoList);
        listView.setAdapter(kjWarningAdapter);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = true;
                // With no child views the list is at its top, so enable stays true.
                if(listView != null && listView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // A pull is only allowed when the list is at its very top. For example, with
                // position 0 first but scrolled 20 px so its top is -20, enable is false and the
                // gesture scrolls the list instead of refreshing.
                swipe_container.setEnabled(enable);
            }
        });

        ibtn_back.setOnClickListener(this);
        // Same call as onRefresh, so the first load and every refresh use identical parameters.
        getWarningList("getListDone", MyApplication.sitelistBean.getNAME(),
                String.valueOf(MyApplication.sitelistBean.getSITELEVEL()), MyApplication.sitelistBean.getSITELIST());

    }

    public void getWarningList(String action, String man, String level, String siteName) {
        ApiHttpClient client = new ApiHttpClient();
        String url = client.getWarningList(action, man, level, siteName);
        // Only the first request blocks with a dialog. Refreshes rely on the spinner of whichever
        // layout was pulled.
        if(isFirstLoad) {
            showProgressDialog();
        }
        Log.d("volley_getRpList_url",url);
        VolleyRequest.RequestGet(this, url, "abcGet",
                new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Cleared and pushed to the adapter before parsing, so a failed state or a parse
                // error leaves an empty list instead of stale rows.
                returninfoList.clear();
                kjWarningAdapter.onDataChange(returninfoList);
                Log.d("volley", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("state")) {
                        Gson gson = new Gson();
                        JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                        // An empty array adds no rows, but the list stays visible with nothing in
                        // it.
                        if(jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into a JSON string and mapped by
                                // Gson onto Returninfo's fields.
                                Returninfo returninfo = gson.fromJson(
                                        jsonArray.getJSONObject(i).toString(), Returninfo.class);
                                returninfoList.add(returninfo);
                            }
                        }
                        kjWarningAdapter.onDataChange(returninfoList);
                        // Success shows the list's layout and hides the hint layout. The failure
                        // branch does the opposite, so the user can still pull to refresh on
                        // srl_hint.
                        swipe_container.setVisibility(View.VISIBLE);
                        srl_hint.setVisibility(View.GONE);
                    }else{
                        swipe_container.setVisibility(View.GONE);
                        srl_hint.setVisibility(View.VISIBLE);
                        hideProgressDialog();
                        Toast.makeText(WarningListActivity.this,jsonObject.getString("returninfo"),Toast.LENGTH_SHORT).show();
                        // Returning still runs finally, which clears isFirstLoad, stops both
                        // spinners and hides the dialog again.
                        return;
                    }
                } catch (Exception e) {
                    Log.e("volley", "Error:" + e.toString());
                    e.printStackTrace();
                } finally {
                    isFirstLoad = false;
                    // Both spinners are stopped because either layout may have started this
                    // refresh.
                    swipe_container.setRefreshing(false);
                    srl_hint.setRefreshing(false);
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Mirrors the finally block. Visibility and the list contents are left as they
                // were, since they only change on success.
                isFirstLoad = false;
                swipe_container.setRefreshing(false);
                srl_hint.setRefreshing(false);
                hideProgressDialog();
                VolleyLog.d("volley", "Error: " + error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, WarningDetailsActivity.class);
        // position maps directly onto returninfoList because the list has no header rows and the
        // adapter wraps this same list.
        intent.putExtra("startDate", returninfoList.get(position).getIDATE());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The site values are read from MyApplication again at refresh time, so any change to the
        // shared bean applies to the next pull.
        getWarningList("getListDone", MyApplication.sitelistBean.getNAME(),
                String.valueOf(MyApplication.sitelistBean.getSITELEVEL()), MyApplication.sitelistBean.getSITELIST());
    }
}
