/*
 * Stores a saved login as a row of ORMLite's userLogin table: phone number, password, user id,
 * identity, last login time and a logged-in flag. The full constructor fills them all, while the
 * empty one leaves them for ORMLite to populate. Only phone, user id and identity have getters.
 */
package com.valdador.ep.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable (tableName = "userLogin")
public class UserLogin {
    /**
     * 电话号码
     */
    @DatabaseField
    private String phoneNumber;

    /**
     * 登录密码
     */
    @DatabaseField
    private String password;

    /**
     * 用户序号
     */
    @DatabaseField
    private String userId;

    /**
     * 用户身份
     */
    @DatabaseField
    private String identity;

    /**
     * 最近登录时间
     */
    @DatabaseField
    private Date lastLoginTime;

    // No getter or setter reads this flag; it is written by the full constructor and kept as a
    // column.
    @DatabaseField
    private boolean isLogined;

    public UserLogin() {

    }

    public UserLogin(String phoneNumber, String password, String userId, String identity, Date lastLoginTime, boolean isLogined) {
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.userId = userId;
        this.identity = identity;
        this.lastLoginTime = lastLoginTime;
        this.isLogined = isLogined;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserId() {
        return userId;
    }

    public String getIdentity() {
        return identity;
    }

    @Override
    public String toString() {
        // lastLoginTime is printed with Date's own toString rather than a fixed format.
        return "UserLogin{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", password='" + password + '\'' +
                ", userId='" + userId + '\'' +
                ", identity='" + identity + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", isLogined=" + isLogined +
                '}';
    }
}
