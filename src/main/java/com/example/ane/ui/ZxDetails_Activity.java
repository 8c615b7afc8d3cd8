/*
 * One screen shows either a news item as text or a link in a WebView. The layout holds a scrolling
 * text area and a WebView, and the first matching intent extra, checked in a fixed order, decides
 * which one is filled. The back button in the title bar closes the screen.
 */
package com.example.ane.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.ane.R;
import com.example.ane.base.BaseActivity;
import com.example.ane.bean.KjNews;
import com.example.ane.bean.KjNews2;
import com.example.ane.util.StringUtils;

/**
 * 资讯详情。每次启动只带一个 extra：
 * "kjNews"（KjNews，资讯1）显示标题、发布日期、发布部门和正文（content 可能是 HTML，用 Html.fromHtml 显示）；
 * "kjNews2"（KjNews2，资讯2）显示 NEWS_TITLE、CREATEDATE 和 NEWS_CONTENTS（与消息详情一样按纯文本显示）；
 * "imagelink"（String，轮播图的链接）在页面内的 WebView 里打开。
 * 三个都没有时页面保持空白。
 */
public class ZxDetails_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the text views for both news kinds; it is hidden only in the link case.
     */
    private ScrollView sv_content;
    private TextView tv_news_title;
    private TextView tv_news_time;
    private TextView tv_news_source;
    private TextView tv_news_content;
    private WebView wv_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zx_details);
        initTitle();
        setTitle("资讯详情");
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        tv_news_title = (TextView) findViewById(R.id.tv_news_title);
        tv_news_time = (TextView) findViewById(R.id.tv_news_time);
        tv_news_source = (TextView) findViewById(R.id.tv_news_source);
        tv_news_content = (TextView) findViewById(R.id.tv_news_content);
        wv_link = (WebView) findViewById(R.id.wv_link);

        // The extras are checked in this order, so if kjNews and kjNews2 are both present only
        // kjNews is shown.
        if (getIntent().hasExtra("kjNews")) {
            KjNews kjNews = (KjNews) getIntent().getSerializableExtra("kjNews");
            if (kjNews != null) {
                tv_news_title.setText(kjNews.getTitle());
                // The label prefix is added only when the value is non-empty, so a missing date
                // shows as blank rather than as a bare label.
                tv_news_time.setText(StringUtils.isEmpty(kjNews.getReleasedateStr()) ? "" : "发布时间：" + kjNews.getReleasedateStr());
                tv_news_source.setText(StringUtils.isEmpty(kjNews.getReleasedepartment()) ? "" : "来源：" + kjNews.getReleasedepartment());
                // content 与 contentStr 互相独立，content 为空时退回 contentStr
                String content = StringUtils.isEmpty(kjNews.getContent()) ? kjNews.getContentStr() : kjNews.getContent();
                // Html.fromHtml also runs on plain text, and it folds newlines into spaces, so
                // "a\nb" shows as "a b".
                tv_news_content.setText(StringUtils.isEmpty(content) ? "" : Html.fromHtml(content));
            }
        } else if (getIntent().hasExtra("kjNews2")) {
            KjNews2 kjNews2 = (KjNews2) getIntent().getSerializableExtra("kjNews2");
            if (kjNews2 != null) {
                tv_news_title.setText(kjNews2.getNEWS_TITLE());
                tv_news_time.setText(StringUtils.isEmpty(kjNews2.getCREATEDATE()) ? "" : "发布时间：" + kjNews2.getCREATEDATE());
                // A null NEWS_CONTENTS leaves the content view empty.
                tv_news_content.setText(kjNews2.getNEWS_CONTENTS());
            }
            // 资讯2没有来源字段
            tv_news_source.setVisibility(View.GONE);
        } else if (getIntent().hasExtra("imagelink")) {
            String imagelink = getIntent().getStringExtra("imagelink");
            // The text area is hidden and the WebView shown, so only the link fills the screen.
            sv_content.setVisibility(View.GONE);
            wv_link.setVisibility(View.VISIBLE);
            // 页面内的跳转仍在本 WebView 里打开，不跳到外部浏览器
            wv_link.setWebViewClient(new WebViewClient());
            // An empty link leaves a blank WebView.
            if (!StringUtils.isEmpty(imagelink)) {
                wv_link.loadUrl(imagelink);
            }
        }
        // ibtn_back comes from initTitle above; calling this before initTitle would throw.
        ibtn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so every other id falls through to the empty
        // default.
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
