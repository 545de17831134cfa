/*
 * Share menu for one recipe: it loads the recipe named by the idReceta extra and offers three
 * targets. Twitter opens another activity with the same id, Facebook only returns result code 2 to
 * the caller, and mail sends the title and link through an email chooser. Each option closes this
 * menu.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.ws.ProxyWS;

public class CompartirEnRedesActivity extends Activity {

    /**
     * Static, so the value lasts across instances, and the Twitter listener forwards it.
     */
    public static int idReceta=0;
    private Receta receta;


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		//Quitamos la barra de titulo de la actividad
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must come after requestWindowFeature, or Android throws when the feature
		// is requested.
		setContentView(R.layout.menu_receta_compartir);

        Bundle extras = getIntent().getExtras();
        // The buttons get listeners only when the id is present. Without it, clicking them does
        // nothing.
        if (extras.containsKey("idReceta")) {
            idReceta = extras.getInt("idReceta");
            receta = ProxyWS.getReceta(idReceta);


            Button btnTwitter = (Button) findViewById(R.id.btnTwitter);
            btnTwitter.setOnClickListener(twitter);

            Button btnFacebook = (Button) findViewById(R.id.btnFacebook);
            btnFacebook.setOnClickListener(facebook);

            Button btnEnviarPorMail = (Button) findViewById(R.id.btnEnviarPorMail);
            btnEnviarPorMail.setOnClickListener(enviarPorMail);


        }


	}

    private View.OnClickListener twitter = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            Intent i = new Intent(getApplicationContext(), EnviarConTwitterActivity.class);
            i.putExtra("idReceta",idReceta);
            startActivity(i);
		    finish();
		}
	};
    private View.OnClickListener facebook = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

            setResult(2);
		    finish();
		}
	};
    private View.OnClickListener enviarPorMail = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_SUBJECT, receta.titulo);
            final String textoMail = receta.titulo + "| RECETARIO EJEMPLO \n" + receta.url_en_consumer;
            i.putExtra(Intent.EXTRA_TEXT, textoMail);
            startActivity(Intent.createChooser(i, "Select email application."));
            finish();
            
		}
	};
}
