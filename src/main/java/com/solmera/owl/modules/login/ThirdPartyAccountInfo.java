/*
 * Plain data holder for one third-party account. It keeps two nicknames, the third-party ID and
 * account, a head image URL, a user ID, a gener value and a pingyin string, each read and written
 * through a getter and setter. No setter checks its input, so any string field may hold null.
 */
package com.solmera.owl.modules.login;

/**
 * @Description: 第三方账号信息
 */

public class ThirdPartyAccountInfo {

    /**
     * Starts at 3 and changes only through setStatus.
     */
    private int status = 3;
    private String xyNickName;
    private String thirdPartyNickName;
    private String thirdId;
    private String thirdAccount;
    private String thirdHeadUrl;
    private String userID;
    /**
     * Defaults to zero until setGener is called.
     */
    private int gener;
    /**
     * Stored and returned exactly as given; nothing here derives it.
     */
    private String pingyin;

    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    public int getGener() {
        return gener;
    }

    public void setGener(int gener) {
        this.gener = gener;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public String getXyNickName() {
        return xyNickName;
    }


    public void setXyNickName(String xyNickName) {
        this.xyNickName = xyNickName;
    }


    public String getThirdPartyNickName() {
        return thirdPartyNickName;
    }


    public void setThirdPartyNickName(String thirdPartyNickName) {
        this.thirdPartyNickName = thirdPartyNickName;
    }


    public String getThirdId() {
        return thirdId;
    }


    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }


    public String getThirdAccount() {
        return thirdAccount;
    }


    public void setThirdAccount(String thirdAccount) {
        this.thirdAccount = thirdAccount;
    }


    public String getThirdHeadUrl() {
        return thirdHeadUrl;
    }


    public void setThirdHeadUrl(String thirdHeadUrl) {
        this.thirdHeadUrl = thirdHeadUrl;
    }

    /**
     * Prints every field except pingyin, so two objects that differ only in pingyin print the same
     * text.
     */
    @Override
    public String toString() {
        return "ThirdPartyAccountInfo [status=" + status + ", xyNickName="
                + xyNickName + ", thirdPartyNickName=" + thirdPartyNickName
                + ", thirdId=" + thirdId + ", thirdAccount=" + thirdAccount
                + ", thirdHeadUrl=" + thirdHeadUrl + ", userID=" + userID
                + ", gener=" + gener + "]";
    }


}
