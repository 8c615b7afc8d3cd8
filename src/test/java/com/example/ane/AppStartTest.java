/*
 * Checks that the launcher opens LoginActivity and that tapping login with only a user name filled
 * in is refused with the empty-field toast.
 */
package com.example.ane;

import android.app.Activity;
import android.widget.EditText;

import com.example.ane.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherIsLoginAndRefusesAnEmptyPassword() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_username)).setText("wangwu");
        login.findViewById(R.id.btn_login).performClick();
        // The toast is read at once with no wait, so the refusal comes before any request.
        assertEquals("用户名或者密码不能为空！", ShadowToast.getTextOfLatestToast());
    }
}
