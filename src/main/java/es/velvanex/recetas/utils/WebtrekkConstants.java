/*
 * Keeps, per activity, the page id given to startTrackPage and logs the start; stopTrackPage
 * removes the entry and logs the end.
 */
package es.velvanex.recetas.utils;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

/**
 * Sustituto sencillo del seguimiento de paginas del servicio de estadisticas, que no se puede
 * tener aqui: solo anota la pagina que cada pantalla esta mostrando.
 */
public class WebtrekkConstants {

	private static final HashMap<Activity, String> paginas = new HashMap<Activity, String>();

	public static void startTrackPage(String pageId, Activity activity) {
		paginas.put(activity, pageId);
		Log.d("[Webtrekk]", "inicio " + pageId);
	}

	public static void stopTrackPage(Activity activity) {
		// An activity stopped without a prior start logs "fin null". Removing the entry also stops
		// the static map from holding that activity.
		Log.d("[Webtrekk]", "fin " + paginas.remove(activity));
	}
}
