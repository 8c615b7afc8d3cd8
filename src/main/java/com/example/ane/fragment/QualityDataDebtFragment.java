/*
 * Shows debt statistics for the current filter as header totals, a list of rows, and either a line
 * chart or a column chart. onCreateView wires the views and adapter and then calls update. update
 * reads the shared filter from MyApplication, rebuilds the where string and calls getDebtDate.
 * That method issues a Volley GET, and on success refills returninfoList, refreshes the adapter
 * and hands the same list to KjChartUtils to draw. The title-bar button opens FilterActivity, and
 * a successful result runs update again. The chart touch listeners read returninfoList by chart
 * index, so they rely on the charts being built from that list in the same order.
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
import com.example.ane.adapter.KjDebtAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseFragment;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjFilterBean;
import com.example.ane.bean.Returninfo;
import com.example.ane.ui.FilterActivity;
import com.example.ane.util.ConstantsUtils;
import com.example.ane.util.KjChartUtils;
import com.example.ane.util.StringUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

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

public class QualityDataDebtFragment extends BaseFragment {
    /**
     * Also passed to MobclickAgent as the page name in onResume and onPause, so renaming it
     * changes the analytics page name.
     */
    private static final String TAG = "QualityDataDebtFragment";
    private View rootView;
    private TextView tv_right, tv_date, tv_month, tv_lastmonth, tv_date_site, tv_date_or_month;
    private ColumnChartView columnChartView;
    private LineChartView lineChartView;
    private ColumnChartData data;
    private LineChartData lineChartData;
    private ListView listView;
    /**
     * One list instance is shared by the adapter, the touch listeners and the chart builders. Each
     * response clears and refills it in place rather than replacing it, so every holder keeps
     * seeing current rows.
     */
    private List<Returninfo> returninfoList = new ArrayList<>();
    private KjDebtAdapter kjDebtAdapter;
    private TextView tv_hint, tv_hint2;
    private KjChartUtils kjChartUtils;
    /**
     * These flags are fixed settings read only by the two local chart builders below. With
     * hasAxesNames false, their axis-name branch does not run.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = false;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;
    private boolean pointsHaveDifferentColor;
    /**
     * Reused buffer that initKjFilter empties and refills before every request.
     */
    private StringBuilder whereStr = new StringBuilder();
    public KjFilterBean kjDebtFilterBean;
    /**
     * Y-axis label list used by both local chart builders; nothing in this class adds entries to
     * it.
     */
    List<AxisValue> mAxisValuesY = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initView, because initView looks up most views inside
        // it.
        rootView = inflater.inflate(R.layout.fragment_quality_data_debt, container, false);
        initView();

        kjChartUtils = new KjChartUtils(getActivity());
        // The adapter must exist before update runs, since the response callback calls
        // onDataChange on it. It also receives this fragment as its third argument.
        kjDebtAdapter = new KjDebtAdapter(getActivity(), returninfoList,this);
        listView.setAdapter(kjDebtAdapter);
        // First load happens on every view creation, so recreating the view re-requests the data.
        update();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Chooses the first list column's header and which dates to send. Time mode shows "日期" and
     * sends the start and end of the debt range. Site mode shows the site name and sends a single
     * date with an empty end date. Both send the site info from MyApplication.sitelistBean and the
     * type "debt".
     */
    private void update() {
        // Must run first, since kjDebtFilterBean and whereStr read below are only refreshed here.
        initKjFilter();
        if (kjDebtFilterBean.isTime()) {
            tv_date_site.setText("日期");
        } else {
            tv_date_site.setText(kjDebtFilterBean.getSiteName());
        }
        if (kjDebtFilterBean.isTime()) {
            getDebtDate(kjDebtFilterBean.getAction(),
                    String.valueOf(kjDebtFilterBean.getDm()),
                    String.valueOf(kjDebtFilterBean.getLevel()),
                    String.valueOf(MyApplication.sitelistBean.getNAME()),
                    String.valueOf(MyApplication.sitelistBean.getSITELEVEL()),
                    MyApplication.sitelistBean.getSITELIST(),
                    kjDebtFilterBean.getStartDateDebt(),
                    kjDebtFilterBean.getEndDateDebt(),
                    whereStr.toString(), "debt");
        } else {
            getDebtDate(kjDebtFilterBean.getAction(),
                    String.valueOf(kjDebtFilterBean.getDm()),
                    String.valueOf(kjDebtFilterBean.getLevel()),
                    String.valueOf(MyApplication.sitelistBean.getNAME()),
                    String.valueOf(MyApplication.sitelistBean.getSITELEVEL()),
                    MyApplication.sitelistBean.getSITELIST(),
                    kjDebtFilterBean.getDate(), "",
                    whereStr.toString(), "debt");
        }
    }

    /**
     * Takes a reference to the global filter bean, so later reads see any changes made to that
     * object elsewhere. It appends one clause per filter field that is set; a site type of "全网"
     * adds no site-type clause. Example: site type "全网", region "R" and all other fields empty
     * give whereStr "and REGION='R'". Note the field-to-column pairs: getQuyu maps to AREA and
     * getArea maps to SITEGROUP.
     */
    private void initKjFilter() {
        kjDebtFilterBean = MyApplication.kjDebtFilterBean;
        // Without clearing, clauses from earlier updates would pile up in the reused buffer.
        whereStr.delete(0, whereStr.length());
        // getSiteType is dereferenced directly, so it must not be null. The other fields go
        // through StringUtils.isEmpty first.
        whereStr.append(kjDebtFilterBean.getSiteType().equalsIgnoreCase("全网") ? ""
                : "and SITE_TYPE='" + kjDebtFilterBean.getSiteType() + "'")
                .append(StringUtils.isEmpty(kjDebtFilterBean.getRegion()) ? ""
                        : "and REGION='" + kjDebtFilterBean.getRegion() + "'")
                .append(StringUtils.isEmpty(kjDebtFilterBean.getProvince()) ? ""
                        : "and PROVINCE='" + kjDebtFilterBean.getProvince() + "'")
                .append(StringUtils.isEmpty(kjDebtFilterBean.getAllocate()) ? ""
                        : "and ALLOCATE='" + kjDebtFilterBean.getAllocate() + "'")
                .append(StringUtils.isEmpty(kjDebtFilterBean.getQuyu()) ? ""
                        : "and AREA='" + kjDebtFilterBean.getQuyu() + "'")
                .append(StringUtils.isEmpty(kjDebtFilterBean.getArea()) ? ""
                        : "and SITEGROUP='" + kjDebtFilterBean.getArea() + "'")
                .append(StringUtils.isEmpty(kjDebtFilterBean.getSite()) ? ""
                        : "and SITE='" + kjDebtFilterBean.getSite() + "'");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching request code with the success result code reloads; any other result
        // leaves the shown data unchanged.
        if (requestCode == ConstantsUtils.REQUEST_CODE && resultCode == ConstantsUtils.SUCCESS_RETURN_CODE) {
            update();
        }
    }

    private void initView() {
        // Looked up in the host activity's layout rather than rootView, so the hosting activity
        // must provide a view with this id.
        tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("type", "debt");
                // Started from the fragment so the result is delivered to this fragment's
                // onActivityResult, which reloads the data.
                startActivityForResult(intent, ConstantsUtils.REQUEST_CODE);
            }
        });

        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        tv_month = (TextView) rootView.findViewById(R.id.tv_month);
        tv_lastmonth = (TextView) rootView.findViewById(R.id.tv_lastmonth);
        tv_date_site = (TextView) rootView.findViewById(R.id.tv_date_site);

        columnChartView = (ColumnChartView) rootView.findViewById(R.id.columnChartView);
        // Both charts get listeners, but only one is visible after a successful load.
        columnChartView.setOnValueTouchListener(new ColumnChartValueTouchListener());

        lineChartView = (LineChartView) rootView.findViewById(R.id.lineChartView);
        lineChartView.setOnValueTouchListener(new LineChartValueTouchListener());

        listView = (ListView) rootView.findViewById(R.id.listView);
        tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
        tv_hint2 = (TextView) rootView.findViewById(R.id.tv_hint2);
        tv_date_or_month = (TextView) rootView.findViewById(R.id.tv_date_or_month);

    }

    /**
     * Shows the progress dialog, then issues a GET tagged "abcGet" to the URL built by
     * ApiHttpClient from all arguments. Every path through either callback reaches
     * hideProgressDialog.
     */
    public void getDebtDate(String action, String dm, String ll, String man, String level, String siteName,
                            String startDate, String endDate, String where, String dateType) {
        String url = new ApiHttpClient().getDate(action, dm, ll, man, level, siteName, startDate, endDate, where, dateType);
        showProgressDialog();
        Log.d(TAG, "getDebtDate: " + url);
        VolleyRequest.RequestGet(getActivity(), url, "abcGet", new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // The list is cleared and the adapter notified before parsing, so stale rows
                // disappear even if the response fails to parse.
                returninfoList.clear();
                kjDebtAdapter.onDataChange(returninfoList);
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    // A false "state" shows both hint views and hides the list and both charts.
                    if (jsonObject.getBoolean("state")) {
                        JSONObject returntitle = jsonObject.getJSONObject("returntitle");
                        // The three header values come from the "returntitle" object under the
                        // keys bydaydebt, bymonthdebt and num.
                        tv_date.setText(returntitle.getString("bydaydebt"));
                        tv_month.setText(returntitle.getString("bymonthdebt"));
                        tv_lastmonth.setText(returntitle.getString("num"));

                        JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                        // Only the last row whose SITE is "汇總" is kept, and it goes to the end.
                        // Example: rows [汇总, A, B] become [A, B, 汇总]. If several summary rows
                        // arrive, only the last one remains.
                        if(jsonArray.length()!=0){
                            // the summary row is moved to the end of the list
                            Returninfo summaryRow = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Returninfo returninfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), Returninfo.class);
                                // The isEmpty check comes first, so a row with a null SITE is
                                // added as an ordinary row instead of throwing.
                                if (!StringUtils.isEmpty(returninfo.getSITE())&& returninfo.getSITE().equals("汇总") ) {
                                    summaryRow = returninfo;
                                }else {
                                    returninfoList.add(returninfo);
                                }
                            }
                            if(summaryRow != null){
                                returninfoList.add(summaryRow);
                            }
                        }
                        kjDebtAdapter.onDataChange(returninfoList);
                        tv_hint.setVisibility(View.GONE);
                        tv_hint2.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        if (kjDebtFilterBean.isLineChart()) {
                            lineChartView.setMaxZoom(800.0F);
                            // The first argument is the screen width in pixels divided by 100 with
                            // integer division; for example, 1080 gives 10.
                            kjChartUtils.generateLineChartsData(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 100, returninfoList,
                                    kjDebtFilterBean.isTime(), kjDebtFilterBean.isDate(), lineChartView, "debt");
                            lineChartView.setVisibility(View.VISIBLE);
                            columnChartView.setVisibility(View.GONE);
                        } else {
                            columnChartView.setMaxZoom(800.0F);
                            kjChartUtils.generateColumnChartsData(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 100, returninfoList,
                                    kjDebtFilterBean.isTime(), kjDebtFilterBean.isDate(), columnChartView, "debt");
                            lineChartView.setVisibility(View.GONE);
                            columnChartView.setVisibility(View.VISIBLE);
                        }
                        // The report label follows isDate from the filter, not anything in the
                        // response.
                        if (kjDebtFilterBean.isDate()) {
                            tv_date_or_month.setText("日报");
                        } else {
                            tv_date_or_month.setText("月报");
                        }
                    } else {
                        tv_hint.setVisibility(View.VISIBLE);
                        tv_hint2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        columnChartView.setVisibility(View.GONE);
                        lineChartView.setVisibility(View.GONE);
                        hideProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Log.d(TAG, "onMyError: " + error.toString());
                // The toast needs an attached activity, so it is skipped after the fragment is
                // detached; the dialog is hidden either way.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求超时，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * Opens a dialog showing the row's date in time mode, or its site otherwise, together with its
     * DEBT and NUM. columnIndex is used directly as a position in returninfoList.
     */
    private class ColumnChartValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            if (kjDebtFilterBean.isTime()) {
                showOneDialog(returninfoList.get(columnIndex).getIDATE() + "\n合计欠款金额：" + returninfoList.get(columnIndex).getDEBT() + "元\n欠款网点数：" + returninfoList.get(columnIndex).getNUM() + "个");
            } else {
                showOneDialog(returninfoList.get(columnIndex).getSITE() + "\n合计欠款金额：" + returninfoList.get(columnIndex).getDEBT() + "元\n欠款网点数：" + returninfoList.get(columnIndex).getNUM() + "个");
            }
        }

        @Override
        public void onValueDeselected() {

        }

    }

    private class LineChartValueTouchListener implements LineChartOnValueSelectListener {

        /**
         * pointIndex is likewise used directly as a list position, so points must be in list
         * order.
         */
        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            if (kjDebtFilterBean.isTime()) {
                showOneDialog(returninfoList.get(pointIndex).getIDATE() + "\n合计欠款金额：" + returninfoList.get(pointIndex).getDEBT() + "元\n欠款网点数：" + returninfoList.get(pointIndex).getNUM() + "个");
            } else {
                showOneDialog(returninfoList.get(pointIndex).getSITE() + "\n合计欠款金额：" + returninfoList.get(pointIndex).getDEBT() + "元\n欠款网点数：" + returninfoList.get(pointIndex).getNUM() + "个");
            }
        }

        @Override
        public void onValueDeselected() {

        }

    }

    /**
     * Builds one blue line of NUM values, skipping the "汇总" row. Each point's x value and axis
     * label position is the row's list index i. In time mode the label is the third "-"-separated
     * part of IDATE, so "a-b-c" shows "c" and a date with fewer parts throws. Float.parseFloat
     * throws if NUM is not numeric.
     */
    private void generateLineChartsData() {
        int numberOfPoints = returninfoList.size();
        List<Line> lines = new ArrayList<Line>();
        // 采集点数据列表
        List<PointValue> mPointValues = new ArrayList<PointValue>();
        List<AxisValue> mAxisValues = new ArrayList<AxisValue>();
        for (int i = 0; i < numberOfPoints; ++i) {
            if (StringUtils.isEmpty(returninfoList.get(i).getSITE())||!returninfoList.get(i).getSITE().equals("汇总")) {
                mPointValues.add(new PointValue(i, Float.parseFloat(returninfoList.get(i).getNUM())));
                if (kjDebtFilterBean.isTime()) {
                    mAxisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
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
            // 1 % COLORS.length always picks the same palette entry, provided the palette is not
            // empty.
            line.setPointColor(ChartUtils.COLORS[1 % ChartUtils.COLORS.length]);
        }
        lines.add(line);
        lineChartData = new LineChartData(lines);
        if (hasAxes) {
            Axis axisX = new Axis(mAxisValues);
            axisX.setTextSize(7);
            Axis axisY = new Axis(mAxisValuesY).setHasLines(false);
            if (hasAxesNames) {
                if (kjDebtFilterBean.isDate()) {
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

        // The base value and the built data are applied on every call, replacing any earlier chart
        // data in the view.
        lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartView.setLineChartData(lineChartData);

    }

    /**
     * Builds one single-subcolumn blue column per non-summary row, with the height taken from NUM.
     * Columns are numbered by how many rows were kept, while axis labels use the list index i.
     * Because the summary row sits last, these match: rows [A, B, 汇总] give columns 0 and 1 with
     * labels at 0 and 1.
     */
    private void generateColumnChartsData() {
        int numSubcolumns = 1;
        int numColumns = returninfoList.size();
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        for (int i = 0; i < numColumns; ++i) {
            if (StringUtils.isEmpty(returninfoList.get(i).getSITE())||!returninfoList.get(i).getSITE().equals("汇总")) {
                values = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < numSubcolumns; ++j) {
                    values.add(new SubcolumnValue(Float.parseFloat(returninfoList.get(i).getNUM()), ChartUtils.COLOR_BLUE));
                }
                Column column = new Column(values);
                column.setHasLabels(hasLabels);
                column.setHasLabelsOnlyForSelected(hasLabelForSelected);
                if (kjDebtFilterBean.isTime()) {
                    // Same label rule as the line chart: the third "-"-separated part of IDATE in
                    // time mode, otherwise the site name.
                    axisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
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
                if (kjDebtFilterBean.isDate()) {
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
        // Replaces whatever column data the view held before.
        columnChartView.setColumnChartData(data);
    }

}
