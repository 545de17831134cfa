/*
 * Manages parent-menu rows through DbAdapterMenusPadre. Each method opens the adapter, makes its
 * call and closes it, while child menus are counted through DbAdapterMenus. Parent rows can be
 * read back either as MenusPadre objects or as Menus objects with id_padre set to -2, so they can
 * share a Menus list with ordinary menus.
 */
package es.velvanex.recetas.datos;

import android.content.Context;
import android.database.Cursor;

import es.velvanex.recetas.bd.DbAdapterMenus;
import es.velvanex.recetas.bd.DbAdapterMenusPadre;

import java.util.ArrayList;

public class MenusPadre {

	public long id;

	public String nombre;

	public static ArrayList<MenusPadre> obtenerMenusPadre(Context context){

		DbAdapterMenusPadre adapter = new DbAdapterMenusPadre(context);
		adapter.open();
		Cursor cursor = adapter.fetchAllMenusPadre();
		cursor.moveToFirst();

		ArrayList<MenusPadre> arrMenusPadre= new ArrayList<MenusPadre>();

		while (!cursor.isAfterLast()){
			MenusPadre menuPadre = new MenusPadre();
			try{
				// Rows whose read throws are skipped; column 0 is the id and column 1 the name.
				menuPadre.nombre=cursor.getString(1);
				menuPadre.id=cursor.getLong(0);

				arrMenusPadre.add(menuPadre);
			}
			catch(Exception e){

			}
			cursor.moveToNext();
		}
		cursor.close();
		adapter.close();
		return arrMenusPadre;
	}

	public static int crearMenuPadre(String nombre, Context context){
		int resultado=0;

		DbAdapterMenusPadre adapter = new DbAdapterMenusPadre(context);
		adapter.open();
		long fila = adapter.createMenuPadre(nombre);
		// -1 means createMenuPadre returned a row id of 0 or more, and 0 otherwise;
		// crearMenuPadreyDevolverId returns the id itself.
		if(fila > -1){
			resultado=-1;
		}
		adapter.close();

		return resultado;
	}

	public static int numeroMenusPadre (Context context){
		DbAdapterMenusPadre adapter = new DbAdapterMenusPadre(context);
		adapter.open();
		int resultado=adapter.numeroMenusPadre();
		adapter.close();
		return resultado;
	}

	public static boolean eliminarMenuPadre(long idMenu, Context context){
		boolean eliminado;
		DbAdapterMenusPadre adapter = new DbAdapterMenusPadre(context);
		adapter.open();
		eliminado=adapter.deleteMenuPadre(idMenu);
		adapter.close();
		return eliminado;

	}
	
	public static int numeroMenusEnMenuPadre (long idMenu, Context context){
		DbAdapterMenus adapter = new DbAdapterMenus(context);
		adapter.open();
		// Counts through the menus table, passing this parent's id to numeroMenusEnMenu.
		int resultado=adapter.numeroMenusEnMenu(idMenu);
		adapter.close();
		return resultado;
	}

	public static ArrayList<Menus> obtenerMenusPadreFormatoMenu(Context context){

		DbAdapterMenusPadre adapter = new DbAdapterMenusPadre(context);
		adapter.open();
		Cursor cursor = adapter.fetchAllMenusPadre();
		cursor.moveToFirst();

		ArrayList<Menus> arrMenusPadre= new ArrayList<Menus>();

		while (!cursor.isAfterLast()){
			Menus menuPadre = new Menus();
			try{
				menuPadre.nombre=cursor.getString(1);
				menuPadre.id=cursor.getLong(0);
				// -2 marks these converted entries and differs from the -1 that crearMenu stores
				// for the menus it creates.
				menuPadre.id_padre=-2;

				arrMenusPadre.add(menuPadre);
			}
			catch(Exception e){

			}
			cursor.moveToNext();
		}
		cursor.close();
		adapter.close();
		return arrMenusPadre;
	}
	
	public static String obtenerNombreMenusPadrePorId(long id_padre, Context context){

		String nombreMenu="";
		DbAdapterMenusPadre adapter = new DbAdapterMenusPadre(context);
		adapter.open();
		Cursor cursor = adapter.fetchMenuPadre(id_padre);
		cursor.moveToFirst();


		// Gives "" when no row matches; if several rows come back, the last name read is returned.
		while (!cursor.isAfterLast()){

			nombreMenu=cursor.getString(1);
			
			cursor.moveToNext();
		}
		cursor.close();
		adapter.close();
		return nombreMenu;
	}
	
	public static long crearMenuPadreyDevolverId(String nombre, Context context){
		long resultado;

		DbAdapterMenusPadre adapter = new DbAdapterMenusPadre(context);
		adapter.open();
		resultado = adapter.createMenuPadre(nombre);
		adapter.close();

		return resultado;
	}

	
}
