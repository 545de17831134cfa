package es.velvanex.recetas.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Acorta una URL con el servicio de acortado (llamada "shorten" de bit.ly, respuesta en texto).
 * Al crearlo deja en url_acortada la URL corta, o la larga si el servicio no responde.
 */
public class AcortadorUrlBitly {

	static final String URL_ACORTADOR = System.getProperty("recetas.acortador.url", "https://api-ssl.bitly.com/v3/");
	static final String ACCESS_TOKEN = System.getProperty("recetas.acortador.token", "");

	public String url_acortada;

	public AcortadorUrlBitly(String urlLarga) {
		url_acortada = urlLarga;
		try {
			URL url = new URL(URL_ACORTADOR + "shorten?format=txt&access_token=" + URLEncoder.encode(ACCESS_TOKEN, "UTF-8")
					+ "&longUrl=" + URLEncoder.encode(urlLarga, "UTF-8"));
			HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
			if (conexion.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader lector = new BufferedReader(new InputStreamReader(conexion.getInputStream(), "UTF-8"));
				url_acortada = lector.readLine().trim();
				lector.close();
			}
		} catch (IOException e) {
			Log.e("[RecetasAndroidApp]", "No se pudo acortar la URL " + urlLarga, e);
		}
	}
}
