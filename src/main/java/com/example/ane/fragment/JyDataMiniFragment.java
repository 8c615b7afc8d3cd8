/*
 * Shows one report screen. Each refresh reads the shared filter held in MyApplication, rebuilds a
 * where-clause string from it and sends a Volley GET request; the JSON reply fills four header
 * totals, the list adapter and a line or column chart drawn through KjChartUtils. The header link
 * opens FilterActivity, and a successful result calls update again, so the new filter settings
 * take effect. onCreateView must find the views and create the chart helper and adapter before the
 * first update, because the request callbacks use all of them. getTitle is a second entry point
 * that loads the header figures and then always goes on to the same getDate request.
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
import com.example.ane.adapter.KjJyDataMiniAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseFragment;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjFilterBean;
import com.example.ane.bean.MessageEvent;
import com.example.ane.bean.Mini;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class JyDataMiniFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; initView looks up every view except tv_right through it.
     */
    private View rootView;
    private ColumnChartView columnChartView;
    private ColumnChartData data;
    private LineChartView lineChartView;
    private LineChartData lineChartData;

    private TextView tv_hint, tv_hint2;

    private ListView listView;
    private KjJyDataMiniAdapter kjJyDataMiniAdapter;

    private TextView tv_num, tv_num_rate, tv_weight, tv_weight_rate;
    private TextView tv_right, tv_date_site;
    private TextView tv_date_or_month;
    /**
     * The one list handed to the adapter at creation. getDate clears and refills it in place, and
     * the touch listeners index into it by chart position.
     */
    private List<Returninfo> returninfoList = new ArrayList<>();

    private KjChartUtils kjChartUtils;

    /**
     * Chart 公共部分
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean pointsHaveDifferentColor;
    private boolean hasLabelForSelected = false;

    /**
     * Filter
     */
    public KjFilterBean kjJyDataMiniFilter;

    /**
     * Reused for every request: initKjFilter empties it and appends one clause per filter field
     * that is set, then getDate receives it through toString().
     */
    private StringBuilder whereStr = new StringBuilder();

    List<AxisValue> mAxisValuesY = new ArrayList<>();

    private static final String TAG = "JyDataMiniFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_jy_data_mini, container, false);
        // Views must be found before the adapter is bound to listView and before update writes to
        // tv_date_site.
        initView();
        kjChartUtils = new KjChartUtils(getActivity());
        kjJyDataMiniAdapter = new KjJyDataMiniAdapter(getActivity(), returninfoList, JyDataMiniFragment.this);
        listView.setAdapter(kjJyDataMiniAdapter);
        // Starts the first request as soon as the view is built, so data loads without waiting for
        // a filter change.
        update();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics library can
        // time each visit to this screen.
        MobclickAgent.onPageStart("JyDataMiniFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("JyDataMiniFragment");
    }
    private void update() {
        // The filter is refreshed first because the label choice and every request argument below
        // read kjJyDataMiniFilter and whereStr.
        initKjFilter();
        if (kjJyDataMiniFilter.isTime()) {
            // A time-based report puts the date heading in this column. Otherwise the column is
            // labelled with the site name from the filter.
            tv_date_site.setText("日期");
        } else {
            tv_date_site.setText(kjJyDataMiniFilter.getSiteName());
        }
        // isDate picks the day range (startDate/endDate); otherwise the month range is used.
        // String.valueOf turns a null name or level into the text "null" rather than throwing.
        getDate(kjJyDataMiniFilter.getAction(), String.valueOf(kjJyDataMiniFilter.getDm()), String.valueOf(kjJyDataMiniFilter.getLevel()),
                String.valueOf(MyApplication.sitelistBean.getNAME()), String.valueOf(MyApplication.sitelistBean.getSITELEVEL()), MyApplication.sitelistBean.getSITELIST(),
                kjJyDataMiniFilter.isDate() ? kjJyDataMiniFilter.getStartDate() : kjJyDataMiniFilter.getStartMonth(),
                kjJyDataMiniFilter.isDate() ? kjJyDataMiniFilter.getEndDate() : kjJyDataMiniFilter.getEndMonth(),
                whereStr.toString(), "mini");
    }

    private void initKjFilter() {
        // The fragment keeps the same filter object that MyApplication holds, so changes made to
        // it elsewhere appear on the next update.
        kjJyDataMiniFilter = MyApplication.kjJyDataMiniFilter;
        // Clears what the last call built; without this, clauses would pile up on every refresh.
        whereStr.delete(0, whereStr.length());
        // getSiteType must not be null here. A value equal to "全网" in any letter case adds no
        // SITE_TYPE clause; any other value is escaped with sqlValue and quoted.
        whereStr.append(kjJyDataMiniFilter.getSiteType().equalsIgnoreCase("全网") ? "" : "and SITE_TYPE='" + sqlValue(kjJyDataMiniFilter.getSiteType()) + "'")
                .append(StringUtils.isEmpty(kjJyDataMiniFilter.getRegion()) ? "" : "and REGION='" + sqlValue(kjJyDataMiniFilter.getRegion()) + "'")
                .append(StringUtils.isEmpty(kjJyDataMiniFilter.getProvince()) ? "" : "and PROVINCE='" + sqlValue(kjJyDataMiniFilter.getProvince()) + "'")
                .append(StringUtils.isEmpty(kjJyDataMiniFilter.getAllocate()) ? "" : "and ALLOCATE='" + sqlValue(kjJyDataMiniFilter.getAllocate()) + "'")
                .append(StringUtils.isEmpty(kjJyDataMiniFilter.getQuyu()) ? "" : "and AREA='" + sqlValue(kjJyDataMiniFilter.getQuyu()) + "'")
                .append(StringUtils.isEmpty(kjJyDataMiniFilter.getArea()) ? "" : "and SITEGROUP='" + sqlValue(kjJyDataMiniFilter.getArea()) + "'")
                .append(StringUtils.isEmpty(kjJyDataMiniFilter.getSite()) ? "" : "and SITE='" + sqlValue(kjJyDataMiniFilter.getSite()) + "'");
    }

    /**
     * 转义 SQL 字符串中的单引号
     */
    private static String sqlValue(String value) {
        // Doubles each single quote so a value closes only at its own quote, e.g. a'b becomes
        // a''b. A null value is passed through as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for this fragment's own request code and the success code; a cancelled or
        // foreign result leaves the screen as it was.
        if (requestCode == ConstantsUtils.REQUEST_CODE && resultCode == ConstantsUtils.SUCCESS_RETURN_CODE) {
            update();
        }
    }


    private void initView() {
        // Looked up in the host activity, not in rootView, so the link belongs to the activity's
        // layout. Each onCreateView sets a new listener on it, replacing the one before.
        tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                // The "mini" type matches the dateType argument this fragment passes to getDate.
                intent.putExtra("type", "mini");
                // Started from the fragment so that the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(intent, ConstantsUtils.REQUEST_CODE);
            }
        });
        tv_num = (TextView) rootView.findViewById(R.id.tv_num);
        tv_num_rate = (TextView) rootView.findViewById(R.id.tv_num_rate);
        tv_weight = (TextView) rootView.findViewById(R.id.tv_weight);
        tv_weight_rate = (TextView) rootView.findViewById(R.id.tv_weight_rate);
        tv_date_site = (TextView) rootView.findViewById(R.id.tv_date_site);
        columnChartView = (ColumnChartView) rootView.findViewById(R.id.columnChartView);
        // The listeners map a touched chart index back to a row of returninfoList.
        columnChartView.setOnValueTouchListener(new ColumnChartValueTouchListener());
        lineChartView = (LineChartView) rootView.findViewById(R.id.lineChartView);
        lineChartView.setOnValueTouchListener(new LineChartValueTouchListener());
        listView = (ListView) rootView.findViewById(R.id.listView);
        tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
        tv_hint2 = (TextView) rootView.findViewById(R.id.tv_hint2);
        tv_date_or_month = (TextView) rootView.findViewById(R.id.tv_date_or_month);
    }

    /**
     * 获取标题内容
     */
    public void getTitle(String action, String man, String level, String siteName, String startDate, String titleType) {
        // The URL is built by ApiHttpClient from these arguments; the progress dialog opened next
        // is closed on every path of both callbacks.
        String url = new ApiHttpClient().getTitle(action, man, level, siteName, startDate, titleType);
        showProgressDialog();
        Log.d(TAG, "getTitle: " + url);
        VolleyRequest.RequestGet(getActivity(), url, "abcGet", new VolleyInterface(getActivity(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On a false state the method returns, but the finally block still runs, so
                    // getDate is called anyway.
                    if (!jsonObject.getBoolean("state")) {
                        hideProgressDialog();
                        return;
                    }
                    // With no pattern the default locale format applies, which may insert grouping
                    // separators.
                    DecimalFormat myformat = new DecimalFormat();
                    JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                    Gson gson = new Gson();
                    // Only the first element of "returninfo" is read. An empty array throws here;
                    // the exception is caught and logged, and the four totals keep their old text.
                    Mini mini = gson.fromJson(jsonArray.getJSONObject(0).toString(), Mini.class);
                    tv_num.setText(myformat.format(mini.getBILL()));
                    // The percent pattern multiplies by 100 and keeps two decimals, e.g. 0.1234 is
                    // shown as 12.34%.
                    tv_num_rate.setText(new DecimalFormat("0.00%").format(mini.getBILLRATE()));
                    tv_weight.setText(myformat.format(mini.getWEIGHT()));
                    tv_weight_rate.setText(new DecimalFormat("0.00%").format(mini.getWEIGHTRATE()));
                } catch (Exception e) {
                    Log.d(TAG, "onMySuccess: " + e.toString());
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                    // Runs after success, a false state or a parse failure alike, so the header
                    // request always leads into the report request. A network error in onMyError
                    // does not chain.
                    getDate(kjJyDataMiniFilter.getAction(), String.valueOf(kjJyDataMiniFilter.getDm()), String.valueOf(kjJyDataMiniFilter.getLevel()),
                            String.valueOf(MyApplication.sitelistBean.getNAME()), String.valueOf(MyApplication.sitelistBean.getSITELEVEL()), MyApplication.sitelistBean.getSITELIST(),
                            kjJyDataMiniFilter.isDate() ? kjJyDataMiniFilter.getStartDate() : kjJyDataMiniFilter.getStartMonth(),
                            kjJyDataMiniFilter.isDate() ? kjJyDataMiniFilter.getEndDate() : kjJyDataMiniFilter.getEndMonth(),
                            whereStr.toString(), "mini");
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
     * 获取报表数据
     */
    public void getDate(String action, String dm, String ll, String man, String level, String siteName, String startDate, String endDate,
                        String where, String dateType) {
        String url = new ApiHttpClient().getDate(action, dm, ll, man, level, siteName, startDate, endDate, where, dateType);
        showProgressDialog();
        Log.d(TAG, "getDate: " + url);
        VolleyRequest.RequestGet(getActivity(), url, "abcGet", new VolleyInterface(getActivity(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                // The list is emptied and the adapter told before any parsing, so old rows never
                // stay on screen when the new reply fails or has a false state.
                returninfoList.clear();
                kjJyDataMiniAdapter.onDataChange(returninfoList);
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    if (!jsonObject.getBoolean("state")) {
                        // On a false state both hint texts replace the list and both charts. The
                        // finally block below still runs after this return.
                        tv_hint.setVisibility(View.VISIBLE);
                        tv_hint2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        columnChartView.setVisibility(View.GONE);
                        lineChartView.setVisibility(View.GONE);
                        hideProgressDialog();
                        return;
                    }
                    DecimalFormat myformat = new DecimalFormat();
                    JSONObject jo = jsonObject.getJSONObject("returntitle");
                    // BILL is shown as the raw string, while WEIGHT goes through DecimalFormat and
                    // so may gain grouping separators.
                    tv_num.setText(jo.getString("BILL"));
                    tv_num_rate.setText(new DecimalFormat("0.00%").format(jo.getDouble("BILLRATE")));
                    tv_weight.setText(myformat.format(jo.getDouble("WEIGHT")));
                    tv_weight_rate.setText(new DecimalFormat("0.00%").format(jo.getDouble("WEIGHTRATE")));

                    JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                    // An empty array skips the loop, but the adapter is still notified and the
                    // chart helper still runs with an empty list.
                    if (jsonArray.length() != 0) {
                        Returninfo summaryRow = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Returninfo returninfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), Returninfo.class);
                            // A row whose SITE or IDATE equals "汇总" is held back and the rest keep
                            // their order. If several such rows come, only the last is kept.
                            if (!StringUtils.isEmpty(returninfo.getSITE()) && returninfo.getSITE().equals("汇总")) {
                                summaryRow = returninfo;
                            } else if (!StringUtils.isEmpty(returninfo.getIDATE()) && returninfo.getIDATE().equals("汇总")) {
                                summaryRow = returninfo;
                            } else {
                                returninfoList.add(returninfo);
                            }
                        }
                        if (summaryRow != null) {
                            // The held row goes at the end, e.g. rows A, 汇总, B end up as A, B, 汇总.
                            returninfoList.add(summaryRow);
                        }
                    }
                    kjJyDataMiniAdapter.onDataChange(returninfoList);
                    tv_hint.setVisibility(View.GONE);
                    tv_hint2.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Only one chart is visible at a time; the other is hidden so that a switch
                    // between line and column view leaves no stale chart.
                    if (kjJyDataMiniFilter.isLineChart()) {
                        lineChartView.setMaxZoom(800.0F);
                        // The display width in pixels is divided by 100 with integer division,
                        // e.g. 1080 gives 10, and passed to the chart helper together with the
                        // filter's time and date flags.
                        kjChartUtils.generateLineChartsData(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 100,
                                 returninfoList, kjJyDataMiniFilter.isTime(), kjJyDataMiniFilter.isDate(), lineChartView, "mini");
                        lineChartView.setVisibility(View.VISIBLE);
                        columnChartView.setVisibility(View.GONE);
                    } else {
                        columnChartView.setMaxZoom(800.0F);
                        kjChartUtils.generateColumnChartsData(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 100,
                                returninfoList, kjJyDataMiniFilter.isTime(), kjJyDataMiniFilter.isDate(), columnChartView, "mini");
                        lineChartView.setVisibility(View.GONE);
                        columnChartView.setVisibility(View.VISIBLE);
                    }
                    if (kjJyDataMiniFilter.isDate()) {
                        tv_date_or_month.setText("日报");
                    } else {
                        tv_date_or_month.setText("月报");
                    }
                    // Broadcasts whether the report is daily so that other EventBus subscribers
                    // can match the chosen mode.
                    EventBus.getDefault().post(new MessageEvent(kjJyDataMiniFilter.isDate()));
                } catch (Exception e) {
                    // Any parse or view error stops the rest of this block. The views keep
                    // whatever state they had reached, and finally still closes the dialog.
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Log.d(TAG, "onMyError: " + error.toString());
                // The reply can arrive after the fragment has detached; the toast needs a live
                // activity as its context, so it is skipped then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求超时，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * 绘制折线图
     */
    private void generateLineChartsData() {
        int numberOfPoints = returninfoList.size();
        List<Line> lines = new ArrayList<>();
        List<PointValue> mPointValues = new ArrayList<>();
        List<AxisValue> mAxisValues = new ArrayList<>();
        for (int i = 0; i < numberOfPoints; i++) {
            // 不显示汇总部分
            if (!(!StringUtils.isEmpty(returninfoList.get(i).getIDATE()) && returninfoList.get(i).getIDATE().equals("汇总"))
                    && !(!StringUtils.isEmpty(returninfoList.get(i).getSITE()) && returninfoList.get(i).getSITE().equals("汇总"))) {
                // 绘制第一条线
                mPointValues.add(new PointValue(i, Float.parseFloat(returninfoList.get(i).getWEIGHT())));
                // 绘制 X轴
                if (kjJyDataMiniFilter.isTime()) {
                    if (MyApplication.kjJyDataMiniFilter.isDate()) {
                        mAxisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
                    } else {
                        int month = Integer.parseInt(returninfoList.get(i).getIMONTH());
                        mAxisValues.add(new AxisValue(i).setLabel(month < 10 ? "0" + month : String.valueOf(month)));
                    }
                } else {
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

        lineChartData = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis(mAxisValues);
            axisX.setTextSize(7);
            Axis axisY = new Axis(mAxisValuesY).setHasLines(false);
            if (hasAxesNames) {
                if (kjJyDataMiniFilter.isDate()) {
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
        lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartView.setLineChartData(lineChartData);
    }

    /**
     * 绘制柱状图
     */
    private void generateColumnChartsData() {
        int numSubcolumns = 1;
        int numColumns = returninfoList.size();

        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<>();

        for (int i = 0; i < numColumns; ++i) {
            // 不显示汇总部分
            if (!(!StringUtils.isEmpty(returninfoList.get(i).getIDATE()) && returninfoList.get(i).getIDATE().equals("汇总"))
                    && !(!StringUtils.isEmpty(returninfoList.get(i).getSITE()) && returninfoList.get(i).getSITE().equals("汇总"))) {

                values = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < numSubcolumns; ++j) {
                    values.add(new SubcolumnValue(Float.parseFloat(returninfoList.get(i).getWEIGHT()),
                            ChartUtils.COLOR_BLUE));
                }
                Column column = new Column(values);
                column.setHasLabels(hasLabels);
                column.setHasLabelsOnlyForSelected(hasLabelForSelected);
                if (kjJyDataMiniFilter.isTime()) {
                    if (MyApplication.kjJyDataMiniFilter.isDate()) {
                        axisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
                    } else {
                        int month = Integer.parseInt(returninfoList.get(i).getIMONTH());
                        axisValues.add(new AxisValue(i).setLabel(month < 10 ? "0" + month : String.valueOf(month)));
                    }
                } else {
                    axisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getSITE()));
                }
                columns.add(column);
            }

        }

        data = new ColumnChartData(columns);

        if (hasAxes) {
            Axis axisX = new Axis(axisValues);
            axisX.setTextSize(7);
            Axis axisY = new Axis(mAxisValuesY).setHasLines(false);
            if (hasAxesNames) {
                if (kjJyDataMiniFilter.isDate()) {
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
     * columnIndex is used directly as an index into returninfoList, so the chart's columns are
     * taken to follow the list's row order.
     */
    private class ColumnChartValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            if (kjJyDataMiniFilter.isTime()) {
                // A time-based report names the row by its IDATE text, any other report by SITE.
                // The WEIGHT string is shown unchanged, followed by "吨".
                showOneDialog(returninfoList.get(columnIndex).getIDATE() + "货量：" + returninfoList.get(columnIndex).getWEIGHT() + "吨");
            } else {
                showOneDialog(returninfoList.get(columnIndex).getSITE() + "货量：" + returninfoList.get(columnIndex).getWEIGHT() + "吨");
            }
        }

        @Override
        public void onValueDeselected() {

        }
    }

    /**
     * Same lookup as the column listener, but keyed by pointIndex; lineIndex is ignored.
     */
    private class LineChartValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            if (kjJyDataMiniFilter.isTime()) {
                // The point index picks the row, so this text follows the list's order just as the
                // column listener does.
                showOneDialog(returninfoList.get(pointIndex).getIDATE() + "货量：" + returninfoList.get(pointIndex).getWEIGHT() + "吨");
            } else {
                showOneDialog(returninfoList.get(pointIndex).getSITE() + "货量：" + returninfoList.get(pointIndex).getWEIGHT() + "吨");
            }
        }

        @Override
        public void onValueDeselected() {

        }
    }

}
