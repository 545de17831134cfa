package es.velvanex.recetas.datos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Versión de una receta enviada por un usuario: su foto, su autor y su título.
 */
public class Version implements Serializable {

	private static final String IMAGEN = "imagen";
	private static final String NOMBRE_AUTOR = "nombre-autor";
	private static final String TITULO = "titulo";

	public String imagen;
	public String nombreAutor;
	public String titulo;

	/**
	 * Mappea el nodo JSON receta con el array de versiones
	 * 
	 * @param {@link JsonNode} node
	 */
	public static ArrayList<Version> mapearRecetaVersion(JsonNode node) {
		JsonNode jVersiones = node.get(Receta.VERSIONES);
		ArrayList<Version> versiones = new ArrayList<Version>(jVersiones.size());

		// Recorre las versiones de la receta
		Iterator<JsonNode> itVersiones = jVersiones.iterator();
		while (itVersiones.hasNext()) {
			JsonNode jVersion = itVersiones.next();
			Version version = new Version();
			version.imagen = jVersion.get(IMAGEN).asText();
			version.nombreAutor = jVersion.get(NOMBRE_AUTOR).asText();
			version.titulo = jVersion.get(TITULO).asText();
			versiones.add(version);
		}

		return versiones;
	}
}
