/*
 * Shows a rate report. It reads a shared filter from MyApplication, builds an SQL-style where
 * fragment from it and requests the rows over Volley through ApiHttpClient.getDate. The success
 * callback fills three headline percentages and rebuilds returninfoList with any summary row moved
 * to the end. It then passes that list to KjRateAdapter and to KjChartUtils, which draws either a
 * line or a column chart. The host activity's right-hand text view opens FilterActivity, and a
 * successful return reruns update(). Touching a chart value shows that row's counts and rate in a
 * dialog.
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
import com.example.ane.adapter.KjRateAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseFragment;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjFilterBean;
import com.example.ane.bean.Rate;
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
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONObject;

public class QualityDataRateFragment extends BaseFragment {
    /**
     * Serves both as the log tag and as the Umeng page name passed to onPageStart and onPageEnd.
     */
    private static final String TAG = "Kj_QualityDataRate";
    private View rootView;
    /**
     * tv_date, tv_month and tv_lastmonth show the day, month and last-month rates as percentages.
     * tv_date_site heads the first list column. tv_right belongs to the host activity's layout,
     * not to rootView.
     */
    private TextView tv_date/*日*/, tv_month/*月*/, tv_lastmonth/*上月*/, tv_date_site, tv_right,
            tv_hint, tv_hint2, tv_date_or_month;

    private ListView listView;
    private KjRateAdapter kjRateAdapter;
    /**
     * One list instance is shared by the adapter, both chart builders and both touch listeners.
     * Callbacks clear and refill it in place, so the adapter keeps the same reference.
     */
    private List<Returninfo> returninfoList = new ArrayList<>();
    private ColumnChartView columnChartView;// 柱状图
    private LineChartView lineChartView;//折线图
    private ColumnChartData data;
    private LineChartData lineChartData;
    private boolean hasAxes = true;              // 是否显示坐标轴
    private boolean hasAxesNames = true;        // 横纵坐标名称
    private boolean hasLines = true;              // 是否连线
    private boolean hasPoints = true;            // 是否显示点位
    private ValueShape shape = ValueShape.CIRCLE; // 点位样式
    private boolean isFilled = false;             // 是否填充线下区域
    private boolean hasLabels = false;            // 是否显示点位旁的数字
    private boolean isCubic = false;              // 是否为平滑曲线
    private boolean hasLabelForSelected = false;  // 被触摸显示数字

    private boolean pointsHaveDifferentColor;
    private KjChartUtils kjChartUtils;

    /**
     * Points at MyApplication.kjRateFilterBean once initKjFilter has run. It is null before the
     * first update().
     */
    public KjFilterBean kjRateFilterBean;
    /**
     * Reused between requests; initKjFilter empties it first so clauses from an earlier filter do
     * not pile up.
     */
    private StringBuilder whereStr = new StringBuilder();

    /**
     * Y-axis values shared by both local chart builders in this class.
     */
    List<AxisValue> mAxisValuesY = new ArrayList<AxisValue>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_quality_data_rate, container, false);
        // Must run before the adapter and update(), because it assigns listView, tv_date_site and
        // the chart views they use.
        initView();
        kjChartUtils = new KjChartUtils(getActivity());
        kjRateAdapter = new KjRateAdapter(getActivity(), returninfoList, QualityDataRateFragment.this);
        listView.setAdapter(kjRateAdapter);
        // The first data request goes out while the view is being created.
        update();
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so Umeng records how long this page was visible.
        MobclickAgent.onPageStart(TAG);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Rereads the shared filter, sets the first column header, then requests the rate data. Both
     * onCreateView and a successful filter result call it.
     */
    private void update() {
        initKjFilter();
        // In time mode the rows are keyed by date, so the header is "日期"; otherwise it shows the
        // filter's site name.
        if (kjRateFilterBean.isTime()) {
            tv_date_site.setText("日期");
        } else {
            tv_date_site.setText(kjRateFilterBean.getSiteName());
        }
        // isDate chooses between the day pair and the month pair for start and end.
        // MyApplication.sitelistBean supplies NAME, SITELEVEL and SITELIST, and "rate" is the
        // final type argument.
        getDate(kjRateFilterBean.getAction(), String.valueOf(kjRateFilterBean.getDm()),
                String.valueOf(kjRateFilterBean.getLevel()), String.valueOf(MyApplication.sitelistBean.getNAME()), String.valueOf(MyApplication.sitelistBean.getSITELEVEL()),
                MyApplication.sitelistBean.getSITELIST(), kjRateFilterBean.isDate() ? kjRateFilterBean.getStartDate() : kjRateFilterBean.getStartMonth(),
                kjRateFilterBean.isDate() ? kjRateFilterBean.getEndDate() : kjRateFilterBean.getEndMonth(), whereStr.toString(), "rate");
    }
    /**
     * Rebuilds whereStr from the filter. Each non-empty field adds one clause that begins with
     * "and"; for example, a site type of "X" with every other field empty gives "and
     * SITE_TYPE2='X'".
     */
    private void initKjFilter() {
        kjRateFilterBean = MyApplication.kjRateFilterBean;
        whereStr.delete(0, whereStr.length());
        String siteTypeRate = kjRateFilterBean.getSiteTypeRate();
        // If a site type is set, "片区" becomes a LIKE match on the AREA suffix and any other value
        // becomes an equality on SITE_TYPE2. The optional clauses that follow are the same in both
        // branches.
        if (!StringUtils.isEmpty(siteTypeRate)) {
            whereStr
                    .append(siteTypeRate.equalsIgnoreCase("片区") ? "and AREA like '%片区'" : "and SITE_TYPE2='" + siteTypeRate + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getRegion()) ? "" : "and REGION='" + kjRateFilterBean.getRegion() + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getProvince()) ? "" : "and PROVINCE='" + kjRateFilterBean.getProvince() + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getAllocate()) ? "" : "and ALLOCATE='" + kjRateFilterBean.getAllocate() + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getQuyu()) ? "" : "and AREA='" + kjRateFilterBean.getQuyu() + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getArea()) ? "" : "and SITEGROUP='" + kjRateFilterBean.getArea() + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getSite()) ? "" : "and SITE='" + kjRateFilterBean.getSite() + "'");
        } else {
            // With no site type, only the optional clauses are added. If every field is empty,
            // whereStr stays empty.
            whereStr
                    .append(StringUtils.isEmpty(kjRateFilterBean.getRegion()) ? "" : "and REGION='" + kjRateFilterBean.getRegion() + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getProvince()) ? "" : "and PROVINCE='" + kjRateFilterBean.getProvince() + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getAllocate()) ? "" : "and ALLOCATE='" + kjRateFilterBean.getAllocate() + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getQuyu()) ? "" : "and AREA='" + kjRateFilterBean.getQuyu() + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getArea()) ? "" : "and SITEGROUP='" + kjRateFilterBean.getArea() + "'")
                    .append(StringUtils.isEmpty(kjRateFilterBean.getSite()) ? "" : "and SITE='" + kjRateFilterBean.getSite() + "'");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when both the request code used for FilterActivity and the success result
        // code match. The new filter is read back through MyApplication in update(); the returned
        // Intent is not read.
        if (requestCode == ConstantsUtils.REQUEST_CODE && resultCode == ConstantsUtils.SUCCESS_RETURN_CODE) {
            update();
        }
    }
    private void initView() {
        // Looked up on the host activity because the button lives outside this fragment's layout.
        // A new listener is set each time the view is created.
        tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("type", "rate");
                // Started from the fragment so the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(intent, ConstantsUtils.REQUEST_CODE);
            }
        });
        tv_date = (TextView)rootView.findViewById(R.id.tv_date);
        tv_month = (TextView)rootView.findViewById(R.id.tv_month);
        tv_lastmonth = (TextView)rootView.findViewById(R.id.tv_lastmonth);
        tv_date_site = (TextView)rootView.findViewById(R.id.tv_date_site);
        columnChartView = (ColumnChartView)rootView.findViewById(R.id.columnChartView);
        // Column touches are resolved against returninfoList by column index.
        columnChartView.setOnValueTouchListener(new ColumnChartValueTouchListener());    // 柱状图点击监听器
        lineChartView = (LineChartView)rootView.findViewById(R.id.lineChartView);
        // Line touches are resolved against returninfoList by point index.
        lineChartView.setOnValueTouchListener(new LineChartValueTouchListener());
        listView = (ListView)rootView.findViewById(R.id.listView);
        tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
        tv_hint2 = (TextView) rootView.findViewById(R.id.tv_hint2);
        tv_date_or_month = (TextView)rootView.findViewById(R.id.tv_date_or_month);
    }

    /**
     * Fetches only the headline rates and shows them. Its finally block then always calls getDate
     * with the current filter fields, so kjRateFilterBean and whereStr must already be set by
     * update(). On a network error, getDate is not called.
     */
    public void getTitle(String action,String man,String level ,String siteName,String startDate,String titleType){
        String url = new ApiHttpClient().getTitle(action,man,level,siteName,startDate,titleType);
        showProgressDialog();
        Log.d(TAG, "getTitle: " + url);
        VolleyRequest.RequestGet(getActivity(), url, "abcGet",
                new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        Log.d(TAG, "onMySuccess: " + result);
                        try {
                            Gson gson = new Gson();
                            Rate rate = gson.fromJson(result, Rate.class);
                            // Returning here still runs the finally block, so the dialog is hidden
                            // twice and getDate still runs.
                            if (!rate.isState()) {
                                hideProgressDialog();
                                return;
                            }
                            // DecimalFormat "0.00%" multiplies by 100 and rounds to two places;
                            // for example, 0.98765 becomes "98.77%".
                            tv_date.setText(new DecimalFormat("0.00%").format(rate.getRatebyday()));
                            tv_month.setText(new DecimalFormat("0.00%").format(rate.getRatebymonth()));
                            tv_lastmonth.setText(new DecimalFormat("0.00%").format(rate.getRatelastmonth()));

                        }catch (Exception e) {
                            Log.d(TAG, "onMySuccess: "+e.toString());
                            e.printStackTrace();
                        } finally {
                            hideProgressDialog();
                            getDate(kjRateFilterBean.getAction(),String.valueOf(kjRateFilterBean.getDm()),
                                    String.valueOf(kjRateFilterBean.getLevel()), String.valueOf(MyApplication.sitelistBean.getNAME()), String.valueOf(MyApplication.sitelistBean.getSITELEVEL()),
                                    MyApplication.sitelistBean.getSITELIST(), kjRateFilterBean.isDate() ? kjRateFilterBean.getStartDate() : kjRateFilterBean.getStartMonth(),
                                    kjRateFilterBean.isDate() ? kjRateFilterBean.getEndDate() : kjRateFilterBean.getEndMonth(), whereStr.toString(), "rate");
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Log.d(TAG, "onMyError: " + error.toString());
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Requests the report rows and the title rates in one call. When called from update(), the
     * filter's dm and level arrive as dm and ll, the site list's NAME and SITELEVEL as man and
     * level, and SITELIST as siteName.
     */
    public void getDate(String action,String dm,String ll ,String man,String level,String siteName,String startDate,String endDate,String where,String dateType){
        String url = new ApiHttpClient().getDate(action,dm,ll,man,level,siteName,startDate,endDate,where,dateType);
        showProgressDialog();
        Log.d(TAG, "getDate: " + url);
        VolleyRequest.RequestGet(getActivity(), url, "abcGet",
                new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        // The list is cleared and the adapter notified before parsing, so stale
                        // rows disappear even if parsing later throws.
                        returninfoList.clear();
                        kjRateAdapter.onDataChange(returninfoList);
                        Log.d(TAG, "onMySuccess: " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Gson gson = new Gson();
                            // A missing "state" key throws, which lands in the catch block and
                            // leaves the list empty.
                            if (jsonObject.getBoolean("state")) {

                                // The headline rates come from the nested "returntitle" object
                                // here, rather than from a separate getTitle call.
                                Rate rate = gson.fromJson(jsonObject.getJSONObject("returntitle").toString(), Rate.class);
                                tv_date.setText(new DecimalFormat("0.00%").format(rate.getRatebyday()));
                                tv_month.setText(new DecimalFormat("0.00%").format(rate.getRatebymonth()));
                                tv_lastmonth.setText(new DecimalFormat("0.00%").format(rate.getRatelastmonth()));


                                JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                                // An empty "returninfo" array leaves the list empty, but the list
                                // and chart views are still made visible below.
                                if( jsonArray.length() != 0) {
                                    // 汇总行放到列表末尾
                                    Returninfo summaryRow = null;
                                    for (int i=0; i<jsonArray.length(); i++) {
                                        Returninfo returninfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), Returninfo.class);
                                        // A row is a summary if its SITE or its IDATE equals "汇总".
                                        // Only the last such row is kept and appended after the
                                        // others; for example, rows A, summary, B become A, B,
                                        // summary.
                                        if (!StringUtils.isEmpty(returninfo.getSITE()) && returninfo.getSITE().equals("汇总")) {
                                            summaryRow = returninfo;

                                        } else if (!StringUtils.isEmpty(returninfo.getIDATE()) && returninfo.getIDATE().equals("汇总")) {
                                            summaryRow = returninfo;

                                        } else {
                                            returninfoList.add(returninfo);
                                        }
                                    }
                                    if (summaryRow != null) {
                                        returninfoList.add(summaryRow);
                                    }
                                }
                                kjRateAdapter.onDataChange(returninfoList);
                                tv_hint.setVisibility(View.GONE);
                                tv_hint2.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // isLineChart chooses which chart is drawn and shown; the other
                                // chart is hidden.
                                if (kjRateFilterBean.isLineChart()) {
                                    lineChartView.setMaxZoom(800);
                                    // The first argument is the display width divided by 100; for
                                    // example, 1080 px gives 10. The full list, summary row
                                    // included, is passed to KjChartUtils.
                                    kjChartUtils.generateLineChartsData(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 100,returninfoList, kjRateFilterBean.isTime(), kjRateFilterBean.isDate(), lineChartView, "rate");

                                    lineChartView.setVisibility(View.VISIBLE);
                                    columnChartView.setVisibility(View.GONE);
                                } else {
                                    columnChartView.setMaxZoom(800);
                                    kjChartUtils.generateColumnChartsData(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 100, returninfoList, kjRateFilterBean.isTime(), kjRateFilterBean.isDate(), columnChartView, "rate");

                                    lineChartView.setVisibility(View.GONE);
                                    columnChartView.setVisibility(View.VISIBLE);
                                }
                                // The label follows isDate: "日报" for daily data and "月报" for
                                // monthly data.
                                if (kjRateFilterBean.isDate()) {
                                    tv_date_or_month.setText("日报");
                                } else {
                                    tv_date_or_month.setText("月报");

                                }
                            } else {
                                // When state is false, the hint texts replace the list and both
                                // charts. The return still runs the finally block.
                                tv_hint.setVisibility(View.VISIBLE);
                                tv_hint2.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                columnChartView.setVisibility(View.GONE);
                                lineChartView.setVisibility(View.GONE);
                                hideProgressDialog();
                                return;
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed, so views keep whatever visibility
                            // they had before.
                            e.printStackTrace();
                        } finally {
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Log.d(TAG, "onMyError: " + error.toString());
                        // The fragment may already be detached when the error arrives, so the
                        // toast is shown only while an activity is attached.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请求超时，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                        hideProgressDialog();
                    }
                });

    }

    /**
     * 折线图
     */
    private void generateLineChartsData(){
        List<Line> lines = new ArrayList<>();
        List<PointValue> mPointValues = new ArrayList<>();
        List<AxisValue> mAxisValues = new ArrayList<AxisValue>();


            for (int i = 0; i < returninfoList.size(); i++) {
                if ((!StringUtils.isEmpty(returninfoList.get(i).getIDATE()) && returninfoList.get(i).getIDATE().equals("汇总"))
                        || ((!StringUtils.isEmpty(returninfoList.get(i).getSITE()) && returninfoList.get(i).getSITE().equals("汇总")))) {
                    continue;
                }
                    // Rates are scaled to percent points; for example, 0.95 plots at 95.
                    mPointValues.add(new PointValue(i, returninfoList.get(i).getRATE()*100));
                    if (kjRateFilterBean.isTime()) {
                        if (kjRateFilterBean.isDate()) {
                            // The label is the third "-"-separated part of IDATE, which is the day
                            // in a year-month-day string.
                            mAxisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
                        } else {
                            // IMONTH is parsed as an integer and zero-padded to two digits, so 3
                            // becomes "03" and 11 stays "11". A non-numeric value throws
                            // NumberFormatException.
                            int month = Integer.parseInt(returninfoList.get(i).getIMONTH());
                            // 月报
                            mAxisValues.add(new AxisValue(i).setLabel(month < 10 ? "0" + month : String.valueOf(month)));
                        }
                    } else {
                        mAxisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getSITE()));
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
        if (pointsHaveDifferentColor){
            // Runs only when pointsHaveDifferentColor is true. With more than one entry in
            // ChartUtils.COLORS, 1 % length picks index 1.
            line.setPointColor(ChartUtils.COLORS[1 % ChartUtils.COLORS.length]);
        }
        lines.add(line);


        lineChartData = new LineChartData(lines);

        // The axis-name flag only sets the 日报 or 月报 text view; no name is set on the Axis objects.
        if (hasAxes) {
            Axis axisX = new Axis(mAxisValues);
            axisX.setTextSize(7);
            Axis axisY = new Axis(mAxisValuesY).setHasLines(false);
            if (hasAxesNames) {
                if (kjRateFilterBean.isDate()) {
                    tv_date_or_month.setText("日报");
                } else {
                    tv_date_or_month.setText("月报");
                }
            }
            lineChartData.setAxisXBottom(axisX);
            lineChartData.setAxisYLeft(axisY);
        } else {
            lineChartData.setAxisXBottom(null);
            lineChartData.setAxisYLeft(null);
        }

        // Sets the chart's base value to negative infinity before the data is handed to the view.
        lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartView.setLineChartData(lineChartData);

    }
    /**
     * Builds one single-subcolumn blue column per non-summary row, labelled in the same way as the
     * line chart.
     */
    private void generateColumnChartsData() {
        int numSubcolumns = 1;
        // Counts summary rows too, but the loop skips them, so the chart can have fewer columns
        // than numColumns.
        int numColumns = returninfoList.size();

        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        for (int i = 0; i < numColumns; ++i) {
            if ((!StringUtils.isEmpty(returninfoList.get(i).getIDATE()) && returninfoList.get(i).getIDATE().equals("汇总"))
                    || ((!StringUtils.isEmpty(returninfoList.get(i).getSITE()) && returninfoList.get(i).getSITE().equals("汇总")))) {
                continue;
            }
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                // With numSubcolumns fixed at 1, each column holds exactly one value: the rate
                // times 100.
                values.add(new SubcolumnValue(returninfoList.get(i).getRATE()*100 , ChartUtils.COLOR_BLUE));
            }


            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            if (kjRateFilterBean.isTime()) {
                if (kjRateFilterBean.isDate()) {
                    axisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
                } else {
                    int month = Integer.parseInt(returninfoList.get(i).getIMONTH());
                    // 月报
                    axisValues.add(new AxisValue(i).setLabel(month < 10 ? "0" + month : String.valueOf(month)));
                }
            } else {
                axisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getSITE()));
            }
            columns.add(column);
        }

        data = new ColumnChartData(columns);

        if (hasAxes) {
            Axis axisX = new Axis(axisValues);
            axisX.setTextSize(7);
            Axis axisY = new Axis(mAxisValuesY).setHasLines(false);
            if (hasAxesNames) {
                if (kjRateFilterBean.isDate()) {
                    tv_date_or_month.setText("日报");
                } else {
                    tv_date_or_month.setText("月报");
                }
            }

            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }


        columnChartView.setColumnChartData(data);

    }

    /**
     * Uses columnIndex directly as an index into returninfoList to build the dialog text.
     */
    private class ColumnChartValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            if (kjRateFilterBean.isTime()) {
                // In time mode the dialog shows IDATE on its own line, then the signed count ACT,
                // the expected count TTL and RATE as a percentage.
                showOneDialog(returninfoList.get(columnIndex).getIDATE()+"\n签收票数："+returninfoList.get(columnIndex).getACT()+"票\n"
                        +"应签收票数："+returninfoList.get(columnIndex).getTTL()+"票\n"
                        +"妥投率："+new DecimalFormat("0.00%").format(returninfoList.get(columnIndex).getRATE()));
            } else {
                // In site mode the SITE name is followed directly by the counts, with no line
                // break between them.
                showOneDialog(returninfoList.get(columnIndex).getSITE()+"签收票数："+returninfoList.get(columnIndex).getACT()+"票\n"
                        +"应签收票数："+returninfoList.get(columnIndex).getTTL()+"票\n"
                        +"妥投率："+new DecimalFormat("0.00%").format(returninfoList.get(columnIndex).getRATE()));
            }
        }

        /**
         * Deselection needs no action because the dialog is shown only on selection.
         */
        @Override
        public void onValueDeselected() {

        }

    }

    /**
     * Uses pointIndex directly as an index into returninfoList; the line index is ignored since
     * only one line is drawn.
     */
    private class LineChartValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            // Builds the same text as the column listener: date or site, ACT, TTL and the
            // formatted RATE.
            if (kjRateFilterBean.isTime()) {
                showOneDialog(returninfoList.get(pointIndex).getIDATE()+"\n签收票数："+returninfoList.get(pointIndex).getACT()+"票\n"
                        +"应签收票数："+returninfoList.get(pointIndex).getTTL()+"票\n"
                        +"妥投率："+new DecimalFormat("0.00%").format(returninfoList.get(pointIndex).getRATE()));
            } else {
                showOneDialog(returninfoList.get(pointIndex).getSITE()+"签收票数："+returninfoList.get(pointIndex).getACT()+"票\n"
                        +"应签收票数："+returninfoList.get(pointIndex).getTTL()+"票\n"
                        +"妥投率："+new DecimalFormat("0.00%").format(returninfoList.get(pointIndex).getRATE()));
            }
        }

        /**
         * Deselection needs no action because the dialog is shown only on selection.
         */
        @Override
        public void onValueDeselected() {

        }

    }



}
