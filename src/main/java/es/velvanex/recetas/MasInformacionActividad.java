package es.velvanex.recetas;

import android.app.Activity;
import android.os.Bundle;

/**
 * Explica los niveles de actividad fisica que se eligen en el perfil nutricional.
 */
public class MasInformacionActividad extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mas_informacion_actividad);
	}
}
