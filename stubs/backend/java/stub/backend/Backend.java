// Stand-in for the app's backend (the real /app/*.ashx service can't be had).
// The data it holds: loaded from stubs/backend/seed.json, with the per-store base figures
// expanded into one row per store per day. Tests may read and change every public field.
package stub.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public final class Backend {

    /** Hierarchy column of each SITELEVEL / LL value (0 = the whole network). */
    public static final String[] LEVEL_COLUMNS = {null, "REGION", "PROVINCE", "ALLOCATE", "AREA", "SITEGROUP", "SITE"};
    /** Days of figures held per store, today included (covers 31 days and 13 calendar months). */
    public static final int DAYS = 430;

    // ---- seed shapes (field names as in seed.json) ----

    public static final class Version { public int code; public String name; public String content; }

    public static final class Permission { public String NAME, CODE, SITELIST, SITETYPE; public int SITELEVEL; }

    public static final class User {
        public String ID, UserName, TrueName, Password, Dept, SITETYPE;
        public List<Permission> sitelist = new ArrayList<>();
    }

    public static final class Base { public double weight, target, amount, miniWeight, debt; public int bill, miniBill, ttl, act; }

    public static final class Store {
        public String REGION, PROVINCE, ALLOCATE, AREA, SITEGROUP, SITE, SITE_CODE, SITE_TYPE, SITE_TYPE2, SITE_TYPE_NAME, DICT_NAME;
        public Base base;
        /** days[k] = the figures of the day k days before today. */
        public transient Day[] days;

        public String col(String column) {
            switch (column) {
                case "REGION": return REGION;
                case "PROVINCE": return PROVINCE;
                case "ALLOCATE": return ALLOCATE;
                case "AREA": return AREA;
                case "SITEGROUP": return SITEGROUP;
                case "SITE": return SITE;
                case "SITE_CODE": return SITE_CODE;
                case "SITE_TYPE": return SITE_TYPE;
                case "SITE_TYPE2": return SITE_TYPE2;
                case "SITE_TYPE_NAME": return SITE_TYPE_NAME;
                case "DICT_NAME": return DICT_NAME;
                default: throw new IllegalArgumentException("unknown column " + column);
            }
        }
    }

    /** One store's figures for one day. Weights in tonnes, amount in 万元, debt in 元. */
    public static final class Day {
        public LocalDate date;
        public double weight, target, amount, miniWeight, debt;
        public int bill, miniBill, ttl, act;
    }

    public static final class Message { public int ID, daysAgo; public String time, to, NEWS_TYPE, NEWS_TITLE, NEWS_CONTENTS; }

    public static final class Banner { public String imageurl, imagelink; }

    public static final class NewsItem { public int daysAgo; public String title, content, contentStr, releasedepartment, creatername; }

    public static final class MarkArea { public String AREA, MANAGER; public int[] base; }

    public static final class Marks { public List<String> items; public int months; public List<MarkArea> areas; }

    public static final class RewardPenalty { public double perTon; public String remarks8, remarks9; }

    public static final class Warning { public int days; public double threshold; }

    /** An unshipped-cargo record; TIPS and ST_DATE stay null until SetUpdate stores them. */
    public static final class Unshipped { public String SITE_CODE; public int daysAgo; public double WEIGHT; public String TIPS, ST_DATE; }

    /** An interview task; InsertView fills answers and snapshot and sets YESORNO to 1. */
    public static final class Task {
        public String TID, SITE_CODE;
        public int TYPE, daysAgo, YESORNO;
        public Map<String, String> answers = new LinkedHashMap<>();
        public Map<String, String> snapshot = new LinkedHashMap<>();
    }

    // ---- held data ----

    /** The day the data was expanded from (not in the seed). */
    public transient LocalDate today;
    public String network;
    public Version version;
    public List<User> users;
    public List<Store> stores;
    public List<Message> messages;
    public List<Banner> banners;
    public List<NewsItem> newslists;
    public List<Message> news;
    public Marks marks;
    public RewardPenalty rewardPenalty;
    public Warning warning;
    public double taskRateTarget;
    public List<Unshipped> unshipped;
    public List<Task> tasks;

    static Backend load(Path seed, LocalDate today) {
        Backend b;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            b = new Gson().fromJson(r, Backend.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seed.toAbsolutePath(), e);
        }
        b.today = today;
        for (int i = 0; i < b.stores.size(); i++) b.expand(b.stores.get(i), i);
        return b;
    }

    /** Deterministic daily figures: base × a wave in the day index and store index, slowly growing over time. */
    private void expand(Store s, int i) {
        Base f = s.base;
        s.days = new Day[DAYS];
        for (int k = 0; k < DAYS; k++) {
            Day d = new Day();
            d.date = today.minusDays(k);
            long monthsAgo = ChronoUnit.MONTHS.between(YearMonth.from(d.date), YearMonth.from(today));
            double trend = 1 - 0.0005 * k;
            d.weight = round2(f.weight * trend * (1 + 0.14 * Math.sin(0.9 * k + 1.3 * i) + 0.06 * Math.cos(0.31 * k + i)));
            d.target = round2(f.target * (1 - 0.012 * monthsAgo));
            d.amount = round2(f.amount * trend * (1 + 0.12 * Math.sin(0.9 * k + 1.3 * i + 0.2)));
            d.miniWeight = round2(f.miniWeight * (1 + 0.2 * Math.sin(0.6 * k + i)));
            d.bill = (int) Math.round(f.bill * trend * (1 + 0.1 * Math.sin(0.8 * k + i + 0.5)));
            d.miniBill = (int) Math.round(f.miniBill * (1 + 0.15 * Math.sin(0.6 * k + i + 1)));
            d.ttl = (int) Math.round(f.ttl * (1 + 0.1 * Math.sin(0.7 * k + i)));
            double rate = Math.min(1, (double) f.act / f.ttl + 0.025 * Math.sin(0.5 * k + 2 * i));
            d.act = (int) Math.round(d.ttl * rate);
            d.debt = f.debt <= 0 ? 0 : round2(Math.max(0, f.debt * (0.3 + Math.sin(0.45 * k + i))));
            s.days[k] = d;
        }
    }

    // ---- look-ups ----

    /** A user by login key: UserName or TrueName. */
    public User user(String key) {
        if (key == null) return null;
        for (User u : users) if (key.equals(u.TrueName) || key.equals(u.UserName)) return u;
        return null;
    }

    public void setPassword(String userKey, String password) { user(userKey).Password = password; }

    public Store store(String siteCode) {
        for (Store s : stores) if (s.SITE_CODE.equals(siteCode)) return s;
        return null;
    }

    public Task task(String tid) {
        for (Task t : tasks) if (t.TID.equals(tid)) return t;
        return null;
    }

    /** The figures of a store on a date, or null outside the held days. */
    public Day day(Store s, LocalDate date) {
        long k = ChronoUnit.DAYS.between(date, today);
        return k < 0 || k >= DAYS ? null : s.days[(int) k];
    }

    public LocalDate firstDay() { return today.minusDays(DAYS - 1); }

    /** Stores under the unit named siteName at a SITELEVEL (0: all). */
    public List<Store> scope(int level, String siteName) {
        if (level == 0) return stores;
        if (level < 0 || level >= LEVEL_COLUMNS.length) return List.of();
        String col = LEVEL_COLUMNS[level];
        return stores.stream().filter(s -> s.col(col).equals(siteName)).collect(Collectors.toList());
    }

    /** Stores under a unit known only by name: the network name, or a name at the first level that has it. */
    public List<Store> resolve(String name) {
        if (name == null || name.isEmpty()) return List.of();
        if (name.equals(network)) return stores;
        for (int l = 1; l < LEVEL_COLUMNS.length; l++) {
            List<Store> found = scope(l, name);
            if (!found.isEmpty()) return found;
        }
        return List.of();
    }

    // ---- small helpers shared by the handlers ----

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static double round4(double v) { return Math.round(v * 10000) / 10000.0; }

    static String f2(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String f4(double v) { return String.format(Locale.ROOT, "%.4f", v); }

    /** As the client's DecimalFormat("0.00%") shows a fraction. */
    static String pct(double v) { return String.format(Locale.ROOT, "%.2f%%", v * 100); }

    static double ratio(double a, double b) { return b == 0 ? 0 : a / b; }

    /** yyyy-M-d or yyyy-MM-dd (Zx_Activity sends no zero padding). */
    static LocalDate parseDate(String s) {
        String[] p = s.trim().split("-");
        if (p.length != 3) throw new IllegalArgumentException("日期格式错误: " + s);
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].split(" ")[0]));
    }

    /** yyyy-MM, or the month of yyyy-MM-dd. */
    static YearMonth parseMonth(String s) {
        String[] p = s.trim().split("-");
        if (p.length < 2) throw new IllegalArgumentException("月份格式错误: " + s);
        return YearMonth.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
    }
}
