/*
 * Caches MonthlyRoad rows through the shared DatabaseHelper Dao, with no filter or ordering on
 * reads or deletes. Errors are logged and swallowed, and findAll falls back to an empty list.
 */
package com.valdador.ep.dao;

import android.content.Context;

import com.valdador.ep.models.MonthlyRoad;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class MonthlyRoadDao {
	
	private static final Logger log = LoggerFactory.getLogger(MonthlyRoadDao.class);

	private Dao<MonthlyRoad, Integer> dao;
	
	public MonthlyRoadDao(Context context) {
		try {
			dao = DatabaseHelper.getInstance(context.getApplicationContext()).getDao(MonthlyRoad.class);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Plain insert of the whole list. Rows are not merged with existing ones the way
	 * createOrUpdate does in the other DAOs, and any SQLException is only logged.
	 */
	public void saveAll(List<MonthlyRoad> roads) {
		try {
			dao.create(roads);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns all rows in the order the database gives them, or an empty list on error.
	 */
	public List<MonthlyRoad> findAll() {
		List<MonthlyRoad> roads = new ArrayList<MonthlyRoad>();
		try {
			QueryBuilder<MonthlyRoad, Integer> queryBuilder = dao.queryBuilder();
			roads = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		return roads;
	}
	
	public void deleteAll() {
		try {
			DeleteBuilder<MonthlyRoad, Integer> deleteBuilder = dao.deleteBuilder();
			// No where clause, so every row in the table is removed.
			deleteBuilder.delete();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
}
