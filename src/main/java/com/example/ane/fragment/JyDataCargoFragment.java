/*
 * Shows cargo-volume statistics as headline figures, a table and either a line or a column chart,
 * all driven by the filter object held in MyApplication.kjJyDataCargoFilter. onCreateView wires
 * the views, adapter and chart helper, then update reads the filter, sets the table headers,
 * builds a where string and calls getDate, which sends a Volley GET and refills returninfoList
 * from the JSON reply. The success callback hands that same list to the adapter and to
 * KjChartUtils, and the chart touch listeners read it by index to show one row's detail. Tapping
 * the activity's tv_right opens FilterActivity, and a successful result re-runs update.
 */
package com.example.ane.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.ane.R;
import com.example.ane.adapter.KjJyDataCargoAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseFragment;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjFilterBean;
import com.example.ane.bean.MessageEvent;
import com.example.ane.bean.Returninfo;
import com.example.ane.ui.FilterActivity;
import com.example.ane.util.ConstantsUtils;
import com.example.ane.util.KjChartUtils;
import com.example.ane.util.StringUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * returninfoList is shared by reference with the adapter, the chart helper and both touch
 * listeners, so its order (data rows first, then at most one summary row) matters to all of them.
 */
public class JyDataCargoFragment extends BaseFragment {

    private TextView tv_target;
    private TextView tv_weight;
    private TextView tv_rate;
    /**
     * 日期
     */
    private TextView tv_table_date;
    /**
     * 票数/目标
     */
    private TextView tv_table_bill;
    /**
     * Filled from the avggrowth field of returntitle, formatted as a percentage.
     */
    private TextView tv_avggrowth;
    private ColumnChartView columnChartView;
    private LineChartView lineChartView;

    private KjJyDataCargoAdapter kjJyDataCargoAdapter;
    private ListView listView;
    /**
     * In this class the list is only cleared and refilled, never reassigned, so the adapter that
     * received it in onCreateView keeps seeing current rows.
     */
    private List<Returninfo> returninfoList = new ArrayList<>();
    /**
     * Looked up in the hosting activity's layout rather than rootView, so that activity must
     * contain a view with this id.
     */
    private TextView tv_right;
    private KjChartUtils kjChartUtils;
    private TextView tv_hint;
    private TextView tv_hint2;
    private View rootView;
    private static final String TAG = "JyDataCargoFragment";
    /**
     * Shows the daily or monthly report label, set after each successful load.
     */
    private TextView tv_date_or_month;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation must come before initView, which finds every other view through rootView.
        rootView = inflater.inflate(R.layout.fragment_jy_data_cargo, container, false);
        initView();
        kjChartUtils = new KjChartUtils(getActivity());
        // The adapter is built after initView so listView exists to receive it.
        kjJyDataCargoAdapter = new KjJyDataCargoAdapter(getActivity(), returninfoList, this);
        listView.setAdapter(kjJyDataCargoAdapter);
        // The first load runs as soon as the view is created, using whatever filter is currently
        // stored in MyApplication.
        update();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics library can
        // time the visit.
        MobclickAgent.onPageStart("JyDataCargoFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("JyDataCargoFragment");
    }

    /**
     * Re-reads the filter, sets the header texts and starts a new request; initKjFilter must run
     * first because it assigns kjFilterBean.
     */
    private void update() {
        initKjFilter();
        // In time mode the first column is headed by date; in site mode it shows the filter's site
        // name.
        if (kjFilterBean.isTime()) {//按时间
            tv_table_date.setText("日期");
        } else {//按网点
            tv_table_date.setText(kjFilterBean.getSiteName());
        }
        if (kjFilterBean.isDate()) {//日报
            tv_table_bill.setText(R.string.ticket_number);
        } else {//月报
            tv_table_bill.setText(R.string.cargo_monthly_target);
        }

        // The range sent is the day range when isDate is true and the month range otherwise; the
        // user's name, level and site list come from MyApplication.sitelistBean.
        getDate(
                kjFilterBean.getAction(),
                String.valueOf(kjFilterBean.getDm()),
                String.valueOf(kjFilterBean.getLevel()),
                MyApplication.sitelistBean.getNAME(),
                String.valueOf(MyApplication.sitelistBean.getSITELEVEL()),
                MyApplication.sitelistBean.getSITELIST(),
                kjFilterBean.isDate() ? kjFilterBean.getStartDate() : kjFilterBean.getStartMonth(),
                kjFilterBean.isDate() ? kjFilterBean.getEndDate() : kjFilterBean.getEndMonth(),
                whereStr.toString(),
                "cargo"
        );
    }
    /**
     * Null until the first update call, after which it refers to the same object as
     * MyApplication.kjJyDataCargoFilter.
     */
    public KjFilterBean kjFilterBean;

    /**
     * Reused across refreshes and rebuilt in place by initKjFilter.
     */
    private StringBuilder whereStr = new StringBuilder();

    /**
     * 初始化筛选条件
     */
    private void initKjFilter() {
        // Assigning the reference means later changes made to the shared filter object are seen
        // here on the next read.
        kjFilterBean = MyApplication.kjJyDataCargoFilter;
        // Emptying first stops clauses from an earlier filter piling up on each refresh.
        whereStr.delete(0, whereStr.length());
        // Each non-empty field adds one clause and a site type of 全网 adds none; for example a
        // region value R alone yields and REGION='R'.
        whereStr.append(
                kjFilterBean.getSiteType().equals("全网") ? "" : "and SITE_TYPE='" + kjFilterBean.getSiteType() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getRegion()) ? "" : "and REGION='" + kjFilterBean.getRegion() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getProvince()) ? "" : "and PROVINCE='" + kjFilterBean.getProvince() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getAllocate()) ? "" : "and ALLOCATE='" + kjFilterBean.getAllocate() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getQuyu()) ? "" : "and AREA='" + kjFilterBean.getQuyu() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getArea()) ? "" : "and SITEGROUP='" + kjFilterBean.getArea() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getSite()) ? "" : "and SITE='" + kjFilterBean.getSite() + "'");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the filter screen reloads; any other result leaves the
        // current data on screen.
        if (requestCode == ConstantsUtils.REQUEST_CODE && resultCode == ConstantsUtils.SUCCESS_RETURN_CODE) {//筛选条件修改
            update();
        }
    }

    private void initView() {
        tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                // The cargo tag matches the dateType value this fragment passes to getDate.
                intent.putExtra("type","cargo");
                startActivityForResult(intent, ConstantsUtils.REQUEST_CODE);
            }
        });

        tv_target = (TextView) rootView.findViewById(R.id.tv_target);
        tv_weight = (TextView) rootView.findViewById(R.id.tv_weight);
        tv_rate = (TextView) rootView.findViewById(R.id.tv_rate);
        tv_table_date = (TextView) rootView.findViewById(R.id.tv_table_date);
        tv_table_bill = (TextView) rootView.findViewById(R.id.tv_table_bill);
        tv_avggrowth = (TextView) rootView.findViewById(R.id.tv_avgrowth);
        columnChartView = (ColumnChartView) rootView.findViewById(R.id.columnChartView);
        // Both charts get listeners even though only one is visible at a time after a load.
        columnChartView.setOnValueTouchListener(new ColumnChartValueTouchListener());
        lineChartView = (LineChartView) rootView.findViewById(R.id.lineChartView);
        lineChartView.setOnValueTouchListener(new LineChartValueTouchListener());
        listView = (ListView) rootView.findViewById(R.id.listView);
        tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
        tv_hint2 = (TextView) rootView.findViewById(R.id.tv_hint2);
        tv_date_or_month = (TextView) rootView.findViewById(R.id.tv_date_or_month);
    }
    /**
     * 得到日报并区分折线图与柱状图
     */
    public void getDate(String action, String dm, String ll, String man, String level, String siteName, String startDate, String endDate, String where, String dateType) {
        // ApiHttpClient turns all ten arguments into the request URL; the reply is handled
        // asynchronously in the callbacks below.
        ApiHttpClient hc = new ApiHttpClient();
        String url = hc.getDate(action, dm, ll, man, level, siteName, startDate, endDate, where, dateType);
        // The progress dialog shown here is hidden on every exit of both callbacks, including the
        // early return and the finally block.
        showProgressDialog();
        Log.d(TAG, "getDate: " + url);
        VolleyRequest.RequestGet(getActivity(), url, "abcGet", new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // Clearing and notifying first means stale rows disappear even if parsing later
                // fails.
                returninfoList.clear();
                kjJyDataCargoAdapter.onDataChange(returninfoList);

                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    // A false state means no data: the hints are shown, the list and both charts
                    // hidden, and the method returns without touching the summary figures.
                    if (!jsonObject.getBoolean("state")) {//无数据
                        tv_hint.setVisibility(View.VISIBLE);
                        tv_hint2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        columnChartView.setVisibility(View.GONE);
                        lineChartView.setVisibility(View.GONE);
                        hideProgressDialog();
                        return;
                    }
                    // org.json's getJSONObject throws when the key is missing, so a reply without
                    // returntitle ends in the catch block with the list left empty.
                    JSONObject jo = jsonObject.getJSONObject("returntitle");
                    if (jo != null) {
                        // The default pattern uses locale grouping and up to three fraction
                        // digits, so 12345.678 shows as 12,345.678 in an English locale.
                        DecimalFormat myformat = new DecimalFormat();
                        tv_target.setText(myformat.format(jo.getDouble("TARGET")));
                        tv_weight.setText(myformat.format(jo.getDouble("WEIGHT")));
                        // The 0.00% pattern multiplies by 100, so 0.1234 displays as 12.34%.
                        tv_rate.setText(new DecimalFormat("0.00%").format(jo.getDouble("RATE")));
                        tv_avggrowth.setText(new DecimalFormat("0.00%").format(jo.getDouble("avggrowth")));
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                    // Each element is mapped to Returninfo with Gson; rows marked 汇总 in SITE or
                    // IDATE are held back instead of added in place.
                    if (jsonArray.length() != 0) {//有数据
                        Returninfo summaryRow = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Returninfo returninfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), Returninfo.class);
                            // If several rows carry the 汇总 marker, each overwrites summaryRow, so
                            // only the last one is kept.
                            if (!StringUtils.isEmpty(returninfo.getSITE())&&returninfo.getSITE().equals("汇总")) {
                                summaryRow=returninfo;
                                continue;
                            }
                            if (!StringUtils.isEmpty(returninfo.getIDATE())&&returninfo.getIDATE().equals("汇总")) {
//                                汇总数据插到列表后面
                                summaryRow=returninfo;
                            } else {
                                returninfoList.add(returninfo);
                            }
                        }
                        // The summary row is appended once, after all data rows, so it is always
                        // the list's final element when present.
                        if (summaryRow != null) {
                            returninfoList.add(summaryRow);
                        }
                    }
                    // An empty returninfo array still reaches here, leaving the list visible but
                    // empty and the hints hidden.
                    kjJyDataCargoAdapter.onDataChange(returninfoList);
                    tv_hint.setVisibility(View.GONE);
                    tv_hint2.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);


                    // The filter decides which single chart is shown; the other is hidden so the
                    // two never appear together.
                    if (kjFilterBean.isLineChart()) {//显示折线图
                        lineChartView.setMaxZoom(800f);
                        // Screen width in pixels divided by 100 is passed to the helper, so a
                        // 1080-pixel display gives 10.
                        kjChartUtils.generateLineChartsData(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 100, returninfoList, kjFilterBean.isTime(), kjFilterBean.isDate(), lineChartView, "cargo");
                        lineChartView.setVisibility(View.VISIBLE);
                        columnChartView.setVisibility(View.GONE);
                    } else {//显示柱状图
                        columnChartView.setMaxZoom(800f);
                        kjChartUtils.generateColumnChartsData(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 100, returninfoList, kjFilterBean.isTime(), kjFilterBean.isDate(), columnChartView, "cargo");
                        lineChartView.setVisibility(View.GONE);
                        columnChartView.setVisibility(View.VISIBLE);
                    }
                    if (kjFilterBean.isDate()) {//日报
                        tv_date_or_month.setText("日报");
                    } else {//月报
                        tv_date_or_month.setText("月报");
                    }

//                    是否为日报
                    EventBus.getDefault().post(new MessageEvent(kjFilterBean.isDate()));
                } catch (Exception e) {
                    // Any parse or format failure is only printed; views keep whatever state they
                    // reached before the exception.
                    e.printStackTrace();
                } finally {
                    // Runs after both the normal path and the early return, so the dialog is
                    // hidden in each case.
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Log.d(TAG, "onMyError: " + error.toString());
                // The reply can arrive after the fragment is detached, when getActivity returns
                // null and no toast can be shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求超时，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
                hideProgressDialog();
            }
        });

    }

    /**
     * Builds a single blue line from returninfoList weights, with x labels taken from dates,
     * months or site names depending on the filter.
     */
    private void generateLineChartsData() {
        int numberOfPoints = returninfoList.size();
        List<Line> lines = new ArrayList<>();
        List<PointValue> mPointValues = new ArrayList<>();
        List<AxisValue> mAxisValues = new ArrayList<>();

        for (int i = 0; i < numberOfPoints; i++) {
            // Summary rows are skipped but the x coordinate stays the list index i, so a point's
            // index matches its row in returninfoList.
            if (!(!StringUtils.isEmpty(returninfoList.get(i).getIDATE()) && returninfoList.get(i).getIDATE().equals("汇总")) &&
                    !(!StringUtils.isEmpty(returninfoList.get(i).getSITE()) && returninfoList.get(i).getSITE().equals("汇总"))) {
                // WEIGHT is parsed as a float, so a missing or non-numeric weight throws here.
                mPointValues.add(new PointValue(i, Float.parseFloat(returninfoList.get(i).getWEIGHT())));
                if (MyApplication.kjJyDataCargoFilter.isTime()) {//按时间
                    if (MyApplication.kjJyDataCargoFilter.isDate()) {//日报
                        // Takes the third dash-separated part of IDATE, which is the day for a
                        // yyyy-MM-dd date.
                        mAxisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
                    } else {
                        // Months are zero-padded to two digits: 3 becomes 03 while 11 stays 11.
                        int month = Integer.parseInt(returninfoList.get(i).getIMONTH());
                        mAxisValues.add(new AxisValue(i).setLabel(month < 10 ? "0" + month : String.valueOf(month)));
                    }
                } else {//按网点
                    mAxisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getSITE()));
                }
            }
        }

        Line line = new Line(mPointValues);
        line.setColor(ChartUtils.COLOR_BLUE);
        line.setShape(shape);
        line.setCubic(isCubic);
        line.setFilled(isFilled);
        line.setHasLabels(hasLabels);
        line.setPointRadius(5);
        line.setHasLabelsOnlyForSelected(hasLabelForSelected);
        line.setHasLines(hasLines);
        line.setHasPoints(hasPoints);
        if (pointsHaveDifferentColor) {
            line.setPointColor(ChartUtils.COLORS[1 % ChartUtils.COLORS.length]);
        }
        lines.add(line);

        // Kept in a field so the chart data outlives this call.
        lineChartData = new LineChartData(lines);
        // 坐标轴
        if (hasAxes) {
            Axis axisX = new Axis(mAxisValues);
            axisX.setTextSize(7);//设置字体大小

            Axis axisY = new Axis(mAxisValuesY).setHasLines(false);

            if (hasAxesNames) {
                if (kjFilterBean.isDate()) {//日报
                    tv_date_or_month.setText("日报");
                } else {//月报
                    tv_date_or_month.setText("月报");
                }
            }
            lineChartData.setAxisXBottom(axisX);
            lineChartData.setAxisYLeft(axisY);
        } else {
            lineChartData.setAxisXBottom(null);
            lineChartData.setAxisYLeft(null);
        }

        lineChartView.setLineChartData(lineChartData);

        // 设置行为属性，支持缩放、滑动以及平移
        lineChartView.setZoomEnabled(true);
        lineChartView.setScrollEnabled(true);

        // Time mode opens on the first 20 x units when there are more than 20 rows, site mode on
        // the first 10 when there are more than 10; the user scrolls to see the rest.
        if (MyApplication.kjJyDataCargoFilter.isTime()) {//按时间
            if (numberOfPoints > 20) {
                // Viewport takes left, top, right, bottom, so this spans x 0 to 20 at the full
                // maximum height.
                Viewport tempViewport = new Viewport(0f, lineChartView.getMaximumViewport().height(), 20f, 0f);
                lineChartView.setCurrentViewport(tempViewport);
            }
        } else {//按网点
            if (numberOfPoints > 10) {
                Viewport tempViewport = new Viewport(0f, lineChartView.getMaximumViewport().height(), 10f, 0f);
                lineChartView.setCurrentViewport(tempViewport);
            }
        }
        // Scrolls back to the start so the first rows are visible after a reload.
        lineChartView.moveTo(0f, 0f);
        // Zoom is limited to the x axis, keeping the value axis fixed.
        lineChartView.setZoomType(ZoomType.HORIZONTAL);
    }


    /**
     * Column counterpart of generateLineChartsData, with one blue column per non-summary row and
     * the same labelling and viewport rules.
     */
    private void generateColumnChartsData() {
        int numSubcolumns = 1;
        int numColumns = returninfoList.size();


        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<>();


        for (int i = 0; i < numColumns; ++i) {
            if (!(!StringUtils.isEmpty(returninfoList.get(i).getIDATE()) && returninfoList.get(i).getIDATE().equals("汇总")) &&
                    !(!StringUtils.isEmpty(returninfoList.get(i).getSITE()) && returninfoList.get(i).getSITE().equals("汇总"))) {

                values = new ArrayList<>();
                for (int j = 0; j < numSubcolumns; ++j) {
                    // With numSubcolumns fixed at 1, each column holds exactly one value, the
                    // row's weight.
                    values.add(new SubcolumnValue(Float.parseFloat(returninfoList.get(i).getWEIGHT()), ChartUtils.COLOR_BLUE));
                }

                Column column = new Column(values);
                column.setHasLabels(hasLabels);
                column.setHasLabelsOnlyForSelected(hasLabelForSelected);

                if (MyApplication.kjJyDataCargoFilter.isTime()) {//按时间
                    if (MyApplication.kjJyDataCargoFilter.isDate()) {//日报
                        axisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
                    } else {
                        int month = Integer.parseInt(returninfoList.get(i).getIMONTH());
                        axisValues.add(new AxisValue(i).setLabel(month < 10 ? "0" + month : String.valueOf(month)));
                    }
                } else {//按网点
                    axisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getSITE()));
                }
                columns.add(column);
            }
        }

        // Columns list only non-summary rows, while axis labels keep the row index i as their
        // position.
        columnChartData = new ColumnChartData(columns);

        // 坐标轴
        if (hasAxes) {
            Axis axisX = new Axis(axisValues);
            axisX.setTextSize(7);//设置字体大小

            Axis axisY = new Axis(mAxisValuesY).setHasLines(false);

            if (hasAxesNames) {
                if (kjFilterBean.isDate()) {//日报
                    tv_date_or_month.setText("日报");
                } else {//月报
                    tv_date_or_month.setText("月报");
                }
            }
            columnChartData.setAxisXBottom(axisX);
            columnChartData.setAxisYLeft(axisY);
        } else {
            columnChartData.setAxisXBottom(null);
            columnChartData.setAxisYLeft(null);
        }

        // 给图表设置数据
        columnChartView.setColumnChartData(columnChartData);

        // 设置行为属性，支持缩放、滑动以及平移
        columnChartView.setZoomEnabled(true);
        columnChartView.setScrollEnabled(true);

        if (MyApplication.kjJyDataCargoFilter.isTime()) {//按时间
            // numColumns counts all rows, summary included, so one summary row plus 20 data rows
            // already exceeds the threshold.
            if (numColumns > 20) {
                Viewport tempViewport = new Viewport(0f, columnChartView.getMaximumViewport().height(), 20f, 0f);
                columnChartView.setCurrentViewport(tempViewport);
            }
        } else {//按网点
            if (numColumns > 10) {
                Viewport tempViewport = new Viewport(0f, columnChartView.getMaximumViewport().height(), 10f, 0f);
                columnChartView.setCurrentViewport(tempViewport);
            }
        }
        columnChartView.moveTo(0f, 0f);
        columnChartView.setZoomType(ZoomType.HORIZONTAL);
    }

    /**
     * Shows one row's date or site and weight in tons when a column is tapped.
     */
    private class ColumnChartValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            if (kjFilterBean.isTime()) {//按时间
                // columnIndex is used directly as a position in returninfoList, so chart order
                // must match list order.
                showOneDialog(returninfoList.get(columnIndex).getIDATE() + "货量：" + returninfoList.get(columnIndex).getWEIGHT() + "吨");
            } else {//按网点
                showOneDialog(returninfoList.get(columnIndex).getSITE() + "货量：" + returninfoList.get(columnIndex).getWEIGHT() + "吨");
            }
        }

        @Override
        public void onValueDeselected() {

        }
    }

    private class LineChartValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            if (kjFilterBean.isTime()) {//按时间
                // pointIndex indexes returninfoList the same way as the column listener.
                showOneDialog(returninfoList.get(pointIndex).getIDATE() + "货量：" + returninfoList.get(pointIndex).getWEIGHT() + "吨");
            } else {//按网点
                showOneDialog(returninfoList.get(pointIndex).getSITE() + "货量：" + returninfoList.get(pointIndex).getWEIGHT() + "吨");
            }
        }

        @Override
        public void onValueDeselected() {

        }
    }

    /**
     * These flags and chart data objects configure the two local chart builders above.
     */
    private LineChartData lineChartData;
    private ColumnChartData columnChartData;
    private boolean pointsHaveDifferentColor;
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;

    /**
     * In the code shown this list stays empty and is handed to both Y axes.
     */
    List<AxisValue> mAxisValuesY = new ArrayList<>();

}
