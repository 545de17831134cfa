/*
 * Holds no state: its constructor takes a Context and does nothing with it.
 */
package es.velvanex.recetas.utils;

import android.content.Context;

/**
 * Cargador de imagenes que comparten los listados; se crea una sola vez con el contexto de la
 * aplicacion (InicioActivity). Las imagenes las carga BitmapManager.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
