/*
 * Opens the app's SQLite file deliapp.db at version 1, creating the user, serienumeros and venta
 * tables from the Utilidades SQL on first use. Each constructor call opens a writable connection
 * right away, so every new bd must end with CerrarConexion, as the callers here do after one short
 * read or write. The wrappers pass table names straight through and return SQLite's own results:
 * the new row id, or the number of rows changed.
 */
package com.mm.consultores.deliapp.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mm.consultores.Utilidades;

/**
 * The app's local database: the signed-in account (user), the cart (venta) and the group counter
 * (serienumeros), with the tables that Utilidades describes.
 */
public class bd extends SQLiteOpenHelper {
    SQLiteDatabase db;

    public bd(Context context) {
        super(context, "deliapp.db", null, 1);
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Utilidades.CREATE_TABLE_USER);
        db.execSQL(Utilidades.CREATE_TABLE_SERIES_NUMEROS);
        db.execSQL(Utilidades.CREATE_TABLE_VENTA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long Insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * where is used as written, with no bound arguments; a null where updates every row.
     */
    public int Update(String table, ContentValues values, String where) {
        return db.update(table, values, where, null);
    }

    /**
     * Returns every row and column; the caller must close the cursor before calling
     * CerrarConexion.
     */
    public Cursor ReadTable(String table) {
        return db.query(table, null, null, null, null, null, null);
    }

    public int CantidadTabla(String table) {
        return (int) DatabaseUtils.queryNumEntries(db, table);
    }

    /**
     * Empties the table and restarts its AUTOINCREMENT count, so that the next row put in
     * serienumeros is again id 1, the row UpdateSerieCorrelativoGrupoVenta updates.
     */
    public void LimpiarTable(String table) {
        db.delete(table, null, null);
        db.delete("sqlite_sequence", "name = ?", new String[]{table});
    }

    public void CerrarConexion() {
        close();
    }
}
