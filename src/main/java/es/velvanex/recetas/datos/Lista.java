/*
 * Static helpers for shopping lists. Each one opens a DbAdapterListas or DbAdapterIngredientes,
 * makes its call and closes the adapter. A Lista object only carries the id and name that
 * obtenerListas reads back. Deleting a list also removes the ingredients stored under its id.
 */
package es.velvanex.recetas.datos;

import android.content.Context;
import android.database.Cursor;

import es.velvanex.recetas.bd.DbAdapterIngredientes;
import es.velvanex.recetas.bd.DbAdapterListas;

import java.util.ArrayList;

public class Lista {

	public long id;

	public String nombre;

	public static void obtenerListaCompra(){

	}
	
	public static void obtenerListaCompraPorRecetas(){
		
	}
	
	public static void comprarIngrediente (int idIngrediente){
		
	}

	public static void comprarIngrediente (int idIngrediente, int idReceta){
		
	}

	public static void borrarIngrediente (int idIngrediente){
		
	}
	
	public static void borrarIngrediente (int idIngrediente, int idReceta){
		
	}
	
	public static void añadirReceta (int idIngrediente){
		
	}

	public static void añadirMenu (int idIngrediente){
		
	}

	/**
	 * Returns -1 when createLista gives a row id of 0 or more and 0 otherwise, so -1 marks
	 * success; crearListayDevolverId returns the id itself.
	 */
	public static int crearLista (String nombre, Context context){
		int resultado=0;
		
		DbAdapterListas adapter = new DbAdapterListas(context);
		adapter.open();
		long fila = adapter.createLista(nombre);
		if(fila > -1){
        	resultado=-1;
        }
		adapter.close();
		
		return resultado;
	}

	public static long crearListayDevolverId (String nombre, Context context){
		long lista=0;
		
		DbAdapterListas adapter = new DbAdapterListas(context);
		adapter.open();
		lista = adapter.createLista(nombre);
		adapter.close();
		
		return lista;
	}

	public static int numeroListas (Context context){
		DbAdapterListas adapter = new DbAdapterListas(context);
		adapter.open();
		int resultado=adapter.numeroListas();
		adapter.close();
		return resultado;
	}

	public static ArrayList<Lista> obtenerListas(Context context){
						
			DbAdapterListas adapter = new DbAdapterListas(context);
		adapter.open();
		Cursor cursor = adapter.fetchAllListas();
		cursor.moveToFirst();
			
			ArrayList<Lista> arrListas= new ArrayList<Lista>();
			
			// Rows whose read throws are skipped; column 0 holds the id and column 1 the name.
			while (!cursor.isAfterLast()){
				Lista lista = new Lista();
				try{
					lista.nombre=cursor.getString(1);
					lista.id=cursor.getLong(0);
				
					arrListas.add(lista);
				}
				catch(Exception e){
					
				}
				cursor.moveToNext();
			}
			cursor.close();
		adapter.close();
		return arrListas;
	}
	
	public static int numeroIngredientesEnLista (long idLista, Context context){
		DbAdapterIngredientes adapter = new DbAdapterIngredientes(context);
		adapter.open();
		int resultado=adapter.numeroIngredientesEnLista(idLista);
		adapter.close();
		return resultado;
	}
	
	public static boolean eliminarLista(long idLista, Context context){
		boolean eliminado;
		DbAdapterListas adapter = new DbAdapterListas(context);
		adapter.open();
		// The list row is removed first and its ingredients after. The returned flag comes only
		// from deleteLista, and the ingredients are deleted whatever it returned.
		eliminado=adapter.deleteLista(idLista);
		adapter.close();
		DbAdapterIngredientes adapterIngredientes = new DbAdapterIngredientes(context);
		adapterIngredientes.open();
		adapterIngredientes.deleteIngredientesLista(idLista);
		adapterIngredientes.close();
		return eliminado;
		
	}
	
	

}
