package es.velvanex.recetas.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import es.velvanex.recetas.datos.Perfil;

/**
 * Adapter over the "perfiles" table. Every method except close() uses database, which only open()
 * assigns, so open() must be called first.
 */
public class DbAdapterPerfil {

	private static final String KEY_ID = "_id";
	private static final String KEY_NOMBRE = "nombre";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_ACTIVADO = "activado";
	private static final String KEY_ENFERMEDADES = "enfermedades";
	private static final String KEY_ENFERMEDADES_IDS = "enfermedades_ids";
	private static final String KEY_GUSTOS_OK = "ids_gustos_ok";
	private static final String KEY_GUSTOS_KO = "ids_gustos_ko";
	private static final String KEY_SEXO = "sexo";
	private static final String KEY_EDAD = "edad";
	private static final String KEY_ESTATURA = "estatura";
	private static final String KEY_PESO = "peso";
	private static final String KEY_EMBARAZO = "embarazo";
	private static final String KEY_ACTIVIDAD = "actividad";
	private static final String KEY_CALORIAS = "calorias";
	private static final String DATABASE_TABLE = "perfiles";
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
	public DbAdapterPerfil(Context c) {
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
	public DbAdapterPerfil open() throws SQLException {
		// Each open() builds a new helper. The first getWritableDatabase() call on a device runs
		// RecetasHelper.onCreate, which creates every table.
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
	 * Create a new perfil with the given data. If the perfil is successfully
	 * created return the new rowId, otherwise return a -1 to indicate
	 * failure.
	 * 
	 * @return rowId or -1 if failed
	 */
	public long createPerfil(String nombre, String email, boolean activadoPerfil, String enfermedades,
			String enfermedadesIds, String listaIdsgustoOKLimpio, String listaIdsgustoKOLimpio, String sexo,
			Integer edad, Integer estatura, Integer peso, String embarazo, String actividad) {

		ContentValues initialValues = createContentValues(nombre, email, activadoPerfil, enfermedades, enfermedadesIds,
				listaIdsgustoOKLimpio, listaIdsgustoKOLimpio, sexo, edad, estatura, peso, embarazo, actividad);

		// insert returns -1 on failure rather than throwing. nombre and email are NOT NULL in the
		// schema, so passing null for either makes the insert fail.
		return database.insert(DATABASE_TABLE, null, initialValues);
	}

	private ContentValues createContentValues(String nombre, String email, boolean activadoPerfil,
			String enfermedades, String enfermedadesIds, String listaIdsgustoOKLimpio, String listaIdsgustoKOLimpio,
			String sexo, Integer edad, Integer estatura, Integer peso, String embarazo, String actividad) {

		ContentValues values = new ContentValues();

		addValuesToCompletePerfil(nombre, email, activadoPerfil, enfermedades, enfermedadesIds, listaIdsgustoOKLimpio,
				listaIdsgustoKOLimpio, sexo, edad, estatura, peso, embarazo, actividad, values);

		return values;
	}

	/**
	 * Update the perfil using the details provided. The perfil to be updated is
	 * specified using the idPerfil.
	 * 
	 * @param idPerfil
	 * @param nombre
	 * @return true if the perfil was successfully updated, false otherwise
	 */
	public boolean updatePerfil(long idPerfil, String nombre, String email, boolean activadoPerfil, String enfermedades,
			String enfermedadesIds, String ids_gusto_ok, String ids_gusto_ko, String sexo, Integer edad,
			Integer estatura, Integer peso, String embarazo, String actividad) {
		// This overload also puts _id into the values, so the update rewrites _id with the same
		// value the WHERE clause matches on.
		ContentValues updateValues = createContentValues(idPerfil, nombre, email, activadoPerfil, enfermedades,
				enfermedadesIds, ids_gusto_ok, ids_gusto_ko, sexo, edad, estatura, peso, embarazo, actividad);

		// Returns true only when a row with this id existed.
		return database.update(DATABASE_TABLE, updateValues, KEY_ID + "=" + idPerfil, null) > 0;
	}

	/**
	 * Delete the perfil with the given id
	 * 
	 * @param idPerfil
	 *            id of perfil to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deletePerfil(int idPerfil) {
		return database.delete(DATABASE_TABLE, KEY_ID + "=" + idPerfil, null) > 0;
	}

	/**
	 * Creates the content values with the perfil data, including its id.
	 * 
	 * @return the content values
	 */
	private ContentValues createContentValues(long idPerfil, String nombre, String email, boolean activadoPerfil,
			String enfermedades, String enfermedadesIds, String ids_gusto_ok, String ids_gusto_ko, String sexo,
			Integer edad, Integer estatura, Integer peso, String embarazo, String actividad) {

		ContentValues values = new ContentValues();
		values.put(KEY_ID, idPerfil);

		return addValuesToCompletePerfil(nombre, email, activadoPerfil, enfermedades, enfermedadesIds, ids_gusto_ok,
				ids_gusto_ko, sexo, edad, estatura, peso, embarazo, actividad, values);

	}

	/***
	 * comun a metodos update y create.
	 * 
	 * @return los valores completados
	 */
	private ContentValues addValuesToCompletePerfil(String nombre, String email, boolean activadoPerfil,
			String enfermedades, String enfermedadesIds, String ids_gusto_ok, String ids_gusto_ko, String sexo,
			Integer edad, Integer estatura, Integer peso, String embarazo, String actividad, ContentValues values) {

		// Create and update both write every column here except calorias, so an update overwrites
		// all fields with what is passed. The boolean is stored as 1/0, which findPerfilModel
		// reads back with getInt(3) > 0.
		values.put(KEY_NOMBRE, nombre);
		values.put(KEY_EMAIL, email);
		values.put(KEY_ACTIVADO, activadoPerfil);
		values.put(KEY_ENFERMEDADES, enfermedades);
		values.put(KEY_GUSTOS_OK, ids_gusto_ok);
		values.put(KEY_GUSTOS_KO, ids_gusto_ko);
		values.put(KEY_SEXO, sexo);
		values.put(KEY_EDAD, edad);
		values.put(KEY_ESTATURA, estatura);
		values.put(KEY_PESO, peso);
		values.put(KEY_EMBARAZO, embarazo);
		values.put(KEY_ACTIVIDAD, actividad);
		values.put(KEY_ENFERMEDADES_IDS, enfermedadesIds);
		return values;
	}

	/**
	 * Return a Cursor over all perfiles in the table, positioned at the first
	 * one
	 * 
	 * @return Cursor over all perfiles
	 */
	public Cursor findPerfil() {
		Cursor mCursor = null;
		// The cursor is left on the first row. On an empty table moveToFirst returns false and the
		// cursor stays before the first row. Callers read columns by index in this order.
		mCursor = database.query(true, DATABASE_TABLE, new String[] { KEY_ID, KEY_NOMBRE, KEY_EMAIL, KEY_ACTIVADO,
				KEY_ENFERMEDADES, KEY_GUSTOS_OK, KEY_GUSTOS_KO, KEY_SEXO, KEY_EDAD, KEY_ESTATURA, KEY_PESO,
				KEY_EMBARAZO, KEY_ACTIVIDAD, KEY_CALORIAS, KEY_ENFERMEDADES_IDS }, null, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Busca el perfil con el id dado, o el primero de la tabla si el id es -1.
	 * 
	 * @return el perfil encontrado, o null si no hay ninguno
	 */
	public Perfil findPerfilModel(long idPerfil) {
		Perfil perfilReturn = null;
		Cursor perfilFind;
		// -1 means no particular profile. It takes the first row the query yields. There is no
		// ORDER BY, so that row is whatever SQLite returns first.
		if (idPerfil != -1) {
			// The column order here fixes the indices read below, from 0 = _id to 14 =
			// enfermedades_ids. Keep both in step.
			perfilFind = database.query(true, DATABASE_TABLE, new String[] { KEY_ID, KEY_NOMBRE, KEY_EMAIL,
					KEY_ACTIVADO, KEY_ENFERMEDADES, KEY_GUSTOS_OK, KEY_GUSTOS_KO, KEY_SEXO, KEY_EDAD, KEY_ESTATURA,
					KEY_PESO, KEY_EMBARAZO, KEY_ACTIVIDAD, KEY_CALORIAS, KEY_ENFERMEDADES_IDS }, KEY_ID + " = "
					+ idPerfil, null, null, null, null, null);
		} else {
			perfilFind = database.query(true, DATABASE_TABLE, new String[] { KEY_ID, KEY_NOMBRE, KEY_EMAIL,
					KEY_ACTIVADO, KEY_ENFERMEDADES, KEY_GUSTOS_OK, KEY_GUSTOS_KO, KEY_SEXO, KEY_EDAD, KEY_ESTATURA,
					KEY_PESO, KEY_EMBARAZO, KEY_ACTIVIDAD, KEY_CALORIAS, KEY_ENFERMEDADES_IDS }, null, null, null, null,
					null, null);
		}

		if (perfilFind != null) {
			perfilFind.moveToFirst();
		}

		// The count check avoids reading from an empty cursor. With no matching row the method
		// returns null.
		if (perfilFind != null && perfilFind.getCount() > 0) {
			perfilReturn = new Perfil();
			perfilReturn.id = perfilFind.getLong(0);
			perfilReturn.nombre = perfilFind.getString(1);
			perfilReturn.email = perfilFind.getString(2);
			perfilReturn.activado = perfilFind.getInt(3) > 0;
			perfilReturn.enfermedadesSelectNombre = perfilFind.getString(4);
			// ids_gustos_ok and ids_gustos_ko are nullable columns. They are turned into "" so
			// callers get a string. The other text fields may still be null.
			if (perfilFind.getString(5) != null) {
				perfilReturn.ids_gusto_ok = perfilFind.getString(5);
			} else {
				perfilReturn.ids_gusto_ok = "";
			}
			if (perfilFind.getString(6) != null) {
				perfilReturn.ids_gusto_ko = perfilFind.getString(6);
			} else {
				perfilReturn.ids_gusto_ko = "";
			}
			perfilReturn.sexo = perfilFind.getString(7);
			perfilReturn.edad = perfilFind.getInt(8);
			perfilReturn.estatura = perfilFind.getInt(9);
			perfilReturn.peso = perfilFind.getInt(10);
			perfilReturn.embarazo = perfilFind.getString(11);
			perfilReturn.actividad = perfilFind.getString(12);
			perfilReturn.calorias = perfilFind.getInt(13);
			perfilReturn.enfermedadesSelectIds = perfilFind.getString(14);

		}
		if (perfilFind != null) {
			perfilFind.close();
		}
		return perfilReturn;
	}

	/**
	 * Update the calorias of the perfil, which is specified using its id.
	 * 
	 * @param perfil
	 * @return the number of rows updated
	 */
	public int updatePerfilWithCalorias(Perfil perfil) {

		ContentValues values = new ContentValues();

		// Only calorias is written. createPerfil and updatePerfil never set it, so until this runs
		// the column holds its schema default, 0.
		values.put(KEY_CALORIAS, perfil.calorias);
		int actualizado = database.update(DATABASE_TABLE, values, KEY_ID + "=" + perfil.id, null);

		return actualizado;

	}

	/**
	 * Metodo que actualiza una fila con el parametro activado. Si idPerfil es
	 * -1 crea un perfil vacio con ese valor.
	 * 
	 * @param idPerfil
	 * @param status
	 * @return filas actualizadas, o id del perfil creado (-1 si falla)
	 */
	public long updatePerfilWithOnOffSettingCalorias(long idPerfil, boolean status) {
		long actualizado;

		// The meaning of the return value depends on the branch. For an existing id it is the
		// number of updated rows (0 or 1). For -1 it is the new row id, or -1 if the insert
		// failed.
		if (idPerfil != -1) {
			ContentValues values = new ContentValues();
			values.put(KEY_ACTIVADO, status);
			actualizado = database.update(DATABASE_TABLE, values, KEY_ID + "=" + idPerfil, null);
		} else {
			// Empty strings are used rather than null because nombre and email are NOT NULL.
			ContentValues initialValues = createContentValues("", "", status, "", "", "", "", "", 0, 0, 0, "", "");

			actualizado = database.insert(DATABASE_TABLE, null, initialValues);
		}

		return actualizado;
	}

}
