package com.vivo.appstore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The schema upgrade helpers (merged from DatabaseUtils.2.java). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseUtilsTest {

    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    @Test
    public void upgradeHelpersAddColumnsOnceRenameAndDropUserTables() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE apps (pkg TEXT, size INTEGER)");
        db.execSQL("CREATE TABLE seq (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("INSERT INTO seq DEFAULT VALUES");

        // An existing column is left alone (a second ALTER would throw); a missing one is added.
        DatabaseUtils.addColumnIfAbsent(db, "apps", "size", "INTEGER");
        DatabaseUtils.addColumnIfAbsent(db, "apps", "ver", "INTEGER");
        try (Cursor c = db.rawQuery("SELECT pkg, size, ver FROM apps", null)) {
            assertEquals(3, c.getColumnCount());
        }

        DatabaseUtils.renameTable(db, "apps", "apps_old");
        assertEquals(1, count(db, "SELECT name FROM sqlite_master WHERE name='apps_old'"));

        DatabaseUtils.deleteAllTables(db);
        assertEquals(0, count(db, "SELECT name FROM sqlite_master WHERE type='table' AND name IN ('apps_old','seq')"));
        assertTrue(count(db, "SELECT name FROM sqlite_master WHERE name='sqlite_sequence'") == 1);
        db.close();
    }
}
