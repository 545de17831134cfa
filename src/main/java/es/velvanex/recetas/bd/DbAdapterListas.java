/*
 * Manages the listas table, whose rows hold an _id and a nombre. open must run first to fill the
 * database field that every other method uses. createLista calls existeLista before inserting, so
 * it refuses a name that is already present. The other methods update, delete, count or fetch rows
 * by _id.
 */
package es.velvanex.recetas.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapterListas {
 
	
	// Identificador (tabla listas) - Clave primaria de la tabla 
	public static final String KEY_ROWID = "_id";

	// Nombre de la lista (tabla listas)
	public static final String KEY_NOMBRE = "nombre";
	
	private static final String DATABASE_TABLE = "listas";
	
	private Context context;
	private SQLiteDatabase database;
	private RecetasHelper dbHelper;

	public DbAdapterListas(Context context) {
		this.context = context;
	}

	public DbAdapterListas open() throws SQLException {
		dbHelper = new RecetasHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns -2 when existeLista finds the name, otherwise the new _id, or -1 if the insert
	 * itself fails. Creating a list named A twice gives an id the first time and -2 the second.
	 */
	public long createLista(String nombre) {

        // -2 indica que ya existe una lista con ese nombre
        long idLista = -2;
        
        int existe = existeLista(nombre);
        
        if (existe < 1)
        {        
			ContentValues initialValues = createContentValues(nombre);
	
			idLista =  database.insert(DATABASE_TABLE, null, initialValues);
			
        }
		
		return idLista;
	}

	/**
	 * No existeLista check runs here, unlike in createLista, so a rename can take the name of
	 * another list.
	 */
	public boolean updateLista(long rowId, String nombre) {
		ContentValues updateValues = createContentValues(nombre);

		return database.update(DATABASE_TABLE, updateValues, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean deleteLista(long rowId) {

		return database.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	
	public Cursor fetchAllListas() {

		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NOMBRE}, null, null, null, null, null);
	}
	
		

	public Cursor fetchLista(long rowId) throws SQLException {

		Cursor mCursor =

			database.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NOMBRE}, KEY_ROWID + "=" + rowId, null,
					null, null, null, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
			}

		return mCursor;

	}

	public int numeroListas() {

		
		Cursor dataCount =
				database.rawQuery("select count(*) from listas", null);
		dataCount.moveToFirst();
		int jcount = dataCount.getInt(0);
		dataCount.close();
		return jcount;
	}

	/**
	 * Returns how many lists carry exactly this name, and createLista treats any value of 1 or
	 * more as taken. A null name is bound as the text "null".
	 */
	public int existeLista(String nombre) {

		
		Cursor dataCount =
				database.rawQuery("select count(*) from listas where nombre=?", new String[] {String.valueOf(nombre)});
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
