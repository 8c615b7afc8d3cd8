/*
 * Displays one result record for the site list held in MyApplication.sitelistBean. Each time the
 * fragment resumes, it builds a request URL from that bean's site list, name and level, issues a
 * GET through VolleyRequest, and copies the fields of the first returned record into the TextViews
 * that initView looked up. onCreateView runs before onResume in the fragment lifecycle, so the
 * views exist before the request that writes into them is started. A progress dialog is shown when
 * the request starts and is hidden on every outcome: success, server-reported failure, parse error
 * or network error.
 */
package com.example.ane.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.ane.R;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.BaseFragment;
import com.example.ane.base.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Unlike RpResultPreFragment, this fragment requests type 9 and also fills a reward field and a
 * remarks field. It does not redirect to login itself when the site list is missing; it only skips
 * the request.
 */
public class RpResultFinalFragment extends BaseFragment {

    /**
     * Serves as both the log tag and the MobclickAgent page name, so the page start and end calls
     * use the same name.
     */
    private static final String TAG = "RpResultFinalFragment";
    /**
     * Set in onCreateView before initView runs, because every lookup in initView searches this
     * view.
     */
    private View rootView;

    private TextView tv_date;
    private TextView tv_region;
    private TextView tv_province;
    private TextView tv_allocate;
    private TextView tv_area;
    private TextView tv_siteTypeName;
    private TextView tv_siteCode;
    private TextView tv_site;
    private TextView tv_tard;
    private TextView tv_tarm;
    private TextView tv_weiml;
    private TextView tv_weidl;
    private TextView tv_weim;
    private TextView tv_weid;
    private TextView tv_vcomp;
    private TextView tv_vgap;
    private TextView tv_tips;
    private TextView tv_vval;
    private TextView tv_wbmn;
    private TextView tv_wsmn;
    private TextView tv_tbmn;
    private TextView tv_tsmn;
    private TextView tv_final_rp;
    private TextView tv_note;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container, which happens after this
        // method returns it.
        rootView = inflater.inflate(R.layout.fragment_rp_result_final, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        tv_region = (TextView) rootView.findViewById(R.id.tv_region);
        tv_province = (TextView) rootView.findViewById(R.id.tv_province);
        tv_allocate = (TextView) rootView.findViewById(R.id.tv_allocate);
        tv_area = (TextView) rootView.findViewById(R.id.tv_area);
        tv_siteTypeName = (TextView) rootView.findViewById(R.id.tv_siteTypeName);
        tv_siteCode = (TextView) rootView.findViewById(R.id.tv_siteCode);
        tv_site = (TextView) rootView.findViewById(R.id.tv_site);
        tv_tard = (TextView) rootView.findViewById(R.id.tv_tard);
        tv_tarm = (TextView) rootView.findViewById(R.id.tv_tarm);
        tv_weiml = (TextView) rootView.findViewById(R.id.tv_weiml);
        tv_weidl = (TextView) rootView.findViewById(R.id.tv_weidl);
        tv_weim = (TextView) rootView.findViewById(R.id.tv_weim);
        tv_weid = (TextView) rootView.findViewById(R.id.tv_weid);
        tv_vcomp = (TextView) rootView.findViewById(R.id.tv_vcomp);
        tv_vgap = (TextView) rootView.findViewById(R.id.tv_vgap);
        tv_tips = (TextView) rootView.findViewById(R.id.tv_tips);
        tv_vval = (TextView) rootView.findViewById(R.id.tv_vval);
        tv_wbmn = (TextView) rootView.findViewById(R.id.tv_wbmn);
        tv_wsmn = (TextView) rootView.findViewById(R.id.tv_wsmn);
        tv_tbmn = (TextView) rootView.findViewById(R.id.tv_tbmn);
        tv_tsmn = (TextView) rootView.findViewById(R.id.tv_tsmn);
        tv_final_rp = (TextView) rootView.findViewById(R.id.tv_final_rp);
        tv_note = (TextView) rootView.findViewById(R.id.tv_note);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page that onResume started under the same TAG.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // With no site list stored the user has been sent to login; there is nothing to fetch.
        if (MyApplication.sitelistBean == null) {
            return;
        }
        // The level is turned into a string by appending it to an empty string. Because this runs
        // on every resume, the data is fetched again whenever the fragment comes back to the
        // foreground.
        getRpList("getDRList", 9, MyApplication.sitelistBean.getSITELIST(), MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getSITELEVEL() + "");
    }

    /**
     * Builds the URL from the five arguments and shows the progress dialog, then returns at once;
     * the views are filled later from the callback below.
     */
    public void getRpList(String action, int type, String sitelist, String name, String sitelevel) {
        String url = new ApiHttpClient().getRpList(action, type, sitelist, name, sitelevel);
        Log.d(TAG, "getRpList: " + url);
        showProgressDialog();
        VolleyRequest.RequestGet(getActivity(), url, "abcGet", new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A true "state" means "returninfo" is an array of records. A false one means
                    // "returninfo" is read as message text. If "state" is missing, an exception is
                    // thrown and handled by the catch below.
                    if (jsonObject.getBoolean("state")) {
                        // Only the first record is shown and any further ones are ignored; an
                        // empty array throws, which leaves every view with its earlier text.
                        JSONObject jsonObj = jsonObject.getJSONArray("returninfo").getJSONObject(0);
                        tv_date.setText(jsonObj.getString("IDATE"));
                        tv_region.setText(jsonObj.getString("REGION"));
                        tv_province.setText(jsonObj.getString("PROVINCE"));
                        tv_allocate.setText(jsonObj.getString("ALLOCATE"));
                        tv_area.setText(jsonObj.getString("AREA"));
                        tv_siteTypeName.setText(jsonObj.getString("SITE_TYPE_NAME"));
                        tv_site.setText(jsonObj.getString("SITE"));
                        tv_siteCode.setText(jsonObj.getString("SITE_CODE"));
                        tv_tard.setText(jsonObj.getString("TAR_D"));
                        tv_tarm.setText(jsonObj.getString("TAR_M"));
                        tv_weim.setText(jsonObj.getString("WEI_M"));
                        tv_weid.setText(jsonObj.getString("WEI_D"));
                        tv_weiml.setText(jsonObj.getString("WEI_ML"));
                        tv_weidl.setText(jsonObj.getString("WEI_DL"));
                        tv_tips.setText(jsonObj.getString("TIPS"));
                        tv_vgap.setText(jsonObj.getString("V_GAP"));
                        tv_vval.setText(jsonObj.getString("V_VAL"));
                        // The percent pattern multiplies by 100 and keeps two decimals, so 0.1234
                        // is shown as "12.34%".
                        DecimalFormat df = new DecimalFormat("0.00%");
                        // A V_COMP value that is neither a number nor a numeric string throws
                        // here, after the views above already show new values, so the display ends
                        // up partly updated.
                        tv_vcomp.setText(df.format(jsonObj.getDouble("V_COMP")));
                        tv_wbmn.setText(jsonObj.getString("WBM_N"));
                        tv_wsmn.setText(jsonObj.getString("WSM_N"));
                        tv_tbmn.setText(jsonObj.getString("TBM_N"));
                        tv_tsmn.setText(jsonObj.getString("TSM_N"));
                        tv_final_rp.setText(jsonObj.getString("REWARD"));
                        tv_note.setText(jsonObj.getString("REMARKS"));
                    } else {
                        hideProgressDialog();
                        Toast.makeText(getActivity(), jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onMySuccess: " + e.toString());
                    e.printStackTrace();
                } finally {
                    // Runs after both branches and after an exception, so the dialog is closed
                    // whatever the response held.
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // For a network or HTTP failure only a log line is written, and the views keep
                // whatever they showed before.
                hideProgressDialog();
                Log.d(TAG, "onMyError: " + error.toString());
            }
        });
    }


}
