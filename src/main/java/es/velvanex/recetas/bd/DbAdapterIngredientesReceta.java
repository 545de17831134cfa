/*
 * Stores the ingredient lines of recipes in the ingredientes_recetas table. Each row has a name, a
 * unit, a quantity and a diner count, is keyed by _id_auto and is grouped by id_receta. Usage
 * follows the same cycle as the other adapters: open creates a RecetasHelper and keeps its
 * writable database in a field, the insert, update, delete and query methods use that field, and
 * close releases it through the helper. existeReceta and ingredientesEnReceta both select by
 * id_receta, one to test for any row and one to list the rows.
 */
package es.velvanex.recetas.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapterIngredientesReceta {
 
	
	
	// Identificador (tabla ingredientes_recetas) - Clave primaria de la tabla 
	public static final String KEY_ID_AUTO = "_id_auto";

	// Identificador de la receta(tabla ingredientes_recetas)
	static final String KEY_ID_RECETA = "id_receta";

	// Nombre del ingrediente(tabla ingredientes_recetas)
	public static final String KEY_NOMBRE = "nombre";

	// Unidad de medida del ingrediente (tabla ingredientes_recetas)
	public static final String KEY_UNIDAD = "unidad";

	// Cantidad del ingrediente (tabla ingredientes_recetas)
	public static final String KEY_CANTIDAD = "cantidad";

	// Cantidad de comensales del ingrediente (tabla ingredientes_recetas)
	public static final String KEY_COMENSALES = "comensales";

	private static final String DATABASE_TABLE = "ingredientes_recetas";

	private Context context;
	private SQLiteDatabase database;
	private RecetasHelper dbHelper;

	public DbAdapterIngredientesReceta(Context context) {
		this.context = context;
	}

	/**
	 * Must run before any query or write, since database is null until then; returns this for
	 * chaining.
	 */
	public DbAdapterIngredientesReceta open() throws SQLException {
		dbHelper = new RecetasHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the new _id_auto, or -1 when the insert fails.
	 */
	public long createIngrediente(long id_receta, String nombre, String unidad, float cantidad, int comensales) {
		ContentValues initialValues = createContentValues(id_receta, nombre, unidad, cantidad, comensales);

		return database.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * id_receta arrives as an int and widens to long in createContentValues. All five data columns
	 * are overwritten for the row with this _id_auto.
	 */
	public boolean updateIngrediente(long id_auto, int id_receta, String nombre, String unidad, float cantidad, int comensales) {
		ContentValues updateValues = createContentValues(id_receta, nombre, unidad, cantidad, comensales);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID_AUTO + "=" + id_auto, null) > 0;
	}

	public boolean updateIngredienteCantidad(long id_auto, String unidad, float cantidad) {
		ContentValues updateValues = createContentValuesCantidad(cantidad, unidad);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID_AUTO + "=" + id_auto, null) > 0;
	}
	
	public boolean deleteIngrediente(long idIngrediente) {

		return database.delete(DATABASE_TABLE, KEY_ID_AUTO + "=" + idIngrediente, null) > 0;
	}

	/**
	 * Deletes all lines of the recipe. Returns false when the recipe had none, as on a second call
	 * with the same id.
	 */
	public boolean deleteIngredientesReceta(long idReceta) {
		int borrados = database.delete(DATABASE_TABLE, KEY_ID_RECETA + "=" + idReceta, null);
		return borrados > 0;
	}
	
	
	public Cursor fetchAllIngredientes() {

		return database.query(DATABASE_TABLE, new String[] {KEY_ID_AUTO, KEY_ID_RECETA, KEY_NOMBRE, KEY_UNIDAD, KEY_CANTIDAD, KEY_COMENSALES}, null, null, null, null, null);
	}

	
	/**
	 * Lines come back sorted by nombre, with the cursor on the first one, or empty if the recipe
	 * has none; the caller closes it.
	 */
	public Cursor ingredientesEnReceta(long idReceta) {
		Cursor mCursor =
				database.rawQuery("select * from ingredientes_recetas where id_receta=" + idReceta + " order by nombre", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	private ContentValues createContentValues(long id_receta, String nombre, String unidad, float cantidad, int comensales) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_RECETA, id_receta);
		values.put(KEY_NOMBRE, nombre);
		values.put(KEY_UNIDAD, unidad);
		values.put(KEY_CANTIDAD, cantidad);
		values.put(KEY_COMENSALES, comensales);

		return values;
	}

	private ContentValues createContentValuesCantidad(float cantidad, String unidad) {
		ContentValues values = new ContentValues();
		values.put(KEY_UNIDAD, unidad);
		values.put(KEY_CANTIDAD, cantidad);

		return values;
	}


	 /**
	  * Checks only this table, so true means the recipe has at least one ingredient line and an id
	  * with no lines here reads as false.
	  */
	 public boolean existeReceta(long idReceta) {

		 Cursor dataCount =
				 database.rawQuery("select count(*) from ingredientes_recetas where id_receta=" + idReceta, null);

		 dataCount.moveToFirst();

		 int jcount = dataCount.getInt(0);

		 dataCount.close();

		 return jcount > 0;

	 }
	
}
