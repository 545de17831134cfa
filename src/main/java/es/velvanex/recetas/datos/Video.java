package es.velvanex.recetas.datos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Vídeo de una receta: el identificador del vídeo y la url de su miniatura.
 */
public class Video implements Serializable {

	private static final String ID = "id";
	private static final String IMAGEN = "imagen";

	public String id;
	public String imagen;

	/**
	 * Mappea el nodo JSON receta con el array de videos
	 * 
	 * @param {@link JsonNode} node
	 */
	public static ArrayList<Video> mapearReceta(JsonNode node) {
		return mapearVideos(node.get("video"));
	}

	/**
	 * Mappea el nodo JSON receta con el array de videos del truco
	 * 
	 * @param {@link JsonNode} node
	 */
	public static ArrayList<Video> mapearRecetaTruco(JsonNode node) {
		return mapearVideos(node.get("videotruco"));
	}

	private static ArrayList<Video> mapearVideos(JsonNode jVideos) {
		ArrayList<Video> videos = new ArrayList<Video>(jVideos.size());

		// Recorre los videos de la receta
		Iterator<JsonNode> itVideos = jVideos.iterator();
		while (itVideos.hasNext()) {
			JsonNode jVideo = itVideos.next();
			Video video = new Video();
			video.id = jVideo.get(ID).asText();
			video.imagen = jVideo.get(IMAGEN).asText();
			videos.add(video);
		}

		return videos;
	}
}
