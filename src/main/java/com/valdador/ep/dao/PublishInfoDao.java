/*
 * Local store for PublishInfo rows through the shared DatabaseHelper Dao, with upsert on save,
 * newest-first listing and an unread check limited to type 10. No logger is used, so SQL errors
 * are only printed as stack traces and then swallowed.
 */
package com.valdador.ep.dao;

import android.content.Context;

import com.valdador.ep.models.PublishInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PublishInfoDao {
	
	private Dao<PublishInfo, Integer> dao;
	
	public PublishInfoDao(Context context) {
		try {
			this.dao = DatabaseHelper.getInstance(context.getApplicationContext()).getDao(PublishInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * createOrUpdate per row inside one try, so the first failure abandons the remaining rows. A
	 * null list does nothing.
	 */
	public void saveAll(List<PublishInfo> publishInfos) {
		try {
			if(publishInfos != null) {
				for(PublishInfo publishInfo : publishInfos) {
					dao.createOrUpdate(publishInfo);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns whatever queryForId gives, which is null when no row has this id. The preset empty
	 * PublishInfo is returned only when the query throws.
	 */
	public PublishInfo getById(int id) {
		PublishInfo publishInfo = new PublishInfo();
		try {
			QueryBuilder<PublishInfo, Integer> builder = dao.queryBuilder();
			publishInfo = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return publishInfo;
	}
	
	/**
	 * All rows with a non-null id, newest createTime first, or an empty list on error.
	 */
	public List<PublishInfo> findAll() {
		List<PublishInfo> publishInfos = new ArrayList<PublishInfo>();
		try {
			QueryBuilder<PublishInfo, Integer> builder = dao.queryBuilder();
			builder.where().isNotNull("id");
			publishInfos = dao.query(builder.orderBy("createTime", false).prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return publishInfos;
	}
	
	/**
	 * True only when an unread row also has type 10. An unread row of any other type leaves the
	 * result false.
	 */
	public boolean hasUnread() {
		List<PublishInfo> publishInfos = new ArrayList<PublishInfo>();
		try {
			QueryBuilder<PublishInfo, Integer> builder = dao.queryBuilder();
			builder.where().eq("isRead", false).and().eq("type", 10);
			publishInfos = dao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return publishInfos.size() > 0 ? true : false;
	}
	
	/**
	 * Sets isRead to true on the row with this id and leaves all others untouched.
	 */
	public void markRead(int id) {
		try {
			UpdateBuilder<PublishInfo, Integer> builder = dao.updateBuilder();
			builder.where().eq("id", id);
			builder.updateColumnValue("isRead", true);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll() {
		try {
			DeleteBuilder<PublishInfo, Integer> builder = dao.deleteBuilder();
			// Removes rows with a non-null id, which in practice is the whole table.
			builder.where().isNotNull("id");
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
