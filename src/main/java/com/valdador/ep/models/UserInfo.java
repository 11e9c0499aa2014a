/*
 * Describes a user's profile, mapped two ways: Gson fills the fields from server keys such as
 * Account, NickName and Score, while ORMLite stores every field as a column of the userInfo table.
 * userId has no SerializedName, so it comes either from a JSON key named userId or from setUserId.
 * Nickname, birthday and sex also have setters, while phone, integral, balance, head path and
 * recommend code are read-only here.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable(tableName="userInfo")
public class UserInfo
{
    /**
     * 用户序号
     */
    @DatabaseField
    private String userId;

    /**
     * 电话号码
     */
    @DatabaseField
    @SerializedName("Account")
    private String phone;

    /**
     * 昵称
     */
    @DatabaseField
    @SerializedName("NickName")
    private String nickName;

    /**
     * 生日
     */
    @DatabaseField
    @SerializedName("Birthday")
    private String birthday;

    /**
     * 性别
     */
    @DatabaseField
    @SerializedName("Sex")
    private String sex;

    /**
     * 积分
     */
    @DatabaseField
    @SerializedName("Score")
    private int integral;

    /**
     * 余额
     */
    @DatabaseField
    @SerializedName("Balance")
    private BigDecimal balance;

    /**
     * 头像
     */
    @DatabaseField
    @SerializedName("HeadPath")
    private String headProtrait;

    /**
     * Like most fields here, it has a column and a JSON key but only a getter.
     */
    @DatabaseField
    @SerializedName("RecommendCode")
    private String recommendCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getIntegral() {
        return integral;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getHeadProtrait() {
        return headProtrait;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    /**
     * Prints every stored field; values are joined by string concatenation, so a missing balance
     * or string shows as null.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", phone='" + phone + '\'' +
                ", nickName='" + nickName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex='" + sex + '\'' +
                ", integral=" + integral +
                ", balance=" + balance +
                ", headProtrait='" + headProtrait + '\'' +
                ", recommendCode='" + recommendCode + '\'' +
                '}';
    }
}
