package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import es.velvanex.recetas.utils.ImageLoader;

/**
 * Actividad de arranque: crea una sola vez el cargador de imagenes que usan los listados y abre
 * la pantalla principal de pestañas.
 */
public class InicioActivity extends Activity {

	public static ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getApplicationContext());
		}
		startActivity(new Intent(this, PrincipalActivity.class));
		finish();
	}
}
