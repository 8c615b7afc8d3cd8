/*
 * Loads per-area performance scores for the month and filters held in MyApplication, and shows
 * them as a ranked list plus a bar chart. initKjFilter turns the shared filter into a where
 * fragment and month labels, then getAppMark requests the data. Its success callback fills
 * kjmarkList, the sub-score names in mListPname and the highest/lowest texts, then calls
 * generateColumnChartsData. The chart has two modes that share the columns and axisValues lists:
 * one bar per area, or, after a list tap, one bar per sub-score of that area. isSelected records
 * the mode so the bar-touch listener knows how to read a column index, and returning from the
 * filter screen repeats the whole load.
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
import com.android.volley.VolleyLog;
import com.example.ane.R;
import com.example.ane.adapter.KjMarkAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjMark;
import com.example.ane.bean.KjMarkFilterBean;
import com.example.ane.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 片区网管管理工作数据报表---行为数据
 */
public class BehaviorDataActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BehaviorDataActivity";

    private KjMarkAdapter kjMarkAdapter;

    private TextView tv_ranking_highest;
    private TextView tv_ranking_lowest;
    private TextView tv_hint;
    private TextView tv_hint2;
    private ListView listView;
    /*图*/
    private ColumnChartView columnChartView;
    /**
     * Rows of the last successful response, in server order; the adapter, the overview chart and
     * the touch listener all index into it, so an overview column index equals a list position.
     */
    private List<KjMark> kjmarkList = new ArrayList<>();
    /**
     * Names of the sub-scores, taken from lists.objects; entry i is paired with the row's
     * SCORE(i+1) getter, so at most the first ten names have a matching score.
     */
    private List<String> mListPname = new ArrayList<>();
    private ColumnChartData data;
    /**
     * Chart switches read by both chart builders: hasAxes true draws both axes, hasAxesNames false
     * skips the empty-name step, and the two label switches being false keep value labels off the
     * bars.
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
     * False while the chart shows one bar per area and true after a list tap has switched it to
     * one area's sub-scores; generateColumnChartsData resets it to false.
     */
    private boolean isSelected;
    private int selectedPosition;//列表中选中的片区
    /**
     * Re-read from MyApplication.kjMarkFilter on every load, so the latest shared filter always
     * replaces any earlier one.
     */
    public KjMarkFilterBean kjMarkFilterBean;
    private String action;
    private TextView tv_llscore;
    private TextView tv_lscore;
    private TextView tv_allscore;
    /**
     * Reused for each load and emptied first in initKjFilter, so fragments from a previous filter
     * never pile up.
     */
    private StringBuilder whereStr = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before the adapter and listeners are attached to them, and the touch
        // listener is set before initKjFilter starts the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_data);
        initTitle();
        setTitle("片区网管绩效");
        setTitleRight("筛选");
        initViews();
        kjMarkAdapter = new KjMarkAdapter(BehaviorDataActivity.this, kjmarkList);
        listView.setAdapter(kjMarkAdapter);
        // ibtn_back and tv_right are inherited from BaseActivity and are used here after
        // initTitle(); both clicks go to onClick.
        ibtn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        initColumnChartView();
        initKjFilter();

    }

    private void initColumnChartView() {
        // Touching a column shows its score details in a dialog.
        columnChartView.setOnValueTouchListener(new ColumnChartValueTouchListener());

        // Both gestures are enabled here; generateColumnChartsData later narrows zooming to the
        // horizontal axis once data is present.
        columnChartView.setZoomEnabled(true);
        columnChartView.setScrollEnabled(true);

    }

    private void initViews() {
        tv_ranking_highest = (TextView) findViewById(R.id.tv_ranking_highest);
        tv_ranking_lowest = (TextView) findViewById(R.id.tv_ranking_lowest);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint2 = (TextView) findViewById(R.id.tv_hint2);
        listView = (ListView) findViewById(R.id.listView);
        columnChartView = (ColumnChartView) findViewById(R.id.columnChartView);
        tv_llscore = (TextView) findViewById(R.id.tv_llscore);
        tv_lscore = (TextView) findViewById(R.id.tv_lscore);
        tv_allscore = (TextView) findViewById(R.id.tv_allscore);
    }

    /**
     * Called on create and after the filter screen returns; it rebuilds the where fragment and the
     * three month labels, then starts the request.
     */
    private void initKjFilter() {
        kjMarkFilterBean = MyApplication.kjMarkFilter;
        whereStr.delete(0, whereStr.length());
        // Each non-empty filter field adds one "and COLUMN='value'" fragment, in the fixed order
        // region, province, allocate, area; an empty field adds nothing, so with all four empty
        // the where argument is empty too.
        whereStr.append(StringUtils.isEmpty(kjMarkFilterBean.getRegion()) ? "" : "and REGION='" + kjMarkFilterBean.getRegion() + "'").append(StringUtils.isEmpty(kjMarkFilterBean.getProvince()) ? "" : "and PROVINCE='" + kjMarkFilterBean.getProvince() + "'").append(StringUtils.isEmpty(kjMarkFilterBean.getAllocate()) ? "" : "and ALLOCATE='" + kjMarkFilterBean.getAllocate() + "'").append(StringUtils.isEmpty(kjMarkFilterBean.getQuyu()) ? "" : "and AREA='" + kjMarkFilterBean.getQuyu() + "'");
        action = "getData";
        Calendar lCalendar = Calendar.getInstance();
        Calendar llCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        int year = kjMarkFilterBean.getYear();
        int month = kjMarkFilterBean.getMonth();
        // Calendar.MONTH is zero-based, so each calendar is set one month ahead of the month its label shows
        lCalendar.set(year, month - 1, 1);
        llCalendar.set(year, month - 2, 1);
        calendar.set(year, month, 1);
        // Worked example: filter month 1 gives calendar MONTH 1, shown as "1月"; lCalendar gets
        // MONTH 0, shown as "12月"; llCalendar rolls back to December of the prior year, MONTH 11,
        // shown as "11月". With month 12, calendar rolls into January, MONTH 0, and the 0 case
        // again yields "12月".
        tv_llscore.setText(llCalendar.get(Calendar.MONTH) == 0 ? "12月" + "总分" : llCalendar.get(Calendar.MONTH) + "月总分");
        tv_lscore.setText(lCalendar.get(Calendar.MONTH) == 0 ? "12月" + "总分" : lCalendar.get(Calendar.MONTH) + "月总分");
        tv_allscore.setText(calendar.get(Calendar.MONTH) == 0 ? "12月" + "总分" : calendar.get(Calendar.MONTH) + "月总分");
        // The request uses the filter's year and month unchanged, plus the name and SITELIST of
        // the site bean stored in MyApplication.
        getAppMark(action, MyApplication.sitelistBean.getNAME(), String.valueOf(kjMarkFilterBean.getYear()), String.valueOf(kjMarkFilterBean.getMonth()), whereStr.toString(), MyApplication.sitelistBean.getSITELIST());
    }

    /**
     * Builds the URL through ApiHttpClient, shows the progress dialog and issues a GET; both the
     * success and the error callback hide the dialog again.
     */
    public void getAppMark(String action, String man, String year, String month, String where, String siteName) {
        String url = new ApiHttpClient().getAppMark(action, man, year, month, where, siteName);
        showProgressDialog();
        Log.d(TAG, "getAppMarkUrl: " + url);
        VolleyRequest.RequestGet(this, url, "abcGet",
                new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        // The list is emptied and the adapter notified before parsing, so an
                        // earlier filter's rows are not shown when the new response fails or has
                        // no records.
                        kjmarkList.clear();
                        kjMarkAdapter.onDataChange(kjmarkList);
                        Log.d(TAG, "onMySuccess: " + result);
                        JSONObject jsonObject = null;
                        JSONArray jsonArray = null;
                        JSONObject object = null;
                        KjMark kjmark = null;
                        Gson gson = null;
                        try {
                            jsonObject = new JSONObject(result);
                            gson = new Gson();
                            // A false state is the no-data case: hints shown, list and chart
                            // hidden, a toast raised; the early return still runs the finally
                            // block.
                            if (jsonObject.getBoolean("state")) {
                                jsonArray = jsonObject.getJSONArray("returninfo");
                                // Each returninfo element is converted to a KjMark with Gson and
                                // appended in order.
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        object = jsonArray.getJSONObject(i);
                                        kjmark = gson.fromJson(object.toString(), KjMark.class);
                                        kjmarkList.add(kjmark);
                                    }
                                }
                                // lists, lists.objects and rows must all be present; a missing key
                                // throws a JSONException, the catch only prints it, and the
                                // remaining steps, including the adapter refresh and chart
                                // rebuild, are skipped.
                                JSONObject lists = jsonObject.getJSONObject("lists");
                                JSONArray objects = lists.getJSONArray("objects");
                                mListPname.clear();
                                if (objects.length() != 0) {
                                    for (int i = 0; i < objects.length(); i++) {
                                        JSONObject mJson = objects.getJSONObject(i);
                                        mListPname.add(mJson.getString("PNAME"));
                                    }
                                }
                                // rows.max and rows.min are shown exactly as received, as strings,
                                // in the highest and lowest ranking views.
                                JSONObject rows = jsonObject.getJSONObject("rows");
                                tv_ranking_highest.setText(rows.getString("max"));
                                tv_ranking_lowest.setText(rows.getString("min"));
                                kjMarkAdapter.onDataChange(kjmarkList);
                                tv_hint.setVisibility(View.GONE);
                                tv_hint2.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // The chart is rebuilt only after kjmarkList and mListPname are
                                // complete, since the chart reads the first and the listeners it
                                // installs read both.
                                generateColumnChartsData();
                                columnChartView.setVisibility(View.VISIBLE);
                            } else {
                                tv_hint.setVisibility(View.VISIBLE);
                                tv_hint2.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                columnChartView.setVisibility(View.GONE);
                                hideProgressDialog();
                                Toast.makeText(BehaviorDataActivity.this, "无查询记录", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // On a request error only a log line is written and the dialog hidden; the
                        // list and chart keep their previous contents.
                        VolleyLog.d("volley", "Error: " + error.getMessage());
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Axis labels and columns of whichever chart mode is showing; both builders clear and refill
     * these same lists, and the touch listener reads labels from axisValues in sub-score mode.
     */
    private List<AxisValue> axisValues = new ArrayList<AxisValue>();
    private List<Column> columns = new ArrayList<>();
    private List<SubcolumnValue> values;
    List<AxisValue> mAxisValuesY = new ArrayList<>();


    /**
     * Builds the overview chart: one single-bar column per area, its height ALLSCORE parsed as a
     * float, its x label the row's AREA. Example: three rows with ALLSCORE "92.5", "88" and "75"
     * give three blue bars of 92.5, 88 and 75 at x 0, 1 and 2.
     */
    private void generateColumnChartsData() {
        isSelected = false;
        int numSubcolumns = 1;
        int numColumns = kjmarkList.size();
        columns.clear();
        axisValues.clear();
        if (values != null) {
            values.clear();
        }
        for (int i = 0; i < numColumns; ++i) {

            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                // A non-numeric or null ALLSCORE makes parseFloat throw, which aborts the rebuild
                // and falls through to the catch in onMySuccess.
                values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(i).getALLSCORE()), ChartUtils.COLOR_BLUE));
            }

            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            axisValues.add(new AxisValue(i).setLabel(kjmarkList.get(i).getAREA()));
            columns.add(column);
        }
        data = new ColumnChartData(columns);

        if (hasAxes) {
            Axis axisX = new Axis(axisValues);
            // Area labels get a five-character limit here, against twelve for sub-score names in
            // the tapped-area mode.
            axisX.setMaxLabelChars(5);
            axisX.setTextSize(7);
            axisX.setTextColor(getResources().getColor(R.color.black));
            axisX.setHasSeparationLine(false);//x轴分割线
            Axis axisY = new Axis();
            axisY.setTextSize(7);
            axisY.setTextColor(getResources().getColor(R.color.black));//y轴标签颜色
            axisY.setHasSeparationLine(false);//y轴分割线

            if (hasAxesNames) {
                axisX.setName("");
                axisY.setName("");
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        columnChartView.setColumnChartData(data);
        //横向滚动
        Viewport tempViewport = new Viewport(0, columnChartView
                .getMaximumViewport().top, getWindowManager().getDefaultDisplay().getWidth()/100,
                columnChartView.getMaximumViewport().bottom);
        // The viewport spans x 0 to screen width / 100 in integer division: a 1080-pixel-wide
        // display gives 0 to 10, so about ten bars are visible and the rest are reached by
        // horizontal scrolling.
        columnChartView.setCurrentViewport(tempViewport);
        columnChartView.moveTo(0, 0);
        columnChartView.setZoomType(ZoomType.HORIZONTAL);

        //列表点击，显示该项的各分项得分
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // This listener is replaced on every rebuild; a tap swaps the chart to the tapped
            // area's sub-scores without refetching, and only a new load brings back the overview.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (kjmarkList.size() != 0) {
                    view.setSelected(true);
                    selectedPosition = position;
                    // The chart is detached from its data before the shared columns and axisValues
                    // lists are cleared and refilled below.
                    columnChartView.setColumnChartData(null);
                    columns.clear();
                    axisValues.clear();
                    for (int i = 0; i < mListPname.size(); i++) {
                        values = new ArrayList<SubcolumnValue>();
                        // Column i takes SCORE(i+1) and the label mListPname[i]; for a row with
                        // SCORE1 "8" and SCORE2 "6.5" and names A and B, the chart shows bars of 8
                        // and 6.5 labelled A and B.
                        if (i == 0) {
                            values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(position).getSCORE1()), ChartUtils.COLOR_BLUE));
                        } else if (i == 1) {
                            values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(position).getSCORE2()), ChartUtils.COLOR_BLUE));
                        } else if (i == 2) {
                            values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(position).getSCORE3()), ChartUtils.COLOR_BLUE));
                        } else if (i == 3) {
                            values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(position).getSCORE4()), ChartUtils.COLOR_BLUE));
                        } else if (i == 4) {
                            values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(position).getSCORE5()), ChartUtils.COLOR_BLUE));
                        } else if (i == 5) {
                            values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(position).getSCORE6()), ChartUtils.COLOR_BLUE));
                        } else if (i == 6) {
                            values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(position).getSCORE7()), ChartUtils.COLOR_BLUE));
                        } else if (i == 7) {
                            values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(position).getSCORE8()), ChartUtils.COLOR_BLUE));
                        } else if (i == 8) {
                            values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(position).getSCORE9()), ChartUtils.COLOR_BLUE));
                        } else if (i == 9) {
                            values.add(new SubcolumnValue(Float.parseFloat(kjmarkList.get(position).getSCORE10()), ChartUtils.COLOR_BLUE));
                        }
                        axisValues.add(new AxisValue(i).setLabel(mListPname.get(i)));

                        Column column = new Column(values);
                        column.setHasLabels(hasLabels);
                        column.setHasLabelsOnlyForSelected(hasLabelForSelected);
                        columns.add(column);
                    }

                    data = new ColumnChartData(columns);

                    if (hasAxes) {
                        Axis axisX = new Axis(axisValues);
                        axisX.setMaxLabelChars(12);
                        axisX.setTextSize(7);
                        Axis axisY = new Axis();
                        axisY.setTextSize(7);
                        axisY.setTextColor(getResources().getColor(R.color.black));
                        axisY.setHasSeparationLine(false);

                        if (hasAxesNames) {
                            axisX.setName("");
                            axisY.setName("");
                        }
                        data.setAxisXBottom(axisX);
                        data.setAxisYLeft(axisY);
                    } else {
                        data.setAxisXBottom(null);
                        data.setAxisYLeft(null);
                    }
                    columnChartView.setColumnChartData(data);
                    // Setting the flag last means the touch listener switches to sub-score mode
                    // only once the new chart is in place.
                    isSelected = true;
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after any return from the filter screen, whatever the request or result code,
        // re-reading the shared filter from MyApplication.
        super.onActivityResult(requestCode, resultCode, data);
        initKjFilter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent(BehaviorDataActivity.this, BehaviorFilterActivity.class);
                // The filter screen's outcome comes back through onActivityResult, which reloads
                // for every result.
                startActivityForResult(intent, 1000);
                break;
            case R.id.ibtn_back:
                finish();
                break;
        }
    }

    /**
     * Turns a bar touch into a dialog whose text depends on the chart mode held in isSelected.
     */
    private class ColumnChartValueTouchListener implements ColumnChartOnValueSelectListener {
        @Override
        public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
            // In overview mode columnIndex is a kjmarkList position: the text is the area name,
            // then one line per sub-score name with the matching SCORE(i+1) string and the 分
            // suffix, taken from the row rather than from the plotted float.
            if (!isSelected) {
                StringBuilder sb = new StringBuilder();
                sb.append(kjmarkList.get(columnIndex).getAREA());
                for (int i = 0; i < mListPname.size(); i++) {
                    if (i == 0) {
                        sb.append("\n" + mListPname.get(i) + "：" + kjmarkList.get(columnIndex).getSCORE1() + "分");
                    } else if (i == 1) {
                        sb.append("\n" + mListPname.get(i) + "：" + kjmarkList.get(columnIndex).getSCORE2() + "分");
                    } else if (i == 2) {
                        sb.append("\n" + mListPname.get(i) + "：" + kjmarkList.get(columnIndex).getSCORE3() + "分");
                    } else if (i == 3) {
                        sb.append("\n" + mListPname.get(i) + "：" + kjmarkList.get(columnIndex).getSCORE4() + "分");
                    } else if (i == 4) {
                        sb.append("\n" + mListPname.get(i) + "：" + kjmarkList.get(columnIndex).getSCORE5() + "分");
                    } else if (i == 5) {
                        sb.append("\n" + mListPname.get(i) + "：" + kjmarkList.get(columnIndex).getSCORE6() + "分");
                    } else if (i == 6) {
                        sb.append("\n" + mListPname.get(i) + "：" + kjmarkList.get(columnIndex).getSCORE7() + "分");
                    } else if (i == 7) {
                        sb.append("\n" + mListPname.get(i) + "：" + kjmarkList.get(columnIndex).getSCORE8() + "分");
                    } else if (i == 8) {
                        sb.append("\n" + mListPname.get(i) + "：" + kjmarkList.get(columnIndex).getSCORE9() + "分");
                    } else if (i == 9) {
                        sb.append("\n" + mListPname.get(i) + "：" + kjmarkList.get(columnIndex).getSCORE10() + "分");
                    }
                }
                showOneDialog(sb.toString());
            } else {
                // In sub-score mode columnIndex indexes axisValues; its label is a char array,
                // copied character by character to rebuild the name, and the plotted float is
                // appended, so a bar of 8 labelled A reads as the area, a line break, then
                // "A：8.0分".
                StringBuilder sb = new StringBuilder();
                sb.append(kjmarkList.get(selectedPosition).getAREA() + "\n");
                for (int i = 0; i < axisValues.get(columnIndex).getLabel().length; i++) {
                    sb.append(axisValues.get(columnIndex).getLabel()[i]);
                }
                showOneDialog(sb + "：" + value.getValue() + "分");
            }
        }

        @Override
        public void onValueDeselected() {

        }
    }
}
