/*
 * Serializable user record; getPinyin and getSign return an empty string instead of failing or
 * returning null when nickname or sign is null.
 */
package com.solmera.owl.entity;

import com.solmera.owl.util.PinyinHelper;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Fixed at 12L; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 12L;
    public String oid;

    public int userID;

    public String nickname;// 昵称

    public int sex;// 性别

    public long totalPlayTime;

    public String icon;// 头像链接

    public String remark;// 备注

    public String sign;// 签名

    public String getPinyin() {
        return nickname == null ? "" : PinyinHelper.getPinyinIndexLetter(nickname);
    }

    public String getSign() {
        return sign == null ? "" : sign;
    }

    /**
     * Set only through setFirstCharacter, never derived from nickname here.
     */
    private String firstCharacter;

    public String getFirstCharacter() {
        return firstCharacter;
    }

    public void setFirstCharacter(String character) {
        this.firstCharacter = character;
    }

}
