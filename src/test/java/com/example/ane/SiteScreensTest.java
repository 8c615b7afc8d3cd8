/*
 * Robolectric tests for the site-level screens: the work task form, unshipped-record feedback,
 * reward results and warning details. Form tests fill EditTexts, tap submit, read the latest toast
 * after each refusal, and confirm through the app's own two-button dialog. They then check what
 * the test backend stored and that a reopened record is read-only. List screens open details for a
 * result, and the details activity's result intent is passed back through receiveResult so the row
 * updates without a reload. One test recreates activities after MyApplication state is cleared and
 * expects a redirect to LoginActivity.
 */
package com.example.ane;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ane.base.MyApplication;
import com.example.ane.bean.Returninfo;
import com.example.ane.ui.Jfjg_Activity;
import com.example.ane.ui.LoginActivity;
import com.example.ane.ui.WarningDetailsActivity;
import com.example.ane.ui.WarningListActivity;
import com.example.ane.ui.WchDetailsActivity;
import com.example.ane.ui.WchListActivity;
import com.example.ane.ui.WorkActivity;
import com.example.ane.ui.WorkDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SiteScreensTest extends AppTestBase {

    private static ListView list(Activity screen) {
        waitFor("the list", () -> {
            // Unlike the other screens' waits, this one assumes the ListView exists and only
            // checks its adapter.
            ListView l = screen.findViewById(R.id.listView);
            return l.getAdapter() != null && l.getAdapter().getCount() > 0;
        });
        return screen.findViewById(R.id.listView);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void set(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Taps the right-hand button (确定) of the app's own two-button dialog. */
    private static void confirm() {
        // Looks up tv_right on whichever dialog was shown last, so it must directly follow the
        // click that opened the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void aTaskIsFilledCheckedAndSubmittedWithTheLocation() throws Exception {
        // Grants coarse location and feeds a fixed fix to the LocationManager shadow. The
        // submitted answers are later expected to carry exactly these coordinates as strings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.95);
        here.setLongitude(118.84);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        loginWithPermission("江宁片区");
        WorkActivity work = start(WorkActivity.class, new Intent());
        ListView tasks = list(work);
        // The list shows only today's tasks of type 1, so its length must equal the count of tasks
        // with TYPE 1 and daysAgo 0.
        long cargoToday = backend.data().tasks.stream().filter(t -> t.TYPE == 1 && t.daysAgo == 0).count();
        assertEquals(cargoToday, tasks.getAdapter().getCount());
        Returninfo task = (Returninfo) tasks.getAdapter().getItem(0);
        // YESORNO 0 is a task not yet submitted, and its row shows "未提交".
        assertEquals(0, task.getYESORNO());
        assertTrue(texts(tasks.getAdapter().getView(0, null, tasks)).contains("未提交"));

        shadowOf(tasks).performItemClick(0);
        ShadowActivity.IntentForResult asked = shadowOf(work).getNextStartedActivityForResult();
        WorkDetailsActivity form = start(WorkDetailsActivity.class, asked.intent);
        // The form fills its target figures after loading, and that field turns non-empty only
        // once the task's data has arrived.
        waitFor("the task's figures", () -> text(form, R.id.et_cargo_SITE_TAR_M).length() > 0);
        assertEquals(task.getSITE(), text(form, R.id.et_site_name));

        set(form, R.id.et_site_boss, "周老板");
        set(form, R.id.et_phone, "13800000000");
        set(form, R.id.et_cargo_zhibiao, "100");
        set(form, R.id.et_feedback_target, "日均出货三十吨");
        set(form, R.id.et_feedback_problem, "网点近期人员流失严重，揽收能力不足，货量持续下滑");
        set(form, R.id.et_feedback_requirement, "需要分拨协调两台车辆支援早班派送");
        set(form, R.id.et_feedback_improve, "招聘两名收派员，每周回访重点客户，月底前恢复货量");
        // Every field except the improvement time is filled, so the first refusal must be about
        // that time.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("改善时间不能为空", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.et_feedback_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker's default date is enough to fill the time.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.btn_submit).performClick();
        // The requirement text is too short for the 20-character rule, so it is replaced by a
        // longer one.
        assertEquals("描述网点需求应不少于20字", ShadowToast.getTextOfLatestToast());
        set(form, R.id.et_feedback_requirement, "需要分拨协调两台车辆支援早班派送，并补充一名客服人员");
        form.findViewById(R.id.btn_submit).performClick();
        confirm();
        waitFor("the submission", form::isFinishing);
        // The backend's copy of the task must be marked submitted and hold the location and the
        // figure typed into et_cargo_zhibiao under MINI_PIAOSHU.
        stub.backend.Backend.Task held = backend.data().task(task.getTID());
        assertEquals(1, held.YESORNO);
        assertEquals("118.84", held.answers.get("Longitude"));
        assertEquals("31.95", held.answers.get("Latitude"));
        assertEquals("100", held.answers.get("MINI_PIAOSHU"));

        // The form's result intent is forwarded so that the list row turns to "已提交" without a
        // fresh load.
        shadowOf(work).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(texts(tasks.getAdapter().getView(0, null, tasks)).contains("已提交"));
        shadowOf(tasks).performItemClick(0);
        WorkDetailsActivity again = start(WorkDetailsActivity.class, shadowOf(work).getNextStartedActivityForResult().intent);
        waitFor("the answers", () -> text(again, R.id.et_site_boss).length() > 0);
        assertEquals("周老板", text(again, R.id.et_site_boss));
        assertEquals("日均出货三十吨", text(again, R.id.et_feedback_target));
        // Reopening a submitted task shows the stored answers, disables input and hides submit.
        assertFalse(again.findViewById(R.id.et_feedback_problem).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        loginWithPermission("江宁片区");
        WorkActivity work = start(WorkActivity.class, new Intent());
        list(work);
        // The third tab lists debt tasks, whose form requires a handling method before anything
        // else.
        work.findViewById(R.id.radioButton3).performClick();
        ListView debts = work.findViewById(R.id.listView);
        shadowOf(debts).performItemClick(0);
        WorkDetailsActivity form = start(WorkDetailsActivity.class, shadowOf(work).getNextStartedActivityForResult().intent);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("处理方式不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void anUnshippedReasonIsSubmittedAndThenLocked() throws Exception {
        loginWithPermission("江宁片区");
        WchListActivity wch = start(WchListActivity.class, new Intent());
        ListView records = list(wch);
        String first = text(wch, R.id.tv_date);
        // The list opens on the date held in MyApplication.wchDate, and every row carries that
        // date.
        assertEquals(MyApplication.wchDate, first);
        for (int i = 0; i < records.getAdapter().getCount(); i++) {
            assertEquals(first, ((Returninfo) records.getAdapter().getItem(i)).getIDATE());
        }

        // another date from the list
        wch.findViewById(R.id.ll_date).performClick();
        android.app.AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
        // The label of the second date is read before it is clicked, so the reload can be matched
        // against it.
        String other = dates.getListView().getAdapter().getItem(1).toString();
        shadowOf(dates).clickOnItem(1);
        waitFor("the other date's records", () -> records.getAdapter().getCount() > 0
                && other.equals(((Returninfo) records.getAdapter().getItem(0)).getIDATE()));

        Returninfo record = (Returninfo) records.getAdapter().getItem(0);
        assertTrue(texts(records.getAdapter().getView(0, null, records)).contains("未反馈"));
        shadowOf(records).performItemClick(0);
        ShadowActivity.IntentForResult asked = shadowOf(wch).getNextStartedActivityForResult();
        WchDetailsActivity details = start(WchDetailsActivity.class, asked.intent);
        // The submit button becomes visible once the record has loaded and can still take
        // feedback.
        waitFor("the record", () -> details.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertEquals(record.getSITE(), text(details, R.id.tv_site));
        set(details, R.id.et_tips, "客户临时停产");
        details.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择预计出货时间", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.tv_stDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's minimum date is not after now, so today can be chosen.
        assertTrue(picker.getDatePicker().getMinDate() <= System.currentTimeMillis());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 3);
        // Three days ahead is a valid expected shipping date.
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String chosen = text(details, R.id.tv_stDate);
        details.findViewById(R.id.btn_submit).performClick();
        confirm();
        waitFor("the submission", details::isFinishing);

        shadowOf(wch).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        // The returned intent updates the row's ST_DATE in place, and the row view shows the
        // chosen date.
        assertEquals(chosen, ((Returninfo) records.getAdapter().getItem(0)).getST_DATE());
        assertTrue(texts(records.getAdapter().getView(0, null, records)).contains(chosen));

        shadowOf(records).performItemClick(0);
        WchDetailsActivity again = start(WchDetailsActivity.class, shadowOf(wch).getNextStartedActivityForResult().intent);
        waitFor("the locked record", () -> chosen.equals(text(again, R.id.tv_stDate)));
        assertEquals("客户临时停产", text(again, R.id.et_tips));
        // A null key listener makes the reason field non-editable once the record has been
        // answered.
        assertEquals(null, ((EditText) again.findViewById(R.id.et_tips)).getKeyListener());
        assertEquals(View.GONE, again.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void rewardResultsShowThePreliminaryAndTheFinalResult() throws Exception {
        loginAs("wangwu");
        Jfjg_Activity jfjg = start(Jfjg_Activity.class, new Intent());
        // The preliminary page is shown first. The final page must keep the same site but show
        // another date and a percentage completion.
        waitFor("the preliminary result", () -> text(jfjg, R.id.tv_site).length() > 0);
        assertEquals("东山网点", text(jfjg, R.id.tv_site));
        String preliminary = text(jfjg, R.id.tv_date);
        jfjg.findViewById(R.id.radioButton2).performClick();
        idle();
        waitFor("the final result", () -> jfjg.findViewById(R.id.tv_final_rp) != null && text(jfjg, R.id.tv_final_rp).length() > 0);
        assertEquals("东山网点", text(jfjg, R.id.tv_site));
        assertFalse(preliminary.equals(text(jfjg, R.id.tv_date)));
        assertTrue(text(jfjg, R.id.tv_vcomp).endsWith("%"));
    }

    @Test
    public void rewardResultsReopenedWithNoStoredPermissionSendTheUserToLogin() throws Exception {
        // the process was restarted and the screen restored, first on the preliminary page
        Activity preliminary = start(Jfjg_Activity.class, new Intent());
        loginAs("wangwu");
        Jfjg_Activity jfjg = start(Jfjg_Activity.class, new Intent());
        jfjg.findViewById(R.id.radioButton2).performClick();
        idle();
        // Clearing sitelistBean and recreating the final page acts as a restore with no stored
        // permission.
        MyApplication.sitelistBean = null; // then on the final page
        Activity fin = (Activity) controllers.get(controllers.size() - 1).recreate().get();
        idle();
        for (Activity restored : new Activity[]{preliminary, fin}) {
            assertTrue(restored.isFinishing());
            // Both restored screens must finish and start LoginActivity as their next activity.
            assertEquals(LoginActivity.class.getName(), shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void everyWarningRowOpensItsOwnSitesFigures() throws Exception {
        // The same check runs for two site permissions. Clearing userinfo first means each pass
        // logs in as if on a fresh device.
        for (String permission : new String[]{"东山网点", "西溪网点"}) {
            MyApplication.set("userinfo", ""); // nobody logged in on this device yet
            if (permission.equals("东山网点")) loginAs("wangwu");
            else loginWithPermission(permission);
            WarningListActivity warnings = start(WarningListActivity.class, new Intent());
            ListView rows = list(warnings);
            assertTrue(rows.getAdapter().getCount() > 1);
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Returninfo row = (Returninfo) rows.getAdapter().getItem(i);
                shadowOf(rows).performItemClick(i);
                // next returns the activity started from warnings, which must be the warning
                // details for the row clicked.
                Activity details = next(warnings);
                assertTrue(details instanceof WarningDetailsActivity);
                waitFor("the figures", () -> text(details, R.id.tv_perd).endsWith("%"));
                // The details must show the clicked row's own date, site code and site, which
                // shows that each row opens its own site's figures.
                assertEquals(row.getIDATE(), text(details, R.id.tv_date));
                assertEquals(row.getSITE_CODE(), text(details, R.id.tv_siteCode));
                assertEquals(row.getSITE(), text(details, R.id.tv_site));
                assertTrue(text(details, R.id.tv_perm).endsWith("%"));
            }
        }
    }
}
