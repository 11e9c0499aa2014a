// Stand-in for SQLCipher's SQLiteDatabase (net.sqlcipher.database): SQLCipher's native library
// cannot load on a JVM, so this wraps Android's own, unencrypted android.database.sqlite database.
// getAndroidDatabase() hands the wrapped database to the in-house SqlCipherOpenHelper.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {

    /** A cursor factory; it is Android's own type, so it can be handed to Android's SQLite. */
    public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** Nothing to load: Android's SQLite is already there. */
    public static void loadLibs(Context context) {
    }

    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return database;
    }
}
