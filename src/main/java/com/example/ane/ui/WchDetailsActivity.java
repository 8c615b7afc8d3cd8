/*
 * Shows one record's details loaded from the server and lets the user submit a reason text and an
 * expected date for it. onCreate reads the Returninfo passed as "obj", builds the views, the date
 * dialog and the listeners, then calls getWchReason with the current site user's data and the
 * record's SITE and IDATE. The success callback fills the views and the fields mEndDate,
 * mSiteCode, mSiteName and canPickDate, which onClick and submitReason read later, so a submission
 * depends on that load having succeeded. A successful submit hands the picked date back to the
 * caller under "st_date" and closes the screen.
 */
package com.example.ane.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.ane.R;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.Returninfo;
import com.example.ane.util.StringUtils;
import com.example.ane.util.TimeUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class WchDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by the caller; only its SITE and IDATE are read, to build the detail query in onCreate.
     */
    private Returninfo obj;
    private TextView tv_date, tv_region, tv_province, tv_allocate, tv_area, tv_dictName, tv_siteCode, tv_site,
            tv_weight, tv_stDate;
    private EditText et_tips;
    private Button btn_submit;
    private static final String TAG = "WchDetailsActivity";
    private DatePickerDialog datePickerDialog;
    private String mEndDate = "";// 反馈时间（点击进来的关键字）
    private String mSiteCode = "";// 站点编码
    private String mSiteName = "";// 站点
    private boolean canPickDate;// 预计出货时间是否可以选择


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wch_details);
        initTitle();
        setTitle(getString(R.string.wch_reason_feedback_table));
        // The caller puts the tapped list row here under "obj" (see WchListActivity.onItemClick).
        obj = (Returninfo) getIntent().getSerializableExtra("obj");
        initView();
        initDatePickerDialog();
        initListener();
        // The request runs asynchronously, so until its callback fills them canPickDate stays
        // false and mEndDate, mSiteCode and mSiteName stay empty strings.
        getWchReason("getListNo", MyApplication.sitelistBean.getNAME(),
                String.valueOf(MyApplication.sitelistBean.getSITELEVEL()), MyApplication.sitelistBean.getSITELIST(), obj.getSITE(), obj.getIDATE());
    }

    private void initListener() {
        ibtn_back.setOnClickListener(this);
        tv_stDate.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Lets the multi-line reason box scroll its own text while it sits inside a scrolling
        // parent.
        et_tips.setOnTouchListener( new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the text can scroll, the parent is told not to intercept the gesture, so a
                // vertical drag moves the text instead of the page.
                if ( (v.getId() ==R.id.et_tips && canVerticalScroll(et_tips))){//这句话说明允许上下滑动
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // The lock is released on ACTION_UP so that later touches elsewhere reach the
                    // parent again.
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles
                // cursor placement and its own scrolling.
                return false;
            }
        });
    }

    /**
     * Reports whether the text is taller than the visible area or is already scrolled. Example:
     * layout height 500 and visible height 300 give a difference of 200; at scrollY 0 the test 0 <
     * 199 is true, and at scrollY 200 the test 200 > 0 is true. When the text fits, the difference
     * is zero or negative while scrollY stays 0, so the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // A difference of zero means the text exactly fills the box, so there is nothing to
        // scroll.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void initView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_allocate = (TextView) findViewById(R.id.tv_allocate);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_dictName = (TextView) findViewById(R.id.tv_dictName);
        tv_siteCode = (TextView) findViewById(R.id.tv_siteCode);
        tv_site = (TextView) findViewById(R.id.tv_site);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        et_tips = (EditText) findViewById(R.id.et_tips);
        tv_stDate = (TextView) findViewById(R.id.tv_stDate);
        btn_submit = (Button) findViewById(R.id.btn_submit);

    }

    /**
     * Builds the dialog once, opening on today's date; onClick shows it only while canPickDate is
     * true.
     */
    private void initDatePickerDialog() {
        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // The month arrives zero-based from the picker, as in Calendar, and is
                        // passed to TimeUtil unchanged; the text put in tv_stDate is what
                        // submitReason later sends as the start date.
                        tv_stDate.setText(TimeUtil.getFormatDate(year, month, dayOfMonth));
                    }
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // The minimum is the start of today, so today, the initial selection (held at 00:00 by the
        // picker's calendar), stays pickable while earlier days are blocked.
        datePickerDialog.getDatePicker().setMinDate(new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
    }

    /**
     * Loads one record for the given user, site and date and fills the screen from it.
     * ApiHttpClient builds the GET URL from the arguments; the progress dialog shown before the
     * call is hidden in both callbacks.
     */
    public void getWchReason(String action, String man, String level, String siteName, String where, String endDate) {
        ApiHttpClient httpClient = new ApiHttpClient();
        String url = httpClient.getWchReason(action, man, level, siteName, where, endDate);
        Log.d(TAG, "getWchReason: " + url);
        showProgressDialog();
        VolleyRequest.RequestGet(this, url, "abcGet", new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A false state carries an error message in returninfo instead of an object;
                    // the return still runs the finally block below.
                    if (!jsonObject.getBoolean("state")) {
                        hideProgressDialog();
                        Toast.makeText(WchDetailsActivity.this, jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each field is read with getString, which throws on a missing key, so the
                    // views are filled in this order until the first missing one.
                    JSONObject jsonObj = jsonObject.getJSONObject("returninfo");
                    tv_date.setText(jsonObj.getString("IDATE"));
                    // 反馈时间（点击进来的关键字）
                    mEndDate = jsonObj.getString("IDATE");
                    tv_region.setText(jsonObj.getString("REGION"));
                    tv_province.setText(jsonObj.getString("PROVINCE"));
                    tv_allocate.setText(jsonObj.getString("ALLOCATE"));
                    tv_area.setText(jsonObj.getString("AREA"));
                    tv_dictName.setText(jsonObj.getString("DICT_NAME"));
                    tv_site.setText(jsonObj.getString("SITE"));
                    mSiteName = jsonObj.getString("SITE");
                    tv_siteCode.setText(jsonObj.getString("SITE_CODE"));
                    mSiteCode = jsonObj.getString("SITE_CODE");
                    tv_weight.setText(jsonObj.getString("WEIGHT"));
                    // org.json's getString turns a JSON null into the text "null", so this test
                    // detects a value that is absent. A stored reason is shown and made read-only
                    // by removing the box's key listener.
                    if (!jsonObj.getString("TIPS").equalsIgnoreCase("null")) {
                        et_tips.setText(jsonObj.getString("TIPS"));
                        et_tips.setKeyListener(null);
                    }
                    // A stored ST_DATE means the reason was already submitted. canPickDate gates
                    // the picker in onClick.
                    if (!jsonObj.getString("ST_DATE").equalsIgnoreCase("null")) {
                        tv_stDate.setText(jsonObj.getString("ST_DATE"));
                        canPickDate = false;
                        btn_submit.setVisibility(View.GONE);
                    } else {
                        canPickDate = true;
                        btn_submit.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A missing key stops filling partway through. canPickDate then keeps its
                    // earlier value, false by default, so the picker stays closed.
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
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
     * Sends the reason and dates for the loaded record; the arguments map by position onto
     * ApiHttpClient.submitReason. On a true state it shows the server message, returns the chosen
     * date and closes; on a false state it only shows the message, so the screen stays open for
     * another try.
     */
    public void submitReason(String action, String tips, String startDate, String man, String endDate, String where,
                             String siteName, String level) {
        ApiHttpClient httpClient = new ApiHttpClient();
        String url = httpClient.submitReason(action, tips, startDate, man, endDate, where, siteName, level);
        Log.d(TAG, "submitReason: " + url);
        showProgressDialog();
        VolleyRequest.RequestGet(this, url, "abcGet", new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("state")) {
                        Toast.makeText(WchDetailsActivity.this, jsonObject.getString("returninfo"), Toast.LENGTH_SHORT)
                                .show();
                        // The launching intent is reused as the result data;
                        // WchListActivity.onActivityResult reads "st_date" from it to update the
                        // tapped row.
                        setResult(RESULT_OK, getIntent().putExtra("st_date", tv_stDate.getText().toString()));
                        finish();
                    } else {
                        Toast.makeText(WchDetailsActivity.this, jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onMySuccess: " + e.toString());
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                hideProgressDialog();
                Log.d(TAG, "onMyError: " + error.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.tv_stDate:
                // canPickDate is set only by a successful detail load that had no ST_DATE.
                if (canPickDate) {
                    datePickerDialog.show();
                }
                break;
            case R.id.btn_submit:
                // Checks run in order, reason first and then date; the first empty one shows a
                // toast asking for it and nothing is sent.
                if (StringUtils.isEmpty(et_tips.getText().toString().trim())) {
                    Toast.makeText(this, "请填写未出货原因", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(tv_stDate.getText().toString().trim())){
                    Toast.makeText(this, "请选择预计出货时间", Toast.LENGTH_SHORT).show();
                } else {
                    // Sending waits for the confirm button of the two-button dialog, whose message
                    // says the entry cannot be changed after submitting; this matches how a stored
                    // ST_DATE hides the submit button on the next load.
                    showTwoDialog("确定要提交吗?提交后不能再修改了哦！", "取消", "确定", cancelDialogListener,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // where receives the site code and siteName the site name,
                                    // both taken from the server response, while endDate is the
                                    // record's IDATE from the same response.
                                    submitReason("SetUpdate", et_tips.getText().toString().trim(),
                                            tv_stDate.getText().toString(), MyApplication.sitelistBean.getNAME(),
                                            mEndDate, mSiteCode, mSiteName, MyApplication.sitelistBean.getSITELEVEL()+"");
                                    cancelDialog();
                                }
                            }, false, false);
                }
                break;
            default:
                break;
        }
    }
}
