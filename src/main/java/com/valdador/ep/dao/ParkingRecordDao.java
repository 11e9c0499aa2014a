/*
 * Caches ParkingRecord rows and splits them by the recordState column. findActive returns states 0
 * and 1, findCompleted returns state 2, and hasPending checks for state 0 alone. Writes are
 * upserts by id, and lookups by getById go through the recordId column. SQL errors are logged and
 * swallowed, so readers fall back to empty lists, null or false.
 */
package com.valdador.ep.dao;

import android.content.Context;

import com.valdador.ep.models.ParkingRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class ParkingRecordDao {
	
	private static final Logger log = LoggerFactory.getLogger(ParkingRecordDao.class);
	
	private Dao<ParkingRecord, Integer> dao = null;
	
	public ParkingRecordDao(Context context) {
		if(dao == null) {
			try {
				dao = DatabaseHelper.getInstance(context).getDao(ParkingRecord.class);
			} catch (SQLException e) {
				log.error(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same upsert as save. Each call has its own try, so saveAll keeps going after a failed
	 * record.
	 */
	private void saveOne(ParkingRecord record) {
		try {
			dao.createOrUpdate(record);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * A null list throws NullPointerException here, since only SQLException is caught inside
	 * saveOne.
	 */
	public void saveAll(List<ParkingRecord> parkingRecords) {
		for(ParkingRecord temp : parkingRecords) {
			saveOne(temp);
		}
	}
	
	/**
	 * Deletes only rows with a non-null recordId.
	 */
	public void deleteAll() {
		try {
			DeleteBuilder<ParkingRecord, Integer> deleteBuilder = dao.deleteBuilder();
			Where<ParkingRecord, Integer> where = deleteBuilder.where();
			where.isNotNull("recordId");
			deleteBuilder.delete();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void save(ParkingRecord record) {
		try {
			dao.createOrUpdate(record);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches on the recordId column rather than the Dao's id, then returns the first row found,
	 * or null if there is none or the query fails.
	 */
	public ParkingRecord getById(int id) {
		List<ParkingRecord> records = new ArrayList<ParkingRecord>();
		try {
			QueryBuilder<ParkingRecord, Integer> queryBuilder = dao.queryBuilder();
			Where<ParkingRecord, Integer> where = queryBuilder.where();
			where.eq("recordId", id);
			records = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		return (records == null || records.size() == 0) ? null : records.get(0);
	}
	
	/**
	 * recordState ascending puts every state-0 row ahead of every state-1 row, and each group is
	 * sorted newest startTime first. For example, state-1 rows from 10:00 and 9:00 follow a
	 * state-0 row from 8:00.
	 */
	public List<ParkingRecord> findActive() {
		List<ParkingRecord> records = new ArrayList<ParkingRecord>();
		try {
			QueryBuilder<ParkingRecord, Integer> queryBuilder = dao.queryBuilder();
			Where<ParkingRecord, Integer> where = queryBuilder.where();
			where.eq("recordState", 0).or().eq("recordState", 1);
			queryBuilder.orderBy("recordState", true);
			queryBuilder.orderBy("startTime", false);
			records = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		return records;
	}
	
	/**
	 * State-2 rows only, newest startTime first.
	 */
	public List<ParkingRecord> findCompleted() {
		List<ParkingRecord> records = new ArrayList<ParkingRecord>();
		try {
			QueryBuilder<ParkingRecord, Integer> queryBuilder = dao.queryBuilder();
			Where<ParkingRecord, Integer> where = queryBuilder.where();
			where.eq("recordState", 2);
			queryBuilder.orderBy("startTime", false);
			records = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		return records;
	}
	
	public boolean hasPending() {
		boolean hasPending = false;
		List<ParkingRecord> records = new ArrayList<ParkingRecord>();
		try {
			QueryBuilder<ParkingRecord, Integer> queryBuilder = dao.queryBuilder();
			Where<ParkingRecord, Integer> where = queryBuilder.where();
			where.eq("recordState", 0);
			records = dao.query(queryBuilder.prepare());
		} catch(SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		// records starts as an empty list, so a failed query yields false rather than an
		// exception.
		hasPending = records.size() > 0;
		return hasPending;
	}

}
