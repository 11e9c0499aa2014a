/*
 * Reads and writes UserInfo rows through an ORMLite Dao that the constructor gets from the shared
 * DatabaseHelper. Each method builds a query, delete or update keyed on the userId column and runs
 * it at once. Every SQLException is caught, logged through SLF4J and swallowed, so a failed call
 * looks the same to the caller as one that matched nothing. If getDao fails, dao stays null, and
 * any later call ends in a NullPointerException that these catch blocks do not handle.
 */
package com.valdador.ep.dao;

import android.content.Context;

import com.valdador.ep.models.UserInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户信息表增删改查
 */
public class UserInfoDao {

    private Dao<UserInfo, Integer> dao = null;

    private static final Logger LOG = LoggerFactory.getLogger(UserInfoDao.class);

    public UserInfoDao(Context context) {
        if (dao == null) {
            try {
                dao = DatabaseHelper.getInstance(context).getDao(UserInfo.class);
            } catch (SQLException e) {
                LOG.error(e.getMessage());
                e.printStackTrace();
            }
        }

    }

    //添加用户信息
    public void save(com.valdador.ep.models.UserInfo userInfo) {
        try {
            dao.create(userInfo);
        } catch (SQLException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }
    }

    //根据userId查找用户
    public com.valdador.ep.models.UserInfo findByUserId(String userId) {
        com.valdador.ep.models.UserInfo userInfo = null;
        try {
            QueryBuilder<com.valdador.ep.models.UserInfo, Integer> builder = dao.queryBuilder();
            Where<com.valdador.ep.models.UserInfo, Integer> where = builder.where();
            where.eq("userId", userId);
            // Returns the first matching row, or null when nothing matches or the query fails; if
            // several rows share a userId, only one comes back and the rest are ignored.
            userInfo = dao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }
        return userInfo;
    }

    //删除所有用户
    public void deleteAll() {
        try {
            DeleteBuilder<com.valdador.ep.models.UserInfo, Integer> builder = dao.deleteBuilder();
            Where<com.valdador.ep.models.UserInfo, Integer> where = builder.where();
            where.isNotNull("userId");
            builder.delete();
        } catch (SQLException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();

        }
    }

    //更新个人信息
    public void update(com.valdador.ep.models.UserInfo userInfo) {
        try {
            UpdateBuilder<com.valdador.ep.models.UserInfo, Integer> builder = dao.updateBuilder();
            // Only these seven columns are written, for every row whose userId matches; other
            // columns keep their stored values, and if no row matches, nothing changes and no
            // error is raised.
            builder.updateColumnValue("phone", userInfo.getPhone());
            builder.updateColumnValue("nickName", userInfo.getNickName());
            builder.updateColumnValue("birthday", userInfo.getBirthday());
            builder.updateColumnValue("sex", userInfo.getSex());
            builder.updateColumnValue("integral", userInfo.getIntegral());
            builder.updateColumnValue("balance", userInfo.getBalance());
            builder.updateColumnValue("headProtrait", userInfo.getHeadProtrait());
            builder.where().eq("userId", userInfo.getUserId());
            builder.update();
        } catch (SQLException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }
    }

}
