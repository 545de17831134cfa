package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the recipe web service that ws.ProxyWS calls (and for the likes and photo upload
 * services), serving the recipes of datos/recetas.json. Each recipe there holds "id", "url",
 * "data" (what the app parses), "me-gusta" (its like count), "calorias" (per ration) and
 * "filtros" (field number of FiltrosParametrosWS -> value; a missing field counts as "0").
 *
 * Listings (get-content-list, get-recipes-list-using-filters):
 * - q: the title contains it (ignoring case); page (from 0) and resultsPerPage (25) cut the page;
 *   attributesToGet keeps only those fields of data.
 * - f-N=V: the recipe's filtros N is V; several values of one field match any of them, several
 *   fields must all match.
 * - Profile: f-N=D with restarEnfermedades=1 leaves out the recipes "N" (not advised) for disease
 *   N; calorias=C leaves out the recipes of more than C/3 kcal a ration (one of the three main
 *   meals); ingredientsUnlike=ids leaves out the recipes holding one of those ingredients of the
 *   catalogue; ingredientsLike=ids puts first the recipes holding one of them.
 */
public class ServidorRecetas {

	private final HttpServer servidor;
	private final File carpetaDatos;
	private final ObjectMapper mapper = new ObjectMapper();
	private final List<ObjectNode> recetas = new ArrayList<ObjectNode>();
	private final Map<Long, String> ingredientes = new HashMap<Long, String>();
	private ArrayNode catalogo;
	/** Pictures sent to /enviar-version/, by file name. */
	private final Map<String, byte[]> fotosSubidas = new HashMap<String, byte[]>();

	private ServidorRecetas(HttpServer servidor, File carpetaDatos) {
		this.servidor = servidor;
		this.carpetaDatos = carpetaDatos;
	}

	public static ServidorRecetas arrancar(int puerto, File carpetaDatos) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		ServidorRecetas s = new ServidorRecetas(http, carpetaDatos);
		s.cargar();
		http.createContext("/web-services/", s::atenderWS);
		http.createContext("/imagenes/", s::atenderImagen);
		http.createContext("/likes/", s::atenderLikes);
		http.createContext("/enviar-version/", s::atenderVersion);
		ServicioAcortador.registrar(http);
		ServicioTwitter.registrar(http);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return s;
	}

	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ServidorRecetas s = arrancar(puerto, new File("stubs/datos"));
		System.out.println("Servidor de recetas en http://127.0.0.1:" + s.getPuerto() + "/");
	}

	private String base() {
		return "http://127.0.0.1:" + getPuerto() + "/";
	}

	/** Reads the data; image paths "/imagenes/..." become absolute URLs of this server. */
	private void cargar() throws IOException {
		String texto = new String(Files.readAllBytes(new File(carpetaDatos, "recetas.json").toPath()), StandardCharsets.UTF_8);
		JsonNode raiz = mapper.readTree(texto.replace("\"/imagenes/", "\"" + base() + "imagenes/"));
		for (JsonNode receta : raiz.get("recetas")) {
			recetas.add((ObjectNode) receta);
		}
		catalogo = (ArrayNode) raiz.get("ingredientes");
		for (JsonNode ing : catalogo) {
			ingredientes.put(ing.get("id").asLong(), ing.get("name").asText().toLowerCase());
		}
	}

	private synchronized void atenderWS(HttpExchange ex) throws IOException {
		String metodo = ex.getRequestURI().getPath().substring("/web-services/".length()).replace("/", "");
		List<String[]> params = leerParametros(ex.getRequestURI().getRawQuery());
		Map<String, String> p = new HashMap<String, String>();
		for (String[] par : params) {
			p.put(par[0], par[1]);
		}
		if (metodo.equals("get-content-list") || metodo.equals("get-recipes-list-using-filters")) {
			ObjectNode respuesta = mapper.createObjectNode();
			ArrayNode contenidos = respuesta.putArray("contents");
			List<ObjectNode> lista = listar(params, p);
			int porPagina = p.containsKey("resultsPerPage") ? Integer.parseInt(p.get("resultsPerPage")) : 25;
			int pagina = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 0;
			for (int i = pagina * porPagina; i < lista.size() && i < (pagina + 1) * porPagina; i++) {
				contenidos.add(resumen(lista.get(i), p.get("attributesToGet")));
			}
			responder(ex, 200, "application/json", mapper.writeValueAsString(respuesta));
		} else if (metodo.equals("get-content-data")) {
			ObjectNode receta = buscar(p.get("id"));
			if (receta == null) {
				responder(ex, 404, "application/json", "{\"error\":\"no existe la receta\"}");
			} else {
				responder(ex, 200, "application/json", mapper.writeValueAsString(resumen(receta, null)));
			}
		} else if (metodo.equals("get-alternative-recipes")) {
			// Other recipes of the same dish type (receta_tipo_plato).
			ObjectNode receta = buscar(p.get("id"));
			ArrayNode alternativas = mapper.createArrayNode();
			for (ObjectNode otra : recetas) {
				if (receta != null && otra != receta
						&& tipoPlato(otra).equals(tipoPlato(receta))) {
					alternativas.add(resumen(otra, null));
				}
			}
			responder(ex, 200, "application/json", mapper.writeValueAsString(alternativas));
		} else if (metodo.equals("get-ingredients-list")) {
			responder(ex, 200, "application/json", mapper.writeValueAsString(catalogo));
		} else if (metodo.equals("calcular-calorias-perfil-nutricional")) {
			Integer calorias = calcularCalorias(p);
			if (calorias == null) {
				responder(ex, 400, "text/plain", "error");
			} else {
				responder(ex, 200, "text/plain", calorias + "\n");
			}
		} else {
			responder(ex, 404, "application/json", "{\"error\":\"no existe el servicio\"}");
		}
	}

	private List<ObjectNode> listar(List<String[]> params, Map<String, String> p) {
		String q = p.containsKey("q") ? p.get("q").toLowerCase() : "";
		boolean restar = "1".equals(p.get("restarEnfermedades"));
		// Values asked for each filter field, and the diseases to leave out.
		Map<String, Set<String>> filtros = new HashMap<String, Set<String>>();
		Set<String> enfermedades = new HashSet<String>();
		for (String[] par : params) {
			if (par[0].startsWith("f-")) {
				String campo = par[0].substring(2);
				if (par[1].equals("D")) {
					if (restar) {
						enfermedades.add(campo);
					}
				} else {
					if (!filtros.containsKey(campo)) {
						filtros.put(campo, new HashSet<String>());
					}
					filtros.get(campo).add(par[1]);
				}
			}
		}
		int maxCalorias = p.containsKey("calorias") ? Integer.parseInt(p.get("calorias")) / 3 : Integer.MAX_VALUE;
		List<ObjectNode> primeras = new ArrayList<ObjectNode>();
		List<ObjectNode> resto = new ArrayList<ObjectNode>();
		for (ObjectNode receta : recetas) {
			JsonNode fr = receta.get("filtros");
			boolean vale = titulo(receta).toLowerCase().contains(q)
					&& receta.get("calorias").asInt() <= maxCalorias
					&& !contieneIngrediente(receta, p.get("ingredientsUnlike"));
			for (Map.Entry<String, Set<String>> filtro : filtros.entrySet()) {
				vale = vale && filtro.getValue().contains(fr.has(filtro.getKey()) ? fr.get(filtro.getKey()).asText() : "0");
			}
			for (String enfermedad : enfermedades) {
				vale = vale && !(fr.has(enfermedad) && fr.get(enfermedad).asText().equals("N"));
			}
			if (vale) {
				(contieneIngrediente(receta, p.get("ingredientsLike")) ? primeras : resto).add(receta);
			}
		}
		primeras.addAll(resto);
		return primeras;
	}

	/** Whether one of the recipe's ingredients names one of the catalogue ids "1,2,3". */
	private boolean contieneIngrediente(ObjectNode receta, String ids) {
		if (ids == null || ids.equals("")) {
			return false;
		}
		for (String id : ids.split(",")) {
			String nombre = ingredientes.get(Long.valueOf(id.trim()));
			for (JsonNode ing : receta.get("data").get("receta_ingredientes")) {
				if (nombre != null && ing.get("nombre").asText().toLowerCase().contains(nombre)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The recipe as the app reads it: id, url and data (only the given fields when given). */
	private ObjectNode resumen(ObjectNode receta, String campos) {
		ObjectNode r = mapper.createObjectNode();
		r.put("id", receta.get("id"));
		r.put("url", receta.get("url"));
		if (campos == null) {
			r.put("data", receta.get("data"));
		} else {
			ObjectNode data = r.putObject("data");
			for (String campo : campos.split(",")) {
				if (receta.get("data").has(campo)) {
					data.put(campo, receta.get("data").get(campo));
				}
			}
		}
		return r;
	}

	private ObjectNode buscar(String id) {
		for (ObjectNode receta : recetas) {
			if (receta.get("id").asText().equals(id)) {
				return receta;
			}
		}
		return null;
	}

	private static String titulo(ObjectNode receta) {
		return receta.get("data").get("titulo").get(0).asText();
	}

	private static String tipoPlato(ObjectNode receta) {
		JsonNode tipo = receta.get("data").get("receta_tipo_plato");
		return tipo == null ? "" : tipo.get(0).asText();
	}

	/**
	 * Harris-Benedict basal rate times the activity factor, plus 300 kcal in pregnancy and 500 in
	 * lactation; null when a value is missing or unknown.
	 */
	static Integer calcularCalorias(Map<String, String> p) {
		try {
			double peso = Double.parseDouble(p.get("peso"));
			double estatura = Double.parseDouble(p.get("estatura"));
			double edad = Double.parseDouble(p.get("edad"));
			double basal;
			if ("hombre".equals(p.get("sexo"))) {
				basal = 66.473 + 13.7516 * peso + 5.0033 * estatura - 6.755 * edad;
			} else if ("mujer".equals(p.get("sexo"))) {
				basal = 655.0955 + 9.5634 * peso + 1.8496 * estatura - 4.6756 * edad;
			} else {
				return null;
			}
			String[] actividades = {"sedentaria", "ligera", "moderada", "intensa"};
			double[] factores = {1.2, 1.375, 1.55, 1.725};
			Double factor = null;
			for (int i = 0; i < actividades.length; i++) {
				if (actividades[i].equals(p.get("actividad"))) {
					factor = factores[i];
				}
			}
			String embarazo = p.get("embarazo");
			int extra = "embarazada".equals(embarazo) ? 300 : "lactancia".equals(embarazo) ? 500 : 0;
			if (factor == null || !(embarazo == null || extra > 0 || embarazo.equals("no"))) {
				return null;
			}
			return (int) Math.round(basal * factor) + extra;
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	private synchronized void atenderImagen(HttpExchange ex) throws IOException {
		String nombre = new File(ex.getRequestURI().getPath()).getName();
		File fichero = new File(new File(carpetaDatos, "imagenes"), nombre);
		byte[] datos = fotosSubidas.containsKey(nombre) ? fotosSubidas.get(nombre)
				: fichero.isFile() ? Files.readAllBytes(fichero.toPath()) : null;
		if (datos == null) {
			responder(ex, 404, "text/plain", "no existe");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", nombre.endsWith(".png") ? "image/png" : "image/jpeg");
		ex.sendResponseHeaders(200, datos.length);
		OutputStream os = ex.getResponseBody();
		os.write(datos);
		os.close();
	}

	/** Like count of the page ?url=..., one integer line (0 for a page not in the data). */
	private synchronized void atenderLikes(HttpExchange ex) throws IOException {
		String url = null;
		for (String[] par : leerParametros(ex.getRequestURI().getRawQuery())) {
			if (par[0].equals("url")) {
				url = par[1];
			}
		}
		int likes = 0;
		for (ObjectNode receta : recetas) {
			if (receta.get("url").asText().equals(url)) {
				likes = receta.get("me-gusta").asInt();
			}
		}
		responder(ex, 200, "text/plain", likes + "\n");
	}

	/**
	 * Multipart POST of SubirFotoFormularioActivity (id, titulo, nombre-autor, email, version,
	 * filename): keeps the picture and adds the version to that recipe's "versiones".
	 */
	private synchronized void atenderVersion(HttpExchange ex) throws IOException {
		String tipo = ex.getRequestHeaders().getFirst("Content-Type");
		if (!ex.getRequestMethod().equals("POST") || tipo == null || !tipo.contains("boundary=")) {
			responder(ex, 400, "text/plain", "se espera un formulario multipart");
			return;
		}
		String limite = tipo.substring(tipo.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		Map<String, byte[]> partes = leerMultipart(leerTodo(ex.getRequestBody()), ("--" + limite).getBytes(StandardCharsets.ISO_8859_1));
		ObjectNode receta = buscar(partes.containsKey("id") ? new String(partes.get("id"), StandardCharsets.UTF_8) : null);
		if (receta == null || !partes.containsKey("filename")) {
			responder(ex, 404, "text/plain", "error: receta o foto desconocida");
			return;
		}
		String nombre = "version-" + (fotosSubidas.size() + 1) + ".jpg";
		fotosSubidas.put(nombre, partes.get("filename"));
		ObjectNode data = (ObjectNode) receta.get("data");
		ArrayNode versiones = data.has("versiones") ? (ArrayNode) data.get("versiones") : data.putArray("versiones");
		ObjectNode version = versiones.addObject();
		version.put("imagen", base() + "imagenes/" + nombre);
		version.put("nombre-autor", texto(partes, "nombre-autor"));
		version.put("titulo", texto(partes, "titulo"));
		responder(ex, 200, "text/plain", "OK\n");
	}

	private static String texto(Map<String, byte[]> partes, String nombre) {
		return partes.containsKey(nombre) ? new String(partes.get(nombre), StandardCharsets.UTF_8) : "";
	}

	/** Parts of a multipart body by their name="..." (the content of each, without headers). */
	private static Map<String, byte[]> leerMultipart(byte[] cuerpo, byte[] limite) {
		Map<String, byte[]> partes = new HashMap<String, byte[]>();
		int inicio = buscarBytes(cuerpo, limite, 0);
		while (inicio >= 0) {
			int cabecera = inicio + limite.length + 2;
			int finCabecera = buscarBytes(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), cabecera);
			int siguiente = buscarBytes(cuerpo, limite, cabecera);
			if (finCabecera < 0 || siguiente < 0) {
				break;
			}
			String cabeceras = new String(cuerpo, cabecera, finCabecera - cabecera, StandardCharsets.UTF_8);
			int n = cabeceras.indexOf("name=\"");
			if (n >= 0) {
				String nombre = cabeceras.substring(n + 6, cabeceras.indexOf('"', n + 6));
				byte[] contenido = new byte[siguiente - 2 - (finCabecera + 4)];
				System.arraycopy(cuerpo, finCabecera + 4, contenido, 0, contenido.length);
				partes.put(nombre, contenido);
			}
			inicio = siguiente;
		}
		return partes;
	}

	private static int buscarBytes(byte[] datos, byte[] patron, int desde) {
		for (int i = desde; i <= datos.length - patron.length; i++) {
			int j = 0;
			while (j < patron.length && datos[i + j] == patron[j]) {
				j++;
			}
			if (j == patron.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] leerTodo(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** Decoded name/value pairs of a raw query, in order (empty pieces skipped). */
	private static List<String[]> leerParametros(String query) throws IOException {
		List<String[]> params = new ArrayList<String[]>();
		if (query == null) {
			return params;
		}
		for (String trozo : query.split("&")) {
			if (!trozo.equals("")) {
				int igual = trozo.indexOf('=');
				String nombre = igual < 0 ? trozo : trozo.substring(0, igual);
				String valor = igual < 0 ? "" : trozo.substring(igual + 1);
				params.add(new String[]{URLDecoder.decode(nombre, "UTF-8"), URLDecoder.decode(valor, "UTF-8")});
			}
		}
		return params;
	}

	private static void responder(HttpExchange ex, int estado, String tipo, String cuerpo) throws IOException {
		byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
		ex.sendResponseHeaders(estado, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
