/*
 * Parses a JSON array of items with "id" and "name" fields into a list of GustosJSON objects, each
 * holding one id and one name. almacenarInformacion keeps the raw text, replaces gustoArray with a
 * fresh list and fills it through convertirJSON and mapearJsonNode. toString gives back the name.
 */
package es.velvanex.recetas.datos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class GustosJSON {
	
private static final String ID = "id";
private static final String NOMBRE = "name";
	
	public ArrayList<GustosJSON> gustoArray;
	
	public long id;
	
	public String nombre;
	
	 public String gustosJsonFromWs = "";

	 public GustosJSON() {
		 
	 }

	public void almacenarInformacion(String gustosJson) {

		gustosJsonFromWs = gustosJson;

		gustoArray= new ArrayList<GustosJSON>();
		ObjectMapper mapper = new ObjectMapper();

		try {
			// A root object with an "error" field leaves the list empty, as does a root that is
			// not an array or a parse failure, which is only printed.
			if (!mapper.readTree(gustosJson).has("error")){
			JsonNode root = mapper.readTree(gustosJson);
			if (!root.isNull()){
				if (root.isArray()) {
					Iterator<JsonNode> nodes = root.getElements();
					while (nodes.hasNext()) {
						JsonNode node = nodes.next();
						gustoArray.add(convertirJSON(node));
					}
				}	
			}
			}
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	static GustosJSON convertirJSON(JsonNode node) {			
		return mapearJsonNode(node);
	}
	
	private static GustosJSON mapearJsonNode(JsonNode node) {
		GustosJSON gustoJSON = new GustosJSON();
		gustoJSON.id = node.get(ID).getLongValue();
		gustoJSON.nombre = node.get(NOMBRE).getTextValue();
		return gustoJSON;
	}
	
	@Override
	public String toString(){
		return nombre;
	}

	
}
