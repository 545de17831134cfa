/*
 * Builds and migrates the app's SQLite schema through SQLiteOpenHelper, which each table adapter
 * constructs with a context before asking for a writable database. On first open onCreate runs all
 * eight create statements; when the stored version is below DATABASE_VERSION, onUpgrade runs
 * instead. Column names in these statements must match the keys the adapters write and query by.
 */
package es.velvanex.recetas.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RecetasHelper extends SQLiteOpenHelper {

	/**
	 * @param context
	 */
	public RecetasHelper(Context context) {
		// The name and version decide which database file is opened and whether onCreate or
		// onUpgrade runs; null selects the default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private static final String DATABASE_NAME = "RecetasConsumer";

	private static final String DATABASE_CREATE_MENUS = "create table menus (_id integer primary key autoincrement, nombre text not null, id_padre long);";

	private static final String DATABASE_CREATE_MENUS_PADRE = "create table menus_padre (_id integer primary key autoincrement, nombre text not null);";

	private static final String DATABASE_CREATE_LISTAS = "create table listas (_id integer primary key autoincrement, nombre text not null);";

	private static final String DATABASE_CREATE_LISTAS_INGREDIENTES = "create table ingredientes (_id_auto integer primary key autoincrement, id_lista long, id_menu long,id_receta int,nombre text not null,unidad text,cantidad float, comensales int, tachado boolean);";

	/**
	 * _id is the recipe's own id and is not unique, while _id_auto is the row key that
	 * DbAdapterRecetas matches on for updates and single-row deletes.
	 */
	private static final String DATABASE_CREATE_RECETAS = "create table recetas (_id_auto integer primary key autoincrement, _id integer, nombre text not null, id_menu long, comensales int, imagen text, url_en_consumer text);";
	private static final String DATABASE_CREATE_RECETAS_INGREDIENTES = "create table ingredientes_recetas (_id_auto integer primary key autoincrement, id_receta int, nombre text not null,unidad text,cantidad float, comensales int);";
	/**
	 * activado and calorias default to 0, so a profile inserted without calorias starts at 0 until
	 * updatePerfilWithCalorias sets it.
	 */
	private static final String DATABASE_CREATE_PERFILES = "create table perfiles (_id integer primary key autoincrement, "
			+ "nombre text not null,"
			+ " email text not null,"
			+ " activado boolean default 0 not null,"
			+ " enfermedades text,"
			+ " enfermedades_ids text,"
			+ " ids_gustos_ok text,"
			+ " ids_gustos_ko text,"
			+ " sexo text,"
			+ " edad int,"
			+ " estatura int,"
			+ " peso int,"
			+ " embarazo text,"
			+ " actividad text,"
			+ " calorias int default 0 not null);";
	/**
	 * id_receta is the primary key, so inserting the same recipe twice fails, which is why
	 * DbAdapterRecetasFavoritas looks for an existing row first.
	 */
	private static final String DATABASE_CREATE_RECETAS_FAVORITAS = "create table recetas_favoritas (id_receta integer primary key, nombre text not null, comensales int, imagen text, url_en_consumer text);";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * database.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Crea todas las tablas de la aplicacion.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE_MENUS);
		database.execSQL(DATABASE_CREATE_LISTAS);
		database.execSQL(DATABASE_CREATE_RECETAS);
		database.execSQL(DATABASE_CREATE_LISTAS_INGREDIENTES);
		database.execSQL(DATABASE_CREATE_RECETAS_INGREDIENTES);
		database.execSQL(DATABASE_CREATE_MENUS_PADRE);
		database.execSQL(DATABASE_CREATE_PERFILES);
		database.execSQL(DATABASE_CREATE_RECETAS_FAVORITAS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(RecetasHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// recetas keeps its rows because the column is added in place, where it is missing (version
		// 1 already has it). Its name comes from DbAdapterRecetas so the two stay in step.
		Cursor columnas = database.rawQuery("SELECT * FROM recetas LIMIT 0", null);
		// A LIMIT 0 query returns no rows but still exposes the table's column names, so
		// getColumnIndex gives -1 only when the column is absent.
		if (columnas.getColumnIndex(DbAdapterRecetas.KEY_URL_EN_CONSUMER) < 0)
			database.execSQL("ALTER TABLE recetas ADD COLUMN " + DbAdapterRecetas.KEY_URL_EN_CONSUMER + " text");
		columnas.close();
		// perfiles starts again empty.
		database.execSQL("DROP TABLE IF EXISTS perfiles");
		// Reusing the onCreate statement gives upgraded and fresh installs the same perfiles
		// layout.
		database.execSQL(DATABASE_CREATE_PERFILES);
	}

}
