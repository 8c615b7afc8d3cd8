/*
 * Shows one record loaded from the server and lets the user enter a reason and pick a date, then
 * submit both once. Each onResume calls getRpReason. Its success callback fills the text views and
 * stores the end date, site code and site name in fields. onClick later reads those fields, the
 * text in et_tips and the date in tv_stDate, and passes them to submitReason. The canPickDate flag
 * and the submit button's visibility come from the server data, and a successful submit locks them
 * again.
 */
package com.example.ane.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.ane.base.BaseFragment;
import com.example.ane.base.MyApplication;
import com.example.ane.util.StringUtils;
import com.example.ane.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * One onClick handles both the date field and the submit button, using the clicked view's id.
 */
public class RpResultReasonFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView tv_date, tv_region, tv_province, tv_allocate, tv_area,
            tv_dictName, tv_siteCode, tv_site, tv_weight, tv_stDate;
    private EditText et_tips;
    private Button btn_submit;

    private static final String TAG = "Kj_RpResultReason";

    /**
     * Built once in onCreateView and reused; onClick shows it only while canPickDate is true.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Stays false until a load returns ST_DATE as "null", so taps on the date field do nothing
     * before data arrives or once a date exists.
     */
    private boolean canPickDate;

    //提交时上传到服务器的字段
    private String mEndDate = "";
    /**
     * These and mEndDate are set only by a successful load, from SITE_CODE, SITE and IDATE; until
     * then they hold empty strings.
     */
    private String mSiteCode = "";
    private String mSiteName = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rp_result_reason, container, false);

        initView();
        initDatePickerDialog();

        // tv_stDate and btn_submit are non-null only after initView, so the listeners are attached
        // after it runs.
        tv_stDate.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        return rootView;
    }

    //初始化日期选择框
    private void initDatePickerDialog() {
        // The picker opens on today's date; Calendar's month is zero-based, and onDateSet passes a
        // zero-based month on to TimeUtil.getFormatDate unchanged.
        datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Writes the formatted date straight into tv_stDate, which onClick later
                        // reads as the date to submit.
                        tv_stDate.setText(TimeUtil.getFormatDate(year, monthOfYear, dayOfMonth));
                    }
                },
                Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        // The minimum is now minus one second, so earlier days can't be chosen while today still
        // can.
        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
    }

    private void initView() {
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        tv_region = (TextView) rootView.findViewById(R.id.tv_region);
        tv_province = (TextView) rootView.findViewById(R.id.tv_province);
        tv_allocate = (TextView) rootView.findViewById(R.id.tv_allocate);
        tv_area = (TextView) rootView.findViewById(R.id.tv_area);
        tv_dictName = (TextView) rootView.findViewById(R.id.tv_dictName);
        tv_siteCode = (TextView) rootView.findViewById(R.id.tv_siteCode);
        tv_site = (TextView) rootView.findViewById(R.id.tv_site);
        tv_weight = (TextView) rootView.findViewById(R.id.tv_weight);
        et_tips = (EditText) rootView.findViewById(R.id.et_tips);
        tv_stDate = (TextView) rootView.findViewById(R.id.tv_stDate);
        btn_submit = (Button)rootView.findViewById(R.id.btn_submit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);              //统计页面

        // Reloads on every resume, so the form's editable or locked state follows the latest
        // server reply; the numeric site level becomes a string by concatenation.
        getRpReason("getListNo", MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getSITELEVEL()+"",
                MyApplication.sitelistBean.getSITELIST());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Builds the GET URL through ApiHttpClient, shows a progress dialog and fills the form from
     * the JSON reply; the dialog is hidden in the success path's finally block and in onMyError.
     */
    public void getRpReason(String action, String manager, String siteLevel, String siteList) {
        String url = new ApiHttpClient().getWarningList(action, manager, siteLevel, siteList);
        Log.d(TAG, "getRpReason: " + url);

        showProgressDialog();
        VolleyRequest.RequestGet(getActivity(), url, "abcGet",
                new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.d(TAG, "onMySuccess: " + result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            // A reply like {"state":true,"returninfo":{...}} fills the form; with
                            // state false, returninfo is a plain message shown as a toast.
                            if (jsonObject.getBoolean("state")) {
                                JSONObject jsonObj = jsonObject.getJSONObject("returninfo");

                                // getString throws on a missing key; the catch below logs it, and
                                // views set before that key keep their new text.
                                tv_date.setText(jsonObj.getString("IDATE"));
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

                                //当TIPS有值时，不能编辑
                                if (!jsonObj.getString("TIPS").equalsIgnoreCase("null")) {
                                    // org.json returns the text "null" for a JSON null, so a null
                                    // TIPS leaves et_tips editable; any other value is shown and
                                    // locked.
                                    et_tips.setEnabled(false);
                                    et_tips.setFocusable(false);
                                    et_tips.setText(jsonObj.getString("TIPS"));
                                }
                                //当st_date有日期值时，不能选择
                                if (!jsonObj.getString("ST_DATE").equalsIgnoreCase("null")) {
                                    // A stored ST_DATE shows the date, blocks picking and hides
                                    // the button; otherwise picking is allowed and the button
                                    // shown.
                                    tv_stDate.setText(jsonObj.getString("ST_DATE"));
                                    canPickDate = false;
                                    btn_submit.setVisibility(View.GONE);
                                }else {
                                    canPickDate = true;
                                    btn_submit.setVisibility(View.VISIBLE);
                                }
                            } else {
                                hideProgressDialog();
                                Toast.makeText(getActivity(), jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "onMySuccess: " + e.toString());
                            e.printStackTrace();
                        } finally {
                            // Runs after either branch, so the dialog also closes when parsing
                            // throws.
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
     * Sends reason, date, manager name, end date, site code, site name and level in one GET
     * request; on state true it disables the tips field, blocks the picker and hides the button.
     */
    public void submitReason(String action, String porderReason, String porderDate, String manager,
                             String dateEnd, String siteCode, String siteName, String siteLevel) {
        String submitUrl = new ApiHttpClient().submitReason(action, porderReason, porderDate, manager,
                dateEnd, siteCode, siteName, siteLevel);
        Log.d(TAG, "submitReason: " + submitUrl);

        showProgressDialog();
        VolleyRequest.RequestGet(getActivity(), submitUrl, "abcGet",
                new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.d(TAG, "onMySuccess: " + result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);

                            if (jsonObject.getBoolean("state")) {
                                et_tips.setEnabled(false);
                                canPickDate = false;
                                btn_submit.setVisibility(View.GONE);
                            }

                            // Shown for both outcomes, so a rejected submit still shows the
                            // server's message.
                            Toast.makeText(getActivity(), jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            Log.d(TAG, "onMySuccess: " + e.toString());
                            e.printStackTrace();
                        } finally {
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Volley failures only close the dialog and log; the form stays as it was,
                        // so the user can try again.
                        hideProgressDialog();
                        Log.d(TAG, "onMyError: " + error.toString());
                    }
                });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stDate:
                // Ignored before a load sets canPickDate, and after ST_DATE exists or a submit
                // succeeds.
                if (canPickDate) {
                    datePickerDialog.show();
                }
                break;
            case R.id.btn_submit:
                //上传到服务器
                if (StringUtils.isEmpty(et_tips.getText().toString())) {
                    // The reason text is checked first, then the date; the confirm dialog appears
                    // only when both are non-empty.
                    Toast.makeText(getActivity(), "请填写未出货原因", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(tv_stDate.getText().toString())) {
                    Toast.makeText(getActivity(), "请选择预计出货时间", Toast.LENGTH_SHORT).show();
                } else {
                    showTwoDialog("确定要提交吗?提交后不能再修改了哦！", "取消", "确定",
                            cancelDialogListener, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The trimmed reason is sent, together with the fields stored
                                    // by the last successful getRpReason.
                                    submitReason("SetUpdate", et_tips.getText().toString().trim(), tv_stDate.getText().toString(),
                                            MyApplication.sitelistBean.getNAME(), mEndDate,
                                            mSiteCode, mSiteName, MyApplication.sitelistBean.getSITELEVEL()+"");
                                    // Closes the confirm dialog as soon as the request is queued,
                                    // not when its reply arrives.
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
