/*
 * Reads and writes rows of the ingredientes table. Each row belongs to a list, a menu and a
 * recipe, and carries a name, a unit, a quantity, a diner count and a crossed-out flag. A caller
 * builds the adapter with a Context, calls open to get a writable database from RecetasHelper,
 * runs the insert, update, delete, count or query methods on that shared database field, and calls
 * close when done. Writes go through ContentValues built by three private helpers. Count methods
 * close their own cursor, while methods that return a cursor leave closing it to the caller.
 */
package es.velvanex.recetas.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapterIngredientes {
 
	
	
	// Identificador (tabla ingredientes) - Clave primaria de la tabla 
	public static final String KEY_ID_AUTO = "_id_auto";

	// Identificador de la lista (tabla ingredientes)
	public static final String KEY_ID_LISTA = "id_lista";

		
	// Identificador del primer menu (tabla ingredientes)
	public static final String KEY_ID_MENU = "id_menu";

	// Identificador de la receta(tabla ingredientes)
	public static final String KEY_ID_RECETA = "id_receta";

	// Nombre del ingrediente(tabla ingredientes)
	public static final String KEY_NOMBRE = "nombre";

	// Unidad de medida del ingrediente (tabla ingredientes)
	public static final String KEY_UNIDAD = "unidad";

	// Cantidad del ingrediente (tabla ingredientes)
	public static final String KEY_CANTIDAD = "cantidad";

	// Numero de comensales del ingrediente (tabla ingredientes)
	public static final String KEY_COMENSALES = "comensales";

	// Ingredientes tachado o no tachado (tabla ingredientes)
	public static final String KEY_TACHADO = "tachado";
	
	private static final String DATABASE_TABLE = "ingredientes";
	
	private Context context;
	private SQLiteDatabase database;
	private RecetasHelper dbHelper;

	public DbAdapterIngredientes(Context context) {
		this.context = context;
	}

	/**
	 * Each call creates a new RecetasHelper and replaces database. Every query and write needs
	 * this call first, since database stays null until then. Returns this so construction and
	 * opening can be chained.
	 */
	public DbAdapterIngredientes open() throws SQLException {
		dbHelper = new RecetasHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes through the helper made by the last open; calling it before open throws
	 * NullPointerException because dbHelper is still null.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * New rows always start with tachado false. Returns the new _id_auto, or -1 if the insert
	 * fails, as SQLiteDatabase.insert reports it.
	 */
	public long createIngrediente(long id_lista, long id_menu, int id_receta, String nombre, String unidad, float cantidad, int comensales) {
		ContentValues initialValues = createContentValues(id_lista, id_menu, id_receta, nombre, unidad, cantidad, comensales, false);

		return database.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Overwrites every column except _id_auto, including tachado, and returns true only if some
	 * row had that id. The id is joined into the where text, so 7 gives _id_auto=7.
	 */
	public boolean updateIngrediente(long id_auto, long id_lista, long id_menu, int id_receta, String nombre, String unidad, float cantidad, int comensales, boolean tachado) {
		ContentValues updateValues = createContentValues(id_lista, id_menu, id_receta, nombre, unidad, cantidad, comensales, tachado);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID_AUTO + "=" + id_auto, null) > 0;
	}

	/**
	 * Changes only unidad and cantidad, leaving list, menu, recipe and tachado as they were.
	 */
	public boolean updateIngredienteCantidad(long id_auto, String unidad, float cantidad) {
		ContentValues updateValues = createContentValuesCantidad(cantidad, unidad);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID_AUTO + "=" + id_auto, null) > 0;
	}

	/**
	 * Matches on nombre within the list idLista, so the same ingredient in other lists keeps its
	 * quantity. A null nombre is bound as the text "null".
	 */
	public boolean updateIngredienteCantidadPorNombre(String nombre, long idLista, String unidad, float cantidad) {
		ContentValues updateValues = createContentValuesCantidad(cantidad, unidad);

		return database.update(DATABASE_TABLE, updateValues, KEY_NOMBRE + "=? AND " + KEY_ID_LISTA + "=?", new String[] {String.valueOf(nombre), String.valueOf(idLista)}) > 0;
	}

	/**
	 * Sets or clears the crossed-out mark of one row without touching its quantity.
	 */
	public boolean updateIngredienteTachado(long id_auto, boolean tachado) {
		ContentValues updateValues = createContentValuesTachado(tachado);

		return database.update(DATABASE_TABLE, updateValues, KEY_ID_AUTO + "=" + id_auto, null) > 0;
	}
	
	public boolean deleteIngrediente(long idIngrediente) {

		return database.delete(DATABASE_TABLE, KEY_ID_AUTO + "=" + idIngrediente, null) > 0;
	}

	/**
	 * Removes every ingredient of the list; for a list with no ingredients it returns false even
	 * though nothing failed.
	 */
	public boolean deleteIngredientesLista(long idLista) {
		int borrados = database.delete(DATABASE_TABLE, KEY_ID_LISTA + "=" + idLista, null);
		return borrados > 0;
	}
	
	
	/**
	 * Covers every row, but tachado is not among the projected columns, so readers of this cursor
	 * cannot see the mark.
	 */
	public Cursor fetchAllIngredientes() {

		return database.query(DATABASE_TABLE, new String[] {KEY_ID_AUTO, KEY_ID_LISTA, KEY_ID_MENU, KEY_ID_RECETA, KEY_NOMBRE, KEY_UNIDAD, KEY_CANTIDAD, KEY_COMENSALES}, null, null, null, null, null);
	}

	/**
	 * Both text arguments go through String.valueOf, so a null name or unit is compared as the
	 * text "null" and does not match a SQL NULL column. The cursor is left on the first match if
	 * there is one, and the caller must close it.
	 */
	public Cursor obtenerIngredientePorNombreUnidad(String nombre, String unidad, long idLista) {

		Cursor mCursor =

				database.rawQuery("select * from ingredientes where nombre=? AND unidad=? AND id_lista=" + idLista, new String[] {String.valueOf(nombre), String.valueOf(unidad)});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Counts rows with this name and unit in the list, so 0 means absent and 2 means the pair is
	 * stored twice. count(*) always yields one row, so moveToFirst and getInt(0) need no check.
	 */
	public int existeIngredientePorNombreUnidad(String nombre, String unidad, long idLista) {
		Cursor dataCount =
				database.rawQuery("select count(*) from ingredientes where nombre=? AND unidad=? AND id_lista=" + idLista, new String[] {String.valueOf(nombre), String.valueOf(unidad)});
		dataCount.moveToFirst();
		int jcount = dataCount.getInt(0);
		dataCount.close();
		return jcount;
	}
	
		

	/**
	 * Runs a distinct query on the primary key, so the cursor holds at most one row and is left on
	 * it. If rowId matches nothing, the cursor is empty and moveToFirst returns false.
	 */
	public Cursor fetchIngrediente(int rowId) throws SQLException {

		Cursor mCursor =

			database.query(true, DATABASE_TABLE, new String[] {KEY_ID_AUTO, KEY_ID_LISTA, KEY_ID_MENU, KEY_ID_RECETA, KEY_NOMBRE, KEY_UNIDAD, KEY_CANTIDAD, KEY_COMENSALES}, KEY_ID_AUTO + "=" + rowId, null,
			null, null, null, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
			}

		return mCursor;
	}

	/**
	 * Counts across every list, since only id_menu is filtered.
	 */
	public int numeroIngredientesEnMenu(long id_menu) {


		Cursor dataCount =
				database.rawQuery("select count(*) from ingredientes where id_menu=" + id_menu, null);

		dataCount.moveToFirst();
		int jcount = dataCount.getInt(0);
		dataCount.close();
		return jcount;
	}

	public int numeroIngredientesEnLista(long idlista) {


		Cursor dataCount =
				database.rawQuery("select count(*) from ingredientes where id_lista=" + idlista, null);

		dataCount.moveToFirst();
		int jcount = dataCount.getInt(0);
		dataCount.close();
		return jcount;
	}

	public Cursor ingredientesEnMenu(long id_menu) {

		Cursor mCursor =

				database.rawQuery("select * from ingredientes where id_menu=" + id_menu, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Sorted by nombre, unlike ingredientesEnMenu, which returns rows in table order. The cursor
	 * is empty when the list has no ingredients.
	 */
	public Cursor ingredientesEnLista(long idLista) {

		Cursor mCursor =

				database.rawQuery("select * from ingredientes where id_lista=" + idLista + " order by nombre", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Shared by create and the full update, so both write the same eight columns; the caller
	 * decides tachado, and insert passes false.
	 */
	private ContentValues createContentValues(long id_lista, long id_menu, int id_receta, String nombre, String unidad, float cantidad, int comensales, boolean tachado) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_LISTA, id_lista);
		values.put(KEY_ID_MENU, id_menu);
		values.put(KEY_ID_RECETA, id_receta);
		values.put(KEY_NOMBRE, nombre);
		values.put(KEY_UNIDAD, unidad);
		values.put(KEY_CANTIDAD, cantidad);
		values.put(KEY_COMENSALES, comensales);
		values.put(KEY_TACHADO, tachado);

		return values;
	}

	private ContentValues createContentValuesCantidad(float cantidad, String unidad) {
		ContentValues values = new ContentValues();
		values.put(KEY_UNIDAD, unidad);
		values.put(KEY_CANTIDAD, cantidad);

		return values;
	}

	private ContentValues createContentValuesTachado(boolean tachado) {
		ContentValues values = new ContentValues();
		values.put(KEY_TACHADO, tachado);

		return values;
	}
	
	
	/**
	 * Works like existeIngredientePorNombreUnidad but ignores the unit, so one name stored once in
	 * grams and once in units counts 2.
	 */
	public int existeIngredientePorNombre(String nombre, long idLista) {
		Cursor dataCount =
				database.rawQuery("select count(*) from ingredientes where nombre=? AND id_lista=" + idLista, new String[] {String.valueOf(nombre)});
		dataCount.moveToFirst();
		int jcount = dataCount.getInt(0);
		dataCount.close();
		return jcount;
	}

	
	/**
	 * Can return several rows when the name appears with different units. The cursor is left on
	 * the first of them in table order.
	 */
	public Cursor obtenerIngredientePorNombre(String nombre, long idLista) {

		Cursor mCursor =

				database.rawQuery("select * from ingredientes where nombre=? AND id_lista=" + idLista, new String[] {String.valueOf(nombre)});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	
}
