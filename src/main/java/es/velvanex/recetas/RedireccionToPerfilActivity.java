/*
 * Shows a titleless prompt with two buttons. Cancel closes it, and the other opens
 * PrincipalActivity with the extra redireccionPerfil set to 1, then closes this screen so that
 * going back does not return here.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class RedireccionToPerfilActivity extends Activity{

	private String tituloReceta;
	private String idReceta;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_redireccion_perfil);

		Bundle bundle = getIntent().getExtras();
		// The extras must be present, because getExtras is used here without a null check.
		tituloReceta = bundle.getString("tituloReceta");
		idReceta = bundle.getString("idReceta");
		
		Button btnCancelar = (Button)this.findViewById(R.id.btnCancelar);
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnIrAPerfil = (Button)this.findViewById(R.id.btnIrAPerfil);
		btnIrAPerfil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//lanzamos activity PrincipalActivity, y metemos en el bundle un parametro redireccionPerfil
				//para saber que se viene de aqui 
				Intent intentRedireccion = new Intent(getBaseContext(), PrincipalActivity.class);
				intentRedireccion.putExtra("redireccionPerfil", 1);
				startActivity(intentRedireccion);
				finish();
			}
		});
		
	}
}
