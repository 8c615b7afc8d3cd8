/*
 * Lets the user edit one shared filter object for a report screen: a date or month range, a chart
 * style, a display level, a site type, and a six-step chain of organisational choices. The "type"
 * extra picks which filter object from MyApplication is edited, and onCreate loads it into the
 * widgets and into working fields. Tapping a chain row builds a where fragment from the choices
 * above it, fetches names from the server into nameList and shows them in a searchable list
 * dialog. onItemClick then stores the pick and clears the levels below it. Tapping the right title
 * button checks the day span, writes every value back into the object, sets a success result and
 * finishes.
 */
package com.example.ane.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.example.ane.R;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjFilterBean;
import com.example.ane.util.ConstantsUtils;
import com.example.ane.util.StringUtils;
import com.example.ane.util.TimeUtil;
import com.example.ane.view.KjDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, for the three radio groups and for the list dialog rows;
 * each handler switches on the view or row id it receives.
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
        , AdapterView.OnItemClickListener {

    private LinearLayout ll_se_date, ll_date, ll_start_time, ll_end_time, ll_show, ll_site_type;
    private TextView tv_date, tv_start_time, tv_end_time, tv_show, tv_site_type, tv_site_type2;
    /**
     * Index of the chosen display-level entry. It is recomputed from the label each time the
     * dialog opens, so the label text, not this field, is what gets saved.
     */
    private int show = 0;
    /**
     * The *Str fields hold the range strings as loaded from the filter object. They are read again
     * only when the day/month radio buttons switch; picks made later live in the text views and in
     * the int fields below.
     */
    private String startTime, endTime, dateStr, startDateStr, endDateStr, startMonthStr, endMonthStr;
    private DatePickerDialog startDatePickerDialog, endDatePickerDialog, datePickerDialog;
    /**
     * Picker state in Calendar-style parts, with months counted from 0. The picker listeners
     * compare against these, and the confirm check reads the start and end day parts.
     */
    int startDateYear, startDateMonth, startDateDay, endDateYear, endDateMonth, endDateDay, dateYear, dateMonth, dateDay;
    /**
     * Same idea for the two month pickers, which keep only the year and the month.
     */
    int startMonthYear, startMonthMonth, endMonthYear, endMonthMonth;
    private KjDatePickerDialog startKjDatePickerDialog, endKjDatePickerDialog;
    private RadioGroup rg1, rg2, rg3;
    private View rg3_view, view_show;
    private RadioButton rb_time, rb_level, rb_column, rb_line, rb_date, rb_month;
    /**
     * Index of the chosen site type in the list used for every type other than "rate"; like show,
     * it is rebuilt from the label when the dialog opens.
     */
    private int site_type = 0;
    /**
     * Same index, but for the separate "rate" site type list.
     */
    private int site_type_rate = 0;
    private String proStr = "";//省区
    private String areaStr = "";//大区
    private String distributionStr = "";//分拨
    private String quyuStr = "";//片区
    private String siteStr = "";//网点
    private String storeStr = "";//门店
    /**
     * Working where fragment, a run of pieces shaped "and COLUMN='value'". Columns map to fields
     * as REGION from proStr, PROVINCE from areaStr, ALLOCATE from distributionStr, AREA from
     * quyuStr, SITEGROUP from siteStr and SITE from storeStr. Each row tap rebuilds it before its
     * query, and the search box reuses whatever it holds at that moment.
     */
    private StringBuilder whereStr = new StringBuilder();
    private TextView tv_province, tv_area, tv_distribution, tv_quyu, tv_site, tv_store;
    private LinearLayout ll_province, ll_area, ll_distribution, ll_quyu, ll_site, ll_store;
    /**
     * Value of the "type" extra, compared case-insensitively with "rate", "debt", "cargo",
     * "income" and "mini" throughout the class.
     */
    private String filterType = "";
    /**
     * The filter object taken from MyApplication. The confirm handler calls setters on this same
     * object, so whoever holds it sees the new values.
     */
    private KjFilterBean kjFilterBean;
    /**
     * Column name for the row whose list dialog is open; the search box query reuses it.
     */
    private String tempField;
    /**
     * View id of that row; onItemClick switches on it to know which level the tapped name belongs
     * to.
     */
    private int tempClick;
    /**
     * Backing list of the dialog adapter. Both getList overloads fill it in place, so the adapter
     * picks up changes after notifyDataSetChanged.
     */
    private List<String> nameList = new ArrayList<String>();
    private ArrayAdapter<String> arrayAdapter;
    private EditText et_search;
    private ListView lv_search;
    /**
     * Organisational depth of the signed-in account. Higher values hide more of the upper chain
     * rows and attach fewer row listeners.
     */
    private int siteLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here. siteLevel and filterType are read first because the init methods
        // branch on them, and initKjFilter must run before anything that reads kjFilterBean.
        // initView must create the widgets before initDatas fills them and before initListener
        // attaches to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        this.initTitle();
        setTitle("筛选");
        setTitleRight("确定");
        siteLevel = MyApplication.sitelistBean.getSITELEVEL();
        // Precondition: the intent must carry a "type" extra, because it is dereferenced with
        // equalsIgnoreCase right away.
        filterType = getIntent().getStringExtra("type");
        initKjFilter();
        initTemp();
        initView();
        initDatas();
        initDatePickDialog();
        initListener();
    }

    /**
     * Picks the filter object by type, then seeds whereStr with every non-empty chain value
     * already stored in it.
     */
    private void initKjFilter() {

        // Only these five type values assign the bean, and the builder just below reads it at
        // once.
        if (filterType.equalsIgnoreCase("rate")) {
            kjFilterBean = MyApplication.kjRateFilterBean;
        } else if (filterType.equalsIgnoreCase("debt")) {
            kjFilterBean = MyApplication.kjDebtFilterBean;
        } else if (filterType.equalsIgnoreCase("cargo")) {
            kjFilterBean = MyApplication.kjJyDataCargoFilter;
        } else if (filterType.equalsIgnoreCase("income")) {
            kjFilterBean = MyApplication.kjJyDataIncomeFilter;
        } else if (filterType.equalsIgnoreCase("mini")) {
            kjFilterBean = MyApplication.kjJyDataMiniFilter;
        }
        // Clears before appending so the fragment reflects only the stored object. Example: region
        // "X" and province "Y" set, the rest empty, gives "and REGION='X'and PROVINCE='Y'".
        whereStr.delete(0, whereStr.length());
        whereStr.append(StringUtils.isEmpty(kjFilterBean.getRegion()) ? "" : "and " + "REGION" + "='" + kjFilterBean.getRegion() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getProvince()) ? "" : "and " + "PROVINCE" + "='" + kjFilterBean.getProvince() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getAllocate()) ? "" : "and " + "ALLOCATE" + "='" + kjFilterBean.getAllocate() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getQuyu()) ? "" : "and " + "AREA" + "='" + kjFilterBean.getQuyu() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getArea()) ? "" : "and " + "SITEGROUP" + "='" + kjFilterBean.getArea() + "'")
                .append(StringUtils.isEmpty(kjFilterBean.getSite()) ? "" : "and " + "SITE" + "='" + kjFilterBean.getSite() + "'");
    }

    private void initTemp() {

        // Copies the stored chain into the working fields. The object is updated from these only
        // on confirm, so backing out leaves its old values in place.
        proStr = kjFilterBean.getRegion();
        areaStr = kjFilterBean.getProvince();
        distributionStr = kjFilterBean.getAllocate();
        quyuStr = kjFilterBean.getQuyu();
        siteStr = kjFilterBean.getArea();
        storeStr = kjFilterBean.getSite();
    }

    private void initView() {

        ll_se_date = (LinearLayout) findViewById(R.id.ll_se_date);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        rg1 = (RadioGroup) findViewById(R.id.rg1);
        rg2 = (RadioGroup) findViewById(R.id.rg2);
        rg3 = (RadioGroup) findViewById(R.id.rg3);
        rg3_view = (View) findViewById(R.id.rg3_view);
        // For "debt" the third radio group is hidden. The single-date row and the range row then
        // swap depending on whether the time option is stored.
        if (filterType.equalsIgnoreCase("debt")) {
            rg3.setVisibility(View.GONE);
            rg3_view.setVisibility(View.GONE);
            if (kjFilterBean.isTime()) {
                ll_date.setVisibility(View.GONE);
                ll_se_date.setVisibility(View.VISIBLE);
            } else {
                ll_date.setVisibility(View.VISIBLE);
                ll_se_date.setVisibility(View.GONE);
            }
        } else {
            rg3.setVisibility(View.VISIBLE);
            rg3_view.setVisibility(View.VISIBLE);
        }
        rb_time = (RadioButton) findViewById(R.id.rb_time);
        rb_level = (RadioButton) findViewById(R.id.rb_level);
        rb_column = (RadioButton) findViewById(R.id.rb_column);
        rb_line = (RadioButton) findViewById(R.id.rb_line);
        rb_date = (RadioButton) findViewById(R.id.rb_date);
        rb_month = (RadioButton) findViewById(R.id.rb_month);
        ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        view_show = (View) findViewById(R.id.view_show);
        ll_site_type = (LinearLayout) findViewById(R.id.ll_site_type);
        ll_province = (LinearLayout) findViewById(R.id.ll_province);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_distribution = (LinearLayout) findViewById(R.id.ll_distribution);
        ll_quyu = (LinearLayout) findViewById(R.id.ll_quyu);
        ll_site = (LinearLayout) findViewById(R.id.ll_site);
        ll_store = (LinearLayout) findViewById(R.id.ll_store);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_distribution = (TextView) findViewById(R.id.tv_distribution);
        tv_quyu = (TextView) findViewById(R.id.tv_quyu);
        tv_site = (TextView) findViewById(R.id.tv_site);
        tv_store = (TextView) findViewById(R.id.tv_store);
        // Hides upper chain rows by account level. Level 2 hides the province row and each higher
        // level hides one more row; 5 also hides the site type row, and 6 hides the five rows
        // above the store row. Levels 0, 1 and any other value hide nothing here.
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
            case 5:
                ll_province.setVisibility(View.GONE);
                ll_area.setVisibility(View.GONE);
                ll_distribution.setVisibility(View.GONE);
                ll_quyu.setVisibility(View.GONE);
                ll_site_type.setVisibility(View.GONE);
                break;
            case 6:
                ll_province.setVisibility(View.GONE);
                ll_area.setVisibility(View.GONE);
                ll_distribution.setVisibility(View.GONE);
                ll_quyu.setVisibility(View.GONE);
                ll_site.setVisibility(View.GONE);
                break;
        }
        // The store row is made visible explicitly only for "cargo"; otherwise its starting
        // visibility comes from the layout.
        if (filterType.equalsIgnoreCase("cargo")) {
            ll_store.setVisibility(View.VISIBLE);
        }
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_show = (TextView) findViewById(R.id.tv_show);
        tv_site_type = (TextView) findViewById(R.id.tv_site_type);
        tv_site_type2 = (TextView) findViewById(R.id.tv_site_type2);
        // For "rate" the second site type label gets a different string resource.
        if (filterType.equalsIgnoreCase("rate")) {
            tv_site_type2.setText(R.string.site_type_rate);
        }
        // One dialog holding a search box and a list is built here and reused for all six chain
        // rows. getList fills and shows it, and onItemClick dismisses it.
        dialog = new Dialog(FilterActivity.this);
        View view = LayoutInflater.from(FilterActivity.this).inflate(R.layout.dialog_item, null);
        et_search = (EditText) view.findViewById(R.id.et_search);
        lv_search = (ListView) view.findViewById(R.id.listView);
        dialog.setContentView(view);
        // The adapter wraps nameList itself, so filling that list and calling notifyDataSetChanged
        // is how results reach the screen.
        arrayAdapter = new ArrayAdapter<String>(FilterActivity.this, android.R.layout.simple_list_item_1, nameList);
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

                // Each edit sends a new query for the open row's column, with the typed text as
                // the first where argument and the current whereStr as the second. This overload
                // only refreshes the list. Setting the text to empty in onItemClick also triggers
                // this call.
                getList("getList", tempField, et_search.getText().toString(), whereStr.toString());
            }
        });
    }

    private void initDatas() {

        // Each radio pair is set to opposite values, so exactly one button of each pair starts
        // checked. The display-level row is shown only when the time option is off.
        rb_time.setChecked(kjFilterBean.isTime());
        if (kjFilterBean.isTime()) {
            ll_show.setVisibility(View.GONE);
            view_show.setVisibility(View.GONE);
        } else {
            ll_show.setVisibility(View.VISIBLE);
            view_show.setVisibility(View.VISIBLE);
        }
        rb_level.setChecked(!kjFilterBean.isTime());
        rb_column.setChecked(!kjFilterBean.isLineChart());
        rb_line.setChecked(kjFilterBean.isLineChart());
        rb_date.setChecked(kjFilterBean.isDate());
        rb_month.setChecked(!kjFilterBean.isDate());
        // "debt" keeps its own day range in separate bean fields, while the single date and the
        // month range are shared by all types.
        if (filterType.equalsIgnoreCase("debt")) {
            startDateStr = kjFilterBean.getStartDateDebt();
            endDateStr = kjFilterBean.getEndDateDebt();
        } else {
            startDateStr = kjFilterBean.getStartDate();
            endDateStr = kjFilterBean.getEndDate();
        }
        dateStr = kjFilterBean.getDate();
        startMonthStr = kjFilterBean.getStartMonth();
        endMonthStr = kjFilterBean.getEndMonth();
        // The start and end labels show either days or months, following the stored day/month
        // flag. The single date label is filled only in day mode.
        if (kjFilterBean.isDate()) {
            tv_start_time.setText(startDateStr);
            tv_end_time.setText(endDateStr);
            tv_date.setText(dateStr);
        } else {
            tv_start_time.setText(startMonthStr);
            tv_end_time.setText(endMonthStr);
        }
        tv_show.setText(kjFilterBean.getSiteName());
        // "rate" reads a separate site type value, but the confirm handler writes the same label
        // into both fields.
        if (filterType.equalsIgnoreCase("rate")) {
            tv_site_type.setText(kjFilterBean.getSiteTypeRate());
        } else {
            tv_site_type.setText(kjFilterBean.getSiteType());
        }
        // An empty chain value shows the placeholder text, which is the same text placed at index
        // 0 of each fetched list.
        if (StringUtils.isEmpty(kjFilterBean.getRegion())) {
            tv_province.setText("请选择");
        } else {
            tv_province.setText(kjFilterBean.getRegion());
        }
        if (StringUtils.isEmpty(kjFilterBean.getProvince())) {
            tv_area.setText("请选择");
        } else {
            tv_area.setText(kjFilterBean.getProvince());
        }
        if (StringUtils.isEmpty(kjFilterBean.getAllocate())) {
            tv_distribution.setText("请选择");
        } else {
            tv_distribution.setText(kjFilterBean.getAllocate());
        }
        if (StringUtils.isEmpty(kjFilterBean.getQuyu())) {
            tv_quyu.setText("请选择");
        } else {
            tv_quyu.setText(kjFilterBean.getQuyu());
        }
        // The last two labels read the working fields copied in initTemp, which equal the bean
        // values at this point.
        if (StringUtils.isEmpty(siteStr)) {
            tv_site.setText("请选择");
        } else {
            tv_site.setText(siteStr);
        }
        if (StringUtils.isEmpty(storeStr)) {
            tv_store.setText("请选择");
        } else {
            tv_store.setText(storeStr);
        }
    }

    private void initDatePickDialog() {

        // Stored day strings must be three hyphen-separated numbers, and month strings two; fewer
        // parts or non-numbers throw here, during onCreate. The middle part is reduced by 1
        // because Calendar months start at 0, so a middle part of 03 becomes month index 2.
        String[] startDateArray;
        if (filterType.equalsIgnoreCase("debt")) {
            startDateArray = kjFilterBean.getStartDateDebt().split("-");
        } else {
            startDateArray = kjFilterBean.getStartDate().split("-");
        }
        startDateYear = Integer.parseInt(startDateArray[0]);
        startDateMonth = Integer.parseInt(startDateArray[1]) - 1;
        startDateDay = Integer.parseInt(startDateArray[2]);

        String[] endDateArray;
        if (filterType.equalsIgnoreCase("debt")) {
            endDateArray = kjFilterBean.getEndDateDebt().split("-");
        } else {
            endDateArray = kjFilterBean.getEndDate().split("-");
        }
        endDateYear = Integer.parseInt(endDateArray[0]);
        endDateMonth = Integer.parseInt(endDateArray[1]) - 1;
        endDateDay = Integer.parseInt(endDateArray[2]);

        String[] dateArray = kjFilterBean.getDate().split("-");
        dateYear = Integer.parseInt(dateArray[0]);
        dateMonth = Integer.parseInt(dateArray[1]) - 1;
        dateDay = Integer.parseInt(dateArray[2]);

        String[] startMonthArray = kjFilterBean.getStartMonth().split("-");
        startMonthYear = Integer.parseInt(startMonthArray[0]);
        startMonthMonth = Integer.parseInt(startMonthArray[1]) - 1;

        String[] endMonthArray = kjFilterBean.getEndMonth().split("-");
        endMonthYear = Integer.parseInt(endMonthArray[0]);
        endMonthMonth = Integer.parseInt(endMonthArray[1]) - 1;

        // Today's parts, plus a calendar one day back that serves as the latest pickable day for
        // the four range pickers. The single date picker allows up to today.
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        final int month = Calendar.getInstance().get(Calendar.MONTH);
        final int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        final Calendar yesterday_calendar = Calendar.getInstance();
        yesterday_calendar.add(Calendar.DAY_OF_MONTH, -1);
        final Calendar today_calendar = Calendar.getInstance();
        today_calendar.set(year, month, day);
        // Start day picker: a pick is kept only if it falls on or before the end day currently
        // held in the int fields. Otherwise a toast asks for a date before the end date and
        // nothing changes.
        startDatePickerDialog = new DatePickerDialog(FilterActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar startDateCalendar = Calendar.getInstance();
                        Calendar endDateCalendar = Calendar.getInstance();

                        startDateCalendar.set(year, monthOfYear, dayOfMonth);
                        endDateCalendar.set(endDateYear, endDateMonth, endDateDay);
                        // Using before-or-equals makes the bound inclusive, so start and end may
                        // be the same day.
                        if (startDateCalendar.before(endDateCalendar) || startDateCalendar.equals(endDateCalendar)) {
                            startDateYear = year;
                            startDateMonth = monthOfYear;
                            startDateDay = dayOfMonth;
                            tv_start_time.setText(TimeUtil.getFormatDate(year, monthOfYear, dayOfMonth));

                        } else {
                            Toast.makeText(FilterActivity.this, "请选择结束日期之前的日期！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, startDateYear, startDateMonth, startDateDay);
        // The max date keeps days after yesterday out of reach; the listener itself checks only
        // the order against the end day.
        startDatePickerDialog.getDatePicker().setMaxDate(yesterday_calendar.getTimeInMillis());

        // The single date picker has no bound check. It writes only the label, and the confirm
        // handler reads that label back.
        datePickerDialog = new DatePickerDialog(FilterActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        tv_date.setText(TimeUtil.getFormatDate(year, monthOfYear, dayOfMonth));
                    }
                }, dateYear, dateMonth, dateDay);
        datePickerDialog.getDatePicker().setMaxDate(today_calendar.getTimeInMillis());

        // Start month picker, opened with a day argument of 0. Both calendars in its check take
        // the picked day, so only the year and month decide the order.
        startKjDatePickerDialog = new KjDatePickerDialog(FilterActivity.this, KjDatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar startDateCalendar = Calendar.getInstance();
                        Calendar endDateCalendar = Calendar.getInstance();

                        startDateCalendar.set(year, monthOfYear, dayOfMonth);
                        endDateCalendar.set(endMonthYear, endMonthMonth, dayOfMonth);
                        if (startDateCalendar.before(endDateCalendar) || startDateCalendar.equals(endDateCalendar)) {
                            startMonthYear = year;
                            startMonthMonth = monthOfYear;
                            tv_start_time.setText(TimeUtil.getFormatDate(year, monthOfYear));

                        } else {
                            Toast.makeText(FilterActivity.this, "请选择结束日期之前的日期！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, startMonthYear, startMonthMonth, 0);

        // Same yesterday cap as the day pickers, taken through getTime instead of getTimeInMillis.
        startKjDatePickerDialog.getDatePicker().setMaxDate(yesterday_calendar.getTime().getTime());
        // End day picker, the mirror of the start one: a pick is kept only if the stored start day
        // is on or before it.
        endDatePickerDialog = new DatePickerDialog(FilterActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar startDateCalendar = Calendar.getInstance();
                        Calendar endDateCalendar = Calendar.getInstance();
                        startDateCalendar.set(startDateYear, startDateMonth, startDateDay);
                        endDateCalendar.set(year, monthOfYear, dayOfMonth);
                        if (startDateCalendar.before(endDateCalendar) || startDateCalendar.equals(endDateCalendar)) {
                            endDateYear = year;
                            endDateMonth = monthOfYear;
                            endDateDay = dayOfMonth;
                            tv_end_time.setText(TimeUtil.getFormatDate(year, monthOfYear, dayOfMonth));
                        } else {
                            Toast.makeText(FilterActivity.this, "请选择开始日期之后的日期！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, endDateYear, endDateMonth, endDateDay);
        endDatePickerDialog.getDatePicker().setMaxDate(yesterday_calendar.getTimeInMillis());

        // End month picker, compared by year and month against the stored start month in the same
        // way.
        endKjDatePickerDialog = new KjDatePickerDialog(FilterActivity.this, KjDatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar startMonthCalendar = Calendar.getInstance();
                        Calendar endMonthCalendar = Calendar.getInstance();
                        startMonthCalendar.set(startMonthYear, startMonthMonth, dayOfMonth);
                        endMonthCalendar.set(year, monthOfYear, dayOfMonth);
                        if (startMonthCalendar.before(endMonthCalendar) || startMonthCalendar.equals(endMonthCalendar)) {
                            endMonthYear = year;
                            endMonthMonth = monthOfYear;
                            tv_end_time.setText(TimeUtil.getFormatDate(year, monthOfYear));
                        } else {
                            Toast.makeText(FilterActivity.this, "请选择开始日期之后的日期！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, endMonthYear, endMonthMonth, 0);
        endKjDatePickerDialog.getDatePicker().setMaxDate(yesterday_calendar.getTime().getTime());
    }

    private void initListener() {

        rg1.setOnCheckedChangeListener(this);
        rg2.setOnCheckedChangeListener(this);
        rg3.setOnCheckedChangeListener(this);
        ibtn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        ll_start_time.setOnClickListener(this);
        ll_end_time.setOnClickListener(this);
        ll_show.setOnClickListener(this);
        ll_site_type.setOnClickListener(this);
        // Chain row listeners follow account level. 0 attaches all six rows and 1 skips the
        // province row; each higher level skips one more, so 5 attaches only the store row, and 6
        // or any other value attaches none. A row without a listener stays inert even when
        // visible.
        switch (siteLevel) {

            case 0:
                ll_province.setOnClickListener(this);
                ll_area.setOnClickListener(this);
                ll_distribution.setOnClickListener(this);
                ll_quyu.setOnClickListener(this);
                ll_site.setOnClickListener(this);
                ll_store.setOnClickListener(this);
                break;
            case 1:
                ll_area.setOnClickListener(this);
                ll_distribution.setOnClickListener(this);
                ll_quyu.setOnClickListener(this);
                ll_site.setOnClickListener(this);
                ll_store.setOnClickListener(this);
                break;
            case 2:
                ll_distribution.setOnClickListener(this);
                ll_quyu.setOnClickListener(this);
                ll_site.setOnClickListener(this);
                ll_store.setOnClickListener(this);
                break;
            case 3:
                ll_quyu.setOnClickListener(this);
                ll_site.setOnClickListener(this);
                ll_store.setOnClickListener(this);
                break;
            case 4:
                ll_site.setOnClickListener(this);
                ll_store.setOnClickListener(this);
                break;
            case 5:
                ll_store.setOnClickListener(this);
                break;
        }
        // Lets onItemClick handle taps in the shared list dialog built in initView.
        lv_search.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The day or month picker is chosen from the rb_date radio button at tap time.
            case R.id.ll_start_time: {
                if (rb_date.isChecked()) {
                    startDatePickerDialog.show();
                } else {
                    startKjDatePickerDialog.show();
                }
                break;
            }
            case R.id.ll_end_time: {
                if (rb_date.isChecked()) {
                    endDatePickerDialog.show();
                } else {
                    endKjDatePickerDialog.show();
                }
                break;
            }
            case R.id.ll_date: {
                datePickerDialog.show();
                break;
            }
            // The option list depends on account level, with 0 and 1 sharing the first list. Any
            // other level keeps the first list through the default assignment.
            case R.id.ll_show: {
                int array_id = R.array.show_property1;
                if (siteLevel == 0 || siteLevel == 1) {
                    array_id = R.array.show_property1;
                } else if (siteLevel == 2) {
                    array_id = R.array.show_property2;
                } else if (siteLevel == 3) {
                    array_id = R.array.show_property3;
                } else if (siteLevel == 4) {
                    array_id = R.array.show_property4;
                } else if (siteLevel == 5) {
                    array_id = R.array.show_property5;
                } else if (siteLevel == 6) {
                    array_id = R.array.show_property6;
                }
                final String[] stringArray = getResources().getStringArray(array_id);
                // The current label is matched back to its index so the dialog can start on it;
                // findIndex returns 0 when there is no match.
                show = findIndex(stringArray, tv_show.getText().toString());
                ShowSelectDialog(getString(R.string.show_level), array_id, show, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        tv_show.setText(stringArray[which]);
                        dialog.dismiss();
                        show = which;
                    }
                });
                break;
            }
            // "rate" uses its own list and index. Other types choose a list by the account's site
            // type text, and keep the first list when that text matches none of the three.
            case R.id.ll_site_type: {
                int array_id = R.array.site_type1;
                if (filterType.equalsIgnoreCase("rate")) {
                    array_id = R.array.site_type_rate;
                    final String[] stringArray = getResources().getStringArray(array_id);
                    site_type_rate = findIndex(getResources().getStringArray(array_id), tv_site_type.getText().toString());
                    ShowSelectDialog(getString(R.string.site_type_rate), array_id, site_type_rate, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            tv_site_type.setText(stringArray[which]);
                            dialog.dismiss();
                            site_type_rate = which;
                        }
                    });
                } else {
                    String siteType = MyApplication.sitelistBean.getSITETYPE();
                    if (siteType.equalsIgnoreCase("全网")) {
                        array_id = R.array.site_type1;
                    } else if (siteType.equalsIgnoreCase("网络")) {
                        array_id = R.array.site_type2;
                    } else if (siteType.equalsIgnoreCase("市场")) {
                        array_id = R.array.site_type3;
                    }
                    final String[] stringArray = getResources().getStringArray(array_id);
                    site_type = findIndex(getResources().getStringArray(array_id), tv_site_type.getText().toString());
                    ShowSelectDialog(getString(R.string.site_type), array_id, site_type, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            tv_site_type.setText(stringArray[which]);
                            dialog.dismiss();
                            site_type = which;
                        }
                    });
                }

                break;
            }
            case R.id.ll_province: {
                // Province is the top level, so its query is sent with an empty where fragment.
                whereStr.delete(0, whereStr.length());
                tempField = "REGION";
                tempClick = R.id.ll_province;
                // Each chain tap records the column and row id for onItemClick and the search box.
                // It then queries with a whereStr built only from the choices above that row.
                getList("getList", tempField, "", "", "省区");
                break;
            }
            case R.id.ll_area: {
                whereStr.delete(0, whereStr.length());
                whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and " + "REGION" + "='" + proStr + "'");
                tempField = "PROVINCE";
                tempClick = R.id.ll_area;
                // Example: with proStr "X" this queries the PROVINCE column with a where2 of "and
                // REGION='X'".
                getList("getList", tempField, "", whereStr.toString(), "大区");
                break;
            }
            case R.id.ll_distribution: {
                whereStr.delete(0, whereStr.length());
                whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and " + "REGION" + "='" + proStr + "'")
                        .append(StringUtils.isEmpty(areaStr) ? "" : "and " + "PROVINCE" + "='" + areaStr + "'");
                tempField = "ALLOCATE";
                tempClick = R.id.ll_distribution;
                getList("getList", tempField, "", whereStr.toString(), "分拨");
                break;
            }
            case R.id.ll_quyu: {
                whereStr.delete(0, whereStr.length());
                whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and " + "REGION" + "='" + proStr + "'")
                        .append(StringUtils.isEmpty(areaStr) ? "" : "and " + "PROVINCE" + "='" + areaStr + "'")
                        .append(StringUtils.isEmpty(distributionStr) ? "" : "and " + "ALLOCATE" + "='" + distributionStr
                                + "'");
                // The AREA list gets an extra type-specific condition on top of the chain. "rate",
                // "cargo" and "mini" exclude the listed SITE_TYPE2 values, while "debt" and
                // "income" keep only AREA values ending in the given text.
                if (filterType.equalsIgnoreCase("rate")) {
                    whereStr.append("and " + "SITE_TYPE2" + " not in ('出货口','营业部','会员','同行')");
                } else if (filterType.equalsIgnoreCase("debt")) {
                    whereStr.append("and " + "AREA" + " like '%片区'");
                } else if (filterType.equalsIgnoreCase("cargo")) {
                    whereStr.append("and " + "SITE_TYPE2" + " not in ('派送部','代派点','配送点')");
                } else if (filterType.equalsIgnoreCase("income")) {
                    whereStr.append("and " + "AREA" + " like '%片区'");
                } else if (filterType.equalsIgnoreCase("mini")) {
                    whereStr.append("and " + "SITE_TYPE2" + " not in ('派送部','代派点','配送点')");
                }
                tempField = "AREA";
                tempClick = R.id.ll_quyu;
                getList("getList", tempField, "", whereStr.toString(), "片区");
                break;
            }
            case R.id.ll_site: {
                whereStr.delete(0, whereStr.length());
                whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and " + "REGION" + "='" + proStr + "'")
                        .append(StringUtils.isEmpty(areaStr) ? "" : "and " + "PROVINCE" + "='" + areaStr + "'")
                        .append(StringUtils.isEmpty(distributionStr) ? "" : "and " + "ALLOCATE" + "='" +
                                distributionStr + "'")
                        .append(StringUtils.isEmpty(quyuStr) ? "" : "and " + "AREA" + "='" + quyuStr + "'");
                tempField = "SITEGROUP";
                tempClick = R.id.ll_site;
                getList("getList", tempField, "", whereStr.toString(), "网点");
                break;
            }
            case R.id.ll_store: {
                whereStr.delete(0, whereStr.length());
                whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and " + "REGION" + "='" + proStr + "'")
                        .append(StringUtils.isEmpty(areaStr) ? "" : "and " + "PROVINCE" + "='" + areaStr + "'")
                        .append(StringUtils.isEmpty(distributionStr) ? "" : "and " + "ALLOCATE" + "='" +
                                distributionStr + "'")
                        .append(StringUtils.isEmpty(quyuStr) ? "" : "and " + "AREA" + "='" + quyuStr + "'")
                        .append(StringUtils.isEmpty(siteStr) ? "" : "and " + "SITEGROUP" + "='" + siteStr + "'");
                tempField = "SITE";
                tempClick = R.id.ll_store;
                getList("getList", tempField, "", whereStr.toString(), "门店");
                break;
            }
            case R.id.tv_right: {
                // Range check on the day-picker parts: the end is moved back 32 days, and any
                // start earlier than that is refused. A start exactly 32 days before the end
                // passes; 33 days before shows the toast and returns without saving.
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                startDate.set(startDateYear, startDateMonth, startDateDay);
                endDate.set(endDateYear, endDateMonth, endDateDay);
                endDate.add(Calendar.DAY_OF_MONTH, -32);
                if (startDate.before(endDate)) {
                    Toast.makeText(FilterActivity.this, "请把日期范围设置在31天以内", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Once past the check, widget values are copied into the shared object. In day
                // mode the date strings are saved and in month mode only the month strings, so the
                // other mode's stored values stay unchanged.
                kjFilterBean.setTime(rb_time.isChecked());
                kjFilterBean.setLineChart(rb_line.isChecked());
                kjFilterBean.setDate(rb_date.isChecked());
                if (rb_date.isChecked()) {
                    if (filterType.equalsIgnoreCase("debt")) {
                        kjFilterBean.setStartDateDebt(tv_start_time.getText().toString());
                        kjFilterBean.setEndDateDebt(tv_end_time.getText().toString());
                    } else {
                        kjFilterBean.setStartDate(tv_start_time.getText().toString());
                        kjFilterBean.setEndDate(tv_end_time.getText().toString());
                    }
                    kjFilterBean.setDate(tv_date.getText().toString());
                } else {
                    kjFilterBean.setStartMonth(tv_start_time.getText().toString());
                    kjFilterBean.setEndMonth(tv_end_time.getText().toString());
                }
                kjFilterBean.setSiteName(tv_show.getText().toString());
                // The same label goes into both site type fields, whichever list produced it.
                kjFilterBean.setSiteType(tv_site_type.getText().toString());
                kjFilterBean.setSiteTypeRate(tv_site_type.getText().toString());
                // Chain fields go back using the same field-to-getter pairing that initTemp read
                // them with.
                kjFilterBean.setRegion(proStr);
                kjFilterBean.setProvince(areaStr);
                kjFilterBean.setAllocate(distributionStr);
                kjFilterBean.setQuyu(quyuStr);
                kjFilterBean.setArea(siteStr);
                kjFilterBean.setSite(storeStr);
                // setResult is called without data, so the edits reach the caller only through the
                // shared object.
                setResult(ConstantsUtils.SUCCESS_RETURN_CODE);
                finish();
                break;
            }
            case R.id.ibtn_back: {
                // Back finishes without writing anything, so the object keeps its earlier values.
                finish();
                break;
            }
        }
    }

    /**
     * Returns the index of value in array, or 0 when nothing matches. With duplicates the last
     * match wins because the loop runs to the end; for example, ["a","b","a"] and "a" gives 2.
     * value must not be null.
     */
    private int findIndex(String[] array, String value) {

        int index = 0;
        for (int i = 0; i < array.length; i++) {
            if (value.equals(array[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Full query for a chain row. It builds the URL from the four arguments and shows the progress
     * dialog; on success it replaces nameList, then titles and shows the list dialog.
     */
    public void getList(String action, String field, String where, String where2, final String dialogTitle) {

        ApiHttpClient apiHttpClient = new ApiHttpClient();
        String url = apiHttpClient.getList(action, field, where, where2);
        Log.d("volley_url", url);
        showProgressDialog();
        VolleyRequest.RequestGet(FilterActivity.this, url, "abcGet", new VolleyInterface(FilterActivity.this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {

                Log.d("volley", result);
                JSONArray jsonArray;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonArray = jsonObject.getJSONArray("returninfo");
                    // The list is cleared before the refill. When the array is non-empty the
                    // placeholder goes in at index 0, so server names start at position 1 and
                    // onItemClick treats position 0 as clearing the level. An empty array leaves
                    // the list empty, but the dialog still opens.
                    nameList.clear();
                    if (jsonArray.length() != 0) {
                        nameList.add("请选择");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String name = item.getString("NAME");
                            nameList.add(name);
                        }
                    }
                    // The adapter must be told after the in-place edits, or the ListView keeps
                    // drawing the old rows.
                    arrayAdapter.notifyDataSetChanged();
                    dialog.setTitle(dialogTitle);
                    dialog.show();
                } catch (Exception e) {
                    Log.e("volley", "Error:" + e.toString());
                    e.printStackTrace();
                } finally {
                    // Hides the progress dialog for both parsed and failed responses. A missing
                    // "returninfo" key, or an item without "NAME", lands in the catch and the
                    // dialog does not open.
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

                // On a request error the progress dialog is hidden and the error is only logged;
                // no dialog or toast appears.
                hideProgressDialog();
                VolleyLog.d("volley", "Error: " + error.getMessage());
            }
        });
    }

    /**
     * Search refresh: same request and parsing as above, but with no progress dialog, and the
     * dialog is neither retitled nor shown. It only refreshes the list.
     */
    public void getList(String action, String field, String where, String where2) {

        ApiHttpClient apiHttpClient = new ApiHttpClient();
        String url = apiHttpClient.getList(action, field, where, where2);
        Log.d("volley_url", url);
        VolleyRequest.RequestGet(FilterActivity.this, url, "abcGet", new VolleyInterface(FilterActivity.this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {

                Log.d("volley", result);
                JSONArray jsonArray;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonArray = jsonObject.getJSONArray("returninfo");
                    nameList.clear();
                    if (jsonArray.length() != 0) {
                        nameList.add("请选择");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String name = item.getString("NAME");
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

                VolleyLog.d("volley", "Error: " + error.getMessage());
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Shared by the three radio groups; their button ids are distinct, so one switch covers
        // all of them.
        switch (checkedId) {
            // Time mode hides the display-level row, and for "debt" it also swaps in the range row
            // in place of the single date row. Level mode reverses both.
            case R.id.rb_time:
                ll_show.setVisibility(View.GONE);
                view_show.setVisibility(View.GONE);
                if (filterType.equalsIgnoreCase("debt")) {
                    ll_date.setVisibility(View.GONE);
                    ll_se_date.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_level:
                ll_show.setVisibility(View.VISIBLE);
                view_show.setVisibility(View.VISIBLE);
                if (filterType.equalsIgnoreCase("debt")) {
                    ll_date.setVisibility(View.VISIBLE);
                    ll_se_date.setVisibility(View.GONE);
                }
                break;
            // Switching unit relabels start and end with the strings loaded in initDatas. The int
            // picker fields keep any picks made since then.
            case R.id.rb_date:
                tv_start_time.setText(startDateStr);
                tv_end_time.setText(endDateStr);
                tv_date.setText(dateStr);
                break;
            case R.id.rb_month:
                tv_start_time.setText(startMonthStr);
                tv_end_time.setText(endMonthStr);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // tempClick names the row whose list was open. A pick that differs from the current value,
        // or any pick while the current value is empty, resets every lower level to empty with the
        // placeholder and rebuilds whereStr from the levels above. The pick is then stored, or
        // cleared if it was position 0, and its condition appended.
        switch (tempClick) {
            case R.id.ll_province:
                if (!proStr.equals(nameList.get(position))) {
                    areaStr = "";
                    distributionStr = "";
                    quyuStr = "";
                    siteStr = "";
                    storeStr = "";
                    tv_area.setText("请选择");
                    tv_distribution.setText("请选择");
                    tv_quyu.setText("请选择");
                    tv_site.setText("请选择");
                    tv_store.setText("请选择");
                    whereStr.delete(0, whereStr.length());
                }
                if (position != 0) {
                    proStr = nameList.get(position);
                    tv_province.setText(proStr);
                } else {
                    proStr = "";
                    tv_province.setText("请选择");
                }
                whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and " + "REGION" + "='" + proStr + "'");
                break;
            case R.id.ll_area:
                // Example: with area "Y" stored, picking "Z" clears distribution, quyu, site and
                // store and rebuilds whereStr to "and REGION='X'" from proStr. It then stores "Z"
                // and appends "and PROVINCE='Z'".
                if (!areaStr.equals(nameList.get(position)) || StringUtils.isEmpty(areaStr)) {
                    distributionStr = "";
                    quyuStr = "";
                    siteStr = "";
                    storeStr = "";
                    tv_distribution.setText("请选择");
                    tv_quyu.setText("请选择");
                    tv_site.setText("请选择");
                    tv_store.setText("请选择");
                    whereStr.delete(0, whereStr.length());
                    whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and " + "REGION" + "='" + proStr + "'");
                }
                if (position != 0) {
                    areaStr = nameList.get(position);
                    tv_area.setText(areaStr);
                } else {
                    areaStr = "";
                    tv_area.setText("请选择");
                }
                whereStr.append(StringUtils.isEmpty(areaStr) ? "" : "and " + "PROVINCE" + "='" + areaStr + "'");
                break;
            case R.id.ll_distribution:
                if (!distributionStr.equals(nameList.get(position)) || StringUtils.isEmpty(distributionStr)) {
                    quyuStr = "";
                    siteStr = "";
                    storeStr = "";
                    tv_quyu.setText("请选择");
                    tv_site.setText("请选择");
                    tv_store.setText("请选择");
                    whereStr.delete(0, whereStr.length());
                    whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and " + "REGION" + "='" + proStr + "'")
                            .append(StringUtils.isEmpty(areaStr) ? "" : "and " + "PROVINCE" + "='" + areaStr + "'");
                }
                if (position != 0) {
                    distributionStr = nameList.get(position);
                    tv_distribution.setText(distributionStr);
                } else {
                    distributionStr = "";
                    tv_distribution.setText("请选择");
                }
                whereStr.append(StringUtils.isEmpty(distributionStr) ? "" : "and " + "ALLOCATE" + "='" + distributionStr
                        + "'");
                break;
            case R.id.ll_quyu:
                if (!quyuStr.equals(nameList.get(position)) || StringUtils.isEmpty(quyuStr)) {
                    siteStr = "";
                    storeStr = "";
                    tv_site.setText("请选择");
                    tv_store.setText("请选择");
                    whereStr.delete(0, whereStr.length());
                    whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and " + "REGION" + "='" + proStr + "'")
                            .append(StringUtils.isEmpty(areaStr) ? "" : "and " + "PROVINCE" + "='" + areaStr + "'")
                            .append(StringUtils.isEmpty(distributionStr) ? "" : "and " + "ALLOCATE" + "='" +
                                    distributionStr + "'");
                }
                if (position != 0) {
                    quyuStr = nameList.get(position);
                    tv_quyu.setText(quyuStr);
                } else {
                    quyuStr = "";
                    tv_quyu.setText("请选择");
                }
                whereStr.append(StringUtils.isEmpty(quyuStr) ? "" : "and " + "AREA" + "='" + quyuStr + "'");
                break;
            case R.id.ll_site:
                if (!siteStr.equals(nameList.get(position)) || StringUtils.isEmpty(siteStr)) {
                    storeStr = "";
                    tv_store.setText("请选择");
                    whereStr.delete(0, whereStr.length());
                    whereStr.append(StringUtils.isEmpty(proStr) ? "" : "and " + "REGION" + "='" + proStr + "'")
                            .append(StringUtils.isEmpty(areaStr) ? "" : "and " + "PROVINCE" + "='" + areaStr + "'")
                            .append(StringUtils.isEmpty(distributionStr) ? "" : "and " + "ALLOCATE" + "='" +
                                    distributionStr + "'")
                            .append(StringUtils.isEmpty(quyuStr) ? "" : "and " + "AREA" + "='" + quyuStr + "'");
                }
                if (position != 0) {
                    siteStr = nameList.get(position);
                    tv_site.setText(siteStr);
                } else {
                    siteStr = "";
                    tv_site.setText("请选择");
                }
                whereStr.append(StringUtils.isEmpty(siteStr) ? "" : "and " + "SITEGROUP" + "='" + siteStr + "'");
                break;
            case R.id.ll_store:
                // Store is the last level, so nothing below it is reset; its condition is appended
                // to whatever whereStr already holds.
                if (position != 0) {
                    storeStr = nameList.get(position);
                    tv_store.setText(storeStr);
                } else {
                    storeStr = "";
                    tv_store.setText("请选择");
                }
                whereStr.append(StringUtils.isEmpty(storeStr) ? "" : "and " + "SITE" + "='" + storeStr + "'");
                break;
        }
        // Emptying the search box also fires its watcher, which sends a list refresh for the same
        // column using the whereStr just built.
        et_search.setText("");
        dialog.dismiss();
    }
}
