package com.example.ane.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.ane.R;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class WarningDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WarningDetailsActivity";

    private TextView tv_date,tv_region,tv_province,tv_allocate,tv_area,tv_dictName,tv_siteCode
            ,tv_site,tv_tard,tv_tarm,tv_weightl,tv_weightd,tv_weightm,tv_perm,tv_perd;

    String startDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_details);
        initTitle();
        setTitle("预警详情");

        // getStringExtra returns null when the extra is missing, and that replaces the "" default
        // before it reaches the URL builder.
        startDate = getIntent().getStringExtra("startDate");

        initView();
        ibtn_back.setOnClickListener(this);
        // Arguments go in as action, NAME, SITELEVEL turned into a string by concatenation,
        // SITELIST, then the date. They are read from the shared bean each time the screen opens.
        getWarningDetails("getDetail", MyApplication.sitelistBean.getNAME(),
                ""+MyApplication.sitelistBean.getSITELEVEL(), MyApplication.sitelistBean.getSITELIST(), startDate);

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
        tv_tard = (TextView) findViewById(R.id.tv_tard);
        tv_tarm = (TextView) findViewById(R.id.tv_tarm);
        tv_weightl = (TextView) findViewById(R.id.tv_weightl);
        tv_weightd = (TextView) findViewById(R.id.tv_weightd);
        tv_weightm = (TextView) findViewById(R.id.tv_weightm);
        tv_perm = (TextView) findViewById(R.id.tv_perm);
        tv_perd = (TextView) findViewById(R.id.tv_perd);
    }

    public void getWarningDetails(String action, String man, String level, String siteName,String startDate) {
        ApiHttpClient client = new ApiHttpClient();
        String url = client.getWarningDetails(action, man, level, siteName,startDate);
        // Shown before the request starts, so both callbacks must hide it.
        showProgressDialog();
        Log.d(TAG, "getWarningDetails: "+url);
        VolleyRequest.RequestGet(this, url, "abcGet", new VolleyInterface(this,
                VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d(TAG, "onMySuccess: "+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws if "state" is missing or not a boolean. The catch then
                    // logs it, and finally still hides the dialog.
                    if(jsonObject.getBoolean("state")){
                        JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                        // Only the first record is used. An empty array throws here and leaves
                        // every view unset.
                        JSONObject jsonObj = jsonArray.getJSONObject(0);
                        tv_date.setText(jsonObj.getString("IDATE"));
                        tv_region.setText(jsonObj.getString("REGION"));
                        tv_province.setText(jsonObj.getString("PROVINCE"));
                        tv_allocate.setText(jsonObj.getString("ALLOCATE"));
                        tv_area.setText(jsonObj.getString("AREA"));
                        tv_dictName.setText(jsonObj.getString("DICT_NAME"));
                        tv_site.setText(jsonObj.getString("SITE"));
                        tv_siteCode.setText(jsonObj.getString("SITE_CODE"));
                        tv_tard.setText(jsonObj.getString("TAR_D"));
                        tv_tarm.setText(jsonObj.getString("TAR_M"));
                        tv_weightl.setText(jsonObj.getString("WEIGHT_L"));
                        tv_weightd.setText(jsonObj.getString("WEIGHT_D"));
                        tv_weightm.setText(jsonObj.getString("WEIGHT_M"));
                        // The percent pattern multiplies by 100 and keeps two decimals. For
                        // example, "0.1234" becomes "12.34%" and "0.5" becomes "50.00%".
                        DecimalFormat decimalFormat = new DecimalFormat("0.00%");//格式化小数，不足的补0
                        // A non-numeric PER_M throws NumberFormatException. PER_D is then never
                        // set either, while the fields above keep the text already written.
                        tv_perm.setText(decimalFormat.format(Float.parseFloat(jsonObj.getString("PER_M"))));
                        tv_perd.setText(decimalFormat.format(Float.parseFloat(jsonObj.getString("PER_D"))));
                    }else{
                        // return still runs the finally block, so hideProgressDialog is called a
                        // second time on this path.
                        hideProgressDialog();
                        // On failure "returninfo" holds a message string instead of an array.
                        Toast.makeText(WarningDetailsActivity.this,jsonObject.getString("returninfo"),Toast.LENGTH_SHORT).show();
                        return;
                    }

                }catch (Exception e){
                    Log.d(TAG, "onMySuccess: "+e.toString());
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error only hides the dialog and logs. The views keep whatever the
                // layout gave them.
                hideProgressDialog();
                Log.d(TAG, "onMyError: "+error.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here.
        switch (v.getId()){
            case R.id.ibtn_back:
                finish();
                break;
        }
    }
}
