package es.velvanex.recetas.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Comprobacion de la conexion del dispositivo y lectura del numero de "me gusta" de una pagina.
 */
public class GestionConexion {

	/** Servicio de "me gusta": se le añade la url de la pagina codificada. */
	static final String URL_LIKES = System.getProperty("recetas.likes.url", "http://likes.recetario.example/?url=");

	/**
	 * Indica si el dispositivo tiene una conexion de red activa.
	 */
	public static boolean checkConex(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Devuelve como texto el numero de "me gusta" de la pagina url, o "0" si no se puede leer.
	 */
	public static String readFacebookLiksFromURL(String url) {
		if (url == null || "".equals(url)) {
			return "0";
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL(URL_LIKES + URLEncoder.encode(url, "UTF-8")).openStream(), "UTF-8"));
			try {
				String linea = reader.readLine();
				return linea != null ? linea.trim() : "0";
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "0";
		}
	}
}
