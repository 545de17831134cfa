package es.velvanex.recetas.datos;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * mapearReceta requires an "imagen" key, or size() is called on null and throws. Each element is
 * kept as its text value, in order.
 */
public class Imagenes{

	/**
	 * 
	 * Mappea el nodo JSON receta con el array de imagenes
	 * 
	 * @param {@link JsonNode} node
	 */
	public static ArrayList<String> mapearReceta(JsonNode node) {
		// Recibe el json que tiene el array de imagenes
		JsonNode imagen = node.get("imagen");

		// Crea un array con capacidad igual al tamaño de imagenes
		ArrayList<String> imagenes = new ArrayList<String>(imagen.size());

		// Obtiene un iterador para poder recorrer las imagenes
		Iterator<JsonNode> itImagenes = imagen.iterator();
		
		// Recorre las imagenes de la receta
		while (itImagenes.hasNext()) {
			JsonNode jImagen = itImagenes.next();
			// Añade al array de imagenes la url
			imagenes.add(jImagen.asText());
		}
		
		// Devuelve el array mappeado
		return imagenes;
	}
}
