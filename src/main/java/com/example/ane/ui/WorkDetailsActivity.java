/*
 * Shows one site interview form for a task passed in the launching Intent, loads its details from
 * the server, and posts the user's answers together with a one-shot AMap location fix. The task's
 * TYPE picks one of three metric sections (1, 2, or any other value). Its YESORNO flag decides the
 * mode: 0 makes the form editable and submittable, 1 shows previously submitted answers read-only.
 * onCreate must read obj before initView and getTaskDetails, because both branch on it, and the
 * Volley callbacks write into views that initView has bound. mAmapLocation is written by the
 * location listener and read by onResume and by the submit confirmation, so the submit carries
 * whatever fix has arrived by then.
 */
package com.example.ane.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.ane.R;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.Returninfo;
import com.example.ane.util.StringUtils;
import com.example.ane.util.TimeUtil;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles clicks for the title bar's back button, the feedback date field and the submit button,
 * and receives the EasyPermissions result callbacks forwarded from onRequestPermissionsResult.
 */
public class WorkDetailsActivity extends BaseActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks {
    private static final String TAG = "WorkDetailsActivity";
    /**
     * Labels whose text initView replaces for TYPE 2 and the debt type; for TYPE 1 they keep their
     * layout text.
     */
    private TextView tv_ll,tv_time;
    private Button btn_submit;
    /**
     * canSubmit is set in onCreate from obj's YESORNO, and the submit click checks it before any
     * validation.
     */
    private boolean isSelected,canSubmit;
    /**
     * Task record read from the Intent extra "obj". The Intent must carry it, because initView
     * dereferences it immediately and every later step reads its TYPE, YESORNO, SITE, IDATE or
     * TID.
     */
    private Returninfo obj;
    /**
     * Metric sections; initView makes exactly one of the three visible according to obj's TYPE.
     */
    private LinearLayout ll_cargo,ll_rate,ll_debt;
    /**
     * Built once in onCreate by initDatePickerDialog and reused for every tap on the feedback date
     * field.
     */
    private DatePickerDialog datePickerDialog;
    /*标题*/
    /*所属调配*/
    private EditText et_allocate;
    /*所属业务员*/
    private EditText et_man;
    /*原因*/
    private EditText et_reason;
    /*网点名称*/
    private EditText et_site_name;
    /*老板*/
    private EditText et_site_boss;
    /*电话*/
    private EditText et_phone;
    /*出货月目标值*/
    private EditText et_cargo_SITE_TAR_M,et_cargo_M_WEIGHT_A,et_cargo_TAR_LV,et_cargo_L_SITE_TAR_D,
            et_cargo_SITE_TAR_D,et_cargo_POOR_DAY,et_cargo_zhibiao,et_cargo_SUM_BILL_COUNT,
            et_cargo_zhibiao_rate;
    /*承诺改善*/
    private EditText et_rate_S_SUM_TOTAL,et_rate_S_SUM_ACT,et_rate_TAR_LV,
            et_rate_L_SUM_ACT,et_rate_L_TAR_LV,et_rate_L_TAR_LV2;
    /*债务清理*/
    private EditText et_debt_SITE_TAR_M,et_debt_M_WEIGHT_A,et_debt_S_SUM_TOTAL,
            et_debt_S_SUM_ACT,et_debt_BALANCE,et_debt_DEBT_TIME;
    /*出货日标准：SITE_TAR_D 差异：POOR_DAY*/

    /*反馈*/
    private EditText  et_feedback_target,et_feedback_time,et_feedback_problem,
            et_feedback_requirement,et_feedback_improve;

    /*高德定位 用于sdk内部底图定位*/
    private AMapLocationClient mlocationClient;
    /*高德定位 用于定位参数*/
    private AMapLocationClientOption mLocationOption;
    /*高德定位 用于定位成功后位置信息*/
    public AMapLocation mAmapLocation;

    //动态权限的请求码
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_details);
        //检查定位权限，未开启时引导去系统设置
        String[] perms ={ Manifest.permission.ACCESS_COARSE_LOCATION};
        // Only coarse location is checked, and no runtime request is made here. onCreate does not
        // return inside this block, so location start, view setup and the detail fetch below still
        // run whether or not the permission is held.
        if (!EasyPermissions.hasPermissions(this,perms)) {
            showTwoDialog("在设置-应用-经营看板-权限中开启位置信息权限，以正常获取定位信息。","取消","去设置",cancelDialogListener, new View.OnClickListener() {
                @Override
                public void onClick(View v) {//跳转系统设置中
                    // ACTION_APPLICATION_SETTINGS opens the system's list of applications, so the
                    // user still has to pick this app there.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                    startActivity(intent);
                    cancelDialog();
                    // The form is closed after leaving for settings, so the user reopens it once
                    // the permission is granted.
                    finish();
                }
            },false,false);
        }

        //开启高德定位
        if(mAmapLocation == null){
            // On a fresh instance mAmapLocation is always null, so this always creates
            // mlocationClient. onResume, onPause and onDestroy call it without a null check, which
            // makes this step required before they run.
            aMapLocation();
        }
        //TitleBar
        initTitle();
        setTitle("网点访谈表");

        //获取全部数据
        obj = (Returninfo) getIntent().getSerializableExtra("obj");


        // Must follow the Intent read above, because initView branches on obj's TYPE and YESORNO.
        initView();

        // Only YESORNO 0 shows the button and allows submitting; any other value hides it, and
        // canSubmit false also blocks a click.
        if(obj.getYESORNO()==0){
            canSubmit = true;
            btn_submit.setVisibility(View.VISIBLE);

        }else{
            canSubmit = false;
            btn_submit.setVisibility(View.GONE);
        }
        // The picker is built before the listeners are attached, so the first tap on the date
        // field already has a dialog to show.
        initDatePickerDialog();
        initListener();

        // Note the argument order: obj's YESORNO is passed as the type parameter and obj's TYPE as
        // ftType. The allocation list and the user name come from the static
        // MyApplication.sitelistBean, which must already be filled.
        getTaskDetails("WriteView",obj.getSITE(),MyApplication.sitelistBean.getSITELIST(),obj.getIDATE(),obj.getYESORNO(),obj.getTYPE(),obj.getTID(),MyApplication.sitelistBean.getNAME());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pause before the first fix stopped the location; it starts again here.
        if (mAmapLocation == null) {
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called on every pause; after a successful fix the listener has already stopped the
        // client.
        mlocationClient.stopLocation();//停止定位
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client when the screen is destroyed; the client cannot be
        // restarted after this.
        mlocationClient.onDestroy();
    }

    /**
     * Configures a high-accuracy request that wants the latest single result with an address, then
     * starts it. Results arrive through the listener set below, which keeps the first successful
     * fix.
     */
    private void aMapLocation(){

        // The application context keeps the client from holding a reference to this Activity
        // instance.
        mlocationClient = new AMapLocationClient(this.getApplicationContext());

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setLocationCacheEnable(true);
        // The address is needed because the submit confirmation sends mAmapLocation.getAddress()
        // as the ADDRESS parameter.
        mLocationOption.setNeedAddress(true);
        //获取一次定位结果：
        mLocationOption.setOnceLocationLatest(true);
        //设置是否主动刷新WiFi
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //单位是毫秒，默认为2000ms
        mLocationOption.setInterval(2000);

        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        //设置高德定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // An error code of 0 is the SDK's success value; any other code leaves
                    // mAmapLocation unchanged and only logs.
                    if (aMapLocation.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容
                        // This is the fix the submit reads. Once it is set, onResume no longer
                        // restarts location.
                        mAmapLocation = aMapLocation;
                        // Stopping here ends the 2000 ms interval updates after the first good
                        // result.
                        mlocationClient.stopLocation();//获取到位置信息后就停止定位
                        Log.d(TAG, "mAmapLocation: "+mAmapLocation.toString());
                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo()+ ", locationDetail:"
                                +aMapLocation.getLocationDetail());
                    }
                }
            }
        });
        //启动定位
        mlocationClient.startLocation();
    }

    private void initListener() {
        // ibtn_back is created by BaseActivity's initTitle, which onCreate calls before this
        // method.
        ibtn_back.setOnClickListener(this);
        et_feedback_time.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Binds every view, fills the header fields, shows the section that matches obj's TYPE, and
     * locks all inputs when YESORNO is 1. The metric and feedback values themselves are filled
     * later by getTaskDetails.
     */
    private void initView() {


        ll_cargo = (LinearLayout) findViewById(R.id.ll_cargo);
        ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
        ll_debt = (LinearLayout) findViewById(R.id.ll_debt);

        et_allocate = (EditText) findViewById(R.id.et_allocate);
        et_man = (EditText) findViewById(R.id.et_man);
        et_reason = (EditText) findViewById(R.id.et_reason);
        et_site_name = (EditText) findViewById(R.id.et_site_name);
        et_site_boss = (EditText) findViewById(R.id.et_site_boss);
        et_phone = (EditText) findViewById(R.id.et_phone);

        //出货目标
        et_cargo_SITE_TAR_M = (EditText) findViewById(R.id.et_cargo_SITE_TAR_M);
        et_cargo_M_WEIGHT_A = (EditText) findViewById(R.id.et_cargo_M_WEIGHT_A);
        et_cargo_TAR_LV = (EditText) findViewById(R.id.et_cargo_TAR_LV);
        et_cargo_L_SITE_TAR_D = (EditText) findViewById(R.id.et_cargo_L_SITE_TAR_D);
        et_cargo_SITE_TAR_D = (EditText) findViewById(R.id.et_SITE_TAR_D);
        et_cargo_POOR_DAY = (EditText) findViewById(R.id.et_cargo_POOR_DAY);
        et_cargo_zhibiao = (EditText) findViewById(R.id.et_cargo_zhibiao);
        et_cargo_SUM_BILL_COUNT = (EditText) findViewById(R.id.et_cargo_SUM_BILL_COUNT);
        et_cargo_zhibiao_rate = (EditText) findViewById(R.id.et_cargo_zhibiao_rate);

        //承诺改善
        et_rate_S_SUM_TOTAL = (EditText) findViewById(R.id.et_rate_S_SUM_TOTAL);
        et_rate_S_SUM_ACT = (EditText) findViewById(R.id.et_rate_S_SUM_ACT);
        et_rate_TAR_LV = (EditText) findViewById(R.id.et_rate_TAR_LV);
        et_rate_L_SUM_ACT = (EditText) findViewById(R.id.et_rate_L_SUM_ACT);
        et_rate_L_TAR_LV = (EditText) findViewById(R.id.et_rate_L_TAR_LV);
        et_rate_L_TAR_LV2 = (EditText) findViewById(R.id.et_rate_L_TAR_LV2);

        //债务清理
        et_debt_SITE_TAR_M = (EditText) findViewById(R.id.et_debt_SITE_TAR_M);
        et_debt_M_WEIGHT_A = (EditText) findViewById(R.id.et_debt_M_WEIGHT_A);
        et_debt_S_SUM_TOTAL = (EditText) findViewById(R.id.et_debt_S_SUM_TOTAL);
        et_debt_S_SUM_ACT = (EditText) findViewById(R.id.et_debt_S_SUM_ACT);
        et_debt_BALANCE = (EditText) findViewById(R.id.et_debt_BALANCE);
        et_debt_DEBT_TIME = (EditText) findViewById(R.id.et_debt_DEBT_TIME);


        //反馈
        et_feedback_target = (EditText) findViewById(R.id.et_feedback_target);
        et_feedback_time = (EditText) findViewById(R.id.et_feedback_time);
        et_feedback_problem = (EditText) findViewById(R.id.et_feedback_problem);
        et_feedback_requirement = (EditText) findViewById(R.id.et_feedback_requirement);
        et_feedback_improve = (EditText) findViewById(R.id.et_feedback_improve);


        tv_ll = (TextView) findViewById(R.id.tv_ll);
        tv_time = (TextView) findViewById(R.id.tv_time);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        /*赋值全部控件*/
        //标题
        et_allocate.setText(MyApplication.sitelistBean.getSITELIST());
        et_man.setText(MyApplication.sitelistBean.getNAME());
        // TYPE 1 shows the cargo section and TYPE 2 the rate section. Every other value, for
        // example 3 or 0, falls to the debt branch.
        if(obj.getTYPE() == 1){//出货
            et_reason.setText("货量");
            ll_cargo.setVisibility(View.VISIBLE);
            ll_rate.setVisibility(View.GONE);
            ll_debt.setVisibility(View.GONE);
        }else if(obj.getTYPE() == 2){//承诺改善
            et_reason.setText("妥投率");
            tv_ll.setText("承诺目标值(必填)*");
            ll_cargo.setVisibility(View.GONE);
            ll_rate.setVisibility(View.VISIBLE);
            ll_debt.setVisibility(View.GONE);
        }else{//债务处理
            et_reason.setText("系统欠款");
            tv_ll.setText("处理方式(必填)*");
            tv_time.setText("处理时间(必填)*");
            ll_cargo.setVisibility(View.GONE);
            ll_rate.setVisibility(View.GONE);
            ll_debt.setVisibility(View.VISIBLE);
        }
        et_site_name.setText(obj.getSITE());


        // Only YESORNO 1 disables the inputs. Site name, allocation, salesperson and reason are
        // never disabled here, and for YESORNO 0 every field stays as the layout defines it.
        if(obj.getYESORNO() == 1){//不可编辑
            //老板
            et_site_boss.setEnabled(false);
            //电话
            et_phone.setEnabled(false);

            //出货目标值
            et_cargo_SITE_TAR_M.setEnabled(false);
            et_cargo_M_WEIGHT_A.setEnabled(false);
            et_cargo_TAR_LV.setEnabled(false);
            et_cargo_L_SITE_TAR_D.setEnabled(false);
            et_cargo_SITE_TAR_D.setEnabled(false);
            et_cargo_POOR_DAY.setEnabled(false);
            et_cargo_zhibiao.setEnabled(false);
            et_cargo_SUM_BILL_COUNT.setEnabled(false);
            et_cargo_zhibiao_rate.setEnabled(false);

            //承诺改善
            et_rate_S_SUM_TOTAL.setEnabled(false);
            et_rate_S_SUM_ACT.setEnabled(false);
            et_rate_TAR_LV.setEnabled(false);
            et_rate_L_SUM_ACT.setEnabled(false);
            et_rate_L_TAR_LV.setEnabled(false);
            et_rate_L_TAR_LV2.setEnabled(false);

            //债务清理
            et_debt_SITE_TAR_M.setEnabled(false);
            et_debt_M_WEIGHT_A.setEnabled(false);
            et_debt_S_SUM_TOTAL.setEnabled(false);
            et_debt_S_SUM_ACT.setEnabled(false);
            et_debt_BALANCE.setEnabled(false);
            et_debt_DEBT_TIME.setEnabled(false);

            //反馈
            et_feedback_target.setEnabled(false);
            et_feedback_time.setEnabled(false);
            et_feedback_problem.setEnabled(false);
            et_feedback_requirement.setEnabled(false);
            et_feedback_improve.setEnabled(false);
        }

    }

    /**
     * 获取网点任务详情并填充到界面
     */
    public void getTaskDetails(String action,String site,String allocate,String date,int type,int ftType,String tid,String man){
        // Issues a GET built from the task keys and fills the form from the first record of the
        // reply. With YESORNO 1 it shows the stored answers; otherwise it shows the current
        // metrics and wires the live rate calculation. Every path hides the progress dialog shown
        // below.
        ApiHttpClient client = new ApiHttpClient();
        String url = client.getTaskDetails(action,site,allocate,date,type,ftType,tid,man);
        showProgressDialog();
        Log.d(TAG, "getTaskDetails: "+url);
        VolleyRequest.RequestGet(this, url, "abcGet", new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d(TAG, "onMySuccess: "+result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    // A false state means returninfo holds a message string instead of an array,
                    // so it is shown as a toast and nothing is filled.
                    if(!jsonObject.getBoolean("state")){
                        hideProgressDialog();
                        Toast.makeText(WorkDetailsActivity.this, jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On success returninfo is an array and only its first element is used. An
                    // empty array leaves the form as initView set it.
                    JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                    if(jsonArray.length()!=0){
                        // Declared final because the TextWatcher added below reads SUM_BILL_COUNT
                        // from it long after this callback has returned.
                        final Returninfo returninfo = gson.fromJson(jsonArray.getJSONObject(0).toString(),Returninfo.class);/*一对象*/

                        // For submitted tasks the same six stored values (VOLUME_INDEX through
                        // DAILY_DIFFERENCE) fill whichever section matches TYPE, plus the shared
                        // header and feedback fields.
                        if(obj.getYESORNO()==1){//已提交，展示提交过的内容
                            et_site_boss.setText(returninfo.getSITE_PERSON());
                            et_phone.setText(returninfo.getSITE_PHONE());
                            et_feedback_target.setText(returninfo.getSHIPMENT_TARGET());
                            et_feedback_time.setText(returninfo.getIMPROVE_DATE());
                            et_feedback_problem.setText(returninfo.getPROBLEMS());
                            et_feedback_requirement.setText(returninfo.getSITE_DEMAND());
                            et_feedback_improve.setText(returninfo.getIMPROVE_PROGRAM());


                            if(obj.getTYPE() == 1){//出货
                                et_cargo_SITE_TAR_M.setText(returninfo.getVOLUME_INDEX());
                                et_cargo_M_WEIGHT_A.setText(returninfo.getCATUAL_COMP());
                                et_cargo_TAR_LV.setText(returninfo.getTARGET_COMPLETE());
                                et_cargo_L_SITE_TAR_D.setText(returninfo.getLMONTH_TARGET());
                                et_cargo_SITE_TAR_D.setText(returninfo.getTMONTH_TARGET());
                                et_cargo_POOR_DAY.setText(returninfo.getDAILY_DIFFERENCE());
                                et_cargo_zhibiao.setText(returninfo.getMINI_PIAOSHU());
                                et_cargo_SUM_BILL_COUNT.setText(returninfo.getMINI_TARGET());
                                et_cargo_zhibiao_rate.setText(returninfo.getMINI_COMPLETION());
                            }else if(obj.getTYPE() == 2){//承诺改善
                                et_rate_S_SUM_TOTAL.setText(returninfo.getVOLUME_INDEX());
                                et_rate_S_SUM_ACT.setText(returninfo.getCATUAL_COMP());
                                et_rate_TAR_LV.setText(returninfo.getTARGET_COMPLETE());
                                et_rate_L_SUM_ACT.setText(returninfo.getLMONTH_TARGET());
                                et_rate_L_TAR_LV.setText(returninfo.getTMONTH_TARGET());
                                et_rate_L_TAR_LV2.setText(returninfo.getDAILY_DIFFERENCE());
                            }else{
                                et_debt_SITE_TAR_M.setText(returninfo.getVOLUME_INDEX());
                                et_debt_M_WEIGHT_A.setText(returninfo.getCATUAL_COMP());
                                et_debt_S_SUM_TOTAL.setText(returninfo.getTARGET_COMPLETE());
                                et_debt_S_SUM_ACT.setText(returninfo.getLMONTH_TARGET());
                                et_debt_BALANCE.setText(returninfo.getTMONTH_TARGET());
                                et_debt_DEBT_TIME.setText(returninfo.getDAILY_DIFFERENCE());
                            }
                        }else{

                            // For unsubmitted tasks the raw metric values are shown, and only TYPE
                            // 1 formats its rate and gets the live calculation.
                            if(obj.getTYPE() == 1){//出货
                                et_cargo_SITE_TAR_M.setText(returninfo.getSITE_TAR_M());
                                et_cargo_M_WEIGHT_A.setText(returninfo.getM_WEIGHT_A());
                                // DecimalFormat "0.00%" multiplies by 100 before formatting, so
                                // "0.8532" shows as "85.32%". A blank or non-numeric value is shown
                                // as it came.
                                try {
                                    et_cargo_TAR_LV.setText(new DecimalFormat("0.00%").format(Double.parseDouble(returninfo.getTAR_LV())));
                                } catch (NumberFormatException | NullPointerException e) {
                                    et_cargo_TAR_LV.setText(returninfo.getTAR_LV());
                                }
                                et_cargo_L_SITE_TAR_D.setText(returninfo.getL_SITE_TAR_D());
                                et_cargo_SITE_TAR_D.setText(returninfo.getSITE_TAR_D());
                                et_cargo_POOR_DAY.setText(returninfo.getPOOR_DAY());

                                // The target box is enabled so the user can type it; under YESORNO
                                // 1 this branch is not reached, so it stays disabled.
                                et_cargo_zhibiao.setEnabled(true);
                                // The watcher fires on each edit of the target box and reads the
                                // total from returninfo, not from the SUM_BILL_COUNT box.
                                et_cargo_zhibiao.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // The rate is recomputed on every edit of the target field
                                        // and is cleared when either operand is blank or the target
                                        // is 0. For example, SUM_BILL_COUNT "150" with "200" entered
                                        // gives 150/200 = 0.75, shown as "75.00%".
                                        if(!StringUtils.isEmpty(returninfo.getSUM_BILL_COUNT())&&!StringUtils.isEmpty(et_cargo_zhibiao.getText().toString().trim())){
                                            float targetBillCount = Float.parseFloat(et_cargo_zhibiao.getText().toString().trim());//指标票数
                                            float sumBillCount = Float.parseFloat(returninfo.getSUM_BILL_COUNT());//总票数
                                            float rate = sumBillCount/targetBillCount;
                                            // Float division by zero does not throw: 150/0 yields
                                            // Infinity. The zero check therefore shows empty text
                                            // instead of a formatted Infinity.
                                            et_cargo_zhibiao_rate.setText(targetBillCount == 0 ? "" : new DecimalFormat("0.00%").format(rate));
                                        }else{
                                            et_cargo_zhibiao_rate.setText("");
                                        }
                                    }
                                });
                                // Filling the total box does not trigger the rate, because the
                                // watcher is attached to the target box only.
                                et_cargo_SUM_BILL_COUNT.setText(returninfo.getSUM_BILL_COUNT());

                            }else if(obj.getTYPE() == 2){//承诺改善
                                // Each value is converted from a fraction to a percentage only
                                // when it is non-empty, for example "0.9" becomes "90.00%". A
                                // value that fails to parse throws into the outer catch, so the
                                // boxes after it stay empty.
                                if(!StringUtils.isEmpty(returninfo.getS_SUM_TOTAL())){
                                    et_rate_S_SUM_TOTAL.setText(new DecimalFormat("0.00%").format(Double.parseDouble(returninfo.getS_SUM_TOTAL())));
                                }

                                if(!StringUtils.isEmpty(returninfo.getS_SUM_ACT())){
                                    et_rate_S_SUM_ACT.setText(new DecimalFormat("0.00%").format(Double.parseDouble(returninfo.getS_SUM_ACT())));
                                }

                                if(!StringUtils.isEmpty(returninfo.getTAR_LV())){
                                    et_rate_TAR_LV.setText(new DecimalFormat("0.00%").format(Double.parseDouble(returninfo.getTAR_LV())));
                                }

                                // The pairing is L_SUM_TOTAL into et_rate_L_SUM_ACT, then
                                // L_SUM_ACT into et_rate_L_TAR_LV, then L_TAR_LV into
                                // et_rate_L_TAR_LV2.
                                if(!StringUtils.isEmpty(returninfo.getL_SUM_TOTAL())){
                                    et_rate_L_SUM_ACT.setText(new DecimalFormat("0.00%").format(Double.parseDouble(returninfo.getL_SUM_TOTAL())));
                                }

                                if(!StringUtils.isEmpty(returninfo.getL_SUM_ACT())){
                                    et_rate_L_TAR_LV.setText(new DecimalFormat("0.00%").format(Double.parseDouble(returninfo.getL_SUM_ACT())));
                                }

                                if(!StringUtils.isEmpty(returninfo.getL_TAR_LV())){
                                    et_rate_L_TAR_LV2.setText(new DecimalFormat("0.00%").format(Double.parseDouble(returninfo.getL_TAR_LV())));
                                }


                            }else{
                                // Debt values are copied as they come, with no number formatting.
                                et_debt_SITE_TAR_M.setText(returninfo.getSITE_TAR_M());
                                et_debt_M_WEIGHT_A.setText(returninfo.getM_WEIGHT_A());
                                et_debt_S_SUM_TOTAL.setText(returninfo.getS_SUM_TOTAL());
                                et_debt_S_SUM_ACT.setText(returninfo.getS_SUM_ACT());
                                et_debt_BALANCE.setText(returninfo.getBALANCE());
                                et_debt_DEBT_TIME.setText(returninfo.getDEBT_TIME());
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "onMySuccess: "+e.toString());
                    e.printStackTrace();
                }finally {
                    hideProgressDialog();
                }
            }
            @Override
            public void onMyError(VolleyError error) {
                // Network failures only log and hide the dialog; the form stays with whatever
                // initView set.
                Log.d(TAG, "onMyError: "+error.toString());
                hideProgressDialog();
            }
        });
    }

    /**
     * 提交网点任务，出货类任务额外提交指标字段
     */
    public void submitTaskDetails(String action,String man,String id,String sitePerson,String sitePhone,String miniTarget,String miniCompletion,String shipmentTarget,String improveDate,String problems,String siteDemand,String improveProgram,String longitude,String latitude,String address){
        // Posts the answers as form parameters to a fixed endpoint. On a true state it returns
        // RESULT_OK to the caller and closes; on a false state it shows the server message and
        // keeps the form open for another attempt.
        String url = new ApiHttpClient().submitTaskDetails();
        showProgressDialog();
        Log.d(TAG, "submitTaskDetails: "+url);

        // Cancels any queued request tagged "abcGet", the tag also passed to the detail GET and
        // set on this POST below, so a late detail reply cannot overwrite the fields during
        // submission.
        MyApplication.getHttpQueues().cancelAll("abcGet");

        // The request is stored in the static VolleyRequest.stringRequest field and then
        // configured and queued through that field.
        VolleyRequest.stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.d(TAG, "onResponse: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A false state keeps the screen open, so the user can correct the input and
                    // submit again.
                    if (!jsonObject.getBoolean("state")) {
                        hideProgressDialog();
                        Toast.makeText(WorkDetailsActivity.this, jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(WorkDetailsActivity.this,jsonObject.getString("returninfo"),Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the launching screen that the task was submitted, right
                    // before this one finishes.
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, "onResponse: "+e.toString());
                    e.printStackTrace();
                }finally {
                    hideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "onErrorResponse: "+volleyError.toString());
                hideProgressDialog();
            }
        }){
            // Volley calls this while building the POST body. It reads the method's parameters,
            // which Java requires to be effectively final for this anonymous class.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", action);
                map.put("Man", man);

                map.put("ID", id);
                map.put("SITE_PERSON", sitePerson);
                map.put("SITE_PHONE", sitePhone);

                // For types other than 1 the two MINI keys are left out of the body entirely
                // rather than sent empty.
                if(obj.getTYPE() == 1){//出货
                    map.put("MINI_TARGET", miniTarget);
                    map.put("MINI_COMPLETION", miniCompletion);
                }
                map.put("SHIPMENT_TARGET", shipmentTarget);
                map.put("IMPROVE_DATE", improveDate);
                map.put("PROBLEMS", problems);
                map.put("SITE_DEMAND", siteDemand);
                map.put("IMPROVE_PROGRAM", improveProgram);
                // Coordinates arrive as strings; "0.0" for both means no fix had arrived when the
                // user confirmed.
                map.put("Longitude", longitude);
                map.put("Latitude", latitude);
                map.put("ADDRESS", address);

                for(Map.Entry<String,String> entry:map.entrySet()){
                    Log.d(TAG, entry.getKey()+": "+entry.getValue());
                }
                return map;
            }
        };

        VolleyRequest.stringRequest.setTag("abcGet");
        // Each attempt waits 5000 ms. One retry is allowed, and a backoff multiplier of 1.0 keeps
        // the retry's timeout at 5000 ms.
        VolleyRequest.stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
        // Queued on the application-wide queue, so the request outlives this Activity if it closes
        // early.
        MyApplication.getHttpQueues().add(VolleyRequest.stringRequest);
        MyApplication.getHttpQueues().start();
    }

    /**
     * 初始化日期选择条
     */
    private void initDatePickerDialog() {
        // The picker opens on today's date. Its callback writes the chosen date into the feedback
        // date field through TimeUtil.getFormatDate.
        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, as in Calendar.MONTH, and is passed to TimeUtil
                // unchanged.
                et_feedback_time.setText(TimeUtil.getFormatDate(year,monthOfYear,dayOfMonth));
            }
        },Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH),Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        //设置最小日期为今天零点（选中的日期在日历里是零点，晚于它会抛异常）
        datePickerDialog.getDatePicker().setMinDate(new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH),Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id: back closes the screen, the date field opens the picker, and
        // submit validates the input and then asks for confirmation.
        switch (v.getId()){
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.et_feedback_time://处理时间选取
                datePickerDialog.show();
                break;

            case R.id.btn_submit://提交
                // A second guard: the button is hidden when canSubmit is false, but this check
                // also blocks any click that still reaches it.
                if(!canSubmit){//不可提交
                    return;
                }
                //都去除空格


                if(StringUtils.isEmpty(et_feedback_target.getText().toString().trim())){
                    // The target field is required for every type; only the message text changes
                    // with TYPE.
                    if(obj.getTYPE() == 1){//出货
                        Toast.makeText(this, "出货目标值不能为空", Toast.LENGTH_SHORT).show();
                    }else if(obj.getTYPE() == 2){//承诺改善
                        Toast.makeText(this, "承诺目标值不能为空", Toast.LENGTH_SHORT).show();
                    }else{//债务处理
                        Toast.makeText(this, "处理方式不能为空", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                if(StringUtils.isEmpty(et_feedback_time.getText().toString().trim())){
                    // This message branch tests TYPE == 3 exactly, while initView shows the debt
                    // section for any TYPE other than 1 or 2.
                    if(obj.getTYPE() == 3){//债务处理
                        Toast.makeText(this, "处理时间不能为空", Toast.LENGTH_SHORT).show();
                    }else{//出货与承诺改善
                        Toast.makeText(this, "改善时间不能为空", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Length is counted on the trimmed text in Java chars, so 19 characters are
                // rejected and 20 pass. The same rule applies to the two fields below.
                if(StringUtils.isEmpty(et_feedback_problem.getText().toString().trim())||et_feedback_problem.getText().toString().trim().length()<20){
                    Toast.makeText(this, "描述网点存在问题应不少于20字", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(StringUtils.isEmpty(et_feedback_requirement.getText().toString().trim())||et_feedback_requirement.getText().toString().trim().length()<20){
                    Toast.makeText(this, "描述网点需求应不少于20字", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(StringUtils.isEmpty(et_feedback_improve.getText().toString().trim())||et_feedback_improve.getText().toString().trim().length()<20){
                    Toast.makeText(this, "描述改善方案应不少于20字", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Nothing is sent until the user confirms; cancelling leaves the form as it is.
                showTwoDialog("确定要提交吗?", "取消", "确定", cancelDialogListener, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These defaults are sent when no fix has arrived yet: 0.0 for both
                        // coordinates and an empty address.
                        double longitude = 0.0,latitude = 0.0;
                        String address = "";
                        if(mAmapLocation!=null){
                            longitude = mAmapLocation.getLongitude();
                            latitude = mAmapLocation.getLatitude();
                            address = mAmapLocation.getAddress();
                        }
                        Log.i(TAG, "longitude: "+longitude+"latitude: "+latitude+"address: "+address);
                        // The task's TID is sent as the ID parameter. The two cargo values are
                        // always passed, but getParams includes them only for TYPE 1.
                        submitTaskDetails("InsertView", MyApplication.sitelistBean.getNAME(),obj.getTID(),
                                et_site_boss.getText().toString().trim(),et_phone.getText().toString().trim(),
                                et_cargo_zhibiao.getText().toString().trim(),et_cargo_zhibiao_rate.getText().toString().trim(),
                                et_feedback_target.getText().toString().trim(),et_feedback_time.getText().toString().trim(),
                                et_feedback_problem.getText().toString().trim(),et_feedback_requirement.getText().toString().trim(),
                                et_feedback_improve.getText().toString().trim(),String.valueOf(longitude),String.valueOf(latitude),address);
                        // The confirmation closes right after the request is queued, while the
                        // progress dialog from submitTaskDetails stays up.
                        cancelDialog();
                    }
                },false,false);
                break;
        }
    }

    /**
     * requestPermissions对应的回调方法，相当于onActivityResult
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions matches the result and calls onPermissionsGranted or onPermissionsDenied
        // on this Activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing is done on grant; location was already started in onCreate.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Nothing is done on denial. Without a fix, mAmapLocation stays null and a submit sends 0.0
     * coordinates and an empty address.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
