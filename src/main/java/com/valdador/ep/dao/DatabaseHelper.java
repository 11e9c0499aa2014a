/*
 * Opens the SQLCipher-encrypted database "hw_ep.db" at schema version 6 and keeps one process-wide
 * helper that every DAO in this package uses to get its ORMLite Dao. The password comes from a
 * string resource. On a fresh install onCreate builds the tables. On an existing install onUpgrade
 * applies, in ascending order, each schema step between the stored version and 6. close() drops
 * the static instance, so the next getInstance builds and reopens a new helper.
 */
package com.valdador.ep.dao;

import android.content.Context;

import com.valdador.ep.R;
import com.valdador.ep.models.FeedBack;
import com.valdador.ep.models.MonthlyRoad;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.models.PlateNumber;
import com.valdador.ep.models.PublishInfo;
import com.valdador.ep.models.RefundRecord;
import com.valdador.ep.models.ReservarionRecord;
import com.valdador.ep.models.UserInfo;
import com.valdador.ep.models.UserLogin;
import com.valdador.ormsqlcipher.android.helper.SqlCipherOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class DatabaseHelper extends SqlCipherOpenHelper {
	
	private static final Logger log = LoggerFactory.getLogger(DatabaseHelper.class);
	
	/**
	 * Shared by all callers until close() sets it back to null.
	 */
	private static DatabaseHelper instance = null;
	
	/**
	 * Synchronized so that two threads racing on the first call cannot each build a helper. Only
	 * the first call's context is used, and it is reduced to the application context so the
	 * singleton never holds an Activity.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {  
        if (instance == null) {  
        	instance = new DatabaseHelper(context.getApplicationContext());  
        }  
        return instance;  
    }
	
	private DatabaseHelper(Context ctx) {
		// The version passed here decides which onUpgrade blocks run. Raising it past 6 needs a
		// new block guarded the same way as the others.
		super(ctx, "hw_ep.db", ctx.getResources().getString(R.string.password_database), null, 6);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		// All createTable calls share one try, so if one table fails the ones after it are not
		// created. The error is only logged and the database still opens.
		try {
			TableUtils.createTable(source, UserInfo.class);
			TableUtils.createTable(source, UserLogin.class);
			TableUtils.createTable(source, PlateNumber.class);
			TableUtils.createTable(source, ParkingLot.class);
			TableUtils.createTable(source, ParkingRecord.class);
			TableUtils.createTable(source, PublishInfo.class);
			TableUtils.createTable(source, FeedBack.class);
			TableUtils.createTable(source, ReservarionRecord.class);
			TableUtils.createTable(source, MonthlyRoad.class);
		} catch (SQLException e) {
			log.error("create table error, " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
		// A migration from 3 to 6 skips the first two blocks and runs the blocks for 4, 5 and 6 in
		// that order. A migration from 1 to 6 runs all five blocks.
		final String ALTER = "ALTER TABLE ";
		// each step runs on its own so that upgrades skipping versions apply every missing step
		if(oldVersion < 2 && newVersion > 1) {
			// Statements inside a block share one try. If, for example, the third ALTER fails, the
			// later columns of this block are not added, the error is only logged, and the later
			// blocks still run.
			try {
				Dao<?, ?> parkingLotDao = getDao(ParkingLot.class);
				parkingLotDao.executeRaw(ALTER + "'parkingLot' ADD COLUMN dayTime VARCHAR;");
				parkingLotDao.executeRaw(ALTER + "'parkingLot' ADD COLUMN nightTime VARCHAR;");
				parkingLotDao.executeRaw(ALTER + "'parkingLot' ADD COLUMN discountType INTEGER;");
				parkingLotDao.executeRaw(ALTER + "'parkingLot' ADD COLUMN consumerDiscount INTEGER;");
				parkingLotDao.executeRaw(ALTER + "'parkingLot' ADD COLUMN integralDiscount INTEGER;");
				parkingLotDao.executeRaw(ALTER + "'parkingLot' ADD COLUMN startTime VARCHAR;");
				parkingLotDao.executeRaw(ALTER + "'parkingLot' ADD COLUMN endTime VARCHAR;");
				parkingLotDao.executeRaw(ALTER + "'parkingLot' ADD COLUMN highestCharge FLOAT;");
				parkingLotDao.executeRaw(ALTER + "'parkingLot' ADD COLUMN nightHighestCharge FLOAT;");
				parkingLotDao.executeRaw(ALTER + "'parkingLot' ADD COLUMN hasDiscount INTEGER;");
				
				Dao<?, ?> parkingRecordDao = getDao(ParkingRecord.class);
				parkingRecordDao.executeRaw(ALTER + "'parkingRecord' ADD COLUMN integralUse INTEGER;");
				parkingRecordDao.executeRaw(ALTER + "'parkingRecord' ADD COLUMN balanceUse FLOAT;");
				
				// executeRaw runs whatever SQL it is given, so the RefundRecord Dao here only
				// supplies the connection for altering the 'invoiceApply' table.
				Dao<?, ?> invoiceApplyDao = getDao(RefundRecord.class);
				invoiceApplyDao.executeRaw(ALTER + "'invoiceApply' ADD COLUMN applyId INTEGER;");
				invoiceApplyDao.executeRaw(ALTER + "'invoiceApply' ADD COLUMN receiver VARCHAR;");
			} catch (SQLException e) {
				log.error("old version = " + oldVersion + ", new version = " + newVersion + ", upgrade error, " + e.getMessage());
				e.printStackTrace();
			}
		}
		if(oldVersion < 3 && newVersion > 2) {
			try {
				getDao(UserInfo.class).executeRaw(ALTER + "'userInfo' ADD COLUMN recommendCode VARCHAR;");
			} catch (SQLException e) {
				log.error("old version = " + oldVersion + ", new version = " + newVersion + ", upgrade error, " + e.getMessage());
				e.printStackTrace();
			}
		}
		if(oldVersion < 4 && newVersion > 3) {
			try {
				// Creates the same table that onCreate creates, so upgraded and freshly installed
				// databases end up with matching table sets.
				TableUtils.createTable(source, PublishInfo.class);
				getDao(ParkingRecord.class).executeRaw(ALTER + "'parkingRecord' ADD COLUMN isUserFirstOrder INTEGER");
			} catch(SQLException e) {
				log.error("old version = " + oldVersion + ", new version = " + newVersion + ", upgrade error, " + e.getMessage());
				e.printStackTrace();
			}
		}
		if(oldVersion < 5 && newVersion > 4) {
			try {
				TableUtils.createTable(source, FeedBack.class);
				TableUtils.createTable(source, ReservarionRecord.class);
			} catch(SQLException e) {
				log.error("old version = " + oldVersion + ", new version = " + newVersion + ", upgrade error, " + e.getMessage());
				e.printStackTrace();
			}
		}
		if(oldVersion < 6 && newVersion > 5) {
			try {
				getDao(PlateNumber.class).executeRaw(ALTER + "'plateNumber' ADD COLUMN isMonthRentCar INTEGER");
				getDao(ParkingRecord.class).executeRaw(ALTER + "'parkingRecord' ADD COLUMN is_monthrent_car INTEGER");
				// This table is created after the column additions above, so a failed ALTER in
				// this block also skips creating the table.
				TableUtils.createTable(source, MonthlyRoad.class);
			} catch(SQLException e) {
				log.error("old version = " + oldVersion + ", new version = " + newVersion + ", upgrade error, " + e.getMessage());
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void close() {
		super.close();
		// A DAO wrapper built before close still holds the Dao it got from the closed helper. Only
		// new wrappers pick up the helper that the next getInstance builds.
		instance = null;
	}

}
