/*
 * Models a recipe ingredient and moves it between JSON, the ingredient table and shopping lists.
 * The two JSON mappers build objects from web-service nodes. The static Crear*, actualizar*,
 * existe*, obtener* and eliminar* methods each open their own DbAdapterIngredientes, make one call
 * or a loop of calls, and close it before returning. The Crear* variants differ in whether
 * cantidad is scaled by comensalesReceta/4. The single-ingredient ones first run
 * ConversionCantidades.obtenerIngredienteConvertido, and quantities read back from a list are
 * converted the same way.
 */
package es.velvanex.recetas.datos;

import android.content.Context;
import android.database.Cursor;

import es.velvanex.recetas.bd.DbAdapterIngredientes;
import es.velvanex.recetas.utils.ConversionCantidades;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Esta clase almacena el nombre, la unidad y la cantidad de cada uno de los
 * ingredientes que componen una receta.
 * 
 *
 */
public class Ingrediente implements Serializable {
	
	private static final String NOMBRE = "nombre";
	private static final String UNIDAD = "unidad";
	private static final String CANTIDAD = "cantidad";
	
	public long id;
	public String nombre;
	public String unidad;
	/**
	 * Stays 0 when the JSON carried no quantity, because mapearRecetaIngredientes leaves it at the
	 * default.
	 */
	public float cantidad;
	/**
	 * Only obtenerIngredientesLista sets this here, reading it from column 8 of the ingredient
	 * row.
	 */
	public int tachado;
	
	/**
	 * Constructor de {@link Ingrediente}.
	 */
	public Ingrediente() {

	}
	
	/**
	 * Mappea el nodo JSON de ingrediente con un objeto {@link Ingrediente}
	 * 
	 * @param {@link JsonNode} node
	 */
	public static Ingrediente mapearJsonNode(JsonNode node) {
		// All three keys must be present: get returns null for a missing key, and the value call
		// on that null then throws.
		Ingrediente ingrediente = new Ingrediente();
		ingrediente.nombre = node.get(NOMBRE).getTextValue();
		ingrediente.unidad = node.get(UNIDAD).getTextValue();
		ingrediente.cantidad=(float)node.get(CANTIDAD).getDoubleValue();
		
		return ingrediente;
	}
	
	/**
	 * Mappea el nodo JSON receta con el array de ingredientes
	 * 
	 * @param {@link JsonNode} node
	 */
	public static ArrayList<Ingrediente> mapearRecetaIngredientes(JsonNode node) {
		// Recibe el json que tiene el array de ingredientes
		JsonNode ingredientes = node.get("receta_ingredientes");

		// Crea un array con capacidad igual al tamaño de ingredientes
		ArrayList<Ingrediente> arrIngredientes = new ArrayList<Ingrediente>(ingredientes.size());

		// Obtiene un iterador para poder recorrer los ingredientes
		Iterator<JsonNode> itIngredientes = ingredientes.iterator();
		
		// Recorre los ingredientes de la receta
		while (itIngredientes.hasNext()) {
			JsonNode jIngrediente = itIngredientes.next();
			Ingrediente ingrediente = new Ingrediente();

			// Only "nombre" is required here; a missing "unidad" leaves unidad null and a missing
			// "cantidad" leaves cantidad at 0.
			ingrediente.nombre = jIngrediente.get(NOMBRE).getTextValue();
			
			if (jIngrediente.has(UNIDAD)){
				ingrediente.unidad = jIngrediente.get(UNIDAD).getTextValue();
			}
			if (jIngrediente.has(CANTIDAD)){
				ingrediente.cantidad = (float)jIngrediente.get(CANTIDAD).asDouble();
			}
			
			// Añade al array de ingredientes el objeto correspondiente
			arrIngredientes.add(ingrediente);
		}
		
		// Devuelve el array mappeado
		return arrIngredientes;
	}
	
	public static void CrearIngredientes(ArrayList<Ingrediente> arrIngredientes, long idLista, int idReceta, int comensalesReceta, Context context){
		DbAdapterIngredientes adapterIngrediente = new DbAdapterIngredientes(context);
		adapterIngrediente.open();

		for (int i = 0; i < arrIngredientes.size(); i++) {
			
			// Scales each quantity from a base of four diners: 200 with comensalesReceta 6 gives
			// 200*6/4 = 300. The division is on floats, so 50 for 3 diners gives 37.5.
			adapterIngrediente.createIngrediente(idLista,0, idReceta, arrIngredientes.get(i).nombre, arrIngredientes.get(i).unidad, arrIngredientes.get(i).cantidad*comensalesReceta/4, comensalesReceta);

		}

		adapterIngrediente.close();
	}
	
	public static void CrearIngredientesSinComensales(ArrayList<Ingrediente> arrIngredientes, long idLista, int idReceta, int comensalesReceta, Context context){
		DbAdapterIngredientes adapterIngrediente = new DbAdapterIngredientes(context);
		adapterIngrediente.open();

		for (int i = 0; i < arrIngredientes.size(); i++) {
			
			// Same as CrearIngredientes except that cantidad is stored as given, with no scaling
			// by comensalesReceta.
			adapterIngrediente.createIngrediente(idLista,0, idReceta, arrIngredientes.get(i).nombre, arrIngredientes.get(i).unidad, arrIngredientes.get(i).cantidad, comensalesReceta);

		}

		adapterIngrediente.close();
	}
	
	public static long CrearIngrediente(Ingrediente ingrediente, long idLista, int idReceta, int comensalesReceta, Context context){
		long resultado;
		DbAdapterIngredientes adapterIngrediente = new DbAdapterIngredientes(context);
		adapterIngrediente.open();
		
		// The reassignment is local to this method; the name, unit and quantity stored below come
		// from the converted result.
		ingrediente=ConversionCantidades.obtenerIngredienteConvertido(ingrediente);

		// Returns the value of createIngrediente after scaling the converted quantity by
		// comensalesReceta/4, as CrearIngredientes does.
		resultado=adapterIngrediente.createIngrediente(idLista,0, idReceta, ingrediente.nombre, ingrediente.unidad, ingrediente.cantidad*comensalesReceta/4, comensalesReceta);

		adapterIngrediente.close();
		
		return resultado;
	}
	
	public static long CrearIngredienteSinComensales(Ingrediente ingrediente, long idLista, int idReceta, int comensalesReceta, Context context){
		long resultado;
		DbAdapterIngredientes adapterIngrediente = new DbAdapterIngredientes(context);
		adapterIngrediente.open();
		
		ingrediente=ConversionCantidades.obtenerIngredienteConvertido(ingrediente);

		resultado=adapterIngrediente.createIngrediente(idLista,0, idReceta, ingrediente.nombre, ingrediente.unidad, ingrediente.cantidad, comensalesReceta);

		adapterIngrediente.close();
		
		return resultado;
	}
	
	public static boolean actualizarIngrediente(Ingrediente ingrediente, long idLista, Context context){
		boolean actualizado = false;
		DbAdapterIngredientes adapterIngrediente = new DbAdapterIngredientes(context);
		adapterIngrediente.open();

		// Precondition: the list already holds an ingredient with this name, since the reads below
		// assume the cursor sits on a row. Column 5 holds the unit and column 6 the quantity.
		Cursor ingredienteExistenteCursor = adapterIngrediente.obtenerIngredientePorNombre(ingrediente.nombre, idLista);
		ingredienteExistenteCursor.moveToFirst();

		Ingrediente ingredienteExistente = new Ingrediente();

		// Obtiene la unidad
		ingredienteExistente.unidad=ingredienteExistenteCursor.getString(5);
		// Obtiene la cantidad
		
		ingredienteExistente.cantidad=ingredienteExistenteCursor.getFloat(6);
		// If the incoming ingredient has no unit, nothing is written and false is returned.
		// Otherwise SumarIngredientes combines the existing and new amounts, and the result is
		// written to the row whose id is in column 0.
		if(ingrediente.unidad!=null){
			ingredienteExistente = ConversionCantidades.SumarIngredientes(ingredienteExistente, ingrediente);
			actualizado=adapterIngrediente.updateIngredienteCantidad(ingredienteExistenteCursor.getLong(0), ingredienteExistente.unidad, ingredienteExistente.cantidad);
		}

		ingredienteExistenteCursor.close();
		adapterIngrediente.close();
		
		return actualizado;
	}
	
	public static void actualizarIngredienteCantidad(Ingrediente ingrediente, long idLista, Context context){
		DbAdapterIngredientes adapterIngrediente = new DbAdapterIngredientes(context);
		adapterIngrediente.open();

		// Updates by name within the list, not by id, writing the given unit and quantity.
		adapterIngrediente.updateIngredienteCantidadPorNombre(ingrediente.nombre, idLista, ingrediente.unidad, ingrediente.cantidad);

		adapterIngrediente.close();

	}
	
	public static int existeIngredientePorNombreUnidad(Ingrediente ingrediente, long idLista, Context context){
		DbAdapterIngredientes adapterIngrediente = new DbAdapterIngredientes(context);
		adapterIngrediente.open();

		int resultado = adapterIngrediente.existeIngredientePorNombreUnidad(ingrediente.nombre, ingrediente.unidad, idLista);

		adapterIngrediente.close();

		return resultado;
	}

	public static int existeIngredientePorNombre(Ingrediente ingrediente, long idLista, Context context){
		DbAdapterIngredientes adapterIngrediente = new DbAdapterIngredientes(context);
		adapterIngrediente.open();

		int resultado = adapterIngrediente.existeIngredientePorNombre(ingrediente.nombre, idLista);

		adapterIngrediente.close();

		return resultado;
	}

	public static ArrayList<Ingrediente> obtenerIngredientesLista(long idLista, Context context){
		DbAdapterIngredientes adapter = new DbAdapterIngredientes(context);
		adapter.open();

		Cursor cursor = adapter.ingredientesEnLista(idLista);
		cursor.moveToFirst();
		ArrayList<Ingrediente> arrIngredientes= new ArrayList<Ingrediente>();

		// Walks every row of the list and leaves out, without notice, any row whose read or
		// conversion throws. Columns used: 0 id, 4 name, 5 unit, 6 quantity, 8 tachado.
		while (!cursor.isAfterLast()){
			Ingrediente ingrediente = new Ingrediente();
			try{
				ingrediente.nombre=cursor.getString(4);
				ingrediente.unidad=cursor.getString(5);
				ingrediente.cantidad=cursor.getFloat(6);
				ingrediente.id=cursor.getLong(0);
				ingrediente.tachado=cursor.getInt(8);

				// Quantities come back through the same conversion that CrearIngrediente applies
				// before storing.
				ingrediente=ConversionCantidades.obtenerIngredienteConvertido(ingrediente);

				arrIngredientes.add(ingrediente);
			}
			catch(Exception e){

			}
			cursor.moveToNext();
		}
		cursor.close();
		adapter.close();
		return arrIngredientes;
	}
	
	public static boolean eliminarIngrediente(long idIngrediente, Context context){
		boolean eliminado;
		DbAdapterIngredientes adapter = new DbAdapterIngredientes(context);
		adapter.open();
		eliminado = adapter.deleteIngrediente(idIngrediente);
		adapter.close();
		return eliminado;
	}
	
}
