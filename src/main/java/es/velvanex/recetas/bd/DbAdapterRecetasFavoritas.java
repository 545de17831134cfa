package es.velvanex.recetas.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Favorites are keyed by id_receta, the table's primary key, so each receta appears at most once.
 */
public class DbAdapterRecetasFavoritas {

	private static final String KEY_ID = "id_receta";
	private static final String KEY_NOMBRE = "nombre";
	private static final String KEY_COMENSALES = "comensales";
	private static final String KEY_IMAGEN = "imagen";
	private static final String KEY_URL_EN_CONSUMER = "url_en_consumer";
	private static final String DATABASE_TABLE = "recetas_favoritas";
	private RecetasHelper dbHelper;
	private SQLiteDatabase database;
	private Context context;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param c
	 *            the Context within which to work
	 */
	public DbAdapterRecetasFavoritas(Context c) {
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
	public DbAdapterRecetasFavoritas open() throws SQLException {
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
	 * Inserta la receta como favorita si todavia no lo es.
	 * 
	 * @return rowId, or -1 if it already existed or the insert failed
	 */
	public long createRecetaFavorita(int idReceta, String nombre, int numeroComensales, String imagen,
			String urlEnConsumer) {
		Cursor recetaFavoritaResult;
		long insertado = -1;

		// findRecetaFavorita filters on id_receta and leaves the cursor on its first row, so
		// getLong(0) is that row's id_receta.
		recetaFavoritaResult = findRecetaFavorita(idReceta);
		// When a favorite with this id already exists, the table is left untouched and -1 is
		// returned.
		if ((recetaFavoritaResult != null && recetaFavoritaResult.getCount() == 0)
				|| (recetaFavoritaResult != null && recetaFavoritaResult.getCount() > 0 && recetaFavoritaResult
						.getLong(0) != idReceta)) {
			ContentValues initialValues = createContentValues(idReceta, nombre, numeroComensales, imagen, urlEnConsumer);

			insertado = database.insert(DATABASE_TABLE, null, initialValues);
		}
		if (recetaFavoritaResult != null) {
			recetaFavoritaResult.close();
		}
		return insertado;
	}

	/**
	 * Creates the content values with the receta favorita data.
	 * 
	 * @param idReceta
	 * @param nombre
	 * @return the content values
	 */
	private ContentValues createContentValues(long idReceta, String nombre, int numeroComensales, String imagen,
			String urlEnConsumer) {
		ContentValues values = new ContentValues();

		return addValuesToCompleteRecetaFavorita(idReceta, nombre, numeroComensales, imagen, urlEnConsumer, values);
	}

	/**
	 * @param idReceta
	 * @return boolean if delete correctly.
	 */
	public boolean deleteRecetaFavorita(int idReceta) {
		// Returns true only when that receta was a favorite.
		return database.delete(DATABASE_TABLE, KEY_ID + "=" + idReceta, null) > 0;
	}

	/**
	 * Rellena values con los datos de la receta favorita.
	 * 
	 * @return los valores completados
	 */
	private ContentValues addValuesToCompleteRecetaFavorita(long idReceta, String nombre, int numeroComensales, String imagen,
			String urlEnConsumer, ContentValues values) {

		// The caller supplies id_receta, since the key is not autoincremented.
		values.put(KEY_ID, idReceta);
		values.put(KEY_NOMBRE, nombre);
		values.put(KEY_COMENSALES, numeroComensales);
		values.put(KEY_IMAGEN, imagen);
		values.put(KEY_URL_EN_CONSUMER, urlEnConsumer);

		return values;
	}

	public Cursor findRecetaFavorita(long idReceta) {
		Cursor mCursor = null;
		// Yields at most one row because id_receta is the primary key.
		mCursor = database.query(true, DATABASE_TABLE, new String[] { KEY_ID, KEY_NOMBRE, KEY_COMENSALES, KEY_IMAGEN,
				KEY_URL_EN_CONSUMER }, KEY_ID + "=" + idReceta, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor findRecetasFavoritas() {
		Cursor mCursor = null;
		// Column order: 0 id_receta, 1 nombre, 2 comensales, 3 imagen, 4 url_en_consumer.
		mCursor = database.query(true, DATABASE_TABLE, new String[] { KEY_ID, KEY_NOMBRE, KEY_COMENSALES, KEY_IMAGEN,
				KEY_URL_EN_CONSUMER }, null, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

}
