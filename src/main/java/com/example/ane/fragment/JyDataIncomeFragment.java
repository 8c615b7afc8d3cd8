/*
 * Loads income figures for the current site and filter, shows the totals in header text views,
 * lists each row through KjIncomeAdapter and draws them as a line or column chart through
 * KjChartUtils. The filter lives in MyApplication.kjJyDataIncomeFilter; update() copies it into
 * kjFilterBean, turns it into a where string and passes both to getDate(), whose Volley callback
 * fills the shared returninfoList that the adapter, charts and touch listeners all read. The
 * activity's tv_right opens FilterActivity, and a successful result calls update() again. Sites at
 * level 5 or above see the same data labelled as cost instead of income.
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
import com.example.ane.adapter.KjIncomeAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseFragment;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjFilterBean;
import com.example.ane.bean.KjIncomeTitle;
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

/**
 * Fragment for the income page; every network result replaces the contents of returninfoList in
 * place rather than swapping the list object, so the adapter keeps the same reference.
 */
public class JyDataIncomeFragment extends BaseFragment {

    private static final String TAG = "JyDataIncomeFragment";
    private View rootView;
    private TextView tv_avg_income;
    private TextView tv_count_income;
    private TextView tv_price;
    private TextView tv_avg_rate_growth;
    private ColumnChartView columnChartView;
    private LineChartView lineChartView;
    private ListView listView;
    private KjIncomeAdapter kjIncomeAdapter;
    /**
     * Shared by the adapter, both chart builders and both touch listeners; after a successful load
     * the summary row, if any, is its last element.
     */
    private List<Returninfo> returninfoList = new ArrayList<>();
    private TextView tv_hint;
    private TextView tv_hint2;
    private TextView tv_date_or_month;
    /**
     * Points at the same object as MyApplication.kjJyDataIncomeFilter after initKjFilter(), so
     * edits made there by FilterActivity are seen here on the next update().
     */
    public KjFilterBean kjFilterBean;
    private TextView tv_right;
    private KjChartUtils kjChartUtils;
    private TextView tv_avg_income_title;
    private TextView tv_count_income_title;
    private TextView tv_income_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be inflated before initView(), which looks up every child view through it.
        rootView = inflater.inflate(R.layout.fragment_jy_data_income,container,false);
        initView();
        kjChartUtils = new KjChartUtils(getActivity());
        // The adapter has to exist before update(), because the request callback calls
        // kjIncomeAdapter.onDataChange.
        kjIncomeAdapter = new KjIncomeAdapter(getActivity(),returninfoList,this);
        listView.setAdapter(kjIncomeAdapter);
        update();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("JyDataIncomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("JyDataIncomeFragment");
    }

    /**
     * Refreshes the page from the stored filter; initKjFilter() must run first so kjFilterBean and
     * whereStr are current before their values are read.
     */
    private void update() {
        initKjFilter();

        // Chooses the day range when isDate() is true and the month range otherwise; the site
        // name, level and site list come from the global sitelistBean, and "income" is the last
        // argument, the one getDate() names dateType.
        getDate(kjFilterBean.getAction(),
                String.valueOf(kjFilterBean.getDm()),
                String.valueOf(kjFilterBean.getLevel()),
                MyApplication.sitelistBean.getNAME(),
                String.valueOf(MyApplication.sitelistBean.getSITELEVEL()),
                MyApplication.sitelistBean.getSITELIST(),
                kjFilterBean.isDate()?kjFilterBean.getStartDate():kjFilterBean.getStartMonth(),
                kjFilterBean.isDate()?kjFilterBean.getEndDate():kjFilterBean.getEndMonth(),
                whereStr.toString(),
                "income");
    }
    /**
     * Reused across updates, which is why initKjFilter() empties it before appending.
     */
    private StringBuilder whereStr = new StringBuilder();
    /**
     * Each non-empty filter field adds a clause of the form and COLUMN='value', in a fixed order:
     * site type, region, province, allocate, area, site group, site. A site type of 全网 (whole
     * network) and empty fields add nothing, so an unfiltered state gives an empty string.
     * Example: site type 全网 and region R give exactly "and REGION='R'". getSiteType() must not be
     * null, since equalsIgnoreCase is called on it.
     */
    private void initKjFilter() {
        kjFilterBean = MyApplication.kjJyDataIncomeFilter;
        //筛选条件生成Where子句
        whereStr.delete(0,whereStr.length());
        whereStr.append(kjFilterBean.getSiteType().equalsIgnoreCase("全网")?"":"and SITE_TYPE='"+kjFilterBean.getSiteType()+"'")
                .append(StringUtils.isEmpty(kjFilterBean.getRegion())?"":"and REGION='"+kjFilterBean.getRegion()+"'")//片区
                .append(StringUtils.isEmpty(kjFilterBean.getProvince())?"":"and PROVINCE='"+kjFilterBean.getProvince()+"'")
                .append(StringUtils.isEmpty(kjFilterBean.getAllocate())?"":"and ALLOCATE='"+kjFilterBean.getAllocate()+"'")
                .append(StringUtils.isEmpty(kjFilterBean.getQuyu())?"":"and AREA='"+kjFilterBean.getQuyu()+"'")
                .append(StringUtils.isEmpty(kjFilterBean.getArea())?"":"and SITEGROUP='"+kjFilterBean.getArea()+"'")
                .append(StringUtils.isEmpty(kjFilterBean.getSite())?"":"and SITE='"+kjFilterBean.getSite()+"'");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the request code is this fragment's filter request and FilterActivity
        // reported success; a cancelled filter leaves the current data on screen.
        if (requestCode == ConstantsUtils.REQUEST_CODE && resultCode == ConstantsUtils.SUCCESS_RETURN_CODE) {
            update();
        }
    }

    private void initView() {
        // tv_right is found in the host activity's layout, not in rootView, so the activity must
        // provide it; the extra "income" is passed to FilterActivity as its type.
        tv_right = (TextView) getActivity().findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), FilterActivity.class).putExtra("type","income"),ConstantsUtils.REQUEST_CODE);
            }
        });
        tv_avg_income = (TextView) rootView.findViewById(R.id.tv_avg_income);
        tv_count_income = (TextView) rootView.findViewById(R.id.tv_count_income);
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        tv_avg_rate_growth = (TextView) rootView.findViewById(R.id.tv_avg_rate_growth);
        columnChartView = (ColumnChartView) rootView.findViewById(R.id.columnChartView);
        // Tapping a column or point opens a dialog with that row's label and amount; see the
        // listener classes below.
        columnChartView.setOnValueTouchListener(new ColumnChartValueTouchListener());
        lineChartView = (LineChartView) rootView.findViewById(R.id.lineChartView);
        lineChartView.setOnValueTouchListener(new LineChartValueTouchListener());
        listView = (ListView) rootView.findViewById(R.id.listView);
        tv_hint = (TextView) rootView.findViewById(R.id.tv_hint);
        tv_hint2 = (TextView) rootView.findViewById(R.id.tv_hint2);
        tv_date_or_month = (TextView) rootView.findViewById(R.id.tv_date_or_month);
        tv_avg_income_title = (TextView) rootView.findViewById(R.id.tv_avg_income_title);
        tv_count_income_title = (TextView) rootView.findViewById(R.id.tv_count_income_title);
        tv_income_title = (TextView) rootView.findViewById(R.id.tv_income_title);
        // The same level threshold of 5 selects the cost wording in the touch listeners, so the
        // titles and dialogs stay consistent.
        if(MyApplication.sitelistBean.getSITELEVEL() >= 5) {//5级及以上显示成本
            tv_avg_income_title.setText(getResources().getString(R.string.daily_cost));
            tv_count_income_title.setText(getResources().getString(R.string.total_cost));
            tv_income_title.setText(getResources().getString(R.string.cost));
        }
    }

    /**
     * Builds the request URL from the arguments through ApiHttpClient, shows the progress dialog
     * and sends a GET tagged "abcGet"; the anonymous callback either fills the page or shows a
     * toast, and hides the dialog in both cases.
     */
    public void getDate(String action,String dm,String ll,String man,String level,String siteName,
                        String startDate,
                        String endDate,String where,String dateType){
        String url = new ApiHttpClient().getDate(action,dm,ll,man,level,siteName,startDate,endDate,where,dateType);
        showProgressDialog();
        Log.d(TAG, "getDate: "+url);
        VolleyRequest.RequestGet(getActivity(), url ,"abcGet", new VolleyInterface(getActivity(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // The list is emptied and the adapter notified before parsing, so old rows
                // disappear even if the new response turns out to be bad.
                returninfoList.clear();
                kjIncomeAdapter.onDataChange(returninfoList);
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    // A false state hides the list and both charts and shows the two hints; the
                    // return still passes through the finally block, which hides the dialog again.
                    if (!jsonObject.getBoolean("state")) {
                        tv_hint.setVisibility(View.VISIBLE);
                        tv_hint2.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        columnChartView.setVisibility(View.GONE);
                        lineChartView.setVisibility(View.GONE);
                        hideProgressDialog();
                        return;
                    }

                    // Header values are copied as strings straight from the returntitle object.
                    KjIncomeTitle kjIncomeTitle = gson.fromJson(jsonObject.getJSONObject("returntitle").toString(), KjIncomeTitle.class);
                    tv_avg_income.setText(kjIncomeTitle.getATBYDAY());
                    tv_count_income.setText(kjIncomeTitle.getAMOUNT());
                    tv_price.setText(kjIncomeTitle.getUNIT());
                    DecimalFormat df = new DecimalFormat("0.00%");
                    // LV is read as a fraction and shown as a percentage with two decimals, e.g.
                    // "0.1234" becomes 12.34%. A value that is not a number throws here, jumps to
                    // the catch block and leaves the list, charts and hints unchanged.
                    tv_avg_rate_growth.setText(df.format(Float.parseFloat(kjIncomeTitle.getLV())));


                    JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                    // Rows whose SITE or IDATE equals 汇总 (the summary) are held back and appended
                    // after the loop, so the summary always ends the list. Example: rows A, 汇总, B
                    // become A, B, 汇总. If several summary rows arrive, only the last one is kept.
                    if(jsonArray.length() != 0){
                        Returninfo summaryRow = null;
                        for(int i =0;i<jsonArray.length();i++){
                            Returninfo returninfo = gson.fromJson(jsonArray.getJSONObject(i).toString(),Returninfo.class);
                            if(!StringUtils.isEmpty(returninfo.getSITE()) && returninfo.getSITE().equals("汇总")){//按天，汇总放在最后
                                summaryRow = returninfo;
                                continue;
                            }
                            if(!StringUtils.isEmpty(returninfo.getIDATE()) && returninfo.getIDATE().equals("汇总")){//按地市，汇总放在最后
                                summaryRow = returninfo;
                                continue;
                            }
                            returninfoList.add(returninfo);
                        }
                        if (summaryRow != null) {
                            returninfoList.add(summaryRow);
                        }
                    }
                    // Called even when returninfo is empty, so the list then shows no rows while
                    // the hints stay hidden.
                    kjIncomeAdapter.onDataChange(returninfoList);
                    tv_hint.setVisibility(View.GONE);
                    tv_hint2.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Only one chart is visible at a time; the other is set to GONE. The first
                    // argument passed to KjChartUtils is the screen width in pixels divided by
                    // 100, e.g. 10 on a 1080-pixel-wide display.
                    if (kjFilterBean.isLineChart()){
                        lineChartView.setMaxZoom(800f);
                        kjChartUtils.generateLineChartsData(getActivity().getWindowManager().getDefaultDisplay().getWidth()/100,returninfoList,
                                kjFilterBean.isTime(),kjFilterBean.isDate(),lineChartView,"income");
                        lineChartView.setVisibility(View.VISIBLE);
                        columnChartView.setVisibility(View.GONE);
                    }else{
                        columnChartView.setMaxZoom(800f);
                        kjChartUtils.generateColumnChartsData(getActivity().getWindowManager().getDefaultDisplay().getWidth()/100,returninfoList,
                                kjFilterBean.isTime(),kjFilterBean.isDate(),columnChartView,"income");
                        lineChartView.setVisibility(View.GONE);
                        columnChartView.setVisibility(View.VISIBLE);
                    }

                    // Labels the page as a daily (日报) or monthly (月报) report, following the same
                    // isDate() flag used to pick the date range.
                    if (kjFilterBean.isDate()) {
                        tv_date_or_month.setText("日报");
                    } else {
                        tv_date_or_month.setText("月报");
                    }
                    // Tells EventBus subscribers whether the loaded data is daily, after the page
                    // has been filled.
                    EventBus.getDefault().post(new MessageEvent(kjFilterBean.isDate()));
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Log.d(TAG, "onMyError: " + error.toString());
                // The fragment may be detached by the time the error arrives, so the toast
                // (request timed out, please try again) is shown only while an activity is
                // attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求超时，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * Style flags read by the two private chart builders below; with these defaults lines and
     * circular points are drawn, there is no fill and no value labels.
     */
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
     * Passed as the Y axis values by both builders; nothing in this class adds to it.
     */
    List<AxisValue> mAxisValuesY = new ArrayList<AxisValue>();
    private LineChartData lineChartData;
    /**
     * Builds a single blue line from returninfoList, skipping summary rows, with each point's x
     * set to its index in the list and its y to AMOUNT parsed as a float.
     */
    private void generateLineChartsData() {
        int numberOfPoints = returninfoList.size();

        List<Line> lines = new ArrayList<Line>();

        List<PointValue> mPointValues = new ArrayList<PointValue>();
        List<AxisValue> mAxisValues = new ArrayList<AxisValue>();

        for (int i = 0; i < numberOfPoints; ++i) {
            if((!StringUtils.isEmpty(returninfoList.get(i).getIDATE()) && returninfoList.get(i).getIDATE().equals("汇总"))
                    || (!StringUtils.isEmpty(returninfoList.get(i).getSITE()) && returninfoList.get(i).getSITE().equals("汇总"))){
                //过滤汇总数据
            }else {
                mPointValues.add(new PointValue(i, Float.parseFloat(returninfoList.get(i).getAMOUNT())));
                // In time mode the x label is the third dash-separated part of IDATE for daily
                // data, or IMONTH padded to two digits for monthly data (3 becomes "03", 11 stays
                // "11"); otherwise the label is the site name.
                if(MyApplication.kjJyDataIncomeFilter.isTime()){//根据时间粒度，切换横坐标
                    if(MyApplication.kjJyDataIncomeFilter.isDate()){// 日报
                        mAxisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
                    }else{
                        int month = Integer.parseInt(returninfoList.get(i).getIMONTH());
                        mAxisValues.add(new AxisValue(i).setLabel(month<10?"0"+month:String.valueOf(month)));
                    }

                }else{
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
        // When this flag is true, points are coloured with the second entry of ChartUtils.COLORS
        // instead of the line colour.
        if (pointsHaveDifferentColor) {
            line.setPointColor(ChartUtils.COLORS[1 % ChartUtils.COLORS.length]);
        }
        lines.add(line);


        lineChartData = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis(mAxisValues);
            axisX.setTextSize(7);
            Axis axisY = new Axis(mAxisValuesY).setHasLines(false);
            // Besides axis setup, this sets the daily/monthly report label, as the request
            // callback does.
            if (hasAxesNames) {
                if (kjFilterBean.isDate()) {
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
        // A base value of negative infinity is passed to the chart data before it is handed to the
        // view.
        lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartView.setLineChartData(lineChartData);
    }


    private ColumnChartData data;
    private boolean pointsHaveDifferentColor;
    /**
     * Column version of the line builder: one blue subcolumn per non-summary row, with the same x
     * labelling rules and the same index-based axis positions.
     */
    private void generateColumnChartsData() {
        int numSubcolumns = 1;
        int numColumns = returninfoList.size();
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        for (int i = 0; i < numColumns; ++i) {
            if((!StringUtils.isEmpty(returninfoList.get(i).getIDATE()) && returninfoList.get(i).getIDATE().equals("汇总"))
                    || (!StringUtils.isEmpty(returninfoList.get(i).getSITE()) && returninfoList.get(i).getSITE().equals("汇总"))){
                //过滤汇总数据
            }else {
                values = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < numSubcolumns; ++j) {
                    values.add(new SubcolumnValue(Float.parseFloat(returninfoList.get(i).getAMOUNT()), ChartUtils.COLOR_BLUE));
                }
                Column column = new Column(values);
                column.setHasLabels(hasLabels);
                column.setHasLabelsOnlyForSelected(hasLabelForSelected);

                if(MyApplication.kjJyDataIncomeFilter.isTime()){
                    if(MyApplication.kjJyDataIncomeFilter.isDate()){// 日报
                        axisValues.add(new AxisValue(i).setLabel(returninfoList.get(i).getIDATE().split("-")[2]));
                    }else{
                        int month = Integer.parseInt(returninfoList.get(i).getIMONTH());
                        axisValues.add(new AxisValue(i).setLabel(month<10?"0"+month:String.valueOf(month)));
                    }

                }else{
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
                if (kjFilterBean.isDate()) {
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
     * Shows a dialog for the tapped column, reading returninfoList at the column index; time mode
     * labels it with IDATE, otherwise with SITE, and the amount is given in 万 (units of ten
     * thousand).
     */
    private class ColumnChartValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            if(kjFilterBean.isTime()) {
                // Below level 5 the text says 收入 (income), at level 5 or above it says 成本 (cost),
                // matching the titles chosen in initView().
                if(MyApplication.sitelistBean.getSITELEVEL() < 5 )
                showOneDialog(returninfoList.get(columnIndex).getIDATE() + "收入：" + returninfoList.get(columnIndex).getAMOUNT() + "万");
                else showOneDialog(returninfoList.get(columnIndex).getIDATE() + "成本：" + returninfoList.get(columnIndex).getAMOUNT() + "万");
            }
            else{
                if(MyApplication.sitelistBean.getSITELEVEL() < 5 )
                showOneDialog(returninfoList.get(columnIndex).getSITE() + "收入：" + returninfoList.get(columnIndex).getAMOUNT() + "万");
                else showOneDialog(returninfoList.get(columnIndex).getSITE() + "成本：" + returninfoList.get(columnIndex).getAMOUNT() + "万");
            }
        }

        @Override
        public void onValueDeselected() {

        }
    }

    /**
     * Same dialog logic as the column listener, but indexed by pointIndex on the line chart.
     */
    private  class LineChartValueTouchListener implements LineChartOnValueSelectListener{
        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            if(kjFilterBean.isTime()) {
                if(MyApplication.sitelistBean.getSITELEVEL() < 5 )
                showOneDialog(returninfoList.get(pointIndex).getIDATE() + "收入：" + returninfoList.get(pointIndex).getAMOUNT() + "万");
                else showOneDialog(returninfoList.get(pointIndex).getIDATE() + "成本：" + returninfoList.get(pointIndex).getAMOUNT() + "万");
            }
            else{
                if(MyApplication.sitelistBean.getSITELEVEL() < 5 )
                showOneDialog(returninfoList.get(pointIndex).getSITE() + "收入：" + returninfoList.get(pointIndex).getAMOUNT() + "万");
                else showOneDialog(returninfoList.get(pointIndex).getSITE() + "成本：" + returninfoList.get(pointIndex).getAMOUNT() + "万");
            }
        }

        /**
         * Deselecting a point needs no action; the dialog is dismissed by its own controls.
         */
        @Override
        public void onValueDeselected() {

        }
    }
}
