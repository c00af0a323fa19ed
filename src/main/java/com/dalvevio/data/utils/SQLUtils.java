package com.dalvevio.data.utils;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 简单的 SQLite 操作。Table and column names are the caller's constants; values always go in as bound
 * parameters. Every column is TEXT.
 */
public class SQLUtils {
    /**
     * Creates the table if it does not exist, its columns in the order of fields, and returns the
     * statement used.
     */
    public static String createTable(SQLiteDatabase db, String table, String[] fields) {
        // Table and field names are joined into the text as they are, so they must be valid SQL
        // identifiers; only values are ever bound.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            // Fields {"a", "b"} give "CREATE TABLE IF NOT EXISTS t (a TEXT, b TEXT)".
            sql.append(fields[i]).append(" TEXT");
        }
        sql.append(")");
        db.execSQL(sql.toString());
        return sql.toString();
    }

    /**
     * Inserts one row. With fields null the values fill the table's columns in their order, so they
     * must be as many as the columns. True when the row was written.
     */
    public static boolean insert(SQLiteDatabase db, String table, String[] fields, String[] values) {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table);
        // Without a column list SQLite matches the values to all columns by position.
        if (fields != null) {
            sql.append(" (");
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(fields[i]);
            }
            sql.append(")");
        }
        sql.append(" VALUES (");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            // One placeholder per value; the values bind to them in order, so no value is ever put
            // into the SQL text.
            sql.append("?");
        }
        sql.append(")");
        try {
            db.execSQL(sql.toString(), values);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * All rows of the table, with the given columns (null: all columns).
     */
    public static Cursor select(SQLiteDatabase db, String table, String[] columns) {
        // The caller owns the returned cursor and must close it, e.g. with closeCursor.
        return db.query(table, columns, null, null, null, null, null);
    }

    /**
     * Deletes every row; true unless the statement failed.
     */
    public static boolean deleteAll(SQLiteDatabase db, String table) {
        try {
            db.delete(table, null, null);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Closes the cursor; null is ignored.
     */
    public static void closeCursor(Cursor cursor) {
        // The isClosed check keeps an already closed cursor from being closed again.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
