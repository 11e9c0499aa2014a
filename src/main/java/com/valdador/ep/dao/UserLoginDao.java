/*
 * Stores and looks up UserLogin rows through an ORMLite Dao from the shared DatabaseHelper. Rows
 * are added with save, removed by userId, and the logged-in user is found through the isLogined
 * flag. Each method catches SQLException and only prints it, so callers never learn of a failure.
 * A null dao left by a failed constructor makes every method fail with a NullPointerException.
 */
package com.valdador.ep.dao;

import android.content.Context;

import com.valdador.ep.models.UserLogin;
import com.valdador.ep.util.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户登录表 增删改查
 */
public class UserLoginDao {

    private static final String TAG = UserLoginDao.class.getSimpleName();

    private Dao<UserLogin, Integer> dao = null;

    public UserLoginDao(Context context) {
        if (dao == null) {
            try {
                dao = DatabaseHelper.getInstance(context).getDao(UserLogin.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据userId删除
     */
    public void deleteByUserId(String userId) {
        try {
            // 构造基本的DeleteBuilder
            DeleteBuilder<UserLogin, Integer> deleteBuilder = dao.deleteBuilder();
            // 获取deleteBuilder的Where对象
            Where<UserLogin, Integer> where = deleteBuilder.where();
            where.eq("userId", userId);// where的具体参数
            // Removes every row with this userId, not just the first.
            dao.delete(deleteBuilder.prepare()); // 删除
        } catch (SQLException e) {
            LogUtils.logError("dev:error", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 保存
     */
    public void save(UserLogin userLogin) {
        try {
            dao.create(userLogin);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已登录用户
     */
    public UserLogin findLoggedIn() {
        UserLogin userLogin = null;
        try {
            QueryBuilder<UserLogin, Integer> builder = dao.queryBuilder();
            // where的参数
            Where<UserLogin, Integer> where = builder.where();
            where.eq("isLogined", true);
            // All rows flagged as logged in are fetched, but only the first is returned; null
            // comes back when the list is empty or the query throws.
            List<UserLogin> result = dao.query(builder.prepare());
            if (result != null) {
                if (result.size() == 0) {
                    return null;
                } else {
                    return result.get(0);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userLogin;
    }
}
