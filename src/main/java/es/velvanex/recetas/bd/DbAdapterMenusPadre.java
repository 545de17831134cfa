/*
 * Handles the menus_padre table, a flat set of rows that hold only an _id and a nombre, with the
 * same open, use and close cycle as the other adapters. Each open makes a new RecetasHelper and
 * stores its writable database. The create, update, delete, fetch and count methods all go through
 * that field, and close releases it through the helper.
 */
package es.velvanex.recetas.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapterMenusPadre {

	// Identificador (tabla menus_padre) - Clave primaria de la tabla 
	public static final String KEY_ROWID = "_id";

	// Nombre del menu (tabla menus_padre)
	public static final String KEY_NOMBRE = "nombre";
	
	private static final String DATABASE_TABLE = "menus_padre";
	
	private Context context;
	private SQLiteDatabase database;
	private RecetasHelper dbHelper;

	public DbAdapterMenusPadre(Context context) {
		this.context = context;
	}

	public DbAdapterMenusPadre open() throws SQLException {
		dbHelper = new RecetasHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the new _id, or -1 if the insert fails; names are not checked for duplicates.
	 */
	public long createMenuPadre(String nombre) {
		ContentValues initialValues = createContentValues(nombre);

		return database.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean updateMenuPadre(long rowId, String nombre) {
		ContentValues updateValues = createContentValues(nombre);

		return database.update(DATABASE_TABLE, updateValues, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean deleteMenuPadre(long rowId) {

		return database.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	
	public Cursor fetchAllMenusPadre() {

		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NOMBRE}, null, null, null, null, null);
	}
	
		

	/**
	 * The cursor is left on the matching row, or is empty when rowId matches nothing; the caller
	 * closes it.
	 */
	public Cursor fetchMenuPadre(long rowId) throws SQLException {

        Cursor mCursor =
        		
        database.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NOMBRE}, KEY_ROWID + "=" + rowId, null,
                    null, null, null, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }

        return mCursor;
	}

	/**
	 * count(*) always gives one row, so reading column 0 after moveToFirst needs no check; an
	 * empty table gives 0.
	 */
	public int numeroMenusPadre() {

		
		Cursor dataCount =
				database.rawQuery("select count(*) from menus_padre", null);
		dataCount.moveToFirst();
		int jcount = dataCount.getInt(0);
		dataCount.close();
		return jcount;
	}
	
	private ContentValues createContentValues(String nombre) {
		ContentValues values = new ContentValues();
		values.put(KEY_NOMBRE, nombre);
		return values;
	}
	
}
