/*
 * Robolectric tests for the operating-data report screen (Jysj_Activity) and the filter screens it
 * opens. Each test logs in, opens the report through openJysj, and then drives its radio tabs, its
 * chart touch listeners and FilterActivity. A filter change makes a round trip. The test captures
 * the intent the report asked to start for a result, starts FilterActivity with that intent, and
 * hands result code 12 back through receiveResult, which makes the report reload. The expected
 * rows for a filtered table come from labels, which reads the server's answer to the same query
 * the app builds, so the test checks both the order and the content of the table.
 */
package com.example.ane;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.ane.api.ApiHttpClient;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.Returninfo;
import com.example.ane.ui.BehaviorFilterActivity;
import com.example.ane.ui.FilterActivity;
import com.example.ane.ui.Jysj_Activity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OperatingDataTest extends AppTestBase {

    /**
     * Starts the report from main's context and returns only after the table holds rows, so
     * callers can read the adapter at once.
     */
    private Activity openJysj(Activity main) {
        Activity jysj = start(Jysj_Activity.class, new Intent(main, Jysj_Activity.class));
        waitForTable(jysj);
        return jysj;
    }

    private static ListView waitForTable(Activity screen) {
        // The condition checks for a null view and a null adapter before the count, so it is false
        // rather than throwing while the report is still loading.
        waitFor("the report", () -> {
            ListView table = screen.findViewById(R.id.listView);
            return table != null && table.getAdapter() != null && table.getAdapter().getCount() > 0;
        });
        return screen.findViewById(R.id.listView);
    }

    private static Returninfo row(ListView table, int i) {
        // Every adapter item on these screens is read as a Returninfo, so an item of another type
        // would fail here with ClassCastException.
        return (Returninfo) table.getAdapter().getItem(i);
    }

    /** The rows the stand-in answers to the request the app should send. */
    static List<String> labels(String url, String key) throws Exception {
        // Reads the whole body as UTF-8, takes the returninfo array and collects one field per
        // object in server order. Tests compare this list to the table with assertEquals, so order
        // counts. An empty array gives an empty list, and a row without the key throws.
        try (InputStream in = new URL(url).openStream()) {
            JSONArray rows = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("returninfo");
            List<String> out = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) out.add(rows.getJSONObject(i).getString(key));
            return out;
        }
    }

    @Test
    public void theThreeTabsLoadTitleTableAndChart() throws Exception {
        Activity jysj = openJysj(loginAs("wangwu"));
        ListView table = jysj.findViewById(R.id.listView);
        // The last row is the "汇总" total, so the data rows number rows - 1.
        int rows = table.getAdapter().getCount();
        assertEquals("汇总", row(table, rows - 1).getIDATE());
        TextView totalDate = table.getAdapter().getView(rows - 1, null, table).findViewById(R.id.tv_date);
        assertEquals(jysj.getResources().getColor(R.color.holo_red_light), totalDate.getCurrentTextColor());
        assertFalse(((TextView) jysj.findViewById(R.id.tv_weight)).getText().toString().isEmpty());
        LineChartView line = jysj.findViewById(R.id.lineChartView);
        // The line chart has one point per data row and none for the total. For example, 8 adapter
        // rows give 7 points.
        assertEquals(rows - 1, line.getLineChartData().getLines().get(0).getValues().size());
        line.getOnValueTouchListener().onValueSelected(0, 0, new PointValue(0, 1));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(row(table, 0).getIDATE() + "货量：" + row(table, 0).getWEIGHT() + "吨"));

        // level 5 sees cost instead of income
        RadioButton income = jysj.findViewById(R.id.radioButton2);
        // For this user the second tab is labelled with the cost string, and the title below the
        // table changes to match once the tab is selected.
        assertEquals(jysj.getString(R.string.rb_daily_cost), income.getText().toString());
        income.performClick();
        ListView incomeTable = waitForTable(jysj);
        assertEquals("汇总", row(incomeTable, incomeTable.getAdapter().getCount() - 1).getIDATE());
        assertEquals(jysj.getString(R.string.daily_cost), ((TextView) jysj.findViewById(R.id.tv_avg_income_title)).getText().toString());

        jysj.findViewById(R.id.radioButton3).performClick();
        // Runs posted main-looper work so the tab switch takes effect before the test waits for
        // the new table.
        idle();
        ListView mini = waitForTable(jysj);
        assertEquals("汇总", row(mini, mini.getAdapter().getCount() - 1).getIDATE());
        assertFalse(((TextView) jysj.findViewById(R.id.tv_num)).getText().toString().isEmpty());

        // Tearing down the most recently started controller must unregister the report from the
        // default EventBus.
        controllers.get(controllers.size() - 1).pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(jysj));
    }

    @Test
    public void filterByLevelAsColumnsReloadsWithExactlyThatFilter() throws Exception {
        // A user whose permission is the area "江宁片区". The filter therefore hides the levels above
        // the area and preselects that area.
        Activity jysj = openJysj(loginWithPermission("江宁片区"));
        jysj.findViewById(R.id.tv_right).performClick();
        // Robolectric records the launch instead of performing it, so the intent is taken and
        // started by hand. Its "type" extra marks this as the cargo filter.
        ShadowActivity.IntentForResult asked = shadowOf(jysj).getNextStartedActivityForResult();
        assertEquals("cargo", asked.intent.getStringExtra("type"));
        FilterActivity filter = start(FilterActivity.class, asked.intent);

        // rows above the user's level are hidden; 片区 is the user's own
        assertEquals(android.view.View.GONE, filter.findViewById(R.id.ll_distribution).getVisibility());
        assertEquals("江宁片区", ((TextView) filter.findViewById(R.id.tv_quyu)).getText().toString());

        ((RadioButton) filter.findViewById(R.id.rb_level)).setChecked(true);
        ((RadioButton) filter.findViewById(R.id.rb_column)).setChecked(true);
        filter.findViewById(R.id.ll_show).performClick();
        // Only the dialog shown last is clicked, so ll_show must have just opened the
        // display-level chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 网点
        assertEquals("网点", ((TextView) filter.findViewById(R.id.tv_show)).getText().toString());

        // the 网点 list comes from the stand-in and narrows as one types
        filter.findViewById(R.id.ll_site).performClick();
        waitFor("the list", () -> filter.dialog.isShowing());
        ListView list = filter.dialog.findViewById(R.id.listView);
        // More than two entries are required so that the narrowing below visibly shrinks the list.
        int all = list.getAdapter().getCount();
        assertTrue(all > 2);
        ((EditText) filter.dialog.findViewById(R.id.et_search)).setText("东山");
        // Typing "东山" leaves exactly two items, and the one at index 1 is the site chosen next.
        waitFor("the narrowed list", () -> list.getAdapter().getCount() == 2);
        assertEquals("东山网点", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertEquals("东山网点", ((TextView) filter.findViewById(R.id.tv_site)).getText().toString());

        filter.findViewById(R.id.tv_right).performClick();
        assertTrue(filter.isFinishing());
        // Confirming finishes the filter with result code 12. The same code is then delivered to
        // the report with the original intent and no data, because the shadow does not route
        // results on its own.
        assertEquals(12, shadowOf(filter).getResultCode());
        shadowOf(jysj).receiveResult(asked.intent, 12, null);
        // The reload is recognised when the first row's SITE is the chosen site, not merely when
        // the table is non-empty again.
        waitFor("the reload", () -> ((ListView) jysj.findViewById(R.id.listView)).getAdapter().getCount() > 0
                && "东山网点".equals(row(jysj.findViewById(R.id.listView), 0).getSITE()));

        ListView table = jysj.findViewById(R.id.listView);
        // The dates are read back from the filter bean the app stored, so the expected query uses
        // exactly the dates the app sent. The condition string repeats the site type, area and
        // site the test picked.
        com.example.ane.bean.KjFilterBean f = MyApplication.kjJyDataCargoFilter;
        List<String> expected = labels(new ApiHttpClient().getDate("getSite", "1", "5", "张三", "4", "江宁片区",
                f.getStartDate(), f.getEndDate(), "and SITE_TYPE='网络'and AREA='江宁片区'and SITEGROUP='东山网点'", "cargo"), "SITE");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < table.getAdapter().getCount(); i++) shown.add(row(table, i).getSITE());
        assertEquals(expected, shown);
        assertEquals(android.view.View.VISIBLE, jysj.findViewById(R.id.columnChartView).getVisibility());
        assertEquals("网点", ((TextView) jysj.findViewById(R.id.tv_table_date)).getText().toString());
        ((ColumnChartView) jysj.findViewById(R.id.columnChartView)).getOnValueTouchListener()
                .onValueSelected(0, 0, null);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("东山网点货量："));
    }

    @Test
    public void aRangeLongerThanTheCodeAllowsIsRefused() throws Exception {
        loginAs("wangwu");
        FilterActivity filter = start(FilterActivity.class, new Intent().putExtra("type", "income"));
        filter.findViewById(R.id.ll_start_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Forty-five days back, with the end date left at its default, gives a span over the 31
        // days named in the refusal toast.
        java.util.Calendar early = java.util.Calendar.getInstance();
        early.add(java.util.Calendar.DAY_OF_MONTH, -45);
        picker.updateDate(early.get(java.util.Calendar.YEAR), early.get(java.util.Calendar.MONTH), early.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        filter.findViewById(R.id.tv_right).performClick();
        assertEquals("请把日期范围设置在31天以内", ShadowToast.getTextOfLatestToast());
        // A refused range keeps the filter open.
        assertFalse(filter.isFinishing());
    }

    /**
     * Opens the picker for a row and records the year and month the picker starts on. DatePicker
     * months are zero-based, so index 2 is written "03". It then confirms without changing
     * anything and checks that the field shows the same text, which proves the picker opened on
     * the field's own month.
     */
    private static String pickUnchanged(Activity screen, int row, int field) {
        screen.findViewById(row).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker date = picker.getDatePicker();
        String opened = String.format("%d-%02d", date.getYear(), date.getMonth() + 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(opened, ((TextView) screen.findViewById(field)).getText().toString());
        return opened;
    }

    @Test
    public void monthPickersOpenOnTheirMonthAndAMonthlyReportIsSentMonths() throws Exception {
        Activity jysj = openJysj(loginAs("wangwu"));
        jysj.findViewById(R.id.tv_right).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(jysj).getNextStartedActivityForResult();
        FilterActivity filter = start(FilterActivity.class, asked.intent);
        ((RadioButton) filter.findViewById(R.id.rb_month)).setChecked(true);
        // Read after rb_month is checked, so these are the month-format values the filter shows
        // for the current range.
        String start = ((TextView) filter.findViewById(R.id.tv_start_time)).getText().toString();
        String end = ((TextView) filter.findViewById(R.id.tv_end_time)).getText().toString();
        assertEquals(start, pickUnchanged(filter, R.id.ll_start_time, R.id.tv_start_time));
        assertEquals(end, pickUnchanged(filter, R.id.ll_end_time, R.id.tv_end_time));
        filter.findViewById(R.id.tv_right).performClick();
        shadowOf(jysj).receiveResult(asked.intent, 12, null);
        // A monthly report is recognised by a first IDATE of seven characters, the length of a
        // four-digit year, a dash and a two-digit month.
        waitFor("the monthly report", () -> row(jysj.findViewById(R.id.listView), 0).getIDATE().length() == 7);
        ListView table = jysj.findViewById(R.id.listView);
        // The second-to-last row is the last month of the range, because the last row is the
        // total.
        assertEquals(end, row(table, table.getAdapter().getCount() - 2).getIDATE());
        assertEquals(jysj.getString(R.string.cargo_monthly_report), ((RadioButton) jysj.findViewById(R.id.radioButton)).getText().toString());

        // The behaviour filter is started with an empty intent, and its single month field must
        // also open on its own month.
        Activity behaviour = start(BehaviorFilterActivity.class, new Intent());
        String month = ((TextView) behaviour.findViewById(R.id.tv_time)).getText().toString();
        assertEquals(month, pickUnchanged(behaviour, R.id.ll_time, R.id.tv_time));
    }
}
