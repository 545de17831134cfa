/*
 * Checks whether the device has an active network and fetches a page's like count, as text, from
 * an HTTP service whose base URL is in URL_LIKES. mostrarLikes runs readFacebookLiksFromURL on a
 * shared two-thread pool. It posts the answer back through a main-looper Handler, so the network
 * read stays off the UI thread and the TextView is only touched on it.
 */
package es.velvanex.recetas.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Comprobacion de la conexion del dispositivo y lectura del numero de "me gusta" de una pagina.
 */
public class GestionConexion {

	/** Servicio de "me gusta": se le añade la url de la pagina codificada. */
	static final String URL_LIKES = System.getProperty("recetas.likes.url", "http://likes.recetario.example/?url=");

	/**
	 * Shared by every call: at most two like reads run at once, and later ones wait in the queue.
	 */
	private static final ExecutorService hilos = Executors.newFixedThreadPool(2);
	/**
	 * Bound to the main looper, so the posted results update views on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Pone en vista el numero de "me gusta" de la pagina url, leido fuera del hilo de la interfaz.
	 * Si la vista se reutiliza para otra url antes de terminar, gana la ultima.
	 */
	public static void mostrarLikes(final TextView vista, final String url) {
		// A fresh object per call serves as the request's identity. If a recycled view is given a
		// newer url, it gets a newer tag, so the older result finds a different tag and is
		// dropped.
		final Object peticion = new Object();
		vista.setTag(peticion);
		// Cleared so a reused row doesn't show the previous page's count while the read is
		// pending. The empty text also marks the count as not yet arrived.
		vista.setText("");
		hilos.execute(new Runnable() {
			public void run() {
				final String likes = readFacebookLiksFromURL(url);
				handler.post(new Runnable() {
					public void run() {
						if (vista.getTag() == peticion) {
							vista.setText(likes);
						}
					}
				});
			}
		});
	}

	/**
	 * Indica si el dispositivo tiene una conexion de red activa.
	 */
	public static boolean checkConex(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no active network, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * Devuelve como texto el numero de "me gusta" de la pagina url, o "0" si no se puede leer.
	 */
	public static String readFacebookLiksFromURL(String url) {
		// A null or empty url returns "0" without making any network request.
		if (url == null || "".equals(url)) {
			return "0";
		}
		try {
			// The page url is percent-encoded in UTF-8 and appended to URL_LIKES. Only the first
			// line of the answer is used, trimmed, and an empty body also gives "0".
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL(URL_LIKES + URLEncoder.encode(url, "UTF-8")).openStream(), "UTF-8"));
			try {
				String linea = reader.readLine();
				return linea != null ? linea.trim() : "0";
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// Any connection or read failure gives "0", so callers always get a displayable
			// string. The reader is closed in the finally block even when readLine throws.
			e.printStackTrace();
			return "0";
		}
	}
}
