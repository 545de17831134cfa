package es.velvanex.recetas.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carga las imagenes de una url fuera del hilo de la interfaz y las pone, escaladas, en su
 * ImageView. Si la vista se reutiliza para otra url antes de terminar, gana la ultima.
 */
public enum BitmapManager {
	INSTANCE;

	private final Map<ImageView, String> vistas = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService hilos = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadBitmap(String url, ImageView imageView, int width, int height) {
		cargar(url, imageView, width, height, null);
	}

	/**
	 * Igual que loadBitmap, pintando el icono de reproduccion en el centro de la imagen.
	 */
	public void loadBitmapVideo(String url, ImageView imageView, int width, int height, Context context, Bitmap playIcon) {
		cargar(url, imageView, width, height, playIcon);
	}

	private void cargar(final String url, final ImageView imageView, final int width, final int height, final Bitmap icono) {
		if (url == null || url.length() == 0) {
			return;
		}
		vistas.put(imageView, url);
		hilos.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = descargar(url, width, height, icono);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(vistas.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap descargar(String url, int width, int height, Bitmap icono) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				return null;
			}
			// Sin tamaño (vista aun sin medir) se deja la imagen como viene.
			if (width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			if (icono != null) {
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				new Canvas(bitmap).drawBitmap(icono, (bitmap.getWidth() - icono.getWidth()) / 2f,
						(bitmap.getHeight() - icono.getHeight()) / 2f, null);
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
