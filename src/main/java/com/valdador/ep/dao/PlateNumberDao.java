/*
 * Stores the user's PlateNumber rows through the shared DatabaseHelper Dao. save and saveAll
 * insert without merging, and exists lets a caller check a plate first. Reads and deletes cover
 * rows with a non-null plateNumber, read back oldest edit first. SQL errors are logged or printed
 * and swallowed.
 */
package com.valdador.ep.dao;

import android.content.Context;

import com.valdador.ep.models.PlateNumber;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class PlateNumberDao {
	
	private static final Logger log = LoggerFactory.getLogger(PlateNumberDao.class);
	
	private Dao<PlateNumber, Integer> dao;
	
	public PlateNumberDao(Context context) {
		try {
			// A failure here is only printed and not logged. The dao stays null, so later calls
			// throw NullPointerException.
			this.dao = DatabaseHelper.getInstance(context).getDao(PlateNumber.class);
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A plain insert, so storing a plate that is already present adds a second row. Call exists
	 * first to avoid that.
	 */
	public void save(PlateNumber plateNumber) {
		try {
			dao.create(plateNumber);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Each plate goes through save with its own try, so one failed insert does not stop the rest.
	 */
	public void saveAll(List<PlateNumber> plateNumbers) {
		for(PlateNumber temp : plateNumbers) {
			save(temp);
		}
	}
	
	public void deleteAll() {
		try {
			DeleteBuilder<PlateNumber, Integer> deleteBuilder = dao.deleteBuilder();
			Where<PlateNumber, Integer> where = deleteBuilder.where();
			where.isNotNull("plateNumber");
			// Removes only rows with a non-null plateNumber.
			deleteBuilder.delete();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	public List<PlateNumber> findAll() {
		List<PlateNumber> plateNumbers = new ArrayList<PlateNumber>();
		try {
			QueryBuilder<PlateNumber, Integer> queryBuilder = dao.queryBuilder();
			Where<PlateNumber, Integer> where = queryBuilder.where();
			where.isNotNull("plateNumber");
			// editTime ascending returns the oldest entry first, the opposite order from
			// FeedBackDao.findAll.
			queryBuilder.orderBy("editTime", true);
			plateNumbers = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		return plateNumbers;
	}
	
	/**
	 * Exact match on the plateNumber column. Returns false when no row matches or the query fails.
	 */
	public boolean exists(String plateNumber) {
		boolean hasPlateNumber = false;
		try {
			QueryBuilder<PlateNumber, Integer> builder = dao.queryBuilder();
			builder.where().eq("plateNumber", plateNumber);
			List<PlateNumber> plateNumbers = dao.query(builder.prepare());
			if(plateNumbers != null && plateNumbers.size() > 0) {
				hasPlateNumber = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return hasPlateNumber;
	}
}
