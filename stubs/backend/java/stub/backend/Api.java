// Stand-in for the app's backend (the real /app/*.ashx service can't be had).
// One handler per (endpoint, action) that src/main/java/com/example/ane/api/ApiHttpClient.java
// builds and its callers read. Every answer is computed from the data held in Backend; state
// changes (password, unshipped reasons, task answers) are kept in memory.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stub.backend.Backend.Day;
import stub.backend.Backend.Message;
import stub.backend.Backend.Store;
import stub.backend.Backend.Task;
import stub.backend.Backend.Unshipped;
import stub.backend.Backend.User;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stub.backend.Backend.f2;
import static stub.backend.Backend.f4;
import static stub.backend.Backend.pct;
import static stub.backend.Backend.ratio;
import static stub.backend.Backend.round4;
import static stub.backend.Reports.intParam;

final class Api {

    private final Backend b;
    private final String baseUrl;
    private final Gson gson = new Gson();

    Api(Backend b, String baseUrl) {
        this.b = b;
        this.baseUrl = baseUrl;
    }

    static JsonObject ok(Object returninfo) { return body(true, returninfo); }

    static JsonObject fail(String message) { return body(false, message); }

    private static JsonObject body(boolean state, Object returninfo) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.add("returninfo", returninfo instanceof JsonElement ? (JsonElement) returninfo : new JsonPrimitive(String.valueOf(returninfo)));
        return o;
    }

    /** endpoint is the file name without .ashx, e.g. "App_Power". */
    synchronized JsonObject handle(String endpoint, Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        try {
            switch (endpoint + "/" + action) {
                case "App_Power/Login": return login(p);
                case "App_Power/UpdatePwd": return updatePwd(p);
                case "App_Message/getLists": return newsLists(p);
                case "App_Message/getMsgs": return messages(p);
                case "App_SiteList/getList": return siteList(p);
                case "App_Mark/getData": return marks(p);
                case "App_RP/getDRList": return rewardPenalty(p);
                case "App_RP/getListDone": return warnings(p, null);
                case "App_RP/getDetail": return warnings(p, p.getOrDefault("StartDate", ""));
                case "App_RP/getDateList": return unshippedDates(p);
                case "App_RP/getListNoSite": return unshippedOfDate(p);
                case "App_RP/getListNo": return unshippedOne(p);
                case "App_RP/SetUpdate": return unshippedReason(p);
                case "App_InterviewB/TaskList": return taskList(p);
                case "App_InterviewB/WriteView": return writeView(p);
                case "App_InterviewB/InsertView": return insertView(p);
                case "App_Down/Update": return update(p);
                default:
            }
            String kind = switch (endpoint) {
                case "App_Cargo" -> "cargo";
                case "App_InCome" -> "income";
                case "App_Mini" -> "mini";
                case "App_Vote" -> "rate";
                case "App_Debt" -> "debt";
                default -> null;
            };
            if (kind != null && (action.equals("getDate") || action.equals("getSite"))) return Reports.report(b, kind, p);
            return fail("未知的 action: " + endpoint + ".ashx?action=" + action);
        } catch (IllegalArgumentException | java.time.DateTimeException e) {
            return fail(e.getMessage());
        }
    }

    // ---- App_Power ----

    private JsonObject login(Map<String, String> p) {
        User u = b.user(p.get("UserName"));
        if (u == null || !u.Password.equals(p.get("Pwd"))) return fail("用户名或密码错误");
        String siteList = p.getOrDefault("SiteList", "");
        if (!siteList.isEmpty() && u.sitelist.stream().noneMatch(s -> s.SITELIST.equals(siteList)))
            return fail("没有该权限: " + siteList);
        JsonObject info = new JsonObject();
        info.addProperty("ID", u.ID);
        info.addProperty("UserName", u.UserName);
        info.addProperty("TrueName", u.TrueName);
        info.addProperty("Dept", u.Dept);
        info.addProperty("SITETYPE", u.SITETYPE);
        JsonObject o = ok(info);
        o.addProperty("count", u.sitelist.size());
        o.add("sitelist", gson.toJsonTree(u.sitelist));
        return o;
    }

    private JsonObject updatePwd(Map<String, String> p) {
        User u = b.user(p.get("UserName"));
        if (u == null) u = b.user(p.get("Name"));
        if (u == null) return fail("用户不存在");
        String pwd = p.getOrDefault("Pwd", "");
        if (pwd.isEmpty()) return fail("新密码不能为空");
        u.Password = pwd;
        return ok("密码修改成功");
    }

    // ---- App_Message ----

    private int daysSince(Map<String, String> p) {
        String date = p.getOrDefault("Date", "");
        LocalDate since = date.isEmpty() ? b.today.minusDays(7) : Backend.parseDate(date);
        return (int) ChronoUnit.DAYS.between(since, b.today);
    }

    private String absolute(String url) { return url.startsWith("/") ? baseUrl + url : url; }

    private JsonObject messageJson(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", m.ID);
        o.addProperty("CREATEDATE", b.today.minusDays(m.daysAgo) + " " + m.time);
        o.addProperty("NEWS_TYPE", m.NEWS_TYPE);
        o.addProperty("NEWS_TITLE", m.NEWS_TITLE);
        o.addProperty("NEWS_CONTENTS", m.NEWS_CONTENTS);
        return o;
    }

    private JsonObject newsLists(Map<String, String> p) {
        int within = daysSince(p);
        JsonArray images = new JsonArray();
        for (Backend.Banner banner : b.banners) {
            JsonObject o = new JsonObject();
            o.addProperty("imageurl", absolute(banner.imageurl));
            o.addProperty("imagelink", absolute(banner.imagelink));
            images.add(o);
        }
        JsonArray list1 = new JsonArray();
        b.newslists.stream().filter(n -> n.daysAgo <= within).sorted(Comparator.comparingInt(n -> n.daysAgo)).forEach(n -> {
            JsonObject o = new JsonObject();
            o.addProperty("title", n.title);
            o.addProperty("content", n.content);
            o.addProperty("releasedepartment", n.releasedepartment);
            o.addProperty("releasedateStr", b.today.minusDays(n.daysAgo).toString());
            o.addProperty("creatername", n.creatername);
            o.addProperty("contentStr", n.contentStr);
            list1.add(o);
        });
        JsonArray list2 = new JsonArray();
        b.news.stream().filter(n -> n.daysAgo <= within).sorted(Comparator.comparingInt(n -> n.daysAgo))
                .forEach(n -> list2.add(messageJson(n)));
        JsonObject o = list2.isEmpty() ? fail("暂无资讯") : ok(list2);
        o.add("imageurl", images);
        o.add("newslists", list1);
        return o;
    }

    /** A message's "to" rule: all | level=N | sitelist=NAME | code=CODE. */
    private static boolean receives(String rule, Map<String, String> p) {
        if (rule.equals("all")) return true;
        String[] kv = rule.split("=", 2);
        String key = switch (kv[0]) {
            case "level" -> "Level";
            case "sitelist" -> "SiteList";
            case "code" -> "CODE";
            default -> null;
        };
        return key != null && kv.length == 2 && kv[1].equals(p.get(key));
    }

    private JsonObject messages(Map<String, String> p) {
        int within = daysSince(p);
        JsonArray list = new JsonArray();
        b.messages.stream().filter(m -> m.daysAgo <= within && receives(m.to, p))
                .sorted(Comparator.comparingInt(m -> m.daysAgo)).forEach(m -> list.add(messageJson(m)));
        return list.isEmpty() ? fail("暂无消息") : ok(list);
    }

    // ---- App_SiteList ----

    private JsonObject siteList(Map<String, String> p) {
        String field = p.getOrDefault("Field", "");
        if (!Arrays.asList(Backend.LEVEL_COLUMNS).contains(field) || field.isEmpty()) return fail("Field 参数错误: " + field);
        Where where = Where.parse(p.get("Where2"));
        String text = p.getOrDefault("Where", "");
        Set<String> names = new LinkedHashSet<>();
        for (Store s : b.stores) if (where.test(s) && s.col(field).contains(text)) names.add(s.col(field));
        JsonArray list = new JsonArray();
        for (String n : names) {
            JsonObject o = new JsonObject();
            o.addProperty("NAME", n);
            list.add(o);
        }
        return ok(list);
    }

    // ---- App_Mark ----

    private int markTotal(int areaIndex, long monthsAgo) {
        int total = 0;
        for (int i = 0; i < b.marks.items.size(); i++) total += markScore(areaIndex, i, monthsAgo);
        return total;
    }

    private int markScore(int areaIndex, int item, long monthsAgo) {
        int base = b.marks.areas.get(areaIndex).base[item];
        return Math.max(0, base + (int) Math.round(2 * Math.sin(1.1 * monthsAgo + 0.7 * item + areaIndex)));
    }

    private JsonObject marks(Map<String, String> p) {
        YearMonth ym = YearMonth.of(intParam(p, "Year"), intParam(p, "Month"));
        long m = ChronoUnit.MONTHS.between(ym, YearMonth.from(b.today));
        if (m < 0 || m >= b.marks.months) return fail("无查询记录");
        Where where = Where.parse(p.get("Where"));
        String siteName = p.getOrDefault("SiteName", "");
        List<Store> scope = siteName.isEmpty() ? b.stores : b.resolve(siteName);
        Set<String> areas = scope.stream().filter(where::test).map(s -> s.AREA).filter(a -> a.endsWith("片区"))
                .collect(Collectors.toSet());
        List<JsonObject> rows = new ArrayList<>();
        for (int a = 0; a < b.marks.areas.size(); a++) {
            Backend.MarkArea area = b.marks.areas.get(a);
            if (!areas.contains(area.AREA)) continue;
            JsonObject o = new JsonObject();
            int total = markTotal(a, m);
            o.addProperty("AREA", area.AREA);
            o.addProperty("MANAGER", area.MANAGER);
            o.addProperty("ALLSCORE", String.valueOf(total));
            o.addProperty("SCORELEVEL", total >= 90 ? "A" : total >= 80 ? "B" : total >= 70 ? "C" : "D");
            o.addProperty("LSCORE", String.valueOf(markTotal(a, m + 1)));
            o.addProperty("LLSCORE", String.valueOf(markTotal(a, m + 2)));
            for (int i = 0; i < b.marks.items.size(); i++) o.addProperty("SCORE" + (i + 1), String.valueOf(markScore(a, i, m)));
            rows.add(o);
        }
        if (rows.isEmpty()) return fail("无查询记录");
        rows.sort(Comparator.comparingInt((JsonObject o) -> o.get("ALLSCORE").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonArray names = new JsonArray();
        for (String item : b.marks.items) {
            JsonObject o = new JsonObject();
            o.addProperty("PNAME", item);
            names.add(o);
        }
        JsonObject lists = new JsonObject();
        lists.add("objects", names);
        JsonObject range = new JsonObject();
        range.addProperty("max", rows.get(0).get("ALLSCORE").getAsString());
        range.addProperty("min", rows.get(rows.size() - 1).get("ALLSCORE").getAsString());
        JsonObject o = ok(list);
        o.add("lists", lists);
        o.add("rows", range);
        return o;
    }

    // ---- App_RP: reward / penalty ----

    /** Month-to-date (Type 8, through yesterday) or last month's (Type 9) figures of one unit. */
    private final class RpFigures {
        final double tarD, tarM, weiM, weiD, weiML, weiDL, comp, gap;

        RpFigures(List<Store> unit, LocalDate from, LocalDate to) {
            int n = to.getDayOfMonth();
            YearMonth prev = YearMonth.from(from).minusMonths(1);
            int prevN = Math.min(n, prev.lengthOfMonth());
            tarD = unit.stream().mapToDouble(s -> b.day(s, from).target).sum();
            tarM = tarD * YearMonth.from(from).lengthOfMonth();
            weiM = Reports.sum(b, unit, from, to).weight;
            weiD = weiM / n;
            weiML = Reports.sum(b, unit, prev.atDay(1), prev.atDay(prevN)).weight;
            weiDL = weiML / prevN;
            comp = ratio(weiM, tarD * n);
            gap = weiM - tarD * n;
        }
    }

    private JsonObject rewardPenalty(Map<String, String> p) {
        int type = intParam(p, "Type");
        if (type != 8 && type != 9) return fail("Type 参数错误");
        int level = intParam(p, "Level");
        String name = p.getOrDefault("SiteName", "");
        List<Store> unit = b.scope(level, name);
        if (unit.isEmpty()) return fail("没有奖罚结果");
        LocalDate yesterday = b.today.minusDays(1);
        YearMonth month = type == 8 ? YearMonth.from(yesterday) : YearMonth.from(yesterday).minusMonths(1);
        LocalDate from = month.atDay(1), to = type == 8 ? yesterday : month.atEndOfMonth();
        RpFigures f = new RpFigures(unit, from, to);
        double value = f.gap * b.rewardPenalty.perTon;
        Store first = unit.get(0);
        Store self = unit.stream().filter(s -> s.SITE.equals(name)).findFirst().orElse(first);

        JsonObject o = new JsonObject();
        o.addProperty("IDATE", type == 8 ? to.toString() : month.toString());
        o.addProperty("REGION", first.REGION);
        o.addProperty("PROVINCE", first.PROVINCE);
        o.addProperty("ALLOCATE", first.ALLOCATE);
        o.addProperty("AREA", first.AREA);
        o.addProperty("SITE_TYPE_NAME", first.SITE_TYPE_NAME);
        o.addProperty("SITE", name);
        o.addProperty("SITE_CODE", self.SITE_CODE);
        o.addProperty("TAR_D", f2(f.tarD));
        o.addProperty("TAR_M", f2(f.tarM));
        o.addProperty("WEI_M", f2(f.weiM));
        o.addProperty("WEI_D", f2(f.weiD));
        o.addProperty("WEI_ML", f2(f.weiML));
        o.addProperty("WEI_DL", f2(f.weiDL));
        o.addProperty("TIPS", f.gap >= 0 ? "已完成目标，超出 " + f2(f.gap) + " 吨" : "未完成目标，差 " + f2(-f.gap) + " 吨");
        o.addProperty("V_GAP", f2(f.gap));
        o.addProperty("V_VAL", f2(value));
        o.addProperty("V_COMP", round4(f.comp));
        // ranks among the units of the same level: by weight (W) and by completion (T), within the
        // 分拨 (B) and within the 省区 (S)
        o.addProperty("WBM_N", String.valueOf(rank(level, name, "ALLOCATE", first.ALLOCATE, from, to, false)));
        o.addProperty("WSM_N", String.valueOf(rank(level, name, "REGION", first.REGION, from, to, false)));
        o.addProperty("TBM_N", String.valueOf(rank(level, name, "ALLOCATE", first.ALLOCATE, from, to, true)));
        o.addProperty("TSM_N", String.valueOf(rank(level, name, "REGION", first.REGION, from, to, true)));
        if (type == 9) {
            o.addProperty("REWARD", (value >= 0 ? "奖励 " : "罚款 ") + f2(Math.abs(value)) + " 元");
            o.addProperty("REMARKS", b.rewardPenalty.remarks9);
        }
        JsonArray list = new JsonArray();
        list.add(o);
        return ok(list);
    }

    private int rank(int level, String name, String parentColumn, String parent, LocalDate from, LocalDate to, boolean byCompletion) {
        if (level < 1 || level > 6) return 1;
        String col = Backend.LEVEL_COLUMNS[level];
        Map<String, Double> values = new LinkedHashMap<>();
        for (Store s : b.stores) {
            if (!s.col(parentColumn).equals(parent) || values.containsKey(s.col(col))) continue;
            RpFigures f = new RpFigures(b.scope(level, s.col(col)), from, to);
            values.put(s.col(col), byCompletion ? f.comp : f.weiM);
        }
        double mine = values.getOrDefault(name, 0.0);
        return 1 + (int) values.values().stream().filter(v -> v > mine).count();
    }

    // ---- App_RP: warnings ----

    /** At most one warning a day, for the permission's own site: the app finds it by (permission, date). */
    private JsonObject warnings(Map<String, String> p, String onDate) {
        String name = p.getOrDefault("SiteName", "");
        List<Store> scope = b.scope(intParam(p, "Level"), name).stream().filter(s -> s.SITE.equals(name)).collect(Collectors.toList());
        LocalDate only = onDate == null ? null : Backend.parseDate(onDate);
        JsonArray list = new JsonArray();
        for (int k = 1; k <= Math.min(b.warning.days, Backend.DAYS - 2); k++) {
            for (Store s : scope) {
                Day d = s.days[k];
                double perD = ratio(d.weight, d.target);
                if (perD >= b.warning.threshold || (only != null && !only.equals(d.date))) continue;
                double monthWeight = Reports.sum(b, List.of(s), d.date.withDayOfMonth(1), d.date).weight;
                JsonObject o = new JsonObject();
                o.addProperty("IDATE", d.date.toString());
                o.addProperty("REGION", s.REGION);
                o.addProperty("PROVINCE", s.PROVINCE);
                o.addProperty("ALLOCATE", s.ALLOCATE);
                o.addProperty("AREA", s.AREA);
                o.addProperty("DICT_NAME", s.DICT_NAME);
                o.addProperty("SITE", s.SITE);
                o.addProperty("SITE_CODE", s.SITE_CODE);
                o.addProperty("TAR_D", f2(d.target));
                o.addProperty("TAR_M", f2(d.target * d.date.lengthOfMonth()));
                o.addProperty("WEIGHT_L", f2(new RpFigures(List.of(s), d.date.withDayOfMonth(1), d.date).weiML));
                o.addProperty("WEIGHT_D", f2(d.weight));
                o.addProperty("WEIGHT_M", f2(monthWeight));
                o.addProperty("PER_M", f4(ratio(monthWeight, d.target * d.date.getDayOfMonth())));
                o.addProperty("PER_D", f4(perD));
                list.add(o);
            }
        }
        if (list.isEmpty()) return fail(only == null ? "暂无预警信息" : "该日期没有预警信息");
        return ok(list);
    }

    // ---- App_RP: unshipped cargo ----

    private List<Unshipped> unshippedIn(String siteName) {
        Set<String> codes = b.resolve(siteName).stream().map(s -> s.SITE_CODE).collect(Collectors.toSet());
        return b.unshipped.stream().filter(u -> codes.contains(u.SITE_CODE))
                .sorted(Comparator.comparingInt(u -> u.daysAgo)).collect(Collectors.toList());
    }

    private String dateOf(Unshipped u) { return b.today.minusDays(u.daysAgo).toString(); }

    private JsonObject unshippedJson(Unshipped u) {
        Store s = b.store(u.SITE_CODE);
        JsonObject o = new JsonObject();
        o.addProperty("IDATE", dateOf(u));
        o.addProperty("REGION", s.REGION);
        o.addProperty("PROVINCE", s.PROVINCE);
        o.addProperty("ALLOCATE", s.ALLOCATE);
        o.addProperty("AREA", s.AREA);
        o.addProperty("DICT_NAME", s.DICT_NAME);
        o.addProperty("SITE", s.SITE);
        o.addProperty("SITE_CODE", s.SITE_CODE);
        o.addProperty("WEIGHT", f2(u.WEIGHT));
        o.add("TIPS", u.TIPS == null ? JsonNull.INSTANCE : new JsonPrimitive(u.TIPS));
        o.add("ST_DATE", u.ST_DATE == null ? JsonNull.INSTANCE : new JsonPrimitive(u.ST_DATE));
        return o;
    }

    private JsonObject unshippedDates(Map<String, String> p) {
        JsonArray list = new JsonArray();
        unshippedIn(p.getOrDefault("SiteName", "")).stream().map(this::dateOf).distinct().forEach(d -> {
            JsonObject o = new JsonObject();
            o.addProperty("IDATE", d);
            list.add(o);
        });
        JsonObject o = ok(list);
        o.addProperty("state", !list.isEmpty());
        return o;
    }

    private JsonObject unshippedOfDate(Map<String, String> p) {
        String date = Backend.parseDate(p.getOrDefault("Where", "")).toString();
        JsonArray list = new JsonArray();
        unshippedIn(p.getOrDefault("SiteName", "")).stream().filter(u -> dateOf(u).equals(date))
                .forEach(u -> list.add(unshippedJson(u)));
        return list.isEmpty() ? fail("该日期没有未出货记录") : ok(list);
    }

    /** Form A: Where = SITE name, EndDate = IDATE. Form B (no Where): the newest open record. */
    private JsonObject unshippedOne(Map<String, String> p) {
        List<Unshipped> in = unshippedIn(p.getOrDefault("SiteName", ""));
        String site = p.getOrDefault("Where", "");
        String date = p.getOrDefault("EndDate", "");
        Unshipped found;
        if (!site.isEmpty()) {
            String day = date.isEmpty() ? null : Backend.parseDate(date).toString();
            found = in.stream().filter(u -> b.store(u.SITE_CODE).SITE.equals(site) && (day == null || dateOf(u).equals(day)))
                    .findFirst().orElse(null);
        } else {
            found = in.stream().filter(u -> u.ST_DATE == null).findFirst().orElse(in.isEmpty() ? null : in.get(0));
        }
        return found == null ? fail("没有未出货记录") : ok(unshippedJson(found));
    }

    private JsonObject unshippedReason(Map<String, String> p) {
        String code = p.getOrDefault("Where", "");
        String day = Backend.parseDate(p.getOrDefault("EndDate", "")).toString();
        Unshipped u = b.unshipped.stream().filter(x -> x.SITE_CODE.equals(code) && dateOf(x).equals(day)).findFirst().orElse(null);
        if (u == null) return fail("未找到该未出货记录");
        String tips = p.getOrDefault("Tips", "").trim();
        String stDate = p.getOrDefault("StartDate", "").trim();
        if (tips.isEmpty()) return fail("请填写未出货原因");
        if (stDate.isEmpty()) return fail("请选择预计出货时间");
        if (u.ST_DATE != null) return fail("该记录已提交，不能修改");
        u.TIPS = tips;
        u.ST_DATE = stDate;
        return ok("提交成功");
    }

    // ---- App_InterviewB: tasks ----

    /** The statistics of a task's store as of its day (month to date = through the day before). */
    private Map<String, String> taskFigures(Task t) {
        Store s = b.store(t.SITE_CODE);
        LocalDate day = b.today.minusDays(t.daysAgo);
        YearMonth month = YearMonth.from(day), prev = month.minusMonths(1);
        int n = day.getDayOfMonth() - 1;
        List<Store> one = List.of(s);
        Reports.Agg mtd = Reports.sum(b, one, month.atDay(1), day.minusDays(1));
        double dailyTarget = b.day(s, day).target;
        double monthTarget = dailyTarget * month.lengthOfMonth();
        Map<String, String> f = new LinkedHashMap<>();
        if (t.TYPE == 1) {
            f.put("SITE_TAR_M", f2(monthTarget));
            f.put("M_WEIGHT_A", f2(mtd.weight));
            f.put("TAR_LV", f4(ratio(mtd.weight, dailyTarget * n)));
            f.put("L_SITE_TAR_D", f2(b.day(s, prev.atDay(1)).target));
            f.put("SITE_TAR_D", f2(dailyTarget));
            f.put("POOR_DAY", f2((monthTarget - mtd.weight) / (month.lengthOfMonth() - n)));
            f.put("SUM_BILL_COUNT", String.valueOf(mtd.miniBill));
        } else if (t.TYPE == 2) {
            List<Store> area = b.scope(4, s.AREA);
            double last = Reports.sum(b, one, prev.atDay(1), prev.atEndOfMonth()).rate();
            f.put("S_SUM_TOTAL", f4(mtd.rate()));
            f.put("S_SUM_ACT", f4(Reports.sum(b, area, month.atDay(1), day.minusDays(1)).rate()));
            f.put("TAR_LV", f4(b.taskRateTarget));
            f.put("L_SUM_TOTAL", f4(last));
            f.put("L_SUM_ACT", f4(Reports.sum(b, area, prev.atDay(1), prev.atEndOfMonth()).rate()));
            f.put("L_TAR_LV", f4(ratio(last, b.taskRateTarget)));
        } else {
            double receivable = mtd.amount * 10000;
            double balance = b.day(s, day.minusDays(1)).debt;
            int debtDays = 0;
            for (LocalDate d = day.minusDays(1); b.day(s, d) != null && b.day(s, d).debt > 0; d = d.minusDays(1)) debtDays++;
            f.put("SITE_TAR_M", f2(monthTarget));
            f.put("M_WEIGHT_A", f2(mtd.weight));
            f.put("S_SUM_TOTAL", f2(receivable));
            f.put("S_SUM_ACT", f2(Math.max(0, receivable - balance)));
            f.put("BALANCE", f2(balance));
            f.put("DEBT_TIME", String.valueOf(debtDays));
        }
        return f;
    }

    private JsonObject taskRow(Task t) {
        Store s = b.store(t.SITE_CODE);
        JsonObject o = new JsonObject();
        o.addProperty("TID", t.TID);
        o.addProperty("TYPE", t.TYPE);
        o.addProperty("YESORNO", t.YESORNO);
        o.addProperty("IDATE", b.today.minusDays(t.daysAgo).toString());
        o.addProperty("SITE", s.SITE);
        o.addProperty("SITE_CODE", s.SITE_CODE);
        o.addProperty("AREA", s.AREA);
        taskFigures(t).forEach(o::addProperty);
        if (t.YESORNO == 1) {
            t.snapshot.forEach(o::addProperty);
            t.answers.forEach(o::addProperty);
        }
        return o;
    }

    private JsonObject taskList(Map<String, String> p) {
        Set<String> codes = b.resolve(p.getOrDefault("ALLOCATE", "")).stream().map(s -> s.SITE_CODE).collect(Collectors.toSet());
        LocalDate date = Backend.parseDate(p.getOrDefault("Date", ""));
        JsonArray list = new JsonArray();
        for (Task t : b.tasks)
            if (codes.contains(t.SITE_CODE) && b.today.minusDays(t.daysAgo).equals(date)) list.add(taskRow(t));
        return list.isEmpty() ? fail("当天没有工作任务") : ok(list);
    }

    private JsonObject writeView(Map<String, String> p) {
        Task t = b.task(p.getOrDefault("ID", ""));
        if (t == null) return fail("任务不存在");
        JsonArray list = new JsonArray();
        list.add(taskRow(t));
        return ok(list);
    }

    private static final List<String> ANSWER_KEYS = List.of("SITE_PERSON", "SITE_PHONE", "SHIPMENT_TARGET", "IMPROVE_DATE",
            "PROBLEMS", "SITE_DEMAND", "IMPROVE_PROGRAM", "Longitude", "Latitude", "ADDRESS");

    /** Stores the answers and, once, a snapshot of the figures under the keys a submitted form shows. */
    private JsonObject insertView(Map<String, String> p) {
        Task t = b.task(p.getOrDefault("ID", ""));
        if (t == null) return fail("任务不存在");
        t.answers.clear();
        for (String k : ANSWER_KEYS) t.answers.put(k, p.getOrDefault(k, ""));
        if (t.TYPE == 1) {
            t.answers.put("MINI_PIAOSHU", p.getOrDefault("MINI_TARGET", "")); // the typed 指标票数
            t.answers.put("MINI_COMPLETION", p.getOrDefault("MINI_COMPLETION", ""));
        }
        if (t.snapshot.isEmpty()) {
            Map<String, String> f = taskFigures(t);
            Map<String, String> s = t.snapshot;
            if (t.TYPE == 1) {
                s.put("VOLUME_INDEX", f.get("SITE_TAR_M"));
                s.put("CATUAL_COMP", f.get("M_WEIGHT_A"));
                s.put("TARGET_COMPLETE", pct(Double.parseDouble(f.get("TAR_LV"))));
                s.put("LMONTH_TARGET", f.get("L_SITE_TAR_D"));
                s.put("TMONTH_TARGET", f.get("SITE_TAR_D"));
                s.put("DAILY_DIFFERENCE", f.get("POOR_DAY"));
                s.put("MINI_TARGET", f.get("SUM_BILL_COUNT"));
            } else if (t.TYPE == 2) {
                s.put("VOLUME_INDEX", pct(Double.parseDouble(f.get("S_SUM_TOTAL"))));
                s.put("CATUAL_COMP", pct(Double.parseDouble(f.get("S_SUM_ACT"))));
                s.put("TARGET_COMPLETE", pct(Double.parseDouble(f.get("TAR_LV"))));
                s.put("LMONTH_TARGET", pct(Double.parseDouble(f.get("L_SUM_TOTAL"))));
                s.put("TMONTH_TARGET", pct(Double.parseDouble(f.get("L_SUM_ACT"))));
                s.put("DAILY_DIFFERENCE", pct(Double.parseDouble(f.get("L_TAR_LV"))));
            } else {
                s.put("VOLUME_INDEX", f.get("SITE_TAR_M"));
                s.put("CATUAL_COMP", f.get("M_WEIGHT_A"));
                s.put("TARGET_COMPLETE", f.get("S_SUM_TOTAL"));
                s.put("LMONTH_TARGET", f.get("S_SUM_ACT"));
                s.put("TMONTH_TARGET", f.get("BALANCE"));
                s.put("DAILY_DIFFERENCE", f.get("DEBT_TIME"));
            }
        }
        t.YESORNO = 1;
        return ok("提交成功");
    }

    // ---- App_Down ----

    private JsonObject update(Map<String, String> p) {
        int clientCode = intParam(p, "version_code");
        if (clientCode < 0) return fail("version_code 参数错误");
        if (b.version.code <= clientCode) return fail("已是最新版本");
        JsonObject v = new JsonObject();
        v.addProperty("version_code", b.version.code);
        v.addProperty("version_name", b.version.name);
        v.addProperty("url", baseUrl + "/download/ane.apk");
        v.addProperty("content", b.version.content);
        return ok(v);
    }
}
