/*
 * Shows the site's task list for one day and splits it into three tabs by each item's TYPE. The
 * list is fetched in onCreate and again on each pull-to-refresh. getTaskList clears and refills
 * cargoList, rateList and debtList, and each list has its own KjWorkAdapter. The radio group swaps
 * which adapter the single ListView shows and stores the choice in `type`, which the response
 * handler, item click and result handler all read to pick the matching list. Two
 * SwipeRefreshLayouts alternate: swipe_container wraps the list when the selected list has items,
 * and srl_hint is shown when it is empty. Tapping an item opens WorkDetailsActivity for a result,
 * and RESULT_OK marks the tapped item with YESORNO = 1.
 */
package com.example.ane.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.ane.R;
import com.example.ane.adapter.KjWorkAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.Returninfo;
import com.example.ane.util.TimeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = "WorkActivity";

    /**
     * Request code passed to startActivityForResult in onItemClick and matched in
     * onActivityResult.
     */
    static final int WORK_REQUEST = 1;
    private RadioGroup rg;
    private RadioButton radioButton, radioButton2, radioButton3;

    private SwipeRefreshLayout swipe_container, srl_hint;
    private ListView listView;

    /**
     * Each list is refilled from the response by getTaskList, and each is handed to its own
     * adapter both at construction and through onDataChange.
     */
    private List<Returninfo> cargoList = new ArrayList<>();
    private List<Returninfo> rateList = new ArrayList<>();
    private List<Returninfo> debtList = new ArrayList<>();

    private KjWorkAdapter cargoAdapter, rateAdapter, debtAdapter;

    /**
     * Starts at 1 because onCreate attaches cargoAdapter first. It changes only in
     * onCheckedChanged.
     */
    private int type = 1; //1--货运 2--能耗 3--债务

    /**
     * Captured once in onCreate, so every later refresh requests the same date as the first load.
     */
    private int year, month, dayOfMonth;

    /**
     * Index of the last tapped row. onActivityResult uses it to mark that entry in the list chosen
     * by `type`.
     */
    private int pos;

    /**
     * Only the first request shows the progress dialog; later refreshes rely on the swipe spinner.
     * Both the success and error paths reset it to false.
     */
    private boolean isFirstLoad = true;

    private TextView tv_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        initTitle();
        setTitle("工作任务");
        initView();
        initListener();
        // Adapters are built after initView so that listView exists when cargoAdapter is attached
        // below.
        cargoAdapter = new KjWorkAdapter(this, cargoList);
        rateAdapter = new KjWorkAdapter(this, rateList);
        debtAdapter = new KjWorkAdapter(this, debtList);
        listView.setAdapter(cargoAdapter);
        listView.setOnItemClickListener(this);
        // Calendar.MONTH is zero-based (January = 0), and the value is passed unchanged to
        // TimeUtil.getFormatDate.
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH);
        dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Initial load. MyApplication.sitelistBean must already be set, because its name and site
        // list are dereferenced here and again in onRefresh.
        getTaskList("TaskList", MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getSITELIST(), TimeUtil.getFormatDate(year, month, dayOfMonth));
    }

    private void initListener() {
        ibtn_back.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh stays enabled only when the list is scrolled fully to the top:
                // position 0 must be first and the first child's top must be 0. Otherwise a
                // downward drag scrolls the list instead of refreshing. With no child views the
                // layout stays disabled, and in that case srl_hint is the visible layout anyway.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipe_container.setEnabled(enable);
            }
        });
    }

    private void initView() {
        rg = (RadioGroup) findViewById(R.id.rg);
        radioButton = (RadioButton) findViewById(R.id.radioButton);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Both refresh layouts route to onRefresh, so the empty-state layout can also be pulled to
        // reload.
        swipe_container.setOnRefreshListener(this);
        srl_hint = (SwipeRefreshLayout) findViewById(R.id.srl_hint);
        srl_hint.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srl_hint.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.listView);
        tv_hint = new TextView(this);
        tv_hint.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        tv_hint.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        tv_hint.setGravity(Gravity.CENTER);
        tv_hint.setText(getResources().getString(R.string.no_work));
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

    /**
     * 获取工作任务列表
     */
    public void getTaskList(String action, String man, String allocate, String date) {
        String url = new ApiHttpClient().getTaskList(action, man, allocate, date);
        // The progress dialog appears only on the first load; refreshes show the swipe spinner
        // instead.
        if (isFirstLoad) {
            showProgressDialog();
        }
        Log.d(TAG, "getTaskList: " + url);
        VolleyRequest.RequestGet(this, url, "abcGet", new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    boolean state = jsonObject.getBoolean("state");
                    // When state is false, returninfo holds a message string rather than an array.
                    // The three lists are not cleared in this case, so the adapters keep their
                    // previous rows while the hint layout is shown. The finally block still runs
                    // on this early return and stops the spinners and dialog.
                    if (!state) {
                        swipe_container.setVisibility(View.GONE);
                        srl_hint.setVisibility(View.VISIBLE);
                        Toast.makeText(WorkActivity.this, jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                    // All three lists are emptied before refilling, so repeated refreshes do not
                    // duplicate rows.
                    cargoList.clear();
                    rateList.clear();
                    debtList.clear();
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Returninfo returninfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), Returninfo.class);
                            // Any TYPE other than 1 or 2 (for example 0 or 4) goes to debtList.
                            if (returninfo.getTYPE() == 1) {
                                cargoList.add(returninfo);
                            } else if (returninfo.getTYPE() == 2) {
                                rateList.add(returninfo);
                            } else {
                                debtList.add(returninfo);
                            }
                        }
                    }
                    // Visibility is decided here only for the selected tab. The other tabs get
                    // their visibility recomputed in onCheckedChanged when the user switches to
                    // them.
                    switch (type) {
                        case 1:
                            if (cargoList.size() != 0) {
                                swipe_container.setVisibility(View.VISIBLE);
                                srl_hint.setVisibility(View.GONE);
                            } else {
                                swipe_container.setVisibility(View.GONE);
                                srl_hint.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            if (rateList.size() != 0) {
                                swipe_container.setVisibility(View.VISIBLE);
                                srl_hint.setVisibility(View.GONE);
                            } else {
                                swipe_container.setVisibility(View.GONE);
                                srl_hint.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            if (debtList.size() != 0) {
                                swipe_container.setVisibility(View.VISIBLE);
                                srl_hint.setVisibility(View.GONE);
                            } else {
                                swipe_container.setVisibility(View.GONE);
                                srl_hint.setVisibility(View.VISIBLE);
                            }
                            break;

                        default:
                            break;
                    }
                    // All three adapters are notified because all three lists were rebuilt above.
                    cargoAdapter.onDataChange(cargoList);
                    rateAdapter.onDataChange(rateList);
                    debtAdapter.onDataChange(debtList);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isFirstLoad = false;
                    swipe_container.setRefreshing(false);
                    srl_hint.setRefreshing(false);
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the lists and layout visibility are left as they were; only
                // the loading indicators are cleared.
                Log.d(TAG, "onMyError: " + error.toString());
                isFirstLoad = false;
                swipe_container.setRefreshing(false);
                srl_hint.setRefreshing(false);
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Attaches the selected tab's adapter and shows the list or the empty hint depending on
        // that list's size. It also records `type` so that later responses, clicks and results act
        // on this list.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radioButton://货运
                listView.setAdapter(cargoAdapter);
                if (cargoList.size() == 0) {
                    swipe_container.setVisibility(View.GONE);
                    srl_hint.setVisibility(View.VISIBLE);
                } else {
                    swipe_container.setVisibility(View.VISIBLE);
                    srl_hint.setVisibility(View.GONE);
                }
                type = 1;
                break;
            case R.id.radioButton2://能耗
                listView.setAdapter(rateAdapter);
                if (rateList.size() == 0) {
                    swipe_container.setVisibility(View.GONE);
                    srl_hint.setVisibility(View.VISIBLE);
                } else {
                    swipe_container.setVisibility(View.VISIBLE);
                    srl_hint.setVisibility(View.GONE);
                }
                type = 2;
                break;
            case R.id.radioButton3://债务
                listView.setAdapter(debtAdapter);
                if (debtList.size() == 0) {
                    swipe_container.setVisibility(View.GONE);
                    srl_hint.setVisibility(View.VISIBLE);
                } else {
                    swipe_container.setVisibility(View.VISIBLE);
                    srl_hint.setVisibility(View.GONE);
                }
                type = 3;
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, WorkDetailsActivity.class);
        // The ListView shows the adapter for the current `type`, so `position` indexes the same
        // list used here.
        if (type == 1) {
            intent.putExtra("obj", cargoList.get(position));
        } else if (type == 2) {
            intent.putExtra("obj", rateList.get(position));
        } else {
            intent.putExtra("obj", debtList.get(position));
        }

        // Remembered because the result comes back asynchronously in onActivityResult.
        pos = position;
        startActivityForResult(intent, WORK_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to WORK_REQUEST marks the item. The flag is set locally and the
        // adapter is refreshed without a new request.
        if (requestCode == WORK_REQUEST && resultCode == RESULT_OK) {
            if (type == 1) {
                cargoList.get(pos).setYESORNO(1);
                cargoAdapter.onDataChange(cargoList);
            } else if (type == 2) {
                rateList.get(pos).setYESORNO(1);
                rateAdapter.onDataChange(rateList);
            } else {
                debtList.get(pos).setYESORNO(1);
                debtAdapter.onDataChange(debtList);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reuses the same action, site fields and stored date as onCreate.
        getTaskList("TaskList", MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getSITELIST(), TimeUtil.getFormatDate(year, month, dayOfMonth));
    }
}
