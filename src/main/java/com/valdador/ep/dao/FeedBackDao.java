/*
 * Local store for FeedBack rows, backed by a Dao from the DatabaseHelper singleton. saveAll
 * upserts rows, findAll and deleteAll work on rows that have content, and hasUnread and markRead
 * read and set the isRead flag. Every SQLException is logged and swallowed, so readers return an
 * empty list, null or false instead of failing. If the constructor cannot get the Dao, the field
 * stays null and every later call throws NullPointerException, which is not caught.
 */
package com.valdador.ep.dao;

import android.content.Context;

import com.valdador.ep.models.FeedBack;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class FeedBackDao {
	
private static final Logger log = LoggerFactory.getLogger(FeedBackDao.class);
	
	private Dao<FeedBack, Integer> dao = null;
	
	public FeedBackDao(Context context) {
		try {
			if(dao == null) {
				dao = DatabaseHelper.getInstance(context.getApplicationContext()).getDao(FeedBack.class);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * createOrUpdate inserts or overwrites each row by id. The try wraps the whole loop, so one
	 * failure abandons the rest of the list. A null list does nothing.
	 */
	public void saveAll(List<FeedBack> feedBacks) {
		try {
			if(feedBacks != null) {
				for(FeedBack feedBack : feedBacks) {
					dao.createOrUpdate(feedBack);
				}
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Rows with null content are left out, and editTime descending puts the newest first. The
	 * result is an empty list when the query fails.
	 */
	public List<FeedBack> findAll() {
		List<FeedBack> feedBacks = new ArrayList<FeedBack>();
		try {
			QueryBuilder<FeedBack, Integer> queryBuilder = dao.queryBuilder();
			Where<FeedBack, Integer> where = queryBuilder.where();
			where.isNotNull("content");
			queryBuilder.orderBy("editTime", false);
			feedBacks = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		return feedBacks;
	}
	
	/**
	 * Uses the same non-null content filter as findAll, so rows with null content survive.
	 */
	public void deleteAll() {
		try {
			DeleteBuilder<FeedBack, Integer> deleteBuilder = dao.deleteBuilder();
			Where<FeedBack, Integer> where = deleteBuilder.where();
			where.isNotNull("content");
			deleteBuilder.delete();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when no row has this id or when the query fails.
	 */
	public FeedBack getById(int id) {
		FeedBack feedBack = null;
		try {
			feedBack = dao.queryForId(id);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		return feedBack;
	}
	
	/**
	 * Fetches every unread row and reports true if there is at least one. The result is false on
	 * error.
	 */
	public boolean hasUnread() {
		boolean hasNew = false;
		try {
			QueryBuilder<FeedBack, Integer> queryBuilder = dao.queryBuilder();
			Where<FeedBack, Integer> where = queryBuilder.where();
			where.eq("isRead", false);
			List<FeedBack> feedBacks = dao.query(queryBuilder.prepare());
			if(feedBacks != null && feedBacks.size() > 0) {
				hasNew = true;
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		return hasNew;
	}
	
	/**
	 * Sets isRead to true on the row with this id. If no row matches, nothing is changed.
	 */
	public void markRead(int id) {
		try {
			UpdateBuilder<FeedBack, Integer> updateBuilder = dao.updateBuilder();
			Where<FeedBack, Integer> where = updateBuilder.where();
			where.eq("id", id);
			updateBuilder.updateColumnValue("isRead", true);
			updateBuilder.update();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}

}
