package com.example.ane.api;

import com.example.ane.util.StringUtils;
import com.example.ane.util.UrlQueryString;

import java.util.LinkedHashMap;

public class ApiHttpClient {

    public static  String BASE_URL = "https://backend.example";//正式服地址

    public static String APP_MESSAGE_URL = "/app/App_Message.ashx";
    public static String APP_POWER_URL = "/app/App_Power.ashx";
    public static String APP_RP_URL = "/app/App_RP.ashx";
    public static String APP_VOTE_URL = "/app/App_Vote.ashx";
    public static String APP_DEBT_URL = "/app/App_Debt.ashx";
    public static String APP_MINI_URL = "/app/App_Mini.ashx";
    public static String APP_INCOME_URL = "/app/App_InCome.ashx";
    public static String APP_CARGO_URL = "/app/App_Cargo.ashx";
    public static String APP_MARK_URL = "/app/App_Mark.ashx";
    public static String APP_INTERVIEW_URL = "/app/App_InterviewB.ashx";
    public static String APP_SITELIST_URL = "/app/App_SiteList.ashx";
    public static String APP_DOWN_URL="/app/App_Down.ashx";
    private LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    public String buildUrl(String url_type){
        return BASE_URL + url_type + "?" + UrlQueryString.buildQueryString(params);
    }

    /**
     * 得到消息列表
     * @param action
     * @param Man
     * @param Date
     * @return
     */
    public String getAppMessageUrl(final String action,final String Man,final String Date){
        params.clear();
        params.put("action", action);
        params.put("Man", Man);
        params.put("Date", Date);
        return buildUrl(APP_MESSAGE_URL);
    }

    /**
     * 得到消息详情
     * @param action
     * @param Man
     * @param CODE
     * @param Level
     * @param SiteList
     * @param Date
     * @return
     */
    public String getMsgs(final String action,final String Man,final String CODE,final String Level,final String SiteList,final String Date){
        params.clear();
        params.put("action", action);
        params.put("Man", Man);
        params.put("CODE", CODE);
        params.put("Level", Level);
        params.put("SiteList", SiteList);
        params.put("Date", Date);
        return buildUrl(APP_MESSAGE_URL);
    }

    /**
     * 获取权限
     * @param action
     * @param UserName
     * @param Pwd
     * @return
     */
    public String getPower(final String action,final String UserName,final String Pwd,final String Name,final String SiteList){
        params.clear();
        params.put("action", action);
        params.put("UserName", UserName);
        params.put("Pwd", Pwd);
        params.put("SiteList", SiteList);
        if(action.equals("UpdatePwd")){
            params.put("Name", Name);
        }
        return buildUrl(APP_POWER_URL);
    }

    /**
     * 得到app顶部指标标注
     * @param action
     * @param man
     * @param level
     * @param siteName
     * @param startDate
     * @param titleType
     * @return
     */
    public String getTitle(final String action,final String man,final String level,final String siteName,final String startDate,final String titleType){
        params.clear();
        params.put("action", action);
        params.put("man", man);
        params.put("Level", level);
        params.put("SiteName", siteName);
        params.put("StartDate", startDate);
        return titleType.equalsIgnoreCase("rate")?buildUrl(APP_VOTE_URL):(titleType.equalsIgnoreCase("debt")?buildUrl(APP_DEBT_URL):(titleType.equalsIgnoreCase("mini")?buildUrl(APP_MINI_URL):buildUrl(APP_CARGO_URL)));
    }

    /**
     * 走势图
     * @param action
     * @param dm
     * @param ll
     * @param man
     * @param level
     * @param siteName
     * @param startDate
     * @param endDate
     * @param where
     * @param dateType
     * @return
     */
    public String getDate(final String action,final String dm,final String ll,final String man,final String level,final String siteName,final String startDate,final String endDate,final String where,final String dateType){
        params.clear();
        params.put("action", action);
        params.put("DM", dm);
        if(action.equalsIgnoreCase("getSite")){
            params.put("LL", ll);
        }
        params.put("Man", man);
        params.put("Level", level);
        params.put("SiteName", siteName);
        params.put("StartDate", startDate);
        if(!StringUtils.isEmpty(endDate)) params.put("EndDate", endDate);
        if(!StringUtils.isEmpty(where)) params.put("Where", where);
        return dateType.equalsIgnoreCase("rate")?buildUrl(APP_VOTE_URL):(dateType.equalsIgnoreCase("debt")?buildUrl(APP_DEBT_URL):(dateType.equalsIgnoreCase("mini")?buildUrl(APP_MINI_URL):(dateType.equalsIgnoreCase("cargo")?buildUrl(APP_CARGO_URL):buildUrl(APP_INCOME_URL))));
    }

    /**
     * 得到要货列表
     * @param Action
     * @param Field
     * @param Where
     * @param Where2
     * @return
     */
    public String getList(final String Action,final String Field,final String Where,final String Where2){
        params.clear();
        params.put("action", Action);
        params.put("Field", Field);
        if(!StringUtils.isEmpty(Where)) params.put("Where", Where);
        if(!StringUtils.isEmpty(Where2)) params.put("Where2", Where2);
        return buildUrl(APP_SITELIST_URL);
    }

    /**
     * 得到要货列表
     * @param Action
     * @param Type
     * @param SiteName
     * @param Man
     * @param Level
     * @return
     */
    public String getRpList(final String Action,final int Type,final String SiteName,final String Man,final String Level){
        params.clear();
        params.put("action", Action);
        params.put("Type", Type);
        params.put("SiteName", SiteName);
        params.put("Man", Man);
        params.put("Level", Level);
        return buildUrl(APP_RP_URL);
    }

    /**
     * 预警列表
     * @param Action
     * @param Man
     * @param Level
     * @param SiteName
     * @return
     */
    public String getWarningList(final String Action,final String Man,final String Level,final String SiteName){
        params.clear();
        params.put("action", Action);
        params.put("Man", Man);
        params.put("Level", Level);
        params.put("SiteName", SiteName);
        return buildUrl(APP_RP_URL);
    }

    /**
     * 未完成原因
     * @param Action
     * @param Man
     * @param Level
     * @param SiteName
     * @param Where
     * @param EndDate
     * @return
     */
    public String getWchReason(final String Action,final String Man,final String Level,final String SiteName,final String Where,final String EndDate){
        params.clear();
        params.put("action", Action);
        params.put("Man", Man);
        params.put("Level", Level);
        params.put("SiteName", SiteName);
        params.put("Where", Where);
        params.put("EndDate", EndDate);
        return buildUrl(APP_RP_URL);
    }

    /**
     * 未完成列表
     * @param Action
     * @param Man
     * @param SiteName
     * @return
     */
    public String getWchDate(final String Action,final String Man,final String SiteName){
        params.clear();
        params.put("action", Action);
        params.put("Man", Man);
        params.put("SiteName", SiteName);
        return buildUrl(APP_RP_URL);
    }

    /**
     * 预警个数
     * @param Action
     * @param Man
     * @param Level
     * @param SiteName
     * @param StartDate
     * @return
     */
    public String getWarningDetails(final String Action,final String Man,final String Level,final String SiteName,final String StartDate){
        params.clear();
        params.put("action", Action);
        params.put("Man", Man);
        params.put("Level", Level);
        params.put("SiteName", SiteName);
        params.put("StartDate", StartDate);
        return buildUrl(APP_RP_URL);
    }

    /**
     * 提交未完成原因
     * @param Action
     * @param Tips
     * @param StartDate
     * @param Man
     * @param EndDate
     * @param Where
     * @param SiteName
     * @param Level
     * @return
     */
    public String submitReason(final String Action,final String Tips,final String StartDate,final String Man,final String EndDate,final String Where,final String SiteName,final String Level){
        params.clear();
        params.put("action", Action);
        params.put("Tips", Tips);
        params.put("StartDate", StartDate);
        params.put("Man", Man);
        params.put("EndDate", EndDate);
        params.put("Where", Where);
        params.put("SiteName", SiteName);
        params.put("Level", Level);
        return buildUrl(APP_RP_URL);
    }

    /**
     * 获取点击列表
     * @param Action
     * @param Man
     * @param ALLOCATE
     * @param Date
     * @return
     */
    public String getTaskList(final String Action,final String Man,final String ALLOCATE,final String Date){
        params.clear();
        params.put("action", Action);
        params.put("Man", Man);
        params.put("ALLOCATE", ALLOCATE);
        params.put("Date", Date);
        return buildUrl(APP_INTERVIEW_URL);
    }

    /**
     * 提交订货
     * @param Action
     * @param Man
     * @param SiteName
     * @param Where
     * @return
     */
    public String getWchList(final String Action,final String Man,final String SiteName,final String Where){
        params.clear();
        params.put("action", Action);
        params.put("Man", Man);
        params.put("SiteName", SiteName);
        params.put("Where", Where);
        return buildUrl(APP_RP_URL);
    }

    /**
     * 获取详情列表
     * @param Action
     * @param SITE
     * @param ALLOCATE
     * @param Date
     * @param TYPE
     * @param FTTYPE
     * @param ID
     * @param Man
     * @return
     */
    public String getTaskDetails(final String Action,final String SITE,final String ALLOCATE,final String Date,final int TYPE,final int FTTYPE,final String ID,final String Man){
        params.clear();
        params.put("action", Action);
        params.put("SITE", SITE);
        params.put("ALLOCATE", ALLOCATE);
        params.put("Date", Date);
        params.put("TYPE", TYPE);
        params.put("FTTYPE", FTTYPE);
        params.put("ID", ID);
        params.put("Man", Man);
        return buildUrl(APP_INTERVIEW_URL);
    }

    /**
     *
     * @param Action
     * @param Man
     * @param TYPE
     * @param ID
     * @param FTTYPE
     * @param Date
     * @param CALL_PEPOLE
     * @param ALLOCATE
     * @param ALL_BECASE
     * @param SITE
     * @param SITE_PERSON
     * @param SITE_PHONE
     * @param VOLUME_INDEX
     * @param CATUAL_COMP
     * @param TARGET_COMPLETE
     * @param LMONTH_TARGET
     * @param TMONTH_TARGET
     * @param DAILY_DIFFERENCE
     * @param MINI_TARGET
     * @param MINI_PIAOSHU
     * @param MINI_COMPLETION
     * @param SHIPMENT_TARGET
     * @param IMPROVE_DATE
     * @param PROBLEMS
     * @param SITE_DEMAND
     * @param IMPROVE_PROGRAM
     * @param Longitude
     * @param Latitude
     * @param ADDRESS
     * @return
     */
    public String submitTaskDetails(final String Action, final String Man, final String TYPE, final String ID, final String FTTYPE,final String Date, final String CALL_PEPOLE, final String ALLOCATE, final String ALL_BECASE, final String SITE,final String SITE_PERSON, final String SITE_PHONE, final String VOLUME_INDEX, final String CATUAL_COMP, final String TARGET_COMPLETE,  final String LMONTH_TARGET, final String TMONTH_TARGET, final String DAILY_DIFFERENCE,  final String MINI_TARGET,  final String MINI_PIAOSHU,  final String MINI_COMPLETION,  final String SHIPMENT_TARGET,final String IMPROVE_DATE, final String PROBLEMS, final String SITE_DEMAND, final String IMPROVE_PROGRAM, final String Longitude, final String Latitude, final String ADDRESS) {
        params.clear();

        params.put("action", Action);
        params.put("Man", Man);
        params.put("TYPE", TYPE);
        params.put("ID", ID);
        params.put("FTTYPE", FTTYPE);
        params.put("Date", Date);
        params.put("CALL_PEPOLE", CALL_PEPOLE);
        params.put("ALLOCATE", ALLOCATE);
        params.put("ALL_BECASE", ALL_BECASE);
        params.put("SITE", SITE);
        params.put("SITE_PERSON", SITE_PERSON);
        params.put("SITE_PHONE", SITE_PHONE);
        params.put("VOLUME_INDEX", VOLUME_INDEX);
        params.put("CATUAL_COMP", CATUAL_COMP);
        params.put("TARGET_COMPLETE", TARGET_COMPLETE);
        params.put("LMONTH_TARGET", LMONTH_TARGET);
        params.put("TMONTH_TARGET", TMONTH_TARGET);
        if(Integer.parseInt(FTTYPE)==1){
            params.put("DAILY_DIFFERENCE", DAILY_DIFFERENCE);
            params.put("MINI_TARGET", MINI_TARGET);
            params.put("MINI_PIAOSHU", MINI_PIAOSHU);
            params.put("MINI_COMPLETION", MINI_COMPLETION);
        }else if(Integer.parseInt(FTTYPE)==3){
            params.put("DAILY_DIFFERENCE", DAILY_DIFFERENCE);
        }
        params.put("SHIPMENT_TARGET", SHIPMENT_TARGET);

        params.put("IMPROVE_DATE", IMPROVE_DATE);
        params.put("PROBLEMS", PROBLEMS);
        params.put("SITE_DEMAND", SITE_DEMAND);
        params.put("IMPROVE_PROGRAM", IMPROVE_PROGRAM);

        params.put("Longitude", Longitude);
        params.put("Latitude", Latitude);
        params.put("ADDRESS", ADDRESS);

        return buildUrl(APP_INTERVIEW_URL);
    }
    public String submitTaskDetails() {
        return buildUrl(APP_INTERVIEW_URL);
    }
    /**
     * 获取考核
     * @param Action
     * @param Man
     * @param Where
     * @param siteName
     * @return
     */
    public String getAppMark(final String Action,final String Man,final String year,final String month,final String Where,final String siteName){
        params.clear();
        params.put("action", Action);
        params.put("Man", Man);
        params.put("Year", year);
        params.put("Month", month);

        if (Action.equals("getData")) {
            params.put("Where", Where);
        }
        params.put("SiteName", siteName);
        return buildUrl(APP_MARK_URL);
    }

    /**
     *
     * @param Action
     * @param version_code
     * @return
     */
    public String updateApk(final String Action,final int version_code){
        params.clear();
        params.put("action", Action);
        params.put("version_code", version_code);

        return buildUrl(APP_DOWN_URL);
    }

}
