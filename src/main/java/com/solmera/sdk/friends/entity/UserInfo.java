/*
 * Plain holder of user profile strings whose toString yields only uname.
 */
package com.solmera.sdk.friends.entity;

public class UserInfo {
    public String icon;
    public String nickname;
    public String pwd;
    public String uname;
    public String sex;
    public String token;

    @Override
    public String toString() {
        // Returns null when uname is unset.
        return uname;
    }
}
