/*
 * Exercises the main screen after a login through AppTestBase. It checks tab switching and
 * highlighting, which home entries each permission level sees, the unread dot, leaving with back,
 * push alias and tags, and the news, messages and profile tabs. It also checks switching
 * permission, changing the password, logging out and the update check. Expected values come from
 * fixed data or from backend.data(), the records the test backend answers with, so a test changes
 * them before the screen asks. Helpers find a tab's fragment by type, read which bottom label
 * carries the theme colour and tap the banner page on screen.
 */
package com.example.ane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.example.ane.base.MyApplication;
import com.example.ane.fragment.MainTab01;
import com.example.ane.fragment.MainTab02;
import com.example.ane.fragment.MainTab03;
import com.example.ane.fragment.MainTab04;
import com.example.ane.ui.BehaviorDataActivity;
import com.example.ane.ui.ChangePswActivity;
import com.example.ane.ui.Jfjg_Activity;
import com.example.ane.ui.Jysj_Activity;
import com.example.ane.ui.LoginActivity;
import com.example.ane.ui.MsgDetailsActivity;
import com.example.ane.ui.PersonalProfileActivity;
import com.example.ane.ui.QualityDataActivity;
import com.example.ane.ui.WarningListActivity;
import com.example.ane.ui.WchListActivity;
import com.example.ane.ui.WorkActivity;
import com.example.ane.ui.ZxDetails_Activity;
import com.example.ane.ui.Zx_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    /**
     * Returns the root view of the first fragment of the given type, throwing AssertionError when
     * none exists; for MainTab04 only, the person-centre tab is tapped first so that its fragment
     * is in the manager before the search.
     */
    private static View tab(Activity main, Class<? extends Fragment> type) {
        if (type == MainTab04.class) showTab(main, R.id.id_tab_bottom_person_center);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName() + " not created");
    }

    /**
     * Same lookup as tab but without switching tabs, returning the fragment itself so a test can
     * call its listener methods.
     */
    private static Fragment fragment(Activity main, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type.getSimpleName() + " not created");
    }

    /**
     * Joins the entry names of the bottom labels drawn in theme_color_light, in tab order;
     * matching one name such as "tv_news" also proves no other label is lit, since two lit labels
     * would give "tv_maintv_news".
     */
    private static String highlighted(Activity main) {
        int theme = main.getResources().getColor(R.color.theme_color_light);
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.tv_main, R.id.tv_news, R.id.tv_msg, R.id.tv_person_center}) {
            if (((TextView) main.findViewById(id)).getCurrentTextColor() == theme) out.append(main.getResources().getResourceEntryName(id));
        }
        return out.toString();
    }

    /**
     * Idling after the click lets posted work run before the next assertion.
     */
    private static void showTab(Activity main, int tabId) {
        main.findViewById(tabId).performClick();
        idle();
    }

    /**
     * Tapping a tab moves the pager, and an animated page change moves the highlight too, so the
     * label follows the pager and not only the taps.
     */
    @Test
    public void tabsSwitchByTapAndSwipeWithOneHighlighted() throws Exception {
        Activity main = loginAs("wangwu");
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        assertEquals("tv_main", highlighted(main));
        showTab(main, R.id.id_tab_bottom_news);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("tv_news", highlighted(main));
        pager.setCurrentItem(3, true);
        idle();
        assertEquals("tv_person_center", highlighted(main));
    }

    /**
     * A level-five single-permission login hides tv_xwsj, tv_gzrw and tv_wchtb, while tv_jysj,
     * tv_zlsj and tv_jfjg each open their screen.
     */
    @Test
    public void entriesOfASiteAtLevelFiveOpenTheirScreens() throws Exception {
        Activity main = loginAs("wangwu");
        View home = tab(main, MainTab01.class);
        assertEquals(View.GONE, home.findViewById(R.id.tv_xwsj).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_gzrw).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_wchtb).getVisibility());
        assertOpens(main, home, R.id.tv_jysj, Jysj_Activity.class);
        assertOpens(main, home, R.id.tv_zlsj, QualityDataActivity.class);
        assertOpens(main, home, R.id.tv_jfjg, Jfjg_Activity.class);
    }

    /**
     * The level-four area is the mirror case: tv_jfjg is hidden and the three entries the site
     * lacked are shown and open.
     */
    @Test
    public void entriesOfALevelFourAreaOpenTheirScreens() throws Exception {
        Activity main = loginWithPermission("江宁片区");
        View home = tab(main, MainTab01.class);
        assertEquals(View.GONE, home.findViewById(R.id.tv_jfjg).getVisibility());
        assertOpens(main, home, R.id.tv_xwsj, BehaviorDataActivity.class);
        assertOpens(main, home, R.id.tv_gzrw, WorkActivity.class);
        assertOpens(main, home, R.id.tv_wchtb, WchListActivity.class);
    }

    /**
     * This permission hides all five entries checked; tv_jysj is not part of the check.
     */
    @Test
    public void aSalesDepartmentSeesNeitherQualityNorBehaviourData() throws Exception {
        Activity main = loginWithPermission("南京营业部");
        View home = tab(main, MainTab01.class);
        for (int id : new int[]{R.id.tv_zlsj, R.id.tv_xwsj, R.id.tv_gzrw, R.id.tv_wchtb, R.id.tv_jfjg}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls in one test each
     * see only the screen opened by the latest click.
     */
    private static void assertOpens(Activity main, View home, int id, Class<?> screen) {
        assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        home.findViewById(id).performClick();
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The dot must also stay hidden in a newly started MainActivity, so the opened state outlives
     * the activity that cleared it.
     */
    @Test
    public void unreadDotShowsUntilTheMessagesTabIsOpened() throws Exception {
        Activity main = loginAs("wangwu");
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_red_point).getVisibility());
        showTab(main, R.id.id_tab_bottom_msg);
        assertEquals(View.GONE, main.findViewById(R.id.view_red_point).getVisibility());
        Activity again = start(com.example.ane.ui.MainActivity.class, new Intent());
        assertEquals(View.GONE, again.findViewById(R.id.view_red_point).getVisibility());
    }

    /**
     * Back goes straight to onKeyDown; the first press only warns, and the second, sent at once,
     * falls inside the window and finishes.
     */
    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        Activity main = loginAs("wangwu");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushAliasAndTagsAreSentOncePerCodeAndLevel() throws Exception {
        Activity main = loginAs("wangwu");
        idle();
        assertEquals("100002", JPushInterface.getAlias(main));
        assertEquals(new LinkedHashSet<>(Arrays.asList("5", "东山网点")), JPushInterface.getTags(main));
        // The stored flag's key joins employee code and level with an underscore, 100002 and 5
        // giving "100002_5"; the alias is the code and the tags are the level and the site list.
        assertTrue(MyApplication.get("100002_5", false));
    }

    @Test
    public void newsTabShowsBannerAndBothListsAndOpensDetails() throws Exception {
        Activity main = loginAs("wangwu");
        View news = tab(main, MainTab02.class);
        ListView list1 = news.findViewById(R.id.lv_news1);
        // The lists fill from network answers that arrive on other threads, so the test waits
        // instead of asserting at once.
        waitFor("the news", () -> list1.getAdapter().getCount() > 0);
        ConvenientBanner<?> banner = news.findViewById(R.id.convenientBanner);
        // The banner's first child is its ViewPager; its adapter count must match the banners the
        // backend serves, or be 0 when the banner has no pager.
        assertEquals(backend.data().banners.size(), banner.getChildCount() > 0 ? ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() : 0);

        // a banner page with a link opens it, one without does nothing
        int linked = backend.data().banners.get(0).imagelink.isEmpty() ? 1 : 0;
        // linked picks the page with a link among the first two, taking one of them to have one:
        // when banner 0 has an empty imagelink, linked is 1, so page 0 must start nothing and page
        // 1 must start a screen whose imagelink extra ends with banner 1's link.
        clickBanner(banner, 1 - linked);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        clickBanner(banner, linked);
        Intent link = shadowOf(main).getNextStartedActivity();
        // endsWith accepts any prefix the screen puts before the backend's link.
        assertTrue(link.getStringExtra("imagelink").endsWith(backend.data().banners.get(linked).imagelink));

        shadowOf(list1).performItemClick(0);
        Activity details = next(main);
        assertTrue(details instanceof ZxDetails_Activity);
        assertTrue(texts(details).contains(((com.example.ane.bean.KjNews) list1.getAdapter().getItem(0)).getTitle()));

        // The second radio button swaps which swipe container is visible; its list is checked at
        // once, without a wait.
        news.findViewById(R.id.radioButton2).performClick();
        assertEquals(View.VISIBLE, news.findViewById(R.id.swipe_container2).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.swipe_container1).getVisibility());
        ListView list2 = news.findViewById(R.id.lv_news2);
        assertTrue(list2.getAdapter().getCount() > 0);
        shadowOf(list2).performItemClick(0);
        com.example.ane.bean.KjNews2 item = (com.example.ane.bean.KjNews2) list2.getAdapter().getItem(0);
        // For the second list, the details screen shows title, date and contents.
        String shown = texts(next(main));
        assertTrue(shown.contains(item.getNEWS_TITLE()));
        assertTrue(shown.contains(item.getCREATEDATE()));
        assertTrue(shown.contains(item.getNEWS_CONTENTS()));

        // the stand-alone 资讯 screen lists them too
        Activity zx = start(Zx_Activity.class, new Intent());
        // Zx_Activity uses the same lv_news1 id and must fill it on its own.
        waitFor("its news", () -> ((ListView) zx.findViewById(R.id.lv_news1)).getAdapter().getCount() > 0);
    }

    /**
     * Jumps to the page without animation, idles so the pager lays it out, then clicks the child
     * whose left edge equals the scroll offset, the page on screen; the pager also holds
     * neighbouring pages as children, so clicking by index could hit the wrong one. With 480-pixel
     * pages, page 1 sits at scrollX 480.
     */
    private static void clickBanner(ConvenientBanner<?> banner, int page) {
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(page, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) child.performClick();
        }
    }

    /**
     * Emptying the backend's news before the refresh makes the list drop to zero rows, after which
     * the hint replaces the first swipe container.
     */
    @Test
    public void newsListsRefreshByPullingAndShowTheHintWhenEmpty() throws Exception {
        Activity main = loginAs("wangwu");
        View news = tab(main, MainTab02.class);
        ListView list1 = news.findViewById(R.id.lv_news1);
        waitFor("the news", () -> list1.getAdapter().getCount() > 0);
        backend.data().newslists.clear();
        ((SwipeRefreshLayout.OnRefreshListener) fragment(main, MainTab02.class)).onRefresh();
        // The fragment itself is the SwipeRefreshLayout listener, so calling onRefresh directly
        // acts as a pull.
        waitFor("the refreshed news", () -> list1.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, news.findViewById(R.id.srl_hint).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.swipe_container1).getVisibility());
    }

    @Test
    public void messagesTabListsThePermissionsMessagesOfTheLastWeek() throws Exception {
        Activity main = loginAs("wangwu");
        showTab(main, R.id.id_tab_bottom_msg);
        ListView list = tab(main, MainTab03.class).findViewById(R.id.listView);
        waitFor("the messages", () -> list.getAdapter().getCount() > 0);
        // Only messages at most seven days old that are addressed to all, to level 5 or to this
        // site list count: one eight days old to all, or one from yesterday to level=4, is left
        // out.
        long expected = backend.data().messages.stream().filter(m -> m.daysAgo <= 7
                && Arrays.asList("all", "level=5", "sitelist=东山网点").contains(m.to)).count();
        assertEquals(expected, list.getAdapter().getCount());
        // The row is read before the click so the details screen can be compared with the item it
        // came from.
        com.example.ane.bean.KjMsg msg = (com.example.ane.bean.KjMsg) list.getAdapter().getItem(0);
        shadowOf(list).performItemClick(0);
        Activity details = next(main);
        assertTrue(details instanceof MsgDetailsActivity);
        assertEquals(msg.getNEWS_TITLE(), ((TextView) details.findViewById(R.id.tv_msg_title)).getText().toString());
        assertEquals(msg.getNEWS_CONTENTS(), ((TextView) details.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(msg.getCREATEDATE(), ((TextView) details.findViewById(R.id.tv_time)).getText().toString());
    }

    /**
     * A single level-five permission shows tv_warning and hides permission switching; the profile
     * screen lists name, employee number and centre.
     */
    @Test
    public void profileShowsTheUserAndWarningsShowOnlyAtLevelFive() throws Exception {
        Activity main = loginAs("wangwu");
        View me = tab(main, MainTab04.class);
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_warning).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_chage_permission).getVisibility());
        me.findViewById(R.id.tv_warning).performClick();
        assertEquals(WarningListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        me.findViewById(R.id.tv_personal_profile).performClick();
        String profile = texts(next(main));
        assertTrue(profile, profile.contains("姓名：王五"));
        assertTrue(profile, profile.contains("员工编号：100002"));
        assertTrue(profile, profile.contains("所属中心：东山网点"));
    }

    /**
     * Switching from the level-four area to the first entry of the permission list, the whole
     * network, must make the cargo report ask what a direct whole-network login would ask.
     */
    @Test
    public void switchingPermissionChangesWhatTheDataScreensAsk() throws Exception {
        Activity main = loginWithPermission("江宁片区");
        View me = tab(main, MainTab04.class);
        assertEquals(View.GONE, me.findViewById(R.id.tv_warning).getVisibility());
        me.findViewById(R.id.tv_chage_permission).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        waitFor("the switch", () -> "全网".equals(MyApplication.sitelistBean.getSITELIST()));
        assertEquals("切换权限成功！", ShadowToast.getTextOfLatestToast());

        Activity jysj = start(Jysj_Activity.class, new Intent());
        ListView table = jysj.findViewById(R.id.listView);
        // The adapter can be null until the first answer arrives, hence the null test inside the
        // wait.
        waitFor("the cargo report", () -> table.getAdapter() != null && table.getAdapter().getCount() > 0);
        // the same report as a login straight into the whole network asks for
        com.example.ane.bean.KjFilterBean filter = MyApplication.kjJyDataCargoFilter;
        // The expected total is fetched from the backend with the same filter dates and
        // whole-network arguments, then compared with the last row, the summary row.
        String expected = totalWeight(new com.example.ane.api.ApiHttpClient().getDate("getDate", "1", "1", "张三", "0", "全网",
                filter.getStartDate(), filter.getEndDate(), "", "cargo"));
        com.example.ane.bean.Returninfo total = (com.example.ane.bean.Returninfo) table.getAdapter().getItem(table.getAdapter().getCount() - 1);
        assertEquals("汇总", total.getIDATE());
        assertEquals(expected, total.getWEIGHT());
    }

    /**
     * Reads the whole answer as UTF-8 on the test thread and returns WEIGHT of the last element of
     * returninfo; readAllBytes needs Java 9 or later.
     */
    private static String totalWeight(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            org.json.JSONArray rows = new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("returninfo");
            return rows.getJSONObject(rows.length() - 1).getString("WEIGHT");
        }
    }

    /**
     * Covers two refusals, a five-character new password and a wrong old one, before the accepted
     * change writes abcdef to the backend's user record.
     */
    @Test
    public void changingThePasswordChecksItAndALaterLoginNeedsTheNewOne() throws Exception {
        Activity main = loginAs("wangwu");
        tab(main, MainTab04.class).findViewById(R.id.tv_chage_psw).performClick();
        Activity change = next(main);
        assertTrue(change instanceof ChangePswActivity);
        EditText old = change.findViewById(R.id.et_old_psw), fresh = change.findViewById(R.id.et_new_psw);
        old.setText("123456");
        fresh.setText("12345");
        change.findViewById(R.id.btn_ok).performClick();
        assertEquals("密码格式不对，请重新输入！", ShadowToast.getTextOfLatestToast());
        old.setText("999999");
        fresh.setText("abcdef");
        change.findViewById(R.id.btn_ok).performClick();
        assertEquals("旧密码输入错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        old.setText("123456");
        change.findViewById(R.id.btn_ok).performClick();
        waitFor("the change", change::isFinishing);
        assertEquals("abcdef", backend.data().user("wangwu").Password);

        // Blanking the stored userinfo keeps the launcher from going straight to the main screen,
        // so the form is used with the old and then the new password.
        MyApplication.set("userinfo", "");
        Activity login = typeLogin("wangwu", "123456");
        waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        login = typeLogin("wangwu", "abcdef");
        waitFor("login", login::isFinishing);
    }

    @Test
    public void logoutAsksAndTheLoginScreenKeepsNameAndRememberedPassword() throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_username)).setText("wangwu");
        ((EditText) login.findViewById(R.id.et_psw)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb_remember_psw)).setChecked(true);
        // The remember box is ticked before logging in, so after logout the form comes back filled
        // in and ticked.
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", login::isFinishing);
        Activity main = next(login);
        tab(main, MainTab04.class).findViewById(R.id.tv_logout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        Activity again = next(main);
        assertTrue(again instanceof LoginActivity);
        // After logout the login screen stays open instead of forwarding to the main screen as a
        // relaunch after login does.
        assertFalse(again.isFinishing());
        assertEquals("wangwu", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.et_psw)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_psw)).isChecked());

        // without 记住密码 the password is not kept once logged out
        ((CheckBox) again.findViewById(R.id.cb_remember_psw)).setChecked(false);
        // Same prefilled form with the box cleared; after this login and logout, the stored
        // userinfo must no longer hold the password.
        again.findViewById(R.id.btn_login).performClick();
        waitFor("login", again::isFinishing);
        Activity main2 = next(again);
        tab(main2, MainTab04.class).findViewById(R.id.tv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(MyApplication.get("userinfo", "").contains("123456"));
    }

    /**
     * isUpdate is set so the launch runs the automatic check; with the backend at version 2 the
     * offer appears and confirming it starts ACTION_VIEW on the backend's download URL. With
     * version 1, the manual check from the profile tab ends in the up-to-date toast.
     */
    @Test
    public void updateCheckOffersANewerVersionAndSaysWhenThereIsNone() throws Exception {
        backend.data().version.code = 2;
        MyApplication.isUpdate = true;
        Activity login = launch();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(offer), texts(offer).contains("发现新版本"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(backend.baseUrl() + "/download/ane.apk", download.getDataString());

        backend.data().version.code = 1;
        Activity main = loginAs("wangwu");
        tab(main, MainTab04.class).findViewById(R.id.tv_update).performClick();
        waitFor("the answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
