/*
 * Reads and writes menus and the recipes placed in them. Each static method opens a DbAdapterMenus
 * or DbAdapterRecetas, makes one call and closes the adapter. Menus link to a parent through
 * id_padre: crearMenu stores -1 as the parent, crearMenuHijo stores the one it is given, and
 * CambiarMenuPadre changes it later. The four list readers build Menus objects from the same three
 * columns, and obtenerRecetasMenu builds Receta objects for one menu.
 */
package es.velvanex.recetas.datos;

import android.content.Context;
import android.database.Cursor;

import es.velvanex.recetas.bd.DbAdapterMenus;
import es.velvanex.recetas.bd.DbAdapterRecetas;

import java.util.ArrayList;

public class Menus {

	public long id;

	public String nombre;
	
	/**
	 * Parent id as stored. crearMenu writes -1, and MenusPadre.obtenerMenusPadreFormatoMenu sets
	 * -2 on the parent entries it converts.
	 */
	public long id_padre;

	public static void obtenerMenuRecetas(){

	}

	public static void añadirReceta (){

	}

	public static void eliminarReceta (int idReceta){
		
	}
	
	public static int crearMenu (String nombre, Context context){
	int resultado=0;
		
	DbAdapterMenus adapter = new DbAdapterMenus(context);
	adapter.open();
	long fila = adapter.createMenu(nombre, -1);
	// Success convention: -1 when createMenu returns a row id of 0 or more, 0 otherwise;
	// crearMenuDevolverId returns the raw id instead.
	if(fila > -1){
    	resultado=-1;
    }
	adapter.close();
	
	return resultado;
}
	
	public static int crearMenuHijo (String nombre, long id_padre, Context context){
		int resultado=0;
			
		DbAdapterMenus adapter = new DbAdapterMenus(context);
		adapter.open();
		// Same as crearMenu except that the parent id comes from the caller; the -1 result again
		// marks success.
		long fila = adapter.createMenu(nombre, id_padre);
		if(fila > -1){
	    	resultado=-1;
	    }
		adapter.close();
		
		return resultado;
	}

	public static long crearMenuDevolverId (String nombre, Context context){
		long idMenu;
		
		DbAdapterMenus adapter = new DbAdapterMenus(context);
		adapter.open();
		// Returns the value from createMenu as is, with -1 passed as the parent.
		idMenu = adapter.createMenu(nombre, -1);
		adapter.close();
		return idMenu;
	}

	public static int numeroMenus (Context context){
		DbAdapterMenus adapter = new DbAdapterMenus(context);
		adapter.open();
		int resultado=adapter.numeroMenus();
		adapter.close();
		return resultado;
	}
	
	public static boolean eliminarMenu(long idMenu, Context context){
		boolean eliminado;
		DbAdapterMenus adapter = new DbAdapterMenus(context);
		adapter.open();
		// Same call as eliminarMenus; both go through deleteMenu.
		eliminado=adapter.deleteMenu(idMenu);
		adapter.close();
		return eliminado;
	}
	
	public static int numeroRecetasEnMenu (long idMenu, Context context){
		DbAdapterRecetas adapter = new DbAdapterRecetas(context);
		adapter.open();
		int resultado=adapter.numeroRecetasEnMenu(idMenu);
		adapter.close();
		return resultado;
	}
	
	public static boolean eliminarMenus(long idMenu, Context context){
		boolean eliminado;
		DbAdapterMenus adapter = new DbAdapterMenus(context);
		adapter.open();
		// Removes only the menu row through deleteMenu. Unlike eliminarLista, which also clears
		// its ingredients, this method deletes none of the recipes linked to the menu.
		eliminado=adapter.deleteMenu(idMenu);
		adapter.close();
		return eliminado;
		
	}
	
	public static int numeroMenusEnPadre (long idMenuPadre, Context context){
		DbAdapterMenus adapter = new DbAdapterMenus(context);
		adapter.open();
		// Passes idMenuPadre to numeroMenusEnMenu, the same adapter call that
		// MenusPadre.numeroMenusEnMenuPadre makes.
		int resultado=adapter.numeroMenusEnMenu(idMenuPadre);
		adapter.close();
		return resultado;
	}
	
	public static ArrayList<Menus> obtenerMenusPorPadre(long idMenuPadre, Context context){
		
		DbAdapterMenus adapter = new DbAdapterMenus(context);
		adapter.open();
		Cursor cursor = adapter.fetchAllMenusPorPadre(idMenuPadre);
		cursor.moveToFirst();
		
		ArrayList<Menus> arrMenus= new ArrayList<Menus>();
		
		// Rows whose read throws are skipped. Columns 0, 1 and 2 hold the id, name and parent id,
		// as in obtenerMenusSinPadre and obtenerMenus.
		while (!cursor.isAfterLast()){
			Menus menu = new Menus();
			try{
				menu.nombre=cursor.getString(1);
				menu.id=cursor.getLong(0);
				menu.id_padre=cursor.getLong(2);
			
				arrMenus.add(menu);
			}
			catch(Exception e){
				
			}
			cursor.moveToNext();
		}
		cursor.close();
		adapter.close();
		return arrMenus;
}
	
	public static ArrayList<Menus> obtenerMenusSinPadre(Context context){
		
		DbAdapterMenus adapter = new DbAdapterMenus(context);
		adapter.open();
		Cursor cursor = adapter.fetchAllMenusSinPadre();
		cursor.moveToFirst();
		
		ArrayList<Menus> arrMenus= new ArrayList<Menus>();
		
		while (!cursor.isAfterLast()){
			Menus menu = new Menus();
			try{
				menu.nombre=cursor.getString(1);
				menu.id=cursor.getLong(0);
				menu.id_padre=cursor.getLong(2);
			
				arrMenus.add(menu);
			}
			catch(Exception e){
				
			}
			cursor.moveToNext();
		}
		cursor.close();
		adapter.close();
		return arrMenus;
}
	
	public static void CambiarMenuPadre(long idMenuHijo, long idMenuPadre, Context context){
		
		DbAdapterMenus adapter = new DbAdapterMenus(context);
		adapter.open();
		adapter.updateMenuPadre(idMenuHijo, idMenuPadre);
		adapter.close();

}
	
	public static ArrayList<Receta> obtenerRecetasMenu(long idMenu, Context context){
		DbAdapterRecetas adapter = new DbAdapterRecetas(context);
		adapter.open();
		Cursor cursor = adapter.recetasEnMenu(idMenu);
		cursor.moveToFirst();
		ArrayList<Receta> arrRecetas= new ArrayList<Receta>();

		while (!cursor.isAfterLast()){
			Receta receta = new Receta();
			// Column 3 is not read. Column 0 gives id_auto, 1 the recipe id, 2 the title, 4 the
			// diner count, 5 imagenP and 6 url_en_consumer. A row whose read throws is left out.
			try{
				receta.id_auto=cursor.getLong(0);
				receta.id=cursor.getInt(1);
				receta.titulo=cursor.getString(2);
				receta.numeroComensales=cursor.getInt(4);
				receta.imagenP=cursor.getString(5);
				receta.url_en_consumer=cursor.getString(6);
				arrRecetas.add(receta);
			}
			catch(Exception e){

			}
			cursor.moveToNext();
		}
		cursor.close();

		adapter.close();
		
		return arrRecetas;
	}

public static ArrayList<Menus> obtenerMenus(Context context){
			
		DbAdapterMenus adapter = new DbAdapterMenus(context);
	adapter.open();
	Cursor cursor = adapter.fetchAllMenus();
	cursor.moveToFirst();
		
		ArrayList<Menus> arrMenus= new ArrayList<Menus>();
		
		while (!cursor.isAfterLast()){
			Menus menu = new Menus();
			try{
				menu.nombre=cursor.getString(1);
				menu.id=cursor.getLong(0);
				menu.id_padre=cursor.getLong(2);
			
				arrMenus.add(menu);
			}
			catch(Exception e){
				
			}
			cursor.moveToNext();
		}
		cursor.close();
		adapter.close();
		return arrMenus;
}

}
