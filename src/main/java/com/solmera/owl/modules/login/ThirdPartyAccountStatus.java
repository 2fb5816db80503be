/*
 * Mutable holder for one account group's bind state, display name and friend request count, with a
 * getter and setter for each.
 */
package com.solmera.owl.modules.login;

/**
 * @Description: 第三方帐号状态
 */

public class ThirdPartyAccountStatus {
    /**
     * False until setBinded is called.
     */
    private boolean isBinded;
    private String accountTypeDisplayName;
    /**
     * Starts at zero.
     */
    private int friendRequestCount;

    public boolean isBinded() {
        return isBinded;
    }
    public void setBinded(boolean isBinded) {
        this.isBinded = isBinded;
    }
    public String getAccountTypeDisplayName() {
        return accountTypeDisplayName;
    }
    public void setAccountTypeDisplayName(String accountTypeDisplayName) {
        this.accountTypeDisplayName = accountTypeDisplayName;
    }
    public int getFriendRequestCount() {
        return friendRequestCount;
    }
    public void setFriendRequestCount(int friendRequestCount) {
        this.friendRequestCount = friendRequestCount;
    }


}
