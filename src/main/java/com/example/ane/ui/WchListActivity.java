/*
 * Lists records for one chosen date and opens each in WchDetailsActivity. onCreate fetches the
 * available dates with getWchDate; its callback fills dateList, sets MyApplication.wchDate to the
 * first date when it is empty, then calls getWchList for that date. The date chooser,
 * pull-to-refresh and the detail screen's result all work on the shared MyApplication.wchDate and
 * on wchList, which backs kjWchAdapter. Two SwipeRefreshLayouts swap visibility: swipe_container
 * holds the list, and srl_text is shown when the server reports a false state.
 */
package com.example.ane.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.example.ane.R;
import com.example.ane.adapter.KjWchAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.Returninfo;
import com.example.ane.util.StringUtils;
import com.example.ane.util.TimeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WchListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipe_container;
    private ListView listView;
    private KjWchAdapter kjWchAdapter;
    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    static final int WCH_REQUEST = 2;  // The request code
    /**
     * Backs kjWchAdapter; each getWchList response clears and refills it.
     */
    private List<Returninfo> wchList = new ArrayList<>();
    private static final String TAG = "WchListActivity";
    private DatePickerDialog datePickerDialog;
    private TextView tv_date;
    private LinearLayout ll_date;
    private SwipeRefreshLayout srl_text;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Backs arrayAdapter for the date chooser; getWchDate fills it.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * Index of the row last opened, used when the detail screen returns its result.
     */
    private int pos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wch_list);
        initTitle();
        setTitle(getString(R.string.wch_reason_feedback));
        initViews();
        kjWchAdapter = new KjWchAdapter(this, wchList);
        listView.setAdapter(kjWchAdapter);
        initListener();
        // Starts the chain: the date list loads first, and its callback then requests the records
        // for the selected date.
        getWchDate("getDateList", MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getSITELIST());
    }



    private void initDatePickerDialog() {
        String[] dateArray = MyApplication.wchDate.split("-");
        int mYear = Integer.parseInt(dateArray[0]);
        int mMonth = Integer.parseInt(dateArray[1]);
        int mDay = Integer.parseInt(dateArray[2]);
        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        MyApplication.wchDate = TimeUtil.getFormatDate(year, month, dayOfMonth);
                        tv_date.setText(MyApplication.wchDate);
                        getWchList("getListNoSite", MyApplication.sitelistBean.getNAME(),
                                MyApplication.sitelistBean.getSITELIST(), MyApplication.wchDate);
                    }
                }, mYear, mMonth -1, mDay);
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
    }

    private void initListener() {
        ibtn_back.setOnClickListener(this);
        swipe_container.setOnRefreshListener(this);
        srl_text.setOnRefreshListener(this);
        ll_date.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Enables pull-to-refresh only when the list is scrolled to its very top, so swiping down
        // in the middle of the list scrolls it instead of reloading.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = true;
                // With no child views, for an empty list, enable stays true so the empty list can
                // still be refreshed.
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // Both tests are needed: row 0 can be the first visible row while partly
                    // scrolled off, which gives it a negative top.
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipe_container.setEnabled(enable);
            }
        });
    }

    /**
     * Fetches the dates that have records for the user and site, then starts the record request
     * for the selected date.
     */
    public void getWchDate(String action, String man, String siteName) {
        ApiHttpClient httpClient = new ApiHttpClient();
        String url = httpClient.getWchDate(action, man, siteName);
        Log.d(TAG, "getWchDate: " + url);
        showProgressDialog();
        VolleyRequest.RequestGet(this, url, "abcGet", new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d("volley", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                    // The list is cleared before refilling, so an empty array leaves the chooser
                    // empty.
                    dateList.clear();
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dateObject = jsonArray.getJSONObject(i);
                            String name = dateObject.getString("IDATE");
                            dateList.add(name);
                        }
                    }
                    // arrayAdapter holds dateList itself, so notifying it is enough to show the
                    // new dates.
                    arrayAdapter.notifyDataSetChanged();
                    // The default applies only when no date is chosen yet; a date kept in
                    // MyApplication from an earlier visit stays. With an empty dateList, get(0)
                    // throws, the catch logs it and getWchList is not called.
                    if (StringUtils.isEmpty(MyApplication.wchDate)) {
                        MyApplication.wchDate = dateList.get(0);
                        tv_date.setText(MyApplication.wchDate);
                    }
                    getWchList("getListNoSite", MyApplication.sitelistBean.getNAME(),
                            MyApplication.sitelistBean.getSITELIST(), MyApplication.wchDate);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                VolleyLog.d("volley", "Error: " + error.getMessage());
                hideProgressDialog();
            }
        });
    }

    /**
     * Fetches the records for the date in where and rebuilds wchList from them.
     */
    public void getWchList(String action, String man, String siteName, String where) {
        ApiHttpClient httpClient = new ApiHttpClient();
        String url = httpClient.getWchList(action, man, siteName, where);
        Log.d(TAG, "getWchList: " + url);
        showProgressDialog();
        VolleyRequest.RequestGet(this, url, "abcGet", new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Clearing first means a false state or a parse error leaves wchList empty.
                wchList.clear();
                Log.d(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    // On a false state the message is shown, the list is hidden and srl_text takes
                    // its place, where pulling down calls onRefresh to retry.
                    if (!jsonObject.getBoolean("state")) {
                        Toast.makeText(WchListActivity.this, jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                        swipe_container.setVisibility(View.GONE);
                        srl_text.setVisibility(View.VISIBLE);
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Gson maps each array element to a Returninfo by matching its keys to
                            // the class's fields.
                            Returninfo returninfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), Returninfo.class);
                            wchList.add(returninfo);
                        }
                    }
                    kjWchAdapter.onDataChange(wchList);
                    swipe_container.setVisibility(View.VISIBLE);
                    srl_text.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in every outcome, including the early return, so neither refresh
                    // spinner is left turning.
                    swipe_container.setRefreshing(false);
                    srl_text.setRefreshing(false);
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                VolleyLog.d("volley", "Error: " + error.getMessage());
                swipe_container.setRefreshing(false);
                srl_text.setRefreshing(false);
                hideProgressDialog();
            }
        });
    }

    private void initViews() {
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srl_text = (SwipeRefreshLayout) findViewById(R.id.srl_text);
        srl_text.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        listView = (ListView) findViewById(R.id.listView);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // Shows a date kept from an earlier visit before the date request returns.
        tv_date.setText(MyApplication.wchDate);
        // The adapter keeps a reference to dateList, so later refills of that list show up after a
        // notify.
        arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dateList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row goes over as a Serializable under "obj", which WchDetailsActivity reads back.
        Intent intent = new Intent(this, WchDetailsActivity.class);
        intent.putExtra("obj", wchList.get(position));
        pos = position;
        startActivityForResult(intent, WCH_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == WCH_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Copies the submitted date into the tapped row so the list shows it without a
                // reload; the detail screen sets RESULT_OK only after a successful submit.
                wchList.get(pos).setST_DATE(data.getStringExtra("st_date"));
                kjWchAdapter.onDataChange(wchList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ll_date:
                // The chooser lists dateList, and which is an index into it.
                ShowSelectDialog("请选择日期", arrayAdapter, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing a date stores it in MyApplication, so refreshes and
                                // later visits use it too.
                                MyApplication.wchDate = dateList.get(which);
                                tv_date.setText(MyApplication.wchDate);
                                dialog.dismiss();
                                // Selecting a date reloads the records for that date.
                                getWchList("getListNoSite", MyApplication.sitelistBean.getNAME(),
                                        MyApplication.sitelistBean.getSITELIST(), MyApplication.wchDate);
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reloads only the records for the current date; the date list is not fetched
        // again.
        getWchList("getListNoSite", MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getSITELIST(),
                MyApplication.wchDate);
    }
}
