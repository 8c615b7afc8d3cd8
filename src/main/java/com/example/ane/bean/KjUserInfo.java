/*
 * Serializable user record holding a login flag, selection and checkbox state, a status flag, a
 * count, account details in ReturninfoBean and a list of SitelistBean site records. Both nested
 * classes are static and Serializable, so the whole object can be serialized provided the List
 * implementation also is. No method here checks count against the list size or setlectedSiteList
 * against any bound.
 */
package com.example.ane.bean;

import java.io.Serializable;
import java.util.List;

public class KjUserInfo implements Serializable {

    /**
     * Starts false, so a freshly built instance reports not logged in until setLogin(true) is
     * called.
     */
    private boolean isLogin = false;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * Plain int defaulting to 0; its accessors keep the field's spelling.
     */
    private int setlectedSiteList;
    private boolean isCBChecked;
    private boolean state;
    private ReturninfoBean returninfo;
    private int count;
    /**
     * Null until set; getSitelist returns the stored reference itself, so callers share the same
     * list and can modify it.
     */
    private List<SitelistBean> sitelist;

    public int getSetlectedSiteList() {
        return setlectedSiteList;
    }

    public void setSetlectedSiteList(int setlectedSiteList) {
        this.setlectedSiteList = setlectedSiteList;
    }

    public boolean isCBChecked() {
        return isCBChecked;
    }

    public void setCBChecked(boolean CBChecked) {
        isCBChecked = CBChecked;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public ReturninfoBean getReturninfo() {
        return returninfo;
    }

    public void setReturninfo(ReturninfoBean returninfo) {
        this.returninfo = returninfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SitelistBean> getSitelist() {
        return sitelist;
    }

    public void setSitelist(List<SitelistBean> sitelist) {
        this.sitelist = sitelist;
    }

    /**
     * Static nested type, so it holds no reference to an enclosing KjUserInfo and can be built and
     * serialized alone.
     */
    public static class ReturninfoBean implements Serializable {

        private String ID;
        private String UserName;
        private String TrueName;
        private String Dept;
        private String SITETYPE;
        private String Password;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getTrueName() {
            return TrueName;
        }

        public void setTrueName(String trueName) {
            TrueName = trueName;
        }

        public String getSITETYPE() {
            return SITETYPE;
        }

        public void setSITETYPE(String SITETYPE) {
            this.SITETYPE = SITETYPE;
        }

        public String getDept() {
            return Dept;
        }

        public void setDept(String Dept) {
            this.Dept = Dept;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String password) {
            Password = password;
        }
    }

    /**
     * Static nested type, independent of any KjUserInfo instance.
     */
    public static class SitelistBean implements Serializable {

        private String NAME;
        private String CODE;

        @Override
        public String toString() {
            // Concatenation prints null for any unset text field, e.g. NAME:null, while SITETYPE
            // prints empty after its label.
            return "NAME:" + NAME + " CODE:" + CODE + " SITELIST:" + SITELIST + " SITELEVEL:" + SITELEVEL + " SITETYPE:" + SITETYPE;
        }

        private String SITELIST;
        private int SITELEVEL;
        /**
         * Empty default instead of null, so getSITETYPE returns empty text until it is set.
         */
        private String SITETYPE = "";

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getCODE() {
            return CODE;
        }

        public void setCODE(String CODE) {
            this.CODE = CODE;
        }

        public String getSITELIST() {
            return SITELIST;
        }

        public void setSITELIST(String SITELIST) {
            this.SITELIST = SITELIST;
        }

        /**
         * Plain int with no range check; any value round-trips unchanged.
         */
        public int getSITELEVEL() {
            return SITELEVEL;
        }

        public void setSITELEVEL(int SITELEVEL) {
            this.SITELEVEL = SITELEVEL;
        }

        public String getSITETYPE() {
            return SITETYPE;
        }

        public void setSITETYPE(String SITETYPE) {
            this.SITETYPE = SITETYPE;
        }
    }
}
