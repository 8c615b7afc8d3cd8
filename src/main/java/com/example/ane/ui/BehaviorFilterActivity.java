/*
 * Lets the user pick a month and a chain of nested location filters (REGION, then PROVINCE, then
 * ALLOCATE, then AREA), then writes the choices into the shared MyApplication.kjMarkFilter bean
 * when the user confirms. Starting values come from that bean. Each location row opens one shared
 * search dialog, whose name list getList loads from the server using a condition string built from
 * the levels chosen above it. onItemClick stores the picked name, clears the levels below it when
 * the pick changes, and rebuilds whereStr. The user's site level decides which rows are hidden and
 * which respond to clicks.
 */
package com.example.ane.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.example.ane.R;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjMarkFilterBean;
import com.example.ane.util.StringUtils;
import com.example.ane.view.KjDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选界面
 */
public class BehaviorFilterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout ll_time, ll_province, ll_area, ll_distribution, ll_quyu;  //时间，省区，大区，分拨，片区
    private TextView tv_time, tv_province, tv_area, tv_distribution, tv_quyu;
    private KjDatePickerDialog kjDatePickerDialog;
    private int mYear, mMonth;
    /**
     * Working copies of the four selections, where an empty string means no selection; they reach
     * the shared bean only through the confirm button, so leaving with the back button discards
     * them.
     */
    private String proStr = "", areaStr = "", distributionStr = "", quyuStr = "";
    private KjMarkFilterBean kjMarkFilterBean;
    private EditText et_search;
    private ListView lv_search;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Condition string sent with each list request, where every clause starts with "and"; picking
     * region R and then province P produces and REGION='R'and PROVINCE='P'.
     */
    private StringBuilder whereStr = new StringBuilder();
    /**
     * Backs arrayAdapter directly, so clearing and refilling it and then notifying the adapter
     * updates the dialog list; when results exist, index 0 holds the "请选择" placeholder.
     */
    private List<String> nameList = new ArrayList<String>();
    /**
     * tempClick records which row opened the dialog so onItemClick knows which level to update;
     * tempField is the column being listed and is reused by the search box watcher.
     */
    private int tempClick;
    private String tempField;
    private int siteLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.behavior_activity_filter);
        initTitle();
        setTitle("筛选");
        setTitleRight("确定");
        siteLevel = MyApplication.sitelistBean.getSITELEVEL();
        // Order matters: initTemp reads the bean that initKjFilter assigns, initDatas and
        // initListener need the views from initView, and the date dialog opens on mYear/mMonth set
        // by initTemp.
        initKjFilter();
        initTemp();
        initView();
        initDatas();
        initDatePickDialog();
        initListener();
    }

    /**
     * 获取原始标注过滤
     */
    private void initKjFilter() {
        // Keeps a reference to the shared bean, so the setters called on confirm change
        // MyApplication.kjMarkFilter itself.
        kjMarkFilterBean = MyApplication.kjMarkFilter;
        whereStr.delete(0, whereStr.length());
        // Seeds whereStr with every level already saved, so a search typed before any new pick is
        // still narrowed by the earlier filter.
        whereStr.append(StringUtils.isEmpty(kjMarkFilterBean.getRegion()) ? "" : "and REGION='" + kjMarkFilterBean.getRegion() + "'")
                .append(StringUtils.isEmpty(kjMarkFilterBean.getProvince()) ? "" : "and PROVINCE='" + kjMarkFilterBean.getProvince() + "'")
                .append(StringUtils.isEmpty(kjMarkFilterBean.getAllocate()) ? "" : "and ALLOCATE='" + kjMarkFilterBean.getAllocate() + "'")
                .append(StringUtils.isEmpty(kjMarkFilterBean.getQuyu()) ? "" : "and AREA='" + kjMarkFilterBean.getQuyu() + "'");
    }

    /**
     * 初始化临时字符串
     */
    private void initTemp() {
        proStr = kjMarkFilterBean.getRegion();
        areaStr = kjMarkFilterBean.getProvince();
        distributionStr = kjMarkFilterBean.getAllocate();
        quyuStr = kjMarkFilterBean.getQuyu();
        // mMonth is 1-based here; the date dialog subtracts 1 when it opens and adds 1 back in
        // onDateSet.
        mYear = kjMarkFilterBean.getYear();
        mMonth = kjMarkFilterBean.getMonth();
    }


    private void initView() {
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_province = (LinearLayout) findViewById(R.id.ll_province);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_distribution = (LinearLayout) findViewById(R.id.ll_distribution);
        ll_quyu = (LinearLayout) findViewById(R.id.ll_quyu);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_distribution = (TextView) findViewById(R.id.tv_distribution);
        tv_quyu = (TextView) findViewById(R.id.tv_quyu);

        if (MyApplication.sitelistBean.getSITELEVEL() == 4) {
            ll_province.setVisibility(View.GONE);
            ll_area.setVisibility(View.GONE);
            ll_distribution.setVisibility(View.GONE);
        }
        // Combined with the check above, level 2 hides only the region row, level 3 also hides the
        // province row, and level 4 also hides the allocate row; the AREA row is never hidden.
        switch (siteLevel) {
            case 2:
                ll_province.setVisibility(View.GONE);
                break;
            case 3:
                ll_province.setVisibility(View.GONE);
                ll_area.setVisibility(View.GONE);
                break;
            case 4:
                ll_province.setVisibility(View.GONE);
                ll_area.setVisibility(View.GONE);
                ll_distribution.setVisibility(View.GONE);
                break;
        }

        // One dialog is built here and reused for every level; only its title and list contents
        // change between openings.
        dialog = new Dialog(this);
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        et_search = (EditText) mView.findViewById(R.id.et_search);
        lv_search = (ListView) mView.findViewById(R.id.listView);
        dialog.setContentView(mView);
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameList);
        lv_search.setAdapter(arrayAdapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the reset in onItemClick, and calls the
                // four-argument getList, which refreshes the list in place without a progress
                // dialog or reopening the dialog; the typed text goes in the where slot and
                // whereStr in where2.
                getList("getList", tempField, et_search.getText().toString(), whereStr.toString());
            }
        });
    }


    private void initDatas() {
        // Pads single-digit months so that month 3 shows as "-03" and month 11 as "-11".
        tv_time.setText(new StringBuilder().append(mYear).append("-")
                .append(mMonth < 10 ? "0" + mMonth : mMonth));

        // Each label shows the saved name, or the "请选择" placeholder when that level is empty.
        if (StringUtils.isEmpty(kjMarkFilterBean.getRegion())) {
            tv_province.setText("请选择");
        } else {
            tv_province.setText(kjMarkFilterBean.getRegion());
        }

        if (StringUtils.isEmpty(kjMarkFilterBean.getProvince())) {
            tv_area.setText("请选择");
        } else {
            tv_area.setText(kjMarkFilterBean.getProvince());
        }

        if (StringUtils.isEmpty(kjMarkFilterBean.getAllocate())) {
            tv_distribution.setText("请选择");
        } else {
            tv_distribution.setText(kjMarkFilterBean.getAllocate());
        }

        if (StringUtils.isEmpty(kjMarkFilterBean.getQuyu())) {
            tv_quyu.setText("请选择");
        } else {
            tv_quyu.setText(kjMarkFilterBean.getQuyu());
        }
    }

    /**
     * 日期控件初始化
     */
    private void initDatePickDialog() {
        // DatePicker months are 0-based, so the dialog opens at mMonth - 1, and onDateSet adds 1
        // back; picker month 0 becomes mMonth 1 and is shown as "-01".
        kjDatePickerDialog = new KjDatePickerDialog(this, KjDatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear + 1;
                tv_time.setText(new StringBuilder().append(mYear).append("-")
                        .append(mMonth < 10 ? "0" + mMonth : mMonth));
            }
        }, mYear, mMonth - 1, 0);

        Calendar maxCalendar = Calendar.getInstance();
        Calendar minCalendar = Calendar.getInstance();
        // Day 0 is rolled back by the lenient Calendar to the last day of the previous month, so
        // if today falls in March, the earliest selectable date is the last day of February one
        // year earlier; the latest is now.
        minCalendar.set(maxCalendar.get(Calendar.YEAR) - 1, maxCalendar.get(Calendar.MONTH), 0);
        kjDatePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        kjDatePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
    }


    private void initListener() {

        ibtn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        // Rows respond only at or below the user's level: 0 all four rows, 1 from province down, 2
        // from allocate down, 3 only the area row, and 4 none, which leaves the visible area row
        // inert.
        switch (siteLevel) {
            case 0:
                ll_province.setOnClickListener(this);
                ll_area.setOnClickListener(this);
                ll_distribution.setOnClickListener(this);
                ll_quyu.setOnClickListener(this);
                break;
            case 1:
                ll_area.setOnClickListener(this);
                ll_distribution.setOnClickListener(this);
                ll_quyu.setOnClickListener(this);
                break;
            case 2:
                ll_distribution.setOnClickListener(this);
                ll_quyu.setOnClickListener(this);
                break;
            case 3:
                ll_quyu.setOnClickListener(this);
                break;
            case 4:
                break;
        }
        lv_search.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_province:
                // Regions are listed with no condition, so every region is offered.
                whereStr.delete(0, whereStr.length());
                tempField = "REGION";
                tempClick = R.id.ll_province;
                getList("getList", tempField, "", "", "省区");
                break;
            case R.id.ll_area:
                whereStr.delete(0, whereStr.length());
                // The province list is narrowed by the current region only.
                whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and REGION='" + proStr + "'");
                tempField = "PROVINCE";
                tempClick = R.id.ll_area;
                getList("getList", tempField, "", whereStr.toString(), "大区");
                break;
            case R.id.ll_distribution:
                whereStr.delete(0, whereStr.length());
                // The allocate list is narrowed by region and province, skipping either one that
                // is empty.
                whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and REGION='" + proStr + "'")
                        .append(StringUtils.isEmpty(areaStr) ? "" : "and PROVINCE='" + areaStr + "'");
                tempField = "ALLOCATE";
                tempClick = R.id.ll_distribution;
                getList("getList", tempField, "", whereStr.toString(), "分拨");
                break;
            case R.id.ll_quyu:
                whereStr.delete(0, whereStr.length());
                whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and REGION='" + proStr + "'")
                        .append(StringUtils.isEmpty(areaStr) ? "" : "and PROVINCE='" + areaStr + "'")
                        .append(StringUtils.isEmpty(distributionStr) ? "" : "and ALLOCATE='" + distributionStr + "'");
                // Area choices are further limited to names ending in 片区 through a LIKE pattern.
                whereStr.append("and AREA like '%片区'");
                tempField = "AREA";
                tempClick = R.id.ll_quyu;
                getList("getList", tempField, "", whereStr.toString(), "片区");
                break;
            case R.id.ll_time:
                kjDatePickerDialog.show();
                break;
            // Copies the working values into the shared bean and reports RESULT_OK so the caller
            // can reload with the new filter.
            case R.id.tv_right:
                kjMarkFilterBean.setYear(mYear);
                kjMarkFilterBean.setMonth(mMonth);
                kjMarkFilterBean.setRegion(proStr);
                kjMarkFilterBean.setProvince(areaStr);
                kjMarkFilterBean.setAllocate(distributionStr);
                kjMarkFilterBean.setQuyu(quyuStr);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ibtn_back:
                finish();
                break;
        }
    }

    /**
     * Variant that opens the picker: it shows a progress dialog, loads names for field, refills
     * nameList, then sets the title and shows the dialog. The progress dialog is hidden in finally
     * on success and in onMyError on failure, so it closes in both cases.
     */
    public void getList(String action, String field, String where, String where2, final String dialogTitle) {
        String url = new ApiHttpClient().getList(action, field, where, where2);
        Log.d("volley_url", url);
        showProgressDialog();
        VolleyRequest.RequestGet(BehaviorFilterActivity.this, url, "abcGet", new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d("volley", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                    // Clearing comes before the length check, so an empty response leaves an empty
                    // list with no placeholder.
                    nameList.clear();
                    if (jsonArray.length() != 0) {
                        // onItemClick treats position 0, this placeholder, as clearing the level.
                        nameList.add("请选择");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String name = object.getString("NAME");
                            nameList.add(name);
                        }
                    }
                    arrayAdapter.notifyDataSetChanged();
                    dialog.setTitle(dialogTitle);
                    dialog.show();
                } catch (Exception e) {
                    // A malformed response or a missing returninfo/NAME key lands here, which only
                    // logs it; the dialog is then not shown.
                    Log.e("volley", "Error:" + e.toString());
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                hideProgressDialog();
                VolleyLog.d("volley", "Error: " + error.getMessage());
            }
        });
    }

    /**
     * Variant used while typing in the search box: it parses the same way but neither shows a
     * progress dialog nor reopens the dialog, so the open list updates in place.
     */
    public void getList(String action, String field, String where, String where2) {
        String url = new ApiHttpClient().getList(action, field, where, where2);
        Log.d("volley_url", url);
        VolleyRequest.RequestGet(BehaviorFilterActivity.this, url, "abcGet", new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d("volley", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                    nameList.clear();
                    if (jsonArray.length() != 0) {
                        nameList.add("请选择");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String name = object.getString("NAME");
                            nameList.add(name);
                        }
                    }
                    arrayAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("volley", "Error:" + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Failures are only logged, so the list keeps its previous contents.
                VolleyLog.d("volley", "Error: " + error.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes nameList; picking a name different from the current one resets the
        // lower levels, and then the chosen level's clause is appended to whereStr.
        switch (tempClick) {
            case R.id.ll_province:
                // With region A saved, picking B clears province, allocate and area and resets
                // their labels; picking A again leaves them as they are.
                if (!proStr.equals(nameList.get(position))) {
                    areaStr = "";
                    distributionStr = "";
                    quyuStr = "";
                    tv_area.setText("请选择");
                    tv_distribution.setText("请选择");
                    tv_quyu.setText("请选择");
                    whereStr.delete(0, whereStr.length());
                }
                // Position 0 is the placeholder, so choosing it clears this level instead of
                // storing "请选择".
                if (position != 0) {
                    proStr = nameList.get(position);
                    tv_province.setText(proStr);
                } else {
                    proStr = "";
                    tv_province.setText("请选择");
                }
                whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and REGION='" + proStr + "'");
                break;
            case R.id.ll_area:
                // The lower levels are also reset when no province was chosen before, and whereStr
                // is rebuilt from the region alone before the province clause is added.
                if (!areaStr.equals(nameList.get(position)) || StringUtils.isEmpty(areaStr)) {
                    distributionStr = "";
                    quyuStr = "";
                    tv_distribution.setText("请选择");
                    tv_quyu.setText("请选择");
                    whereStr.delete(0, whereStr.length());
                    whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and REGION='" + proStr + "'");

                }
                if (position != 0) {
                    areaStr = nameList.get(position);
                    tv_area.setText(areaStr);
                } else {
                    areaStr = "";
                    tv_area.setText("请选择");
                }
                whereStr.append(StringUtils.isEmpty(areaStr) ? "" : "and PROVINCE='" + areaStr + "'");
                break;
            case R.id.ll_distribution:
                // Picking a new allocate clears only the area level, then rebuilds whereStr from
                // region and province.
                if (!distributionStr.equals(nameList.get(position)) || StringUtils.isEmpty(distributionStr)) {
                    quyuStr = "";
                    tv_quyu.setText("请选择");
                    whereStr.delete(0, whereStr.length());
                    whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and REGION='" + proStr + "'")
                            .append(StringUtils.isEmpty(areaStr) ? "" : "and PROVINCE='" + areaStr + "'");
                }
                if (position != 0) {
                    distributionStr = nameList.get(position);
                    tv_distribution.setText(distributionStr);
                } else {
                    distributionStr = "";
                    tv_distribution.setText("请选择");
                }
                whereStr.append(StringUtils.isEmpty(distributionStr) ? "" : "and ALLOCATE='" + distributionStr + "'");
                break;
            case R.id.ll_quyu:
                // Area has no level below it, so only whereStr is rebuilt here.
                if (!quyuStr.equals(nameList.get(position)) || StringUtils.isEmpty(quyuStr)) {
                    whereStr.delete(0, whereStr.length());
                    whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and REGION='" + proStr + "'")
                            .append(StringUtils.isEmpty(areaStr) ? "" : "and PROVINCE='" + areaStr + "'")
                            .append(StringUtils.isEmpty(distributionStr) ? "" : "and ALLOCATE='" + distributionStr + "'");
                }
                if (position != 0) {
                    quyuStr = nameList.get(position);
                    tv_quyu.setText(quyuStr);
                } else {
                    quyuStr = "";
                    tv_quyu.setText("请选择");
                }
                whereStr.append(StringUtils.isEmpty(quyuStr) ? "" : "and AREA='" + quyuStr + "'");
                break;
        }
        // Clearing the box fires the watcher, which reloads the list for the current field with an
        // empty keyword before the next opening.
        et_search.setText("");
        dialog.dismiss();
    }
}
