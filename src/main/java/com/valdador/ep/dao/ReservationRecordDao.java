/*
 * Caches ReservarionRecord rows through the shared DatabaseHelper Dao. It supports bulk insert,
 * clearing the table and counting the reservations stored for a given appointment date. SQL errors
 * are logged and swallowed, and the count then reads 0.
 */
package com.valdador.ep.dao;

import android.content.Context;

import com.valdador.ep.models.ReservarionRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class ReservationRecordDao {
	
	private static final Logger log = LoggerFactory.getLogger(ReservationRecordDao.class);
	
	private Dao<ReservarionRecord, Integer> dao;
	
	public ReservationRecordDao(Context context) {
		try {
			this.dao = DatabaseHelper.getInstance(context.getApplicationContext()).getDao(ReservarionRecord.class);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * A null or empty list is skipped before reaching the Dao. Otherwise the rows are inserted
	 * without merging with existing ones.
	 */
	public void saveAll(List<ReservarionRecord> records) {
		try {
			if(records != null && records.size() > 0) {
				dao.create(records);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void deleteAll() {
		try {
			DeleteBuilder<ReservarionRecord, Integer> deleteBuilder = dao.deleteBuilder();
			// Removes rows with a non-null id.
			deleteBuilder.where().isNotNull("id");
			deleteBuilder.delete();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * countOf issues a COUNT query rather than loading rows. appointmentDate must equal the given
	 * Date exactly, so a stored value with a different time of day on the same calendar day is not
	 * counted. Returns 0 on error.
	 */
	public long countByDate(Date date) {
		long count = 0;
		try {
			QueryBuilder<ReservarionRecord, Integer> countQueryBuilder = dao.queryBuilder();
			countQueryBuilder.where().eq("appointmentDate", date);
			count = countQueryBuilder.countOf();
		} catch(SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		return count;
	}
	
}
