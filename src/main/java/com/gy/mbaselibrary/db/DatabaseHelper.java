/*
 * Opens or creates a SQLite database from a name and version, running caller-supplied SQL lists on
 * creation and on upgrade. init must be called once the App exists, because it takes its context
 * from App.getInstance().
 */
package com.gy.mbaselibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gy.mbaselibrary.App;

import java.util.List;

/**
 * 数据库：init时按名称和版本打开（或创建/升级）数据库，创建时执行createSqls，升级时执行upgradeSqls
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper helper;
    private final List<String> createSqls;
    private final List<String> upgradeSqls;

    private DatabaseHelper(Context context, String name, int version, List<String> createSqls, List<String> upgradeSqls) {
        super(context, name, null, version);
        this.createSqls = createSqls;
        this.upgradeSqls = upgradeSqls;
    }

    public static synchronized void init(String name, int version, List<String> createSqls, List<String> upgradeSqls) {
        // Each call replaces any earlier helper with a new one for the given name and version.
        helper = new DatabaseHelper(App.getInstance(), name, version, createSqls, upgradeSqls);
        // Getting the writable database forces the open now, so onCreate or onUpgrade runs inside
        // init and not at the first query.
        helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in list order, so a table has to be created before any statement that
        // refers to it.
        for (String sql : createSqls) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade statement runs on any version increase, whatever oldVersion is; for
        // example, both 1→3 and 2→3 execute the same list.
        for (String sql : upgradeSqls) {
            db.execSQL(sql);
        }
    }
}
