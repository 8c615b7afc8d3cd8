/*
 * Runs the main screen: four fragment pages in a ViewPager, with a bottom bar of four tab views
 * whose icon and label show which page is current. onCreate subscribes to EventBus to toggle an
 * unread red dot and replaces the shared filter beans in MyApplication. It also posts an update
 * check, registers a receiver for custom push broadcasts and, through MyHandler, asks JPush to
 * bind an alias and tags once per user code and site level. A 6002 timeout from JPush schedules a
 * retry after 60 s. When MyApplication.sitelistBean is null, onResume and setAliasAndTags open
 * LoginActivity and finish, and two back presses within 2 s close the screen.
 */
package com.example.ane.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.ane.R;
import com.example.ane.base.BaseActivity;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjFilterBean;
import com.example.ane.bean.KjMarkFilterBean;
import com.example.ane.bean.MessageEvent;
import com.example.ane.fragment.MainTab01;
import com.example.ane.fragment.MainTab02;
import com.example.ane.fragment.MainTab03;
import com.example.ane.fragment.MainTab04;
import com.example.ane.util.StringUtils;
import com.example.ane.util.UpdateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private LinearLayout ll_main;
    private LinearLayout ll_news;
    private RelativeLayout ll_msg;
    private LinearLayout ll_person_center;
    private TextView tv_main;
    private TextView tv_news;
    private TextView tv_msg;
    private TextView tv_person_center;
    /**
     * Red dot on the message tab. It is shown at start when the stored "isReaded" flag is false,
     * toggled by MessageEvent, and hidden whenever the message tab is selected.
     */
    private View view_red_point;
    /**
     * The order of this list sets the page index: 0 main, 1 news, 2 msg, 3 person center, matching
     * the switch cases below. initView fills it before the adapter is built.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    /**
     * Starts at 0, so the first back press always gives a difference far above 2000 ms and only
     * shows the toast.
     */
    private long mExitTime; // 点击回退两次推出程序通常使用

    // for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Only broadcasts with this action are handled by MessageReceiver, which reads the KEY_MESSAGE
     * and KEY_EXTRAS extras from them.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public static boolean isForeground = false;
    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity. It is static and weak-referencing; see MyHandler.
     */
    MyHandler mHandler = new MyHandler(MainActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Must stay paired with the unregister in onDestroy, or EventBus keeps delivering to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        // Must run before the adapter is created below, because it fills mFragments and looks up
        // every tab view that the listeners use.
        initView();
        initDatas();
        // Posted instead of called directly, so the update check runs on a later looper turn,
        // after onCreate has returned.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_APK));
        // for receive customer msg from jpush server
        registerMessageReceiver();
        String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
        Log.d(TAG, "registrationId：" + registrationId);
        // With no site bean this starts LoginActivity and calls finish, but the rest of onCreate
        // still runs.
        setAliasAndTags();
        // Serves fragments straight from mFragments, so the page count is the list size, which is
        // 4 after initView.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);

        // Swipes come through here, so the highlight logic repeats what onClick does for taps.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentIndex;

            public void onPageScrollStateChanged(int arg0) {

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Example: swiping to page 2 resets all four tabs, highlights the msg tab, hides the
            // red dot and stores isReaded=true, so initView will not show the dot on the next
            // launch.
            public void onPageSelected(int pos) {
                resetTabBtn();
                switch (pos) {
                    case 0:
                        ((ImageButton) ll_main.findViewById(R.id.btn_tab_bottom_main)).setImageResource(R.drawable.zy_pressed);
                        tv_main.setTextColor(getResources().getColor(R.color.theme_color_light));
                        break;
                    case 1:
                        ((ImageButton) ll_news.findViewById(R.id.btn_tab_bottom_news)).setImageResource(R.drawable.zx_pressed);
                        tv_news.setTextColor(getResources().getColor(R.color.theme_color_light));
                        break;
                    case 2:
                        ((ImageButton) ll_msg.findViewById(R.id.btn_tab_bottom_msg)).setImageResource(R.drawable.xxzx_pressed);
                        tv_msg.setTextColor(getResources().getColor(R.color.theme_color_light));
                        view_red_point.setVisibility(View.GONE);
                        MyApplication.set("isReaded", true);
                        break;
                    case 3:
                        ((ImageButton) ll_person_center.findViewById(R.id.btn_tab_bottom_person_center)).setImageResource(R.drawable.grzx_pressed);
                        tv_person_center.setTextColor(getResources().getColor(R.color.theme_color_light));
                        break;
                }
                currentIndex = pos;
            }
        });
    }

    @Override
    public void onClick(View v) {
        resetTabBtn();
        // Passing false to setCurrentItem jumps without animation. If the page actually changes,
        // ViewPager also fires onPageSelected, which applies the same highlight again.
        switch (v.getId()) {
            case R.id.id_tab_bottom_main:

                ((ImageButton) ll_main.findViewById(R.id.btn_tab_bottom_main)).setImageResource(R.drawable.zy_pressed);
                mViewPager.setCurrentItem(0, false);
                tv_main.setTextColor(getResources().getColor(R.color.theme_color_light));
                break;
            case R.id.id_tab_bottom_news:
                ((ImageButton) ll_news.findViewById(R.id.btn_tab_bottom_news)).setImageResource(R.drawable.zx_pressed);
                mViewPager.setCurrentItem(1, false);
                tv_news.setTextColor(getResources().getColor(R.color.theme_color_light));
                break;
            case R.id.id_tab_bottom_msg:
                ((ImageButton) ll_msg.findViewById(R.id.btn_tab_bottom_msg)).setImageResource(R.drawable.xxzx_pressed);
                mViewPager.setCurrentItem(2, false);
                tv_msg.setTextColor(getResources().getColor(R.color.theme_color_light));
                view_red_point.setVisibility(View.GONE);
                MyApplication.set("isReaded", true);
                break;
            case R.id.id_tab_bottom_person_center:
                ((ImageButton) ll_person_center.findViewById(R.id.btn_tab_bottom_person_center)).setImageResource(R.drawable.grzx_pressed);
                mViewPager.setCurrentItem(3, false);
                tv_person_center.setTextColor(getResources().getColor(R.color.theme_color_light));
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so returning to this screen without a
        // site bean sends the user to login.
        if (MyApplication.sitelistBean == null) {
            Intent intent=new Intent(MainActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Null only if registerMessageReceiver never ran.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        EventBus.getDefault().unregister(this);
        // a pending alias retry or update check needs this screen
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_UPDATE_APK = 1002;
    private static final String TAG = "MainActivity";
    /**
     * Receives JPush's result for the alias/tag request. Code 0 stores a success flag, 6002
     * re-queues the same tag set, and any other code is only logged, with no retry.
     */
    private final TagAliasCallback mTagAliasCallback = new TagAliasCallback() {

        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    // Key is CODE + "_" + SITELEVEL. For example, code "A1" at level 2 stores
                    // "A1_2" = true, and setAliasAndTags then skips the request for that pair.
                    MyApplication.set(MyApplication.sitelistBean.getCODE() + "_" + MyApplication.sitelistBean.getSITELEVEL(), true);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    // the handler expects the tag set as the message object
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, tags), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    break;
            }

            Log.d(TAG, "gotResult: " + logs);
            String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
            Log.d(TAG, "registrationId：" + registrationId);
        }

    };

    private void setAliasAndTags() {
        if (MyApplication.sitelistBean == null) {
            Intent intent=new Intent(MainActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Runs only when no success flag is stored for this code and level, so a changed code
            // or level triggers a new request.
            if (!MyApplication.get(MyApplication.sitelistBean.getCODE() + "_" + MyApplication.sitelistBean.getSITELEVEL(), false)) {
                // LinkedHashSet keeps the order site level, then site list, and drops a duplicate:
                // if both strings are equal, only one tag is sent.
                Set<String> set = new LinkedHashSet<>();
                set.add(MyApplication.sitelistBean.getSITELEVEL() + "");
                set.add(MyApplication.sitelistBean.getSITELIST());
                // Goes through the handler so that both the first attempt and the timeout retry
                // take the same path in handleMessage.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, set));
            }
        }
    }

    // for receive customer msg from jpush server
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Registered at run time in onCreate and unregistered in onDestroy, so push messages are
        // received only while this activity exists.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds text such as "message : hi\n", adding an "extras : ...\n" line only when
            // extras is non-empty, and passes it to setCustomMsg.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + message + "\n");
                if (!StringUtils.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                setCustomMsg(showMsg.toString());
            }
        }
    }

    private void setCustomMsg(String msg) {

    }

    /**
     * Static, with a weak reference, so queued messages do not hold the activity strongly. get()
     * returns the activity only while it is still reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<MainActivity> mActivity;

        MyHandler(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity theActivity = mActivity.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // A non-empty user code is used as the alias together with the tags; otherwise
                    // only tags are set. Both calls report to mTagAliasCallback. msg.obj must be
                    // the Set<String> built in setAliasAndTags.
                    if (!StringUtils.isEmpty(MyApplication.sitelistBean.getCODE())) {
                        JPushInterface.setAliasAndTags(theActivity, MyApplication.sitelistBean.getCODE(), (Set<String>) msg.obj, theActivity.mTagAliasCallback);
                    } else {
                        JPushInterface.setTags(theActivity, (Set<String>) msg.obj, theActivity.mTagAliasCallback);
                    }
                    break;
                case MSG_UPDATE_APK:
                    // The update check runs only when MyApplication.isUpdate is set. Otherwise the
                    // message is consumed with no effect.
                    if (MyApplication.isUpdate) {
                        UpdateManager updateManager = new UpdateManager(theActivity);
                        updateManager.updateApk(false, "Update", updateManager.getVersionCode(), false);
                    }
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    }

    private void init() {
        JPushInterface.init(getApplicationContext());
    }

    /**
     * Returns all four tabs to their normal icon and white label. Callers must call this before
     * highlighting one tab, or two tabs would look selected.
     */
    protected void resetTabBtn() {
        ((ImageButton) ll_main.findViewById(R.id.btn_tab_bottom_main)).setImageResource(R.drawable.zy_normal);
        ((ImageButton) ll_news.findViewById(R.id.btn_tab_bottom_news)).setImageResource(R.drawable.zx_normal);
        ((ImageButton) ll_msg.findViewById(R.id.btn_tab_bottom_msg)).setImageResource(R.drawable.xxzx_normal);
        ((ImageButton) ll_person_center.findViewById(R.id.btn_tab_bottom_person_center)).setImageResource(R.drawable.grzx_normal);
        tv_main.setTextColor(getResources().getColor(R.color.white));
        tv_news.setTextColor(getResources().getColor(R.color.white));
        tv_msg.setTextColor(getResources().getColor(R.color.white));
        tv_person_center.setTextColor(getResources().getColor(R.color.white));
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // A MessageEvent with isReaded false shows the dot; true hides it.
        if (event.isReaded()){
            view_red_point.setVisibility(View.GONE);
        }else {
            view_red_point.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Replaces the six shared filter beans with fresh instances on every creation of this screen,
     * dropping any filter state they held.
     */
    public void initDatas() {
        MyApplication.kjRateFilterBean = new KjFilterBean();
        MyApplication.kjDebtFilterBean = new KjFilterBean();
        MyApplication.kjJyDataCargoFilter = new KjFilterBean();
        MyApplication.kjJyDataIncomeFilter = new KjFilterBean();
        MyApplication.kjJyDataMiniFilter = new KjFilterBean();
        MyApplication.kjMarkFilter = new KjMarkFilterBean();
    }

    private void initView() {
        view_red_point = findViewById(R.id.view_red_point);
        // The default false means that, with no stored flag, the dot is made visible. When the
        // flag is true, the dot keeps the visibility set in the layout.
        if (!MyApplication.get("isReaded", false)) {
            view_red_point.setVisibility(View.VISIBLE);
        }
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

        ll_main = (LinearLayout) findViewById(R.id.id_tab_bottom_main);
        ll_news = (LinearLayout) findViewById(R.id.id_tab_bottom_news);
        ll_msg = (RelativeLayout) findViewById(R.id.id_tab_bottom_msg);
        ll_person_center = (LinearLayout) findViewById(R.id.id_tab_bottom_person_center);
        tv_main = (TextView) findViewById(R.id.tv_main);
        tv_news = (TextView) findViewById(R.id.tv_news);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_person_center = (TextView) findViewById(R.id.tv_person_center);
        ll_main.setOnClickListener(this);
        ll_news.setOnClickListener(this);
        ll_msg.setOnClickListener(this);
        ll_person_center.setOnClickListener(this);
        MainTab01 tab01 = new MainTab01();
        MainTab02 tab02 = new MainTab02();
        MainTab03 tab03 = new MainTab03();
        MainTab04 tab04 = new MainTab04();

        mFragments.add(tab01);
        mFragments.add(tab02);
        mFragments.add(tab03);
        mFragments.add(tab04);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 gives
        // 1500 ≤ 2000 and finishes. A press at 12500 instead gives 2500, so the toast shows again
        // and the time resets.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consumes the back key in both branches, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
