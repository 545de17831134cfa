package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Twitter's OAuth 1.0a sign-in and status update, as utils.TwitterUtils calls them
 * under /twitter/: POST oauth/request_token, GET oauth/authorize (the user accepts at once: it
 * redirects to the oauth_callback with oauth_token and oauth_verifier), POST oauth/access_token
 * (needs that verifier), POST 1.1/statuses/update.json (needs an issued access token; records the
 * status). For tests, GET estados lists the recorded statuses as a JSON array. Signatures are not
 * checked.
 */
public class ServicioTwitter {

	private static final Pattern PARAMETRO_OAUTH = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static final Map<String, String> callbacks = new HashMap<String, String>();
	private static final Map<String, String> verificadores = new HashMap<String, String>();
	private static final Set<String> tokensAcceso = new HashSet<String>();
	private static final List<String> estados = new ArrayList<String>();
	private static int contador = 0;

	public static void registrar(HttpServer servidor) {
		servidor.createContext("/twitter/", ServicioTwitter::atender);
	}

	private static synchronized void atender(HttpExchange intercambio) throws IOException {
		String ruta = intercambio.getRequestURI().getPath().substring("/twitter/".length());
		Map<String, String> oauth = new HashMap<String, String>();
		String cabecera = intercambio.getRequestHeaders().getFirst("Authorization");
		Matcher m = PARAMETRO_OAUTH.matcher(cabecera == null ? "" : cabecera);
		while (m.find()) {
			oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		InputStream entrada = intercambio.getRequestBody();
		Map<String, String> cuerpo = ServicioAcortador.leerFormulario(new String(entrada.readAllBytes(), "UTF-8"));
		String formulario = "application/x-www-form-urlencoded";

		if (ruta.equals("oauth/request_token") && oauth.get("oauth_callback") != null) {
			String token = "rt" + (++contador);
			callbacks.put(token, oauth.get("oauth_callback"));
			ServicioAcortador.responder(intercambio, 200, formulario,
					"oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true");
		} else if (ruta.equals("oauth/authorize")) {
			String token = ServicioAcortador.leerFormulario(intercambio.getRequestURI().getRawQuery()).get("oauth_token");
			if (!callbacks.containsKey(token)) {
				ServicioAcortador.responder(intercambio, 401, "text/plain", "token de peticion desconocido");
				return;
			}
			String verificador = "v" + (++contador);
			verificadores.put(token, verificador);
			intercambio.getResponseHeaders().set("Location",
					callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verificador);
			ServicioAcortador.responder(intercambio, 302, "text/plain", "");
		} else if (ruta.equals("oauth/access_token") && oauth.get("oauth_verifier") != null
				&& oauth.get("oauth_verifier").equals(verificadores.remove(oauth.get("oauth_token")))) {
			String token = "at" + (++contador);
			tokensAcceso.add(token);
			// Every access token names the same fixed user, id 1 and screen name recetas, whereas
			// Twitter answers with the account that authorized the request token.
			ServicioAcortador.responder(intercambio, 200, formulario,
					"oauth_token=" + token + "&oauth_token_secret=s" + token + "&user_id=1&screen_name=recetas");
		} else if (ruta.equals("1.1/statuses/update.json") && tokensAcceso.contains(oauth.get("oauth_token"))
				&& cuerpo.get("status") != null) {
			// Records any status, repeats included, whereas Twitter refuses a status that
			// duplicates a recent one.
			estados.add(cuerpo.get("status"));
			// The answer holds only id (the count of statuses recorded so far) and text, a small
			// part of the tweet object Twitter returns.
			Map<String, Object> estado = new LinkedHashMap<String, Object>();
			estado.put("id", estados.size());
			estado.put("text", cuerpo.get("status"));
			ServicioAcortador.responder(intercambio, 200, "application/json",
					new ObjectMapper().writeValueAsString(estado));
		} else if (ruta.equals("estados")) {
			ServicioAcortador.responder(intercambio, 200, "application/json",
					new ObjectMapper().writeValueAsString(estados));
		} else {
			ServicioAcortador.responder(intercambio, 401, "text/plain", "no autorizado");
		}
	}
}
