package com.valdador.ormsqlcipher.android.helper;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Base of the app's database helper: a SQLCipher database opened with a password, used through
 * ORMLite. The ORMLite ConnectionSource (ormlite-android's AndroidConnectionSource) is made over
 * the opened database the first time it is needed, and it is the one handed to onCreate and
 * onUpgrade, so getDao works inside them too. DAOs are cached by ORMLite's DaoManager per
 * ConnectionSource. Opening is synchronized, since DAOs are asked for from several threads.
 */
public abstract class SqlCipherOpenHelper extends SQLiteOpenHelper {

    private final String password;
    private ConnectionSource connectionSource;

    public SqlCipherOpenHelper(Context context, String databaseName, String password,
                               SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        this.password = password;
    }

    /** Creates the tables of a new database. */
    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    /** Brings a database of oldVersion up to newVersion. */
    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                   int oldVersion, int newVersion);

    @Override
    public final void onCreate(SQLiteDatabase database) {
        onCreate(database, connectionSourceFor(database));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onUpgrade(database, connectionSourceFor(database), oldVersion, newVersion);
    }

    /** The DAO for the class, made once per opened database. */
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        Dao<T, ?> dao = DaoManager.createDao(openConnectionSource(), clazz);
        @SuppressWarnings("unchecked")
        D castDao = (D) dao;
        return castDao;
    }

    /** Closes the database; a later getDao opens it again. */
    @Override
    public synchronized void close() {
        if (connectionSource != null) {
            connectionSource.closeQuietly();
            connectionSource = null;
        }
        super.close();
    }

    /**
     * Opens the database if needed. Opening a new or older database runs onCreate or onUpgrade,
     * which make the connection source over the database being opened.
     */
    private synchronized ConnectionSource openConnectionSource() {
        if (connectionSource == null) {
            connectionSourceFor(getWritableDatabase(password));
        }
        return connectionSource;
    }

    private ConnectionSource connectionSourceFor(SQLiteDatabase database) {
        if (connectionSource == null) {
            connectionSource = new AndroidConnectionSource(database.getAndroidDatabase());
        }
        return connectionSource;
    }
}
