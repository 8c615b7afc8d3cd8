/*
 * Displays one result record for the site list held in MyApplication.sitelistBean. If no site list
 * is stored when the view is created, it sends the user to LoginActivity and closes the host
 * activity. Otherwise, each resume requests the records for type 8 through VolleyRequest and
 * writes the first record's fields into the TextViews found by initView. A progress dialog covers
 * the request and is hidden whether the response succeeds, reports failure, fails to parse or
 * never arrives.
 */
package com.example.ane.fragment;

import android.content.Intent;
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
import com.example.ane.ui.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Matches RpResultFinalFragment except that it requests type 8, has no reward or remarks fields,
 * and handles the missing-site-list redirect in onCreateView.
 */
public class RpResultPreFragment extends BaseFragment {

    private static final String TAG = "RpResultPreFragment";
    /**
     * Must be assigned before initView, which finds every TextView inside it.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rp_result_pre, container, false);
        initView();
        // initView has already run above, so the lookups happen even on the path that then leaves
        // for login.
        if (MyApplication.sitelistBean == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            // Closing the host activity after starting login keeps the user from pressing Back
            // into a screen that has no site list.
            getActivity().finish();
            // Returning null means this fragment has no view while the activity finishes.
            return null;
        } else {
            return rootView;
        }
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
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // With no site list stored the user has been sent to login; there is nothing to fetch.
        if (MyApplication.sitelistBean == null) {
            return;
        }
        // Type 8 selects this fragment's data. The level becomes a string by concatenation, and
        // the request repeats on every resume, so the screen is refreshed each time it returns.
        getRpList("getDRList", 8, MyApplication.sitelistBean.getSITELIST(), MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getSITELEVEL() + "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the MobclickAgent page opened in onResume under the same TAG.
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Builds the URL and shows the dialog, then returns; the views are filled only when the
     * callback below runs.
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
                    // A true "state" means "returninfo" holds an array of records, and a false one
                    // means it holds a message. A response without "state" throws and goes to the
                    // catch block.
                    if (jsonObject.getBoolean("state")) {
                        // Only the first record is used; an empty array throws before any view
                        // changes.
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
                        // The pattern scales by 100 and keeps two decimals, so 0.5 is shown as
                        // "50.00%".
                        DecimalFormat df = new DecimalFormat("0.00%");
                        // A non-numeric V_COMP throws here, after the earlier views were already
                        // updated and before the remaining four are set.
                        tv_vcomp.setText(df.format(jsonObj.getDouble("V_COMP")));
                        tv_wbmn.setText(jsonObj.getString("WBM_N"));
                        tv_wsmn.setText(jsonObj.getString("WSM_N"));
                        tv_tbmn.setText(jsonObj.getString("TBM_N"));
                        tv_tsmn.setText(jsonObj.getString("TSM_N"));
                    } else {
                        hideProgressDialog();
                        // The server's failure text is shown to the user as a short toast.
                        Toast.makeText(getActivity(), jsonObject.getString("returninfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onMySuccess: " + e.toString());
                    e.printStackTrace();
                } finally {
                    // Runs on every path through onMySuccess, so the dialog never stays open after
                    // a response.
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A transport failure is only logged, with no toast, so the screen keeps its
                // previous contents.
                hideProgressDialog();
                Log.d(TAG, "onMyError: " + error.toString());
            }
        });
    }


}
