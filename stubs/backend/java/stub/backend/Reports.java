// Stand-in for the app's backend (the real /app/*.ashx service can't be had).
// Report aggregation for App_Cargo, App_InCome, App_Mini, App_Vote and App_Debt (getDate / getSite):
// the stores under the user's unit, filtered by Where, over the date range, grouped by date or month
// (getDate) or by the LL column (getSite), summed, with a 汇总 totals row last and a returntitle
// computed from the same rows.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stub.backend.Backend.Day;
import stub.backend.Backend.Store;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import static stub.backend.Backend.f2;
import static stub.backend.Backend.ratio;
import static stub.backend.Backend.round4;

final class Reports {

    /** Sums of the figures of a group of store-days. */
    static final class Agg {
        double weight, target, amount, miniWeight, debt;
        long bill, miniBill, ttl, act;
        final Set<String> debtStores = new HashSet<>();
        final Set<LocalDate> dates = new HashSet<>();

        void add(Store s, Day d) {
            weight += d.weight; target += d.target; amount += d.amount; miniWeight += d.miniWeight; debt += d.debt;
            bill += d.bill; miniBill += d.miniBill; ttl += d.ttl; act += d.act;
            if (d.debt > 0) debtStores.add(s.SITE_CODE);
            dates.add(d.date);
        }

        double rate() { return ratio(act, ttl); }
    }

    /** kind: cargo, income, mini, rate or debt. */
    static JsonObject report(Backend b, String kind, Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        boolean bySite = action.equals("getSite");
        boolean monthly = "2".equals(p.get("DM"));
        String levelColumn = null;
        if (bySite) {
            int ll = intParam(p, "LL");
            if (ll < 1 || ll > 6) return Api.fail("LL 参数错误");
            levelColumn = Backend.LEVEL_COLUMNS[ll];
        }

        List<Store> stores;
        LocalDate from, to;
        try {
            Where where = Where.parse(p.get("Where"));
            stores = b.scope(intParam(p, "Level"), p.getOrDefault("SiteName", ""))
                    .stream().filter(where::test).collect(Collectors.toList());
            String start = p.getOrDefault("StartDate", "");
            String end = p.getOrDefault("EndDate", "").isEmpty() ? start : p.get("EndDate");
            if (monthly) {
                from = Backend.parseMonth(start).atDay(1);
                to = Backend.parseMonth(end).atEndOfMonth();
            } else {
                from = Backend.parseDate(start);
                to = Backend.parseDate(end);
            }
        } catch (IllegalArgumentException e) { // also NumberFormatException and DateTimeException
            return Api.fail(e.getMessage());
        }
        if (from.isBefore(b.firstDay())) from = b.firstDay();
        if (to.isAfter(b.today)) to = b.today;

        // group rows (date order for getDate, unit order for getSite) and the time series for growth
        Map<String, Agg> groups = bySite ? new LinkedHashMap<>() : new TreeMap<>();
        Map<String, Agg> series = new TreeMap<>();
        Agg total = new Agg();
        for (Store s : stores) {
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                Day day = b.day(s, d);
                String timeKey = monthly ? YearMonth.from(d).toString() : d.toString();
                groups.computeIfAbsent(bySite ? s.col(levelColumn) : timeKey, k -> new Agg()).add(s, day);
                series.computeIfAbsent(timeKey, k -> new Agg()).add(s, day);
                total.add(s, day);
            }
        }
        if (groups.isEmpty()) return Api.fail("没有符合条件的数据");

        JsonArray rows = new JsonArray();
        groups.forEach((key, agg) -> {
            JsonObject row = figures(kind, agg);
            if (bySite) {
                row.addProperty("SITE", key);
            } else {
                row.addProperty("IDATE", key);
                if (monthly) row.addProperty("IMONTH", String.valueOf(Integer.parseInt(key.substring(5))));
            }
            rows.add(row);
        });
        JsonObject totals = figures(kind, total);
        totals.addProperty("IDATE", "汇总");
        totals.addProperty("SITE", "汇总");
        rows.add(totals);

        LocalDate last = to;
        JsonObject title = title(b, kind, stores, total, new ArrayList<>(series.values()), last);
        JsonObject body = Api.ok(rows);
        body.add("returntitle", title);
        return body;
    }

    private static JsonObject figures(String kind, Agg a) {
        JsonObject r = new JsonObject();
        switch (kind) {
            case "cargo":
                r.addProperty("WEIGHT", f2(a.weight));
                r.addProperty("BILL", String.valueOf(a.bill));
                r.addProperty("TARGET", f2(a.target));
                break;
            case "income":
                r.addProperty("AMOUNT", f2(a.amount));
                r.addProperty("WEIGHT", f2(a.weight));
                break;
            case "mini":
                r.addProperty("WEIGHT", f2(a.miniWeight));
                r.addProperty("BILL", String.valueOf(a.miniBill));
                break;
            case "rate":
                r.addProperty("ACT", String.valueOf(a.act));
                r.addProperty("TTL", String.valueOf(a.ttl));
                r.addProperty("RATE", round4(a.rate()));
                break;
            default: // debt
                r.addProperty("DEBT", f2(a.debt));
                r.addProperty("NUM", String.valueOf(a.debtStores.size()));
        }
        return r;
    }

    private static JsonObject title(Backend b, String kind, List<Store> stores, Agg total, List<Agg> series, LocalDate last) {
        JsonObject t = new JsonObject();
        switch (kind) {
            case "cargo":
                t.addProperty("TARGET", Backend.round2(total.target));
                t.addProperty("WEIGHT", Backend.round2(total.weight));
                t.addProperty("RATE", round4(ratio(total.weight, total.target)));
                t.addProperty("avggrowth", round4(growth(series, a -> a.weight)));
                break;
            case "income":
                t.addProperty("ATBYDAY", f2(total.amount / total.dates.size()));
                t.addProperty("AMOUNT", f2(total.amount));
                t.addProperty("UNIT", f2(ratio(total.amount * 10000, total.weight)));
                t.addProperty("LV", Backend.f4(growth(series, a -> a.amount)));
                break;
            case "mini":
                t.addProperty("BILL", String.valueOf(total.miniBill));
                t.addProperty("BILLRATE", round4(ratio(total.miniBill, total.bill)));
                t.addProperty("WEIGHT", Backend.round2(total.miniWeight));
                t.addProperty("WEIGHTRATE", round4(ratio(total.miniWeight, total.weight)));
                break;
            case "rate": {
                YearMonth lastMonth = YearMonth.from(last).minusMonths(1);
                t.addProperty("ratebyday", round4(sum(b, stores, last, last).rate()));
                t.addProperty("ratebymonth", round4(sum(b, stores, last.withDayOfMonth(1), last).rate()));
                t.addProperty("ratelastmonth", round4(sum(b, stores, lastMonth.atDay(1), lastMonth.atEndOfMonth()).rate()));
                break;
            }
            default: { // debt: the last day's total and debtor count, the month's average daily total
                Agg day = sum(b, stores, last, last);
                Agg month = sum(b, stores, last.withDayOfMonth(1), last);
                t.addProperty("bydaydebt", f2(day.debt));
                t.addProperty("bymonthdebt", f2(month.debt / Math.max(1, month.dates.size())));
                t.addProperty("num", String.valueOf(day.debtStores.size()));
            }
        }
        return t;
    }

    /** Sums of the stores' figures over [from, to], clipped to the held days. */
    static Agg sum(Backend b, List<Store> stores, LocalDate from, LocalDate to) {
        Agg a = new Agg();
        for (Store s : stores)
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                Day day = b.day(s, d);
                if (day != null) a.add(s, day);
            }
        return a;
    }

    /** Mean period-over-period growth of a figure along the time series (a fraction). */
    private static double growth(List<Agg> series, ToDoubleFunction<Agg> value) {
        double sum = 0;
        int n = 0;
        for (int i = 1; i < series.size(); i++) {
            double prev = value.applyAsDouble(series.get(i - 1));
            if (prev > 0) {
                sum += value.applyAsDouble(series.get(i)) / prev - 1;
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    static int intParam(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.getOrDefault(name, "0").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
