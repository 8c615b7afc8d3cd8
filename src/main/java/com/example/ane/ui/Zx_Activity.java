/*
 * Shows a news screen: an image banner on top and two news lists that a radio group toggles
 * between. onCreate configures the image loader, builds views and adapters, then calls
 * getAppMessages once. That response fills the parallel imagesUrl/imageLink lists for the banner,
 * newsList from "newslists" and newsList2 from "returninfo". Tapping a banner page or a list row
 * opens ZxDetails_Activity, and the extra key ("imagelink", "kjNews" or "kjNews2") tells it which
 * kind of item it received. The banner turns automatically only between onResume and onPause.
 */
package com.example.ane.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjNews;
import com.example.ane.bean.KjNews2;
import com.example.ane.util.StringUtils;
import com.example.ane.view.NetworkImageHolderView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Zx_Activity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private final static String TAG = "Kj_Zx_Activity";

    private ConvenientBanner convenientBanner;

    private RadioGroup rg;
    private RadioButton radioButton, radioButton2;
    private ListView lv_news1, lv_news2;

    /**
     * Shared with kjNewsAdapter. The row click handler indexes it by the clicked position.
     */
    private List<KjNews> newsList = new ArrayList<>();
    /**
     * Shared with kjNews2Adapter and indexed the same way by lv_news2's click handler.
     */
    private List<KjNews2> newsList2 = new ArrayList<>();
    /**
     * imagesUrl and imageLink are parallel: entry i of each comes from the same JSON object, so a
     * banner position picks the matching link. Entries are appended, not replaced.
     */
    private List<String> imagesUrl = new ArrayList<>();
    private List<String> imageLink = new ArrayList<>();

    private KjNewsAdapter kjNewsAdapter;
    private KjNews2Adapter kjNews2Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zx);
        initTitle();
        setTitle("资讯");

        // Configures the process-wide ImageLoader before any views or requests are set up.
        initImageLoader();
        initView();
        // kjNewsAdapter is created in initView, which must run before this line; otherwise a null
        // adapter would be set.
        lv_news1.setAdapter(kjNewsAdapter);
        lv_news1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Zx_Activity.this, ZxDetails_Activity.class);
                i.putExtra("kjNews", newsList.get(position));
                startActivity(i);
            }
        });
        lv_news2.setAdapter(kjNews2Adapter);
        lv_news2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Zx_Activity.this, ZxDetails_Activity.class);
                i.putExtra("kjNews2", newsList2.get(position));
                startActivity(i);
            }
        });
        ibtn_back.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);

        // Single load with the site name and a fixed date literal. No refresh path calls this
        // again.
        getAppMessages("getLists", MyApplication.sitelistBean.getNAME(), "2016-6-15");
    }

    private void initView() {
        rg = (RadioGroup) findViewById(R.id.rg);
        radioButton = (RadioButton) findViewById(R.id.radioButton);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        lv_news1 = (ListView) findViewById(R.id.lv_news1);
        lv_news2 = (ListView) findViewById(R.id.lv_news2);
        kjNewsAdapter = new KjNewsAdapter(this,newsList);
        kjNews2Adapter = new KjNews2Adapter(this,newsList2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    public void getAppMessages(String action, String man, String date) {
        String url = new ApiHttpClient().getAppMessageUrl(action,man,date);
        // The dialog is shown on every call. Each exit path (error, state false, exception or
        // success) hides it.
        showProgressDialog();
        Log.d(TAG, "getAppMessages: "+url);
        VolleyRequest.RequestGet(this, url, "abcGet", new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                Log.d(TAG, "onMySuccess: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.getBoolean("state");
                    // When state is false, nothing is parsed and the banner and both lists stay
                    // empty.
                    if (!state) {
                        hideProgressDialog();
                        return;
                    }
                    // Each element must carry both "imageurl" and "imagelink". A missing key
                    // throws, which skips the banner setup and both news lists, because the catch
                    // below ends the handler.
                    JSONArray jsonArray = jsonObject.getJSONArray("imageurl");
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jb = jsonArray.getJSONObject(i);
                        String imageurl = jb.getString("imageurl");
                        String imagelink = jb.getString("imagelink");
                        imagesUrl.add(imageurl);
                        imageLink.add(imagelink);
                    }
                    // Each page gets a new NetworkImageHolderView bound to the matching imagesUrl
                    // entry. The indicator array pairs the normal and focused dots.
                    convenientBanner.setPages(
                            new CBViewHolderCreator<NetworkImageHolderView>() {
                                @Override
                                public NetworkImageHolderView createHolder() {
                                    return new NetworkImageHolderView();
                                }
                            }, imagesUrl)
                            //设置指示器图片
                            .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Pages with an empty link do nothing when tapped; otherwise
                                    // the link is passed on as the "imagelink" extra.
                                    if(!StringUtils.isEmpty(imageLink.get(position))){
                                        Intent intent = new Intent(Zx_Activity.this,ZxDetails_Activity.class);
                                        intent.putExtra("imagelink",imageLink.get(position));
                                        startActivity(intent);
                                    }
                                }
                            });
                    //只有一张图时禁止手动翻页
                    if(imagesUrl.size() == 1){
                        convenientBanner.setManualPageable(false);
                    }

                    // Gson maps each "newslists" element to KjNews, and the adapter is notified
                    // once after the loop.
                    JSONArray jsonArrayNews = jsonObject.getJSONArray("newslists");
                    for (int i = 0; i < jsonArrayNews.length(); i++) {
                        KjNews kjNews = gson.fromJson(jsonArrayNews.getJSONObject(i).toString(), KjNews.class);
                        newsList.add(kjNews);
                    }
                    kjNewsAdapter.onDataChange(newsList);

                    // The second tab's rows come from the "returninfo" array and are parsed into
                    // KjNews2.
                    JSONArray jsonArrayNews2 = jsonObject.getJSONArray("returninfo");
                    for (int i = 0; i < jsonArrayNews2.length(); i++) {
                        KjNews2 kjNews2 = gson.fromJson(jsonArrayNews2.getJSONObject(i).toString(), KjNews2.class);
                        newsList2.add(kjNews2);
                    }
                    kjNews2Adapter.onDataChange(newsList2);

                } catch (Exception e) {
                    // A failure in any section skips every later section. For example, a bad
                    // "newslists" entry leaves newsList2 empty.
                    Log.d(TAG, "onMySuccess: "+e.toString());
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Log.d(TAG, "onMyError: "+error.getMessage());
                hideProgressDialog();
            }
        });
    }

    private void initImageLoader() {
        // Empty image URIs show the default ad image, and loaded images are cached both in memory
        // and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_adimage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Loader threads run at NORM_PRIORITY - 2 (3). Only one size per image is kept in memory,
        // and disk cache files are named by MD5 hash. LIFO order loads the most recently requested
        // images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows exactly one of the two news lists. Both were filled by the same request, so
        // switching tabs makes no new request.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radioButton:
                lv_news1.setVisibility(View.VISIBLE);
                lv_news2.setVisibility(View.GONE);
                break;
            case R.id.radioButton2:
                lv_news1.setVisibility(View.GONE);
                lv_news2.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
