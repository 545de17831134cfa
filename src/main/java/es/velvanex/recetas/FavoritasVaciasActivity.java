package es.velvanex.recetas;

import android.app.Activity;
import android.os.Bundle;

/**
 * Dice que todavia no hay recetas favoritas. Se abre desde el grupo de Favoritas con la peticion
 * 1; al salir con atras devuelve RESULT_CANCELED y el grupo vuelve a PrincipalActivity.
 */
public class FavoritasVaciasActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritas_vacias);
	}
}
