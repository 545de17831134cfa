/*
 * Adds one recipe's ingredients to a shopping list, either an existing list picked from a dialog
 * or a new list named in the text field. It reports the outcome by toast and by result code to the
 * activity that started it. onCreate reads the recipe id and serving count from the extras and
 * takes the ingredient array from RecetaFichaActivity's static field, so that screen must have
 * filled it first. Unlike the menu variant, the writes run directly in the click handlers on the
 * UI thread.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import es.velvanex.recetas.bd.DbAdapterIngredientes;
import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.datos.Lista;

import java.util.ArrayList;

public class ListaAnadirReceta extends Activity{
	
    /**
     * When extras are present, onCreate replaces this with a reference to the shared array;
     * without them it stays empty.
     */
    ArrayList<Ingrediente> arrIngredientes = new ArrayList<Ingrediente>();
    Intent intent;
    int idReceta;
    String tituloReceta;
	String urlImagen;
	int comensalesReceta;
	private EditText etTexto;
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.lista_anadir_receta);    
	    	
		Button btnSeleccionar = (Button)findViewById(R.id.btnSeleccionLista);
		Button btnAddRecetayCreaLista = (Button)findViewById(R.id.btnAnadirLista);
		etTexto = (EditText) findViewById(R.id.etTexto);
	    btnAddRecetayCreaLista.setOnClickListener(crearListayAnadirReceta);
	    btnSeleccionar.setOnClickListener(seleccionarListayAnadirReceta);
	    Bundle extras = getIntent().getExtras(); 
	    if(extras !=null){
	    	idReceta = extras.getInt("idReceta");
	    	// A reference assignment, so this activity and RecetaFichaActivity use the same list
	    	// object.
	    	arrIngredientes = RecetaFichaActivity.arrIngredientes;
	    	comensalesReceta=extras.getInt("comensalesReceta");
	    	// With no saved lists, only the create option stays visible; otherwise the "no lists"
	    	// message is hidden.
	    	if(Lista.numeroListas(this)<1){
	    		findViewById(R.id.tvCreaNuevaLista).setVisibility(View.GONE);
	    		findViewById(R.id.tvSeleccionLista).setVisibility(View.GONE);
	    		findViewById(R.id.btnSeleccionLista).setVisibility(View.GONE);
	    	}
	    	else{
	    		findViewById(R.id.tvNoHayListas).setVisibility(View.GONE); 
	    	}
	    }
	}
	
	
	
	  
	    private View.OnClickListener seleccionarListayAnadirReceta = new View.OnClickListener() {
	    	// Held in the listener instance and reset to -1 on every click, so each dialog starts
	    	// with no choice.
	    	private int selectedItem;
	        public void onClick(View v) {
	        	
	        	final ArrayList<Lista> arrListas = Lista.obtenerListas(v.getContext());

	        	// Names follow arrListas' order, so the index given to the single-choice callback
	        	// picks the matching list.
	        	String[] items = new String[arrListas.size()];
	        	for(int i = 0; i<arrListas.size();i++)
	        		items[i]=arrListas.get(i).nombre;
	        	AlertDialog.Builder ab = new AlertDialog.Builder(v.getContext());
	        	selectedItem = -1;
	        	ab.setTitle("Listas");
	        	ab.setSingleChoiceItems(items, selectedItem,new DialogInterface.OnClickListener() {
	        		public void onClick(
	        				DialogInterface dialog,
	        				int item) {
	        			selectedItem = item;
	        		}
	        	});
	        	
	        	ab.setPositiveButton("OK",
	        			new DialogInterface.OnClickListener() {
	        		public void onClick(
	        				DialogInterface dialog,
	        				int whichButton) {
	        			/* User clicked OK so do some stuff */
	        			Intent data = new Intent();
	        			// Return some example data to the caller.
	        			data.putExtra("returnKey1", "Swinging on a star. ");
	        			data.putExtra("returnKey2", "You could be better then you are. ");
	        			// Opened before any write and closed at the end of both branches below.
	        			DbAdapterIngredientes adapterIngrediente = new DbAdapterIngredientes(getBaseContext());
	        			adapterIngrediente.open();
	        			// OK pressed without choosing a list leaves selectedItem at -1: nothing is
	        			// written, the result is RESULT_CANCELED and a failure toast is shown.
	        			if(selectedItem != -1){
	        			// The same rule as elsewhere: merge only when a same-named entry exists
	        			// and the ingredient has a unit; new entries carry idReceta and
	        			// comensalesReceta.
	        			for(int i = 0; i < arrIngredientes.size();i++)
	        				if(Ingrediente.existeIngredientePorNombre(arrIngredientes.get(i), arrListas.get(selectedItem).id,getBaseContext()) >= 1 
		        					&& arrIngredientes.get(i).unidad != null )
			        				Ingrediente.actualizarIngrediente(arrIngredientes.get(i),arrListas.get(selectedItem).id,getBaseContext());
		        			else
		        				Ingrediente.CrearIngredienteSinComensales(arrIngredientes.get(i),arrListas.get(selectedItem).id, idReceta,comensalesReceta,getBaseContext());
	        			
	    		        // The activity stays open after this dialog; only the create path calls
	    		        // finish.
	    		        setResult(RESULT_OK, data);
	        			Toast
	        			.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ok_anadir_lista), 4000)
	        			.show();
	        			}
	        			else{
		    		        setResult(RESULT_CANCELED, data);
		        			Toast
		        			.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ko_anadir_lista), 4000)
		        			.show();
	        			}
	        			adapterIngrediente.close();
	        			
	        		}
	        	});
	        	ab.setNegativeButton("Cancel",
	        			new DialogInterface.OnClickListener() {
	        		public void onClick(
	        				DialogInterface dialog,
	        				int whichButton) {
	        			/* User clicked Cancel */
	        		}
	        	});
	        	ab.show();
	        }
	    };
	    
	    private View.OnClickListener crearListayAnadirReceta = new View.OnClickListener() {
	        public void onClick(View v) {
	        	
	        	// An empty name only shows a toast; no list is created and the activity stays
	        	// open.
	        	if(etTexto.getText().length() < 1 ){
	        		Toast.makeText(
	        				getBaseContext(),
	        				getBaseContext().getResources()
	        						.getString(
	        								R.string.nombre_lista_necesaria)
	        				, 2000)
	        				.show();
	        	}
	        	else{
	        	
		        	Intent data = new Intent();
	    			// Return some example data to the caller.
	    			data.putExtra("returnKey1", "Swinging on a star. ");
	    			data.putExtra("returnKey2", "You could be better then you are. ");
	    			
	    			// A negative id means the list could not be created.
	    			long idLista = Lista.crearListayDevolverId(etTexto.getText().toString(),v.getContext());
	    			if(idLista > -1)
	    			{
	    				
	    				// All ingredients go in one call, with no per-ingredient existence check
	    				// as in the pick path.
	    				Ingrediente.CrearIngredientesSinComensales(arrIngredientes,idLista,idReceta,comensalesReceta,v.getContext());
				        	
			    			Toast
			    			.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ok_anadir_lista), 4000)
			    			.show();
	    			
	    			
	    			
			        setResult(RESULT_OK, data);
	    			}
	    			else{
	    				Toast
		    			.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ko_anadir_lista_menus), 4000)
		    			.show();
		    	        setResult(RESULT_CANCELED, data);
	    			}
	    			// Reached on success and failure alike, so the caller always receives one of
	    			// the two result codes set above.
	    			finish();
	        	}
	        }  
	    };
}
