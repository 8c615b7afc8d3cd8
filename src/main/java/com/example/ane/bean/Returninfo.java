/*
 * Holds one record of site figures as a mutable, serializable set of fields, each read and written
 * through a plain getter and setter pair with no checks, conversions or cross-field rules. Nothing
 * is computed here: callers fill in whichever fields a given result carries and leave the rest at
 * their defaults. Most values, including amounts, weights and rates, are kept as Strings, so
 * parsing and formatting happen outside this class. Setters can be called in any order and any
 * number of times, and the last write wins.
 */
package com.example.ane.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime derives the version
 * from the class shape. Adding, removing or retyping a field changes that value, and instances
 * serialized under the old shape then fail to deserialize with an InvalidClassException.
 */
public class Returninfo implements Serializable{
	private String ACT;
	/**
	 * RATE is the only float field; a fresh instance reports 0.0 rather than null, so a reader
	 * cannot tell an unset rate from a real zero.
	 */
	private float RATE;
	private String DEBT;
	private String SR;
	private String WEIGHT;
	private String BILL;
	private String TARGET;
	private String SITE_CODE;
	/**
	 * Being a primitive, TYPE starts at 0 on a new instance, which reads as the first case of the
	 * mapping beside it until a setter changes it.
	 */
	private int TYPE;                //0:金额  1.净重
	/**
	 * There is no range check, so any int the setter receives is stored as is, and an instance
	 * that was never set reads 0.
	 */
	private int YESORNO;
	private String TID;
	private String SITE_TAR_M;
	private String M_WEIGHT_A;
	private String TAR_LV;
	private String SITE_TAR_D;
	private String L_SITE_TAR_D;
	private String POOR_DAY;
	private String SUM_BILL_COUNT;
	private String S_SUM_TOTAL; //本月的已售
	private String S_SUM_ACT;
	
	private String L_SUM_ACT;
	private String L_SUM_TOTAL;
	private String L_TAR_LV;   //上月使命达成率
	
	private String BALANCE;


	/**
	 * These five fields are ints, so unlike the String fields around them they can never be null
	 * and start at 0.
	 */
	private int SCORE_L;
	private int SCORE_T;
	private int HB_PM;
	private int POINTS_PM;
	private int TUOTOU_PM;



	/**
	 * An accessor may come before the field it uses: Java resolves fields by name across the whole
	 * class body, so MINI_PIAOSHU, declared further down, is still in scope here.
	 */
	public String getMINI_PIAOSHU() {
		return MINI_PIAOSHU;
	}

	public void setMINI_PIAOSHU(String MINI_PIAOSHU) {
		// The parameter has exactly the field's name, so the this. prefix is required; dropping it
		// would assign the parameter to itself and leave the field unchanged.
		this.MINI_PIAOSHU = MINI_PIAOSHU;
	}

	public String getMINI_COMPLETION() {
		return MINI_COMPLETION;
	}

	public void setMINI_COMPLETION(String MINI_COMPLETION) {
		this.MINI_COMPLETION = MINI_COMPLETION;
	}

	private String MINI_PIAOSHU;  //小型订单票数
	private String MINI_COMPLETION; //小型完成率
	private String TIPS;  //温馨提示

	public String getTIPS() {
		return TIPS;
	}

	public void setTIPS(String TIPS) {
		this.TIPS = TIPS;
	}

	private String ST_DATE;//认领日期

	public String getST_DATE() {
		return ST_DATE;
	}

	public void setST_DATE(String ST_DATE) {
		this.ST_DATE = ST_DATE;
	}
	
	private String NUM;

	public String getNUM() {
		return NUM;
	}

	/**
	 * Here the parameter differs from the field only in the case of its first letter, and Java
	 * names are case-sensitive, so the bare name NUM refers to the field and no this. is needed.
	 */
	public void setNUM(String nUM) {
		NUM = nUM;
	}
	private String AMOUNT;
	private String IDATE;
	private String IYEAR;

	public String getAMOUNT() {
		return AMOUNT;
	}

	public void setAMOUNT(String aMOUNT) {
		AMOUNT = aMOUNT;
	}

	public String getIDATE() {
		return IDATE;
	}

	public void setIDATE(String iDATE) {
		IDATE = iDATE;
	}

	public String getIYEAR() {
		return IYEAR;
	}

	public void setIYEAR(String iYEAR) {
		IYEAR = iYEAR;
	}

	public String getIMONTH() {
		return IMONTH;
	}

	public void setIMONTH(String iMONTH) {
		IMONTH = iMONTH;
	}

	public String getSITE() {
		return SITE;
	}

	public void setSITE(String sITE) {
		SITE = sITE;
	}

	public String getTTL() {
		return TTL;
	}

	public void setTTL(String tTL) {
		TTL = tTL;
	}

	/**
	 * These fields are declared after their accessors above; where a field sits in the class body
	 * has no effect on behaviour.
	 */
	private String SITE;
	private String IMONTH;

	private String TTL;
	
	public String getACT() {
		return ACT;
	}

	public void setACT(String aCT) {
		ACT = aCT;
	}

	public float getRATE() {
		return RATE;
	}

	public void setRATE(float rATE) {
		RATE = rATE;
	}

	public String getDEBT() {
		return DEBT;
	}

	public void setDEBT(String dEBT) {
		DEBT = dEBT;
	}

	public String getSR() {
		return SR;
	}

	public void setSR(String sR) {
		SR = sR;
	}

	public String getWEIGHT() {
		return WEIGHT;
	}

	public void setWEIGHT(String wEIGHT) {
		WEIGHT = wEIGHT;
	}

	public String getBILL() {
		return BILL;
	}

	public void setBILL(String bILL) {
		BILL = bILL;
	}

	public String getTARGET() {
		return TARGET;
	}

	public void setTARGET(String tARGET) {
		TARGET = tARGET;
	}

	public String getSITE_CODE() {
		return SITE_CODE;
	}

	public void setSITE_CODE(String sITE_CODE) {
		SITE_CODE = sITE_CODE;
	}

	/**
	 * Returns the raw code with no mapping to a label, so a value other than 0 or 1 comes back
	 * unchanged.
	 */
	public int getTYPE() {
		return TYPE;
	}

	public void setTYPE(int tYPE) {
		TYPE = tYPE;
	}

	public int getYESORNO() {
		return YESORNO;
	}

	public void setYESORNO(int yESORNO) {
		YESORNO = yESORNO;
	}

	public String getTID() {
		return TID;
	}

	public void setTID(String tID) {
		TID = tID;
	}

	public String getSITE_TAR_M() {
		return SITE_TAR_M;
	}

	public void setSITE_TAR_M(String sITE_TAR_M) {
		SITE_TAR_M = sITE_TAR_M;
	}

	public String getM_WEIGHT_A() {
		return M_WEIGHT_A;
	}

	public void setM_WEIGHT_A(String m_WEIGHT_A) {
		M_WEIGHT_A = m_WEIGHT_A;
	}

	public String getTAR_LV() {
		return TAR_LV;
	}

	public void setTAR_LV(String tAR_LV) {
		TAR_LV = tAR_LV;
	}

	public String getSITE_TAR_D() {
		return SITE_TAR_D;
	}

	public void setSITE_TAR_D(String sITE_TAR_D) {
		SITE_TAR_D = sITE_TAR_D;
	}

	public String getL_SITE_TAR_D() {
		return L_SITE_TAR_D;
	}

	public void setL_SITE_TAR_D(String l_SITE_TAR_D) {
		L_SITE_TAR_D = l_SITE_TAR_D;
	}

	public String getPOOR_DAY() {
		return POOR_DAY;
	}

	public void setPOOR_DAY(String pOOR_DAY) {
		POOR_DAY = pOOR_DAY;
	}

	public String getSUM_BILL_COUNT() {
		return SUM_BILL_COUNT;
	}

	public void setSUM_BILL_COUNT(String sUM_BILL_COUNT) {
		SUM_BILL_COUNT = sUM_BILL_COUNT;
	}

	/**
	 * Like every String field here, this returns null if its setter was never called, so callers
	 * that parse it as a number must handle that case first.
	 */
	public String getS_SUM_TOTAL() {
		return S_SUM_TOTAL;
	}

	public void setS_SUM_TOTAL(String s_SUM_TOTAL) {
		S_SUM_TOTAL = s_SUM_TOTAL;
	}

	public String getS_SUM_ACT() {
		return S_SUM_ACT;
	}

	public void setS_SUM_ACT(String s_SUM_ACT) {
		S_SUM_ACT = s_SUM_ACT;
	}

	public String getL_SUM_ACT() {
		return L_SUM_ACT;
	}

	public void setL_SUM_ACT(String l_SUM_ACT) {
		L_SUM_ACT = l_SUM_ACT;
	}

	public String getL_SUM_TOTAL() {
		return L_SUM_TOTAL;
	}

	public void setL_SUM_TOTAL(String l_SUM_TOTAL) {
		L_SUM_TOTAL = l_SUM_TOTAL;
	}

	public String getL_TAR_LV() {
		return L_TAR_LV;
	}

	public void setL_TAR_LV(String l_TAR_LV) {
		L_TAR_LV = l_TAR_LV;
	}

	public String getBALANCE() {
		return BALANCE;
	}

	public void setBALANCE(String bALANCE) {
		BALANCE = bALANCE;
	}

	public String getDEBT_TIME() {
		return DEBT_TIME;
	}

	public void setDEBT_TIME(String dEBT_TIME) {
		DEBT_TIME = dEBT_TIME;
	}

	public String getFIELDNAME() {
		return FIELDNAME;
	}

	public void setFIELDNAME(String fIELDNAME) {
		FIELDNAME = fIELDNAME;
	}

	private String DEBT_TIME;
	private String FIELDNAME;

	public int getSCORE_L() {
		return SCORE_L;
	}

	public void setSCORE_L(int sCORE_L) {
		SCORE_L = sCORE_L;
	}

	public int getSCORE_T() {
		return SCORE_T;
	}

	public void setSCORE_T(int sCORE_T) {
		SCORE_T = sCORE_T;
	}

	public int getHB_PM() {
		return HB_PM;
	}

	public void setHB_PM(int hB_PM) {
		HB_PM = hB_PM;
	}

	public int getPOINTS_PM() {
		return POINTS_PM;
	}

	public void setPOINTS_PM(int pOINTS_PM) {
		POINTS_PM = pOINTS_PM;
	}

	public int getTUOTOU_PM() {
		return TUOTOU_PM;
	}

	public void setTUOTOU_PM(int tUOTOU_PM) {
		TUOTOU_PM = tUOTOU_PM;
	}
	/**
	 * The contact fields are plain Strings; nothing here checks their format or length.
	 */
	private String SITE_PERSON;
	private String SITE_PHONE;

	private String VOLUME_INDEX;
	private String CATUAL_COMP;

	public String getSITE_PERSON() {
		return SITE_PERSON;
	}

	public void setSITE_PERSON(String sITE_PERSON) {
		SITE_PERSON = sITE_PERSON;
	}

	public String getSITE_PHONE() {
		return SITE_PHONE;
	}

	public void setSITE_PHONE(String sITE_PHONE) {
		SITE_PHONE = sITE_PHONE;
	}

	public String getVOLUME_INDEX() {
		return VOLUME_INDEX;
	}

	public void setVOLUME_INDEX(String vOLUME_INDEX) {
		VOLUME_INDEX = vOLUME_INDEX;
	}

	public String getCATUAL_COMP() {
		return CATUAL_COMP;
	}

	public void setCATUAL_COMP(String cATUAL_COMP) {
		CATUAL_COMP = cATUAL_COMP;
	}
    /**
     * Like most fields here, these targets are Strings. A target of "120" and a completion of "90"
     * can only be compared after callers parse them, because the class does no arithmetic.
     */
    private String TMONTH_TARGET;
    private String TARGET_COMPLETE;
    private String LMONTH_TARGET;
    private String DAILY_DIFFERENCE;

	public String getTMONTH_TARGET() {
		return TMONTH_TARGET;
	}

	/**
	 * Under JavaBeans introspection this pair maps to the property TMONTH_TARGET, because a name
	 * whose first two letters are capitals is not lower-cased. The all-caps getter and setter
	 * names therefore line up with the field name.
	 */
	public void setTMONTH_TARGET(String TMONTH_TARGET) {
		this.TMONTH_TARGET = TMONTH_TARGET;
	}

	public String getTARGET_COMPLETE() {
		return TARGET_COMPLETE;
	}

	public void setTARGET_COMPLETE(String TARGET_COMPLETE) {
		this.TARGET_COMPLETE = TARGET_COMPLETE;
	}

	public String getLMONTH_TARGET() {
		return LMONTH_TARGET;
	}

	public void setLMONTH_TARGET(String LMONTH_TARGET) {
		this.LMONTH_TARGET = LMONTH_TARGET;
	}

	public String getDAILY_DIFFERENCE() {
		return DAILY_DIFFERENCE;
	}

	public void setDAILY_DIFFERENCE(String DAILY_DIFFERENCE) {
		this.DAILY_DIFFERENCE = DAILY_DIFFERENCE;
	}

	public String getMINI_TARGET() {
		return MINI_TARGET;
	}

	public void setMINI_TARGET(String MINI_TARGET) {
		this.MINI_TARGET = MINI_TARGET;
	}

	public String getSHIPMENT_TARGET() {
		return SHIPMENT_TARGET;
	}

	public void setSHIPMENT_TARGET(String SHIPMENT_TARGET) {
		this.SHIPMENT_TARGET = SHIPMENT_TARGET;
	}

	private String MINI_TARGET;
	private String SHIPMENT_TARGET;

	/**
	 * These four fields hold free text and a date as Strings with no enforced format, so each
	 * getter returns exactly what its setter last received.
	 */
	private String  IMPROVE_DATE;  //改善完成日期
	private String  PROBLEMS;  //问题
	private String  SITE_DEMAND;  //支援需求
	private String  IMPROVE_PROGRAM;  //改善方案

	public String getIMPROVE_DATE() {
		return IMPROVE_DATE;
	}

	public void setIMPROVE_DATE(String IMPROVE_DATE) {
		this.IMPROVE_DATE = IMPROVE_DATE;
	}

	public String getPROBLEMS() {
		return PROBLEMS;
	}

	public void setPROBLEMS(String PROBLEMS) {
		this.PROBLEMS = PROBLEMS;
	}

	public String getSITE_DEMAND() {
		return SITE_DEMAND;
	}

	public void setSITE_DEMAND(String SITE_DEMAND) {
		this.SITE_DEMAND = SITE_DEMAND;
	}

	public String getIMPROVE_PROGRAM() {
		return IMPROVE_PROGRAM;
	}

	public void setIMPROVE_PROGRAM(String IMPROVE_PROGRAM) {
		this.IMPROVE_PROGRAM = IMPROVE_PROGRAM;
	}
}
