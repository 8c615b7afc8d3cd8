/*
 * Drives login through the launcher against the backend started for each test, then checks the
 * static session fields of MyApplication. It covers a user with one permission and a user who
 * picks one of several. It also covers a refused password, a relaunch that skips the form, and a
 * resume without a permission.
 */
package com.example.ane;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.example.ane.base.MyApplication;
import com.example.ane.ui.LoginActivity;
import com.example.ane.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void userWithOnePermissionReachesMainScreen() throws Exception {
        Activity main = loginAs("wangwu");
        assertTrue(main instanceof MainActivity);
        // No dialog is involved here: the single permission is taken as it is, and its level comes
        // back as 5.
        assertEquals("东山网点", MyApplication.sitelistBean.getSITELIST());
        assertEquals(5, MyApplication.sitelistBean.getSITELEVEL());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWithSeveralPermissionsPicksOne() throws Exception {
        Activity main = loginWithPermission("江宁片区");
        assertTrue(main instanceof MainActivity);
        assertEquals("江宁片区", MyApplication.sitelistBean.getSITELIST());
        assertEquals(4, MyApplication.sitelistBean.getSITELEVEL());
        // 全国 is shown as 全网
        assertEquals("全网", MyApplication.kjUserInfo.getReturninfo().getSITETYPE());
        // Answers still on their way get half a second to arrive before the check that no progress
        // dialog was left open.
        settle(500);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("a progress dialog is left showing", d instanceof ProgressDialog && d.isShowing());
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = typeLogin("wangwu", "654321");
        // Any toast ends the wait; the next line checks that it is the server's refusal.
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(MyApplication.sitelistBean);
    }

    @Test
    public void loggedInUserStartsStraightOnMainScreen() throws Exception {
        loginAs("wangwu");
        // Clearing the statics mimics a fresh process: the relaunch must rebuild the permission
        // from what login stored, and the login screen forwards to the main one at once.
        MyApplication.sitelistBean = null;
        MyApplication.kjUserInfo = null;
        Activity again = launch();
        assertTrue(again instanceof LoginActivity);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("东山网点", MyApplication.sitelistBean.getSITELIST());
    }

    @Test
    public void mainScreenResumedWithNoPermissionGoesToLogin() throws Exception {
        Activity main = loginAs("wangwu");
        MyApplication.sitelistBean = null;
        // The last controller is the main screen started by loginAs; pausing and resuming it with
        // no permission must send the user back to login.
        controllers.get(controllers.size() - 1).pause().resume();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
