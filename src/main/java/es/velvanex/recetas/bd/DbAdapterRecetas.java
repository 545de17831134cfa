package es.velvanex.recetas.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Acceso a la tabla de recetas: altas, bajas, modificaciones y consultas.
 */
public class DbAdapterRecetas {

	/**
	 * KEY_URL_EN_CONSUMER is public because RecetasHelper.onUpgrade builds its ALTER TABLE from
	 * it.
	 */
	public static final String KEY_NOMBRE = "nombre";
	public static final String KEY_ID_MENU = "id_menu";
	/**
	 * _id holds the receta's own id and is not unique. _id_auto is the row key, so one receta can
	 * appear once per menu and per comensales.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_ID_AUTO = "_id_auto";
	public static final String KEY_COMENSALES = "comensales";
	public static final String KEY_IMAGEN = "imagen";
	public static final String KEY_URL_EN_CONSUMER = "url_en_consumer";
	private static final String DATABASE_TABLE = "recetas";
	private SQLiteDatabase database;
	private RecetasHelper dbHelper;
	private Context context;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param c
	 *            the Context within which to work
	 */
	public DbAdapterRecetas(Context c) {
		this.context = c;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DbAdapterRecetas open() throws SQLException {
		dbHelper = new RecetasHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Close the database
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Create a new receta with the given data. If the receta is successfully
	 * created return the new rowId, otherwise return a -1 to indicate failure.
	 * 
	 * @return rowId or -1 if failed
	 */
	public long createReceta(String nombre, int id, long menu_id, int comensales, String urlImagen, String urlEnConsumer) {
		ContentValues initialValues = createContentValues(nombre, id, menu_id, comensales, urlImagen, urlEnConsumer);

		// Returns the new _id_auto, or -1 if insert fails (nombre is NOT NULL).
		return database.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Update the receta using the details provided. The receta to be updated
	 * is specified using id_auto.
	 * 
	 * @return true if the receta was successfully updated, false otherwise
	 */
	public boolean updateReceta(int id_receta, String nombre, long id_menu, int id_auto, int comensales,
			String urlImagen, String urlEnConsumer) {
		ContentValues updateValues = createContentValues(nombre, id_receta, id_menu, comensales, urlImagen,
				urlEnConsumer);

		// Rows are matched on _id_auto, and the values also rewrite _id with id_receta.
		return database.update(DATABASE_TABLE, updateValues, KEY_ID_AUTO + "=" + id_auto, null) > 0;
	}

	/**
	 * Delete the receta with the given _id_auto
	 * 
	 * @param rowId
	 *            _id_auto of receta to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteRecetaPorId(int rowId) {
		return database.delete(DATABASE_TABLE, KEY_ID_AUTO + "=" + rowId, null) > 0;
	}

	/**
	 * Borra una receta a partir de id_receta id_menu y comensales
	 * 
	 * @param idReceta
	 * @param idMenu
	 * @param comenales
	 * @return true si se ha borrado alguna fila
	 */
	public boolean deleteReceta(int idReceta, long idMenu, int comenales) {
		// All rows matching the three values are deleted, including duplicates.
		return database.delete(DATABASE_TABLE, KEY_ID + "=" + idReceta + " AND " + KEY_ID_MENU + "=" + idMenu + " AND "
				+ KEY_COMENSALES + "=" + comenales, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all recetas in the database
	 * 
	 * @return Cursor over all recetas
	 */
	public Cursor fetchAllRecetas() {

		// This cursor is not moved to the first row, unlike the other finders. The caller must
		// position it.
		return database.query(DATABASE_TABLE, new String[] { KEY_ID_AUTO, KEY_ID, KEY_NOMBRE, KEY_ID_MENU }, null,
				null, null, null, null);
	}

	/**
	 * Return a Cursor positioned at the receta that matches the given _id_auto
	 * 
	 * @param rowId
	 *            _id_auto of receta to retrieve
	 * @return Cursor positioned to matching receta, if found
	 * @throws SQLException
	 *             if receta could not be found/retrieved
	 */
	public Cursor fetchReceta(int rowId) throws SQLException {
		// url_en_consumer is not in this projection. Index 5 is imagen.
		Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] { KEY_ID_AUTO, KEY_ID, KEY_NOMBRE, KEY_ID_MENU,
				KEY_COMENSALES, KEY_IMAGEN }, KEY_ID_AUTO + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public int numeroRecetasEnMenu(long id_menu) {
		int jcount = 0;
		// count(*) always yields one row, so moveToFirst/getInt(0) need no empty check. A menu
		// without recetas gives 0.
		Cursor dataCount = database.rawQuery("select count(*) from " + DATABASE_TABLE + " where " + KEY_ID_MENU + "="
				+ id_menu, null);

		dataCount.moveToFirst();
		jcount = dataCount.getInt(0);
		dataCount.close();
		return jcount;
	}

	public Cursor recetasEnMenu(long id_menu) {
		// select * returns columns in table order: _id_auto, _id, nombre, id_menu, comensales,
		// imagen, url_en_consumer.
		Cursor mCursor = database.rawQuery("select * from " + DATABASE_TABLE + " where " + KEY_ID_MENU + "=" + id_menu,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Creates the content values with the receta data.
	 * 
	 * @return the content values
	 */
	private ContentValues createContentValues(String nombre, int id, long menu_id, int comensales, String urlImagen,
			String urlEnConsumer) {
		ContentValues values = new ContentValues();
		values.put(KEY_NOMBRE, nombre);
		values.put(KEY_ID, id);
		values.put(KEY_ID_MENU, menu_id);
		values.put(KEY_COMENSALES, comensales);
		values.put(KEY_IMAGEN, urlImagen);
		values.put(KEY_URL_EN_CONSUMER, urlEnConsumer);
		return values;
	}
}
