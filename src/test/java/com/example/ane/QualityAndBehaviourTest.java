/*
 * Robolectric tests for the delivery-rate and debt tabs of QualityDataActivity and for the
 * per-area behaviour scores of BehaviorDataActivity. Each quality test waits for the table, checks
 * row and header formatting and a chart tap, then goes through FilterActivity. openFilter saves
 * the filter's request intent in lastAsked, and the same intent is handed back with receiveResult
 * to make the screen reload. Reloaded tables are compared with OperatingDataTest.labels for the
 * query built from the stored filter bean, or with the scores and store regions that the test
 * backend holds.
 */
package com.example.ane;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.ane.api.ApiHttpClient;
import com.example.ane.base.MyApplication;
import com.example.ane.bean.KjMark;
import com.example.ane.bean.Returninfo;
import com.example.ane.ui.BehaviorDataActivity;
import com.example.ane.ui.BehaviorFilterActivity;
import com.example.ane.ui.FilterActivity;
import com.example.ane.ui.QualityDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QualityAndBehaviourTest extends AppTestBase {

    private static ListView table(Activity screen) {
        // Same wait as the report tests: null view and null adapter are treated as not loaded yet.
        waitFor("the table", () -> {
            ListView table = screen.findViewById(R.id.listView);
            return table != null && table.getAdapter() != null && table.getAdapter().getCount() > 0;
        });
        return screen.findViewById(R.id.listView);
    }

    /**
     * Any key other than "SITE" yields IDATE, which is the only other column these tests read.
     */
    private static List<String> column(ListView table, String key) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < table.getAdapter().getCount(); i++) {
            Returninfo row = (Returninfo) table.getAdapter().getItem(i);
            out.add("SITE".equals(key) ? row.getSITE() : row.getIDATE());
        }
        return out;
    }

    private FilterActivity openFilter(Activity host, String type) {
        // Asserts the filter type the host requested, then remembers the intent. receiveResult
        // must later get this same intent, so openFilter has to run before any
        // receiveResult(lastAsked, …).
        host.findViewById(R.id.tv_right).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(type, asked.intent.getStringExtra("type"));
        lastAsked = asked.intent;
        return start(FilterActivity.class, asked.intent);
    }

    /**
     * Written only by openFilter and read by each test's receiveResult call.
     */
    private Intent lastAsked;

    @Test
    public void deliveryRateShowsItsRatesAndReloadsWithItsSiteType() throws Exception {
        loginWithPermission("江宁片区");
        Activity quality = start(QualityDataActivity.class, new Intent());
        ListView rows = table(quality);
        Returninfo total = (Returninfo) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1);
        assertEquals("汇总", total.getIDATE());
        assertTrue(((TextView) quality.findViewById(R.id.tv_month)).getText().toString().endsWith("%"));
        // The per-row rate is rendered with a trailing "%", as is the month rate in the header.
        TextView rate = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_rate);
        assertTrue(rate.getText().toString().endsWith("%"));
        LineChartView chart = quality.findViewById(R.id.lineChartView);
        chart.getOnValueTouchListener().onValueSelected(0, 0, new PointValue(0, 1));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(((Returninfo) rows.getAdapter().getItem(0)).getIDATE()));

        FilterActivity filter = openFilter(quality, "rate");
        assertEquals(quality.getString(R.string.site_type_rate), ((TextView) filter.findViewById(R.id.tv_site_type2)).getText().toString());
        filter.findViewById(R.id.ll_site_type).performClick();
        // Item 1 of the site-type chooser is "派送部", which then appears in the query below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("派送部", ((TextView) filter.findViewById(R.id.tv_site_type)).getText().toString());
        ((RadioButton) filter.findViewById(R.id.rb_level)).setChecked(true);
        filter.findViewById(R.id.tv_right).performClick();
        shadowOf(quality).receiveResult(lastAsked, 12, null);
        // A level view shows sites instead of dates, so the reload is recognised when row 0 holds
        // a site other than "汇总" and has a null IDATE.
        waitFor("the reload", () -> !"汇总".equals(column(quality.findViewById(R.id.listView), "SITE").get(0))
                && column(quality.findViewById(R.id.listView), "IDATE").get(0) == null);
        // The expected query uses the rate filter bean's start and end dates together with the
        // site type and area chosen above.
        com.example.ane.bean.KjFilterBean f = MyApplication.kjRateFilterBean;
        assertEquals(OperatingDataTest.labels(new ApiHttpClient().getDate("getSite", "1", "4", "张三", "4", "江宁片区",
                f.getStartDate(), f.getEndDate(), "and SITE_TYPE2='派送部'and AREA='江宁片区'", "rate"), "SITE"),
                column(quality.findViewById(R.id.listView), "SITE"));
    }

    @Test
    public void debtShowsItsFiguresAndItsFilterTakesDatesOnly() throws Exception {
        loginAs("wangwu");
        Activity quality = start(QualityDataActivity.class, new Intent());
        table(quality);
        quality.findViewById(R.id.radioButton2).performClick();
        idle();
        // The wait requires a non-null DEBT in row 0, which tells the debt data apart from the
        // delivery-rate rows still in the adapter.
        waitFor("the debt table", () -> {
            ListView t = quality.findViewById(R.id.listView);
            return t.getAdapter() != null && t.getAdapter().getCount() > 0 && ((Returninfo) t.getAdapter().getItem(0)).getDEBT() != null;
        });
        ListView rows = quality.findViewById(R.id.listView);
        Returninfo first = (Returninfo) rows.getAdapter().getItem(0);
        View shown = rows.getAdapter().getView(0, null, rows);
        // The row view formats figures with grouping commas, so they are removed before comparing.
        // For example, "12,345" is compared as "12345".
        assertEquals(first.getDEBT(), ((TextView) shown.findViewById(R.id.tv_act)).getText().toString().replace(",", ""));
        assertEquals(first.getNUM(), ((TextView) shown.findViewById(R.id.tv_ttl)).getText().toString().replace(",", ""));
        assertTrue(((TextView) quality.findViewById(R.id.tv_date)).getText().length() > 0);
        ((LineChartView) quality.findViewById(R.id.lineChartView)).getOnValueTouchListener().onValueSelected(0, 0, new PointValue(0, 1));
        // The chart dialog states the first row's total debt in yuan.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("合计欠款金额：" + first.getDEBT() + "元"));

        FilterActivity filter = openFilter(quality, "debt");
        // The debt filter has no rg3 group, and at level view it offers one date (ll_date) in
        // place of a start and end pair.
        assertEquals(View.GONE, filter.findViewById(R.id.rg3).getVisibility());
        ((RadioButton) filter.findViewById(R.id.rb_level)).setChecked(true);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.ll_date).getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.ll_se_date).getVisibility());
        ((RadioButton) filter.findViewById(R.id.rb_column)).setChecked(true);
        filter.findViewById(R.id.tv_right).performClick();
        shadowOf(quality).receiveResult(lastAsked, 12, null);
        waitFor("the reload", () -> quality.findViewById(R.id.columnChartView).getVisibility() == View.VISIBLE);
        com.example.ane.bean.KjFilterBean f = MyApplication.kjDebtFilterBean;
        // The debt query passes the bean's single date and an empty end date. The user here sits
        // at site level, so the condition names the site.
        assertEquals(OperatingDataTest.labels(new ApiHttpClient().getDate("getSite", "1", "5", "王五", "5", "东山网点",
                f.getDate(), "", "and SITE_TYPE='网络'and SITEGROUP='东山网点'", "debt"), "SITE"),
                column(quality.findViewById(R.id.listView), "SITE"));
    }

    @Test
    public void behaviourScoresPerAreaWithTheirChartAndFilter() throws Exception {
        loginWithPermission("全网");
        Activity behaviour = start(BehaviorDataActivity.class, new Intent());
        waitFor("the scores", () -> ((ListView) behaviour.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        ListView rows = behaviour.findViewById(R.id.listView);
        // One row per area in the backend's mark data.
        assertEquals(backend.data().marks.areas.size(), rows.getAdapter().getCount());
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1 for the label.
        assertEquals((now.get(Calendar.MONTH) + 1) + "月总分", ((TextView) behaviour.findViewById(R.id.tv_allscore)).getText().toString());
        // Cloned so that now stays unchanged. Two months back wraps across the year: index 0 minus
        // 2 gives index 10, shown as "11月总分".
        Calendar before = (Calendar) now.clone();
        before.add(Calendar.MONTH, -2);
        assertEquals((before.get(Calendar.MONTH) + 1) + "月总分", ((TextView) behaviour.findViewById(R.id.tv_llscore)).getText().toString());
        assertTrue(((TextView) behaviour.findViewById(R.id.tv_ranking_highest)).getText().length() > 0);

        ColumnChartView chart = behaviour.findViewById(R.id.columnChartView);
        // One column per area row before any row is chosen.
        assertEquals(rows.getAdapter().getCount(), chart.getColumnChartData().getColumns().size());
        KjMark second = (KjMark) rows.getAdapter().getItem(1);
        chart.getOnValueTouchListener().onValueSelected(1, 0, null);
        String shown = texts(ShadowDialog.getLatestDialog());
        assertTrue(shown, shown.contains(second.getAREA()));
        // The bar dialog lists each item name with that area's score, and the first item is paired
        // with SCORE1.
        assertTrue(shown, shown.contains(backend.data().marks.items.get(0) + "：" + second.getSCORE1() + "分"));

        // a row's item scores, then a bar of them names that row
        shadowOf(rows).performItemClick(1);
        // Clicking a row switches the chart to one column per scoring item. A bar then names the
        // clicked row's area, not the area at the bar's position.
        assertEquals(backend.data().marks.items.size(), chart.getColumnChartData().getColumns().size());
        chart.getOnValueTouchListener().onValueSelected(0, 0, new lecho.lib.hellocharts.model.SubcolumnValue(1));
        assertTrue(texts(ShadowDialog.getLatestDialog()).startsWith(second.getAREA()));

        behaviour.findViewById(R.id.tv_right).performClick();
        Intent asked = shadowOf(behaviour).getNextStartedActivityForResult().intent;
        Activity filter = start(BehaviorFilterActivity.class, asked);
        filter.findViewById(R.id.ll_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // The first day of last month is chosen, and the score header must switch to that month.
        picker.updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        filter.findViewById(R.id.ll_province).performClick();
        waitFor("the list", () -> ((BehaviorFilterActivity) filter).dialog.isShowing());
        android.app.Dialog list = ((BehaviorFilterActivity) filter).dialog;
        ((EditText) list.findViewById(R.id.et_search)).setText("华南");
        ListView names = list.findViewById(R.id.listView);
        // Typing "华南" leaves two entries, and index 1 is the one picked.
        waitFor("the narrowed list", () -> names.getAdapter().getCount() == 2);
        shadowOf(names).performItemClick(1);
        filter.findViewById(R.id.tv_right).performClick();
        // This filter is answered with RESULT_OK, not the 12 the quality filters use.
        shadowOf(behaviour).receiveResult(asked, Activity.RESULT_OK, null);
        // The reload is recognised by the row count of 4 for the chosen region.
        waitFor("the reload", () -> ((ListView) behaviour.findViewById(R.id.listView)).getAdapter().getCount() == 4);
        assertEquals((last.get(Calendar.MONTH) + 1) + "月总分", ((TextView) behaviour.findViewById(R.id.tv_allscore)).getText().toString());
        for (int i = 0; i < 4; i++) {
            String area = ((KjMark) rows.getAdapter().getItem(i)).getAREA();
            // Every reloaded area must belong to some store in the "华南省区" region.
            assertTrue(area, backend.data().stores.stream().anyMatch(s -> s.AREA.equals(area) && s.REGION.equals("华南省区")));
        }
    }
}
