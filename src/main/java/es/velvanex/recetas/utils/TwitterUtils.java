/*
 * Implements the OAuth 1.0a three-step sign-in and status posting against the base URL in
 * TWITTER_URL. obtenerRequestToken gets a request token and urlAutorizacion builds the page where
 * the user approves it. obtenerAccessToken then trades the token and the verifier for an access
 * token, which it stores in SharedPreferences under OAUTH_TOKEN and OAUTH_TOKEN_SECRET. sendTweet
 * and isAuthenticated read those two keys back. Every request goes through llamar, which signs a
 * POST with HMAC-SHA1 and parses a form-encoded reply.
 */
package es.velvanex.recetas.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Acceso a Twitter con OAuth 1.0a (firma HMAC-SHA1): token de peticion, pagina de autorizacion,
 * token de acceso (guardado en las preferencias) y envio de tweets.
 */
public class TwitterUtils {

	/**
	 * Paths are appended to this value directly, so it must end in "/".
	 */
	static final String TWITTER_URL = System.getProperty("recetas.twitter.url", "https://api.twitter.com/");
	static final String CONSUMER_KEY = System.getProperty("recetas.twitter.consumer.key", "");
	static final String CONSUMER_SECRET = System.getProperty("recetas.twitter.consumer.secret", "");
	public static final String OAUTH_CALLBACK_URL = "recetas-oauth://callback";
	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

	public static boolean isAuthenticated(SharedPreferences prefs) {
		// Both the token and its secret must be non-empty; a missing key reads as "" and counts as
		// signed out.
		return !"".equals(prefs.getString(OAUTH_TOKEN, "")) && !"".equals(prefs.getString(OAUTH_TOKEN_SECRET, ""));
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		Map<String, String> parametros = new HashMap<String, String>();
		parametros.put("status", msg);
		// The status travels in the body and is also part of the signature base. The reply map is
		// ignored, and a non-200 answer surfaces as the IOException thrown by llamar.
		llamar(TWITTER_URL + "1.1/statuses/update.json", prefs.getString(OAUTH_TOKEN, ""),
				prefs.getString(OAUTH_TOKEN_SECRET, ""), new HashMap<String, String>(), parametros);
	}

	/**
	 * @return oauth_token y oauth_token_secret del token de peticion
	 */
	public static Map<String, String> obtenerRequestToken() throws Exception {
		Map<String, String> oauth = new HashMap<String, String>();
		oauth.put("oauth_callback", OAUTH_CALLBACK_URL);
		// With a null token no oauth_token is sent, and the empty secret leaves the signing key as
		// the encoded consumer secret followed by "&".
		return llamar(TWITTER_URL + "oauth/request_token", null, "", oauth, new HashMap<String, String>());
	}

	public static String urlAutorizacion(String requestToken) throws UnsupportedEncodingException {
		// The request token is percent-encoded before it goes into the query.
		return TWITTER_URL + "oauth/authorize?oauth_token=" + codificar(requestToken);
	}

	/**
	 * Cambia el token de peticion autorizado por el token de acceso y lo guarda en prefs.
	 */
	public static void obtenerAccessToken(SharedPreferences prefs, String requestToken, String requestTokenSecret,
			String verificador) throws Exception {
		Map<String, String> oauth = new HashMap<String, String>();
		oauth.put("oauth_verifier", verificador);
		Map<String, String> respuesta = llamar(TWITTER_URL + "oauth/access_token", requestToken, requestTokenSecret,
				oauth, new HashMap<String, String>());
		// commit writes synchronously, so isAuthenticated sees the new token as soon as this
		// method returns.
		prefs.edit().putString(OAUTH_TOKEN, respuesta.get(OAUTH_TOKEN))
				.putString(OAUTH_TOKEN_SECRET, respuesta.get(OAUTH_TOKEN_SECRET)).commit();
	}

	/**
	 * POST firmado con OAuth 1.0a; la respuesta se lee como formulario (clave=valor&...).
	 */
	private static Map<String, String> llamar(String url, String token, String tokenSecret, Map<String, String> oauth,
			Map<String, String> parametros) throws Exception {
		// This mutates the caller's oauth map, so every caller passes a fresh one. The signature
		// is added to the same map further down.
		oauth.put("oauth_consumer_key", CONSUMER_KEY);
		// The nonce is a random long in hex, and the timestamp is in seconds since the epoch.
		oauth.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		oauth.put("oauth_version", "1.0");
		if (token != null) {
			oauth.put("oauth_token", token);
		}
		// La base de la firma lleva los parametros oauth y los del cuerpo, codificados y ordenados
		String base = "POST&" + codificar(url) + "&" + codificar(unir(codificados(oauth, parametros), "&", ""));
		// The joined parameter list was encoded a second time as a whole when the base was built,
		// so "a=1&b=2" appears there as "a%3D1%26b%3D2".
		Mac mac = Mac.getInstance("HmacSHA1");
		// The signing key is the encoded consumer secret, then "&", then the encoded token secret.
		// tokenSecret must not be null, because URLEncoder cannot encode null.
		mac.init(new SecretKeySpec((codificar(CONSUMER_SECRET) + "&" + codificar(tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
		// The signature is added only after the base is built, so it never signs itself. NO_WRAP
		// keeps the Base64 on one line for the header.
		oauth.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));

		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		conexion.setRequestMethod("POST");
		conexion.setDoOutput(true);
		// The header carries only the oauth parameters, each written as key="value" and joined by
		// ", ". The body parameters travel in the request body instead.
		conexion.setRequestProperty("Authorization", "OAuth " + unir(codificados(oauth, null), ", ", "\""));
		conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream salida = conexion.getOutputStream();
		// The body uses the same encoding as the signature base, so the server can rebuild an
		// identical base.
		salida.write(unir(codificados(parametros, null), "&", "").getBytes("UTF-8"));
		salida.close();
		// Any status other than 200 becomes an IOException that names the code and the url.
		if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("Twitter responde " + conexion.getResponseCode() + " a " + url);
		}
		InputStream entrada = conexion.getInputStream();
		ByteArrayOutputStream leido = new ByteArrayOutputStream();
		byte[] trozo = new byte[1024];
		// Reads the whole body into memory in 1 KB chunks before decoding it as UTF-8.
		for (int n; (n = entrada.read(trozo)) != -1;) {
			leido.write(trozo, 0, n);
		}
		entrada.close();

		Map<String, String> respuesta = new HashMap<String, String>();
		for (String par : leido.toString("UTF-8").split("&")) {
			// The limit of 2 keeps any further "=" inside the value. Pieces with no "=" are
			// skipped.
			String[] claveValor = par.split("=", 2);
			if (claveValor.length == 2) {
				respuesta.put(URLDecoder.decode(claveValor[0], "UTF-8"), URLDecoder.decode(claveValor[1], "UTF-8"));
			}
		}
		return respuesta;
	}

	/**
	 * Encodes the keys and values of both maps into one TreeMap sorted by encoded key, which is
	 * the order OAuth requires. When both maps share a key, the second map's entry replaces the
	 * first.
	 */
	private static TreeMap<String, String> codificados(Map<String, String> valores, Map<String, String> otros)
			throws UnsupportedEncodingException {
		TreeMap<String, String> resultado = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : valores.entrySet()) {
			resultado.put(codificar(e.getKey()), codificar(e.getValue()));
		}
		if (otros != null) {
			resultado.putAll(codificados(otros, null));
		}
		return resultado;
	}

	/**
	 * Joins the entries in key order as key=value, with separador between entries and comillas
	 * around each value. For example, {a=1, b=2} with ", " and a double quote gives a="1", b="2".
	 */
	private static String unir(TreeMap<String, String> valores, String separador, String comillas) {
		StringBuilder texto = new StringBuilder();
		for (Map.Entry<String, String> e : valores.entrySet()) {
			if (texto.length() > 0) {
				texto.append(separador);
			}
			texto.append(e.getKey()).append('=').append(comillas).append(e.getValue()).append(comillas);
		}
		return texto.toString();
	}

	private static String codificar(String texto) throws UnsupportedEncodingException {
		// URLEncoder form-encodes, so its output is brought to RFC 3986: "a b*~" first becomes
		// "a+b*%7E" and then "a%20b%2A~".
		return URLEncoder.encode(texto, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
