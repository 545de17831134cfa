package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the URL-shortening service (bit.ly's v3 "shorten" call, text answer) that
 * utils.AcortadorUrlBitly calls: GET /acortador/shorten?longUrl=... answers the short URL as plain
 * text, one code for each long URL; GET /acortador/<code> redirects (301) to its long URL.
 */
public class ServicioAcortador {

	private static final Map<String, String> codigos = new HashMap<String, String>();
	private static final Map<String, String> largas = new HashMap<String, String>();

	public static void registrar(HttpServer servidor) {
		servidor.createContext("/acortador/", ServicioAcortador::atender);
	}

	private static synchronized void atender(HttpExchange intercambio) throws IOException {
		String codigo = intercambio.getRequestURI().getPath().substring("/acortador/".length());
		if (codigo.equals("shorten")) {
			// Reads only longUrl and checks no credentials, while bit.ly refuses a shorten call
			// without an access token; the answer is always plain text, where bit.ly gives JSON
			// unless format=txt is asked.
			String larga = leerFormulario(intercambio.getRequestURI().getRawQuery()).get("longUrl");
			if (larga == null) {
				responder(intercambio, 400, "text/plain", "falta longUrl");
				return;
			}
			if (!codigos.containsKey(larga)) {
				String nuevo = Integer.toString(codigos.size() + 1, 36);
				codigos.put(larga, nuevo);
				largas.put(nuevo, larga);
			}
			responder(intercambio, 200, "text/plain", "http://" + intercambio.getRequestHeaders().getFirst("Host")
					+ "/acortador/" + codigos.get(larga));
		} else if (largas.containsKey(codigo)) {
			intercambio.getResponseHeaders().set("Location", largas.get(codigo));
			responder(intercambio, 301, "text/plain", "");
		} else {
			responder(intercambio, 404, "text/plain", "no existe");
		}
	}

	/** Reads "a=1&b=2" (a query or a form body) into a map of decoded values. */
	static Map<String, String> leerFormulario(String texto) throws UnsupportedEncodingException {
		Map<String, String> valores = new HashMap<String, String>();
		if (texto != null && !texto.isEmpty()) {
			for (String par : texto.split("&")) {
				String[] claveValor = par.split("=", 2);
				valores.put(URLDecoder.decode(claveValor[0], "UTF-8"),
						claveValor.length > 1 ? URLDecoder.decode(claveValor[1], "UTF-8") : "");
			}
		}
		return valores;
	}

	static void responder(HttpExchange intercambio, int estado, String tipo, String cuerpo) throws IOException {
		byte[] bytes = cuerpo.getBytes("UTF-8");
		intercambio.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
		intercambio.sendResponseHeaders(estado, bytes.length == 0 ? -1 : bytes.length);
		OutputStream salida = intercambio.getResponseBody();
		salida.write(bytes);
		salida.close();
	}
}
