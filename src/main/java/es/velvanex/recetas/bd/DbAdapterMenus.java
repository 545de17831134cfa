/*
 * Keeps the menus table, where each menu has a name and an id_padre naming its parent menu, or -1
 * at the top level. Several methods read or change that link: fetchAllMenusSinPadre lists the
 * top-level menus, fetchAllMenusPorPadre and numeroMenusEnMenu cover a menu's direct children,
 * updateMenuPadre moves one menu, and deleteMenusPadre removes a menu's children. As with the
 * other adapters, open must be called first to set the shared database field, and close releases
 * it.
 */
package es.velvanex.recetas.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapterMenus {

	// Identificador (tabla menus) - Clave primaria de la tabla 
	public static final String KEY_ROWID = "_id";

	// Nombre del menu (tabla menus)
	public static final String KEY_NOMBRE = "nombre";

	// Identificador del menu padre, -1 si no tiene (tabla menus)
	public static final String KEY_ID_PADRE = "id_padre";
	
	private static final String DATABASE_TABLE = "menus";
	
	private Context context;
	private SQLiteDatabase database;
	private RecetasHelper dbHelper;

	public DbAdapterMenus(Context context) {
		this.context = context;
	}

	public DbAdapterMenus open() throws SQLException {
		dbHelper = new RecetasHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * idPadre is stored as given; pass -1 for a top-level menu so fetchAllMenusSinPadre finds it.
	 */
	public long createMenu(String nombre, long idPadre) {
		ContentValues initialValues = createContentValues(nombre, idPadre);

		return database.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Rewrites both the name and the parent; updateMenuPadre moves a menu without renaming it.
	 */
	public boolean updateMenu(long rowId, String nombre, long idPadre) {
		ContentValues updateValues = createContentValues(nombre, idPadre);

		return database.update(DATABASE_TABLE, updateValues, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Deletes only this row. Menus whose id_padre points to it stay, and deleteMenusPadre can
	 * remove them.
	 */
	public boolean deleteMenu(long rowId) {

		return database.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	
	public Cursor fetchAllMenus() {

		return database.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NOMBRE, KEY_ID_PADRE}, null, null, null, null, null);
	}
	
		

	public Cursor fetchMenu(long rowId) throws SQLException {

        Cursor mCursor =
        		
        database.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NOMBRE, KEY_ID_PADRE}, KEY_ROWID + "=" + rowId, null,
                    null, null, null, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }

        return mCursor;
	}

	public int numeroMenus() {

		
		Cursor dataCount =
				database.rawQuery("select count(*) from menus", null);
		dataCount.moveToFirst();
		int jcount = dataCount.getInt(0);
		dataCount.close();
		return jcount;
	}
	
	private ContentValues createContentValues(String nombre, long idPadre) {
		ContentValues values = new ContentValues();
		values.put(KEY_NOMBRE, nombre);
		values.put(KEY_ID_PADRE, idPadre);
		return values;
	}

	private ContentValues createContentValuesIdPadre(long idPadre) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_PADRE, idPadre);
		return values;
	}

	
	/**
	 * Counts direct children only, so a menu with 2 children that each hold 3 menus returns 2.
	 */
	public int numeroMenusEnMenu(long idMenuPadre) {

		Cursor dataCount =

				database.rawQuery("select count(*) from menus where id_padre=" + idMenuPadre, null);

		dataCount.moveToFirst();

		int jcount = dataCount.getInt(0);

		dataCount.close();

		return jcount;
	}

	/**
	 * Removes only rows whose id_padre equals the argument; their own children keep their id_padre
	 * unchanged.
	 */
	public boolean deleteMenusPadre(long idMenuPadre) {

		return database.delete(DATABASE_TABLE, KEY_ID_PADRE + "=" + idMenuPadre, null) > 0;
	}
	
	/**
	 * Distinct query on id_padre. The cursor is left on the first child, or is empty when the menu
	 * has none; the caller closes it.
	 */
	public Cursor fetchAllMenusPorPadre(long idMenuPadre) {

		Cursor mCursor =

				database.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NOMBRE, KEY_ID_PADRE}, KEY_ID_PADRE + "=" + idMenuPadre, null, null, null,null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * -1 is the id_padre value that marks a top-level menu.
	 */
	public Cursor fetchAllMenusSinPadre() {

		Cursor mCursor =

				database.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_NOMBRE, KEY_ID_PADRE}, KEY_ID_PADRE + "=-1", null, null, null,null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Changes only the id_padre of row idMenuHijo; passing -1 turns it into a top-level menu.
	 */
	public boolean updateMenuPadre(long idMenuHijo, long idMenuPadre) {
		ContentValues updateValues = createContentValuesIdPadre(idMenuPadre);

		return database.update(DATABASE_TABLE, updateValues, KEY_ROWID + "=" + idMenuHijo, null) > 0;
	}

	
}
