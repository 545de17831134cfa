/*
 * Lists the values of one filter type, named by the "tipo" extra, as multi-select checkboxes. When
 * the screen closes, finish returns the incoming extras with the chosen labels and their
 * parameters stored under that type.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import es.velvanex.recetas.ws.FiltrosParametrosWS;

import java.util.ArrayList;

public class BuscadorListadoMultipleCheck extends Activity {

	private ListView lView;
	private ArrayList<String> lv_items;	
	Bundle extras;
	String tipoOriginal;
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.buscador_listado_multiple);
	    lView = (ListView) findViewById(R.id.ListView01);
	    extras = getIntent().getExtras();        
        
	    if(extras != null){         
            tipoOriginal = extras.getString("tipo");
            
            TextView titulo = (TextView)findViewById(R.id.titulo);
            // The title is the same for every type.
            titulo.setText(getResources().getString(R.string.titulo_enfermedades));
            
            // valueOf throws if the tipo string is not the name of a Parametros constant.
            if(FiltrosParametrosWS.parametros.containsKey(FiltrosParametrosWS.Parametros.valueOf(tipoOriginal))){
                Object[] arr = FiltrosParametrosWS.parametros.get(FiltrosParametrosWS.Parametros.valueOf(tipoOriginal)).toArray();
                lv_items = new ArrayList<String>();
                for(int i=0;i<arr.length;i++){
                    lv_items.add(arr[i].toString());
                }
            }
	
	    //Creamos un adaptador que muestre las casillas
	    lView.setAdapter(
	    		new ArrayAdapter(
	    				this, 
	    				R.layout.simple_list_item_check_white,
	    				lv_items)
	    				
	    				);
	
	    //Indicamos al ListView que permita seleccionar múltiples valores.
	
	    lView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		    
	    }
	}
		
		
		/**
		 * Runs on every close, including back, so a result is always set, with empty strings when
		 * nothing is checked.
		 */
		@Override
		public void finish() { 
		//Obtenemos los items seleccionados.
				
			long[] checked = lView.getCheckItemIds();
			String seleccion = "";
			String parametro = "";
			// Each id is used as a list position; for example, positions 0 and 2 labelled A and C
			// give "A, C, " and "&pA&pC".
			if(checked.length > 0) {                        
			    for(int i=0;i<checked.length;i++){
			        seleccion += lView.getItemAtPosition((int)checked[i]).toString()+ ", ";     
			        parametro += "&"+getParametro((int)checked[i]);
			    }
			}                       
			       
			Intent data = new Intent();
			// Starting from the incoming extras keeps the other filters and the search text that
			// BuscadorActivity sent.
			data.replaceExtras(extras);
			data.putExtra(tipoOriginal, seleccion);
			data.putExtra("parametro_"+tipoOriginal, parametro);
			setResult(RESULT_OK, data);
			
		super.finish(); 
		}


		/**
		 * Only the ENFERMEDADES type maps a position to an enum parameter; for any other type it
		 * returns null.
		 */
		private String getParametro(int pos) {
		    String parametro = null;
		    if(tipoOriginal.equals("ENFERMEDADES")){
		        parametro = FiltrosParametrosWS.EnfermedadesValores.values()[pos].getParametro();
		        
		    }
            return parametro;
        }
}
