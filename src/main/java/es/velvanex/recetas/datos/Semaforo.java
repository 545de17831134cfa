package es.velvanex.recetas.datos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Valor del semáforo nutricional de una receta: un nutriente y su color (verde, amarillo o rojo).
 */
public class Semaforo implements Serializable {

	public String nombre;
	public String valor;

	/**
	 * Mappea el nodo JSON receta con el array del semáforo
	 * 
	 * @param {@link JsonNode} node
	 */
	public static ArrayList<Semaforo> mapearRecetaSemaforo(JsonNode node) {
		JsonNode jSemaforos = node.get(Receta.SEMAFORO);
		ArrayList<Semaforo> semaforos = new ArrayList<Semaforo>(jSemaforos.size());

		// Recorre los valores del semáforo
		Iterator<JsonNode> itSemaforos = jSemaforos.iterator();
		while (itSemaforos.hasNext()) {
			JsonNode jSemaforo = itSemaforos.next();
			Semaforo semaforo = new Semaforo();
			semaforo.nombre = jSemaforo.get("nombre").asText();
			semaforo.valor = jSemaforo.get("valor").asText();
			semaforos.add(semaforo);
		}

		return semaforos;
	}
}
