/*
 * Caches ParkingLot rows, read back nearest first by the stored distance. Inserts skip rows that
 * already exist, and reads and deletes only touch rows with a parkingLotId. SQL errors are logged
 * per call and swallowed.
 */
package com.valdador.ep.dao;

import android.content.Context;

import com.valdador.ep.models.ParkingLot;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class ParkingLotDao {
	
	private static final Logger log = LoggerFactory.getLogger(ParkingLotDao.class);
	
	private Dao<ParkingLot, Integer> dao;
	
	public ParkingLotDao(Context context) {
		try {
			// The raw context is fine here because DatabaseHelper.getInstance reduces it to the
			// application context itself.
			this.dao = DatabaseHelper.getInstance(context).getDao(ParkingLot.class);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * createIfNotExists leaves a row whose id is already stored unchanged instead of updating it.
	 * Each element has its own try, so one failure does not stop the others. A null list throws
	 * NullPointerException.
	 */
	public void saveAll(List<ParkingLot> parkingLots) {
		for(int i=0; i<parkingLots.size(); i++) {
			try {
				dao.createIfNotExists(parkingLots.get(i));
			} catch (SQLException e) {
				log.error(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Keeps only rows with a parkingLotId and sorts them by ascending distance, so the nearest lot
	 * comes first. Returns an empty list on error.
	 */
	public List<ParkingLot> findAll() {
		List<ParkingLot> parkingLots = new ArrayList<ParkingLot>();
		try {
			QueryBuilder<ParkingLot, Integer> queryBuilder = dao.queryBuilder();
			Where<ParkingLot, Integer> where = queryBuilder.where();
			where.isNotNull("parkingLotId");
			queryBuilder.orderBy("distance", true);
			parkingLots = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		return parkingLots;
	}
	
	/**
	 * Removes only rows with a non-null parkingLotId, matching the findAll filter.
	 */
	public void deleteAll() {
		try {
			DeleteBuilder<ParkingLot, Integer> deleteBuilder = dao.deleteBuilder();
			Where<ParkingLot, Integer> where = deleteBuilder.where();
			where.isNotNull("parkingLotId");
			deleteBuilder.delete();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}

}
