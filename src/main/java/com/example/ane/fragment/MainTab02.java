/*
 * Shows a news screen with an auto-rotating image banner above two news lists, and a radio group
 * chooses which list is shown. A single GET request fills the banner, the first list and, when the
 * response's "state" is true, the second list. onCreateView builds the view once, caches it in
 * viewRoot and starts the first request. A pull on any of the three refresh layouts repeats the
 * request. onCheckedChanged records the chosen list in type, and the response handler reads type
 * to decide which container to show once new data has arrived. mContext comes from onAttach, which
 * the fragment lifecycle runs before onCreateView, so the view setup can use it.
 */
package com.example.ane.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.ane.R;
import com.example.ane.adapter.KjNews2Adapter;
import com.example.ane.adapter.KjNewsAdapter;
import com.example.ane.api.ApiHttpClient;
import com.example.ane.api.VolleyInterface;
import com.example.ane.api.VolleyRequest;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjNews;
import com.example.ane.bean.KjNews2;
import com.example.ane.ui.ZxDetails_Activity;
import com.example.ane.util.StringUtils;
import com.example.ane.util.TimeUtil;
import com.example.ane.view.NetworkImageHolderView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯
 */
public class MainTab02 extends Fragment implements RadioGroup.OnCheckedChangeListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "MainTab02";
    private ImageButton ibtn_back;
    private TextView tv_hint;
    private TextView tv_title;
    private RadioGroup rg;
    private RadioButton radioButton, radioButton2;
    private ConvenientBanner convenientBanner;// 顶部广告栏控件
    private SwipeRefreshLayout swipe_container1, swipe_container2, srl_hint;
    private ListView lv_news1;
    private ListView lv_news2;

    private KjNewsAdapter kjNewsAdapter;
    private KjNews2Adapter kjNews2Adapter;
    /**
     * The same instance is given to KjNewsAdapter in initView. Loads clear and refill it in place
     * rather than replacing it, then pass it to the adapter's onDataChange.
     */
    private List<KjNews> newsList = new ArrayList<KjNews>();// 数据源1
    private List<KjNews2> newsList2 = new ArrayList<KjNews2>();// 数据源2

    /**
     * Filled in step with imageLink, so banner page i shows imagesUrl.get(i) and its click uses
     * imageLink.get(i).
     */
    private List<String> imagesUrl = new ArrayList<String>();// 广告栏图片地址
    private List<String> imageLink = new ArrayList<String>();// 广告栏链接地址

    private Context mContext;

    private View viewRoot;

    /**
     * The progress dialog is shown only while this is true. Both the success and the error
     * callback set it to false, so later refreshes show only the swipe spinner.
     */
    private boolean isFirstLoad = true;

    public ProgressDialog pDialog;
    /**
     * Starts at 1 to match the first list. It is changed only in onCheckedChanged and read after
     * each load.
     */
    private int type = 1;//type=1:资讯1 2:资讯2


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the view and fetches data. Later calls, after onDestroyView,
        // return the same cached view without reloading, so the lists and banner keep their
        // earlier contents.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.activity_zx, container, false);
            initImageLoader();
            initView();
            initListener();
            // The third argument is whatever TimeUtil.getBeforeDays returns for the current
            // Calendar with arguments 7 and 0.
            getAppMessages("getLists", MyApplication.sitelistBean.getNAME(), TimeUtil.getBeforeDays(Calendar.getInstance(), 7, 0));
        }
        return viewRoot;
    }

    private void initListener() {
        lv_news1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(mContext,
                        ZxDetails_Activity.class);
                // position indexes newsList directly, which relies on the adapter showing newsList
                // in the same order. putExtra with a KjNews compiles only because KjNews is
                // Serializable or Parcelable.
                i.putExtra("kjNews", newsList.get(position));
                startActivity(i);
            }
        });
        lv_news2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(mContext,
                        ZxDetails_Activity.class);
                i.putExtra("kjNews2", newsList2.get(position));
                startActivity(i);
            }
        });
        lv_news1.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Pull-to-refresh is allowed only when the list is at its very top. If the first
                // item is scrolled partly away, say its top is at -20, the layout is disabled so
                // an upward drag scrolls the list. With no children the layout is also disabled.
                boolean enable = false;
                if (lv_news1 != null && lv_news1.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = lv_news1.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = lv_news1.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipe_container1.setEnabled(enable);
            }
        });
        lv_news2.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                boolean enable = false;
                if (lv_news2 != null && lv_news2.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = lv_news2.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = lv_news2.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // This mirrors the lv_news1 check, but for the second list and its own layout.
                swipe_container2.setEnabled(enable);
            }
        });
        // From here on, radio changes only switch the visible container and update type. They
        // never start a request.
        rg.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_title = (TextView) viewRoot.findViewById(R.id.tv_title);
        tv_title.setText("资讯");

        ibtn_back = (ImageButton) viewRoot.findViewById(R.id.ibtn_back);
        // Hidden because this screen is shown as a tab with no back navigation.
        ibtn_back.setVisibility(View.GONE);

        rg = (RadioGroup) viewRoot.findViewById(R.id.rg);
        radioButton = (RadioButton) viewRoot.findViewById(R.id.radioButton);
        radioButton2 = (RadioButton) viewRoot.findViewById(R.id.radioButton2);
        convenientBanner = (ConvenientBanner) viewRoot.findViewById(R.id.convenientBanner);

        swipe_container1 = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_container1);
        // 设置刷新时动画的颜色，可以设置4个
        swipe_container1.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // All three refresh layouts share this fragment's onRefresh. A pull on any of them
        // refetches the banner and both lists.
        swipe_container1.setOnRefreshListener(this);
        swipe_container2 = (SwipeRefreshLayout) viewRoot.findViewById(R.id.swipe_container2);
        // 设置刷新时动画的颜色，可以设置4个
        swipe_container2.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipe_container2.setOnRefreshListener(this);

        // Shown instead of either list when the selected list is empty, so a pull on the empty
        // state can still retry the load.
        srl_hint = (SwipeRefreshLayout) viewRoot.findViewById(R.id.srl_hint);
        srl_hint.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        srl_hint.setOnRefreshListener(this);
        tv_hint = (TextView) viewRoot.findViewById(R.id.tv_hint);

        lv_news1 = (ListView) viewRoot.findViewById(R.id.lv_news1);
        lv_news2 = (ListView) viewRoot.findViewById(R.id.lv_news2);
        // The adapters keep references to newsList and newsList2. Later loads change those lists
        // rather than creating new ones.
        kjNewsAdapter = new KjNewsAdapter(mContext, newsList);
        kjNews2Adapter = new KjNews2Adapter(mContext, newsList2);
        lv_news1.setAdapter(kjNewsAdapter);
        lv_news2.setAdapter(kjNews2Adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainTab02"); // 统计页面
        // Auto-turning runs only while the fragment is resumed, with pages changing every 5000 ms.
        // onPause stops it.
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainTab02");
        convenientBanner.stopTurning();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cached view is detached from its old parent so the next onCreateView can return it
        // into a new container. Android does not allow a view that already has a parent to be
        // added again.
        if (viewRoot != null) {
            ((ViewGroup) viewRoot.getParent()).removeView(viewRoot);
        }
    }


    /**
     * 显示进度框
     */
    public void showProgressDialog() {
        // Any previous dialog is closed first, so at most one is open. Exceptions from building or
        // showing the dialog are printed and then ignored.
        try {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog.cancel();
                pDialog = null;
            }
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("加载中...");
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏进度框
     */
    public void hideProgressDialog() {
        // pDialog is cleared after closing, so repeat calls do nothing. This is why the
        // state-false branch and the finally block can both call this method on one response.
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
     * 获取资讯信息列表
     *
     * @param action 操作方法
     * @param man    名称
     * @param date   日期
     */
    public void getAppMessages(String action, String man, String date) {
        String url = new ApiHttpClient().getAppMessageUrl(action, man, date);
        if (isFirstLoad) {
            showProgressDialog();
        }
        Log.d(TAG, "getAppMessages: " + url);
        // The success callback parses the whole response, and the error callback only shows a
        // toast and resets the loading indicators.
        VolleyRequest.RequestGet(mContext, url, "messagesGet", new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    // Expected shape: an "imageurl" array of objects with "imageurl" and
                    // "imagelink" strings, a "newslists" array, a boolean "state", and a
                    // "returninfo" array when state is true.
                    JSONObject jsonObject = new JSONObject(result);
                    // 图片部分的数据
                    JSONArray jsonArray = jsonObject.getJSONArray("imageurl");
                    Gson gson = new Gson();
                    // Both lists are cleared before they are refilled, so repeated loads do not
                    // add duplicates and the two stay the same length.
                    imagesUrl.clear();//清除以前的数据
                    imageLink.clear();//清除以前的数据
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jb = jsonArray.getJSONObject(i);
                        String imageurl = jb.getString("imageurl");
                        String imagelink = jb.getString("imagelink");
                        imagesUrl.add(imageurl);
                        imageLink.add(imagelink);
                    }
                    // The banner pages are rebuilt from the new URL list on every successful
                    // parse. A page click opens the detail screen only when that page's link is
                    // not empty by StringUtils.isEmpty.
                    convenientBanner
                            .setPages(
                                    new CBViewHolderCreator<NetworkImageHolderView>() {
                                        @Override
                                        public NetworkImageHolderView createHolder() {
                                            return new NetworkImageHolderView();
                                        }
                                    }, imagesUrl)
                            .setPageIndicator(
                                    new int[]{R.drawable.ic_page_indicator,
                                            R.drawable.ic_page_indicator_focused})
                            .setOnItemClickListener(
                                    new OnItemClickListener() {

                                        @Override
                                        public void onItemClick(int position) {
                                            if (!StringUtils.isEmpty(imageLink.get(position))) {
                                                Intent intent = new Intent(mContext, ZxDetails_Activity.class);
                                                intent.putExtra("imagelink", imageLink.get(position));
                                                startActivity(intent);
                                            }
                                        }
                                    });
                    // 只有一张图片时禁止手动切换
                    if (imagesUrl.size() == 1) {
                        convenientBanner.setManualPageable(false);
                    }
                    // 资讯1的数据
                    newsList.clear();
                    // If "imageurl" or "newslists" is missing, an exception is thrown here. The
                    // catch block hands both lists on to their adapters as they then stand.
                    JSONArray jsonArrayNews = jsonObject.getJSONArray("newslists");
                    for (int i = 0; i < jsonArrayNews.length(); i++) {
                        // Each array element is turned back into a JSON string and mapped onto
                        // KjNews fields by Gson.
                        KjNews kjNews = gson.fromJson(jsonArrayNews.getJSONObject(i).toString(),
                                KjNews.class);
                        newsList.add(kjNews);
                    }
                    kjNewsAdapter.onDataChange(newsList);
                    // 资讯2的数据
                    if (!jsonObject.getBoolean("state")) {
                        // 状态为false时只隐藏进度框
                        hideProgressDialog();
                    } else {
                        // 状态为true时加载资讯2的数据
                        JSONArray jsonArrayNews2 = jsonObject.getJSONArray("returninfo");
                        // Cleared only on this branch, so a response with state false leaves
                        // newsList2 holding whatever the previous load put there.
                        newsList2.clear();
                        for (int i = 0; i < jsonArrayNews2.length(); i++) {
                            KjNews2 kjNews2 = gson.fromJson(jsonArrayNews2.getJSONObject(i).toString(),
                                    KjNews2.class);
                            newsList2.add(kjNews2);
                        }
                        kjNews2Adapter.onDataChange(newsList2);
                    }
                    // The visibility rules match onCheckedChanged. For example, with type 2 and an
                    // empty newsList2, only srl_hint is shown.
                    switch (type) {
                        case 1:
                            if (!newsList.isEmpty()) {
                                // 如果数据源不为空
                                swipe_container1.setVisibility(View.VISIBLE);
                                swipe_container2.setVisibility(View.GONE);
                                srl_hint.setVisibility(View.GONE);
                            } else {
                                // 如果数据源为空
                                swipe_container1.setVisibility(View.GONE);
                                swipe_container2.setVisibility(View.GONE);
                                srl_hint.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            if (!newsList2.isEmpty()) {
                                // 如果数据源不为空
                                swipe_container1.setVisibility(View.GONE);
                                swipe_container2.setVisibility(View.VISIBLE);
                                srl_hint.setVisibility(View.GONE);
                            } else {
                                // 如果数据源为空
                                swipe_container1.setVisibility(View.GONE);
                                swipe_container2.setVisibility(View.GONE);
                                srl_hint.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } catch (Exception e) {
                    // On a parse failure the container visibility is not updated. The adapters are
                    // notified with lists that may be cleared or only partly refilled.
                    e.printStackTrace();
                    kjNewsAdapter.onDataChange(newsList);
                    kjNews2Adapter.onDataChange(newsList2);
                } finally {
                    // The finally block runs on every success-path outcome. It stops all three
                    // spinners, whichever one started the refresh, and closes the dialog.
                    isFirstLoad = false;
                    swipe_container1.setRefreshing(false);
                    swipe_container2.setRefreshing(false);
                    srl_hint.setRefreshing(false);
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // The banner and both lists keep their previous contents. Only the loading
                // indicators are reset, just as in the finally block above.
                Toast.makeText(mContext, "无资讯内容，请稍后再试！", Toast.LENGTH_SHORT).show();
                isFirstLoad = false;
                swipe_container1.setRefreshing(false);
                swipe_container2.setRefreshing(false);
                srl_hint.setRefreshing(false);
                hideProgressDialog();
            }
        });

    }

    /**
     * 加载图片开源框架的config文件
     */
    private void initImageLoader() {
        // 图片加载配置
        // 显示图片的配置
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_adimage)// 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true).cacheOnDisk(true).build();
        // This configures the global ImageLoader singleton with the options above. Loads use LIFO
        // order at below-normal thread priority, disk cache files are named by MD5, and only one
        // size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * RadioGroup监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This uses the group's current checked id, which here is the same as checkedId. Storing
        // type lets the next load show the matching container.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radioButton:// 资讯1
                if (!newsList.isEmpty()) {
                    // 如果数据源不为空
                    swipe_container1.setVisibility(View.VISIBLE);
                    swipe_container2.setVisibility(View.GONE);
                    srl_hint.setVisibility(View.GONE);
                } else {
                    // 如果数据源为空
                    swipe_container1.setVisibility(View.GONE);
                    swipe_container2.setVisibility(View.GONE);
                    srl_hint.setVisibility(View.VISIBLE);
                }
                type = 1;
                break;
            case R.id.radioButton2:// 资讯2
                if (!newsList2.isEmpty()) {
                    // 如果数据源不为空
                    swipe_container1.setVisibility(View.GONE);
                    swipe_container2.setVisibility(View.VISIBLE);
                    srl_hint.setVisibility(View.GONE);
                } else {
                    // 如果数据源为空
                    swipe_container1.setVisibility(View.GONE);
                    swipe_container2.setVisibility(View.GONE);
                    srl_hint.setVisibility(View.VISIBLE);
                }
                type = 2;
                break;
            default:
                break;
        }
    }

    /**
     * SwipeRefreshLayout下拉刷新
     */
    @Override
    public void onRefresh() {
        // The refresh uses the same action, name and date arguments as the first load in
        // onCreateView.
        getAppMessages("getLists", MyApplication.sitelistBean.getNAME(), TimeUtil.getBeforeDays(Calendar.getInstance(), 7, 0));
    }

}
