/*
 * Shows the current site's message list in a pull-to-refresh ListView and opens a detail screen
 * for a tapped message. The layout is inflated once and kept in viewRoot. The first creation runs
 * initView, then initListener, then getMsgs. Each request goes through Volley, and a successful
 * reply replaces the contents of the static returninfoList, which the adapter also wraps. There
 * are two SwipeRefreshLayouts: swipe_container holds the list and srl_hint is shown in its place
 * when the server reports failure. Both call onRefresh, which repeats the same request.
 */
package com.example.ane.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.ane.R;
import com.example.ane.adapter.KjMsgAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjMsg;
import com.example.ane.ui.MsgDetailsActivity;
import com.example.ane.util.TimeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTab03 extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "MainTab03";

    private View viewRoot;
    private ImageButton ibtn_back;
    private TextView tv_title, tv_hint;
    private ListView listView;

    public ProgressDialog pDialog;
    private SwipeRefreshLayout swipe_container, srl_hint;
    public KjMsgAdapter kjMsgAdapter;
    /**
     * Static, so every instance shares it, and the adapter wraps this same list object. It is
     * cleared at the start of every successful response, so a reply that fails or cannot be parsed
     * leaves it empty.
     */
    public static List<KjMsg> returninfoList = new ArrayList<>();

    /**
     * Stays true until the first response of either kind arrives. Only while it is true does
     * getMsgs show the progress dialog, and later pull-to-refresh requests rely on the swipe
     * spinner alone.
     */
    private boolean isFirstLoad = true;//第一次页面加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Later onCreateView calls return the cached view without sending a new request, so only
        // the first creation fetches data.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.activity_msg_list, container, false);
            initView();
            initListener();
            // initView must come first, because the success callback uses kjMsgAdapter and both
            // refresh layouts. Every argument is read from MyApplication.sitelistBean, with the
            // site level turned into a String by appending "".
            getMsgs("getMsgs", MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getCODE(), MyApplication.sitelistBean.getSITELEVEL() + "", MyApplication.sitelistBean.getSITELIST(), TimeUtil.getBeforeDays(Calendar.getInstance(), 7, 0));
        }
        return viewRoot;
    }

    private void initView() {
        swipe_container = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The second refresh layout replaces the list when the server answers with state false, so
        // the user can still pull to retry.
        srl_hint = (SwipeRefreshLayout) viewRoot.findViewById(R.id.srl_hint);
        srl_hint.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        listView = (ListView) viewRoot.findViewById(R.id.listView);

        tv_hint = new TextView(getActivity());
        tv_hint.setHeight(ListView.LayoutParams.MATCH_PARENT);
        tv_hint.setWidth(ListView.LayoutParams.MATCH_PARENT);
        tv_hint.setGravity(Gravity.CENTER);
        tv_hint.setText(getResources().getString(R.string.no_query_info));

        tv_title = (TextView) viewRoot.findViewById(R.id.tv_title);
        ibtn_back = (ImageButton) viewRoot.findViewById(R.id.ibtn_back);

        tv_title.setText(getString(R.string.message_center));
        ibtn_back.setVisibility(View.GONE);

        // Built over the static list, so later updates only need to refill that list and call
        // onDataChange.
        kjMsgAdapter = new KjMsgAdapter(getActivity(), returninfoList);
        listView.setAdapter(kjMsgAdapter);
    }

    private void initListener() {
        //设置刷新监听
        swipe_container.setOnRefreshListener(this);
        srl_hint.setOnRefreshListener(this);

        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 仅当listView滑动到列表顶部时才允许下拉刷新
                boolean enable = true;
                // With no child views, enable stays true, so an empty list can still be pulled to
                // refresh. For example, if position 0 is first but its top is at -20, the list is
                // not at the very top and refresh is disabled.
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // Only swipe_container is toggled here; srl_hint is never disabled by scrolling.
                swipe_container.setEnabled(enable);
            }
        });
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog() {

        try {
            // Any earlier dialog is closed and dropped first, so pDialog never refers to more than
            // one open dialog.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog.cancel();
                pDialog = null;
            }

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("加载中...");
            // The back key can cancel the dialog, but a touch outside it cannot.
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        } catch (Exception e) {
            // A failure to build or show the dialog is printed and ignored, so getMsgs still sends
            // its request.
            e.printStackTrace();
        }
    }

    /**
     * 隐藏进度对话框
     */
    public void hideProgressDialog() {

        // With no dialog open this does nothing, so both callbacks can call it unconditionally.
        if (pDialog != null) {
            try {
                pDialog.dismiss();
                pDialog.cancel();
                pDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取消息列表
     */
    public void getMsgs(String action, String man, String code, String level, String siteList, String date) {

        String url = new ApiHttpClient().getMsgs(action, man, code, level, siteList, date);

        if (isFirstLoad) {
            showProgressDialog();
        }

        Log.d(TAG, "getMsgs: " + url);
        // The anonymous VolleyInterface overrides onMySuccess and onMyError; the request is tagged
        // "abcGet".
        VolleyRequest.RequestGet(getActivity(), url, "abcGet", new VolleyInterface(getActivity(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                // The list is cleared and the adapter notified before parsing, so old items
                // disappear even if the reply turns out to be malformed.
                returninfoList.clear();
                kjMsgAdapter.onDataChange(returninfoList);
                Log.d(TAG, "onMySuccess: " + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If "state" is missing or not a boolean, getBoolean throws. The catch below
                    // then leaves the list empty and both layouts' visibility unchanged.
                    if (!jsonObject.getBoolean("state")) {
                        //failed
                        swipe_container.setVisibility(View.GONE);
                        srl_hint.setVisibility(View.VISIBLE);
                    } else {
                        //success
                        Gson gson = new Gson();

                        JSONArray jsonArray = jsonObject.getJSONArray("returninfo");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject returnInfo = jsonArray.getJSONObject(i);
                                // Each array element is turned back into JSON text and mapped to a
                                // KjMsg by Gson. An empty array still takes the success branch and
                                // shows an empty list.
                                KjMsg returninfo = gson.fromJson(returnInfo.toString(), KjMsg.class);
                                returninfoList.add(returninfo);
                            }
                        }
                        kjMsgAdapter.onDataChange(returninfoList);

                        swipe_container.setVisibility(View.VISIBLE);
                        srl_hint.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, failure or a parse exception: both spinners stop,
                    // isFirstLoad is cleared and the dialog is closed.
                    swipe_container.setRefreshing(false);
                    srl_hint.setRefreshing(false);
                    isFirstLoad = false;
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                swipe_container.setRefreshing(false);
                srl_hint.setRefreshing(false);
                isFirstLoad = false;
                hideProgressDialog();
                Log.d(TAG, "onMyError: " + error.toString());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), MsgDetailsActivity.class);
        // The position indexes returninfoList directly, which matches the rows because the adapter
        // wraps this same list. putExtra needs KjMsg to be Serializable or Parcelable.
        intent.putExtra("msg", returninfoList.get(position));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Shared by both refresh layouts; it repeats the initial request with freshly read site
        // values and a freshly computed date.
        getMsgs("getMsgs", MyApplication.sitelistBean.getNAME(), MyApplication.sitelistBean.getCODE(), MyApplication.sitelistBean.getSITELEVEL() + "", MyApplication.sitelistBean.getSITELIST(), TimeUtil.getBeforeDays(Calendar.getInstance(), 7, 0));
    }
}
