package es.velvanex.recetas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import es.velvanex.recetas.datos.Lista;

/**
 * Form that creates a shopping list from the typed name.
 */
public class CrearListaActivity extends Activity {
	private EditText etTexto;

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.crearlista);
        
        Button btnCrearLista = (Button) findViewById(R.id.btnCrear);
        etTexto=(EditText) findViewById(R.id.etTexto);
        btnCrearLista.setOnClickListener(crearLista);
        
        /*
         * si hemos llamado a la activity y no hay listas mostramos el aviso de que no hay listas
         */
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("CeroListas"))
        	findViewById(R.id.tvNoHayListas).setVisibility(View.VISIBLE);
	}

	private View.OnClickListener crearLista = new View.OnClickListener() {
		public void onClick(View v) {
		    if(etTexto.getText().length()>0){
                // The creation result is the result code: -1 (RESULT_OK) when the list was
                // created, 0 when the name is already used.
                int resultado=Lista.crearLista(etTexto.getText().toString(), v.getContext());
                setResult(resultado);
                if(resultado==RESULT_OK)
                	Toast.makeText(v.getContext(),
                			v.getContext().getResources().getString(R.string.ok_crear_lista), 4000).show();
                else
                	Toast.makeText(v.getContext(),
                			v.getContext().getResources().getString(R.string.ko_crear_lista), 4000).show();

                //cerramos 
                finish() ;
		    }else{
               	Toast.makeText(getBaseContext(),
              		  v.getContext().getResources().getString(R.string.nombre_lista_necesaria)
              		  , 2000).show();
		    }
    	}
	};
}
