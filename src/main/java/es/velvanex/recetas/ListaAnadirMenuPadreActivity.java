/*
 * Adds the ingredients of every recipe in the menus under one parent menu to a shopping list. The
 * list is either an existing one picked from a dialog or a new one named in the text field.
 * onCreate reads the parent menu id from the intent extras. Both buttons start ProgressTask, whose
 * action code (1 pick, 2 create) chooses which worker method runs on the task's background thread;
 * the pick path reads the index that the dialog stored in selectedItem. When the task ends it
 * dismisses its progress dialog, shows a success or failure toast and closes the activity.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.datos.Lista;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.Receta;

import java.util.ArrayList;

public class ListaAnadirMenuPadreActivity extends Activity{
	
    /**
     * Filled by the worker methods with the saved ingredients of each recipe found under the
     * parent menu, then written to the target list one by one.
     */
    ArrayList<Ingrediente> arrIngredientes = new ArrayList<Ingrediente>();
    Intent intent;
    /**
     * Parent menu id from the "idMenuPadre" extra; keeps the field default 0 when the activity
     * starts without extras.
     */
    long idMenuPadre;
    String tituloReceta;
	String urlImagen;
	int comensalesReceta;
	/**
	 * Index into the array of lists shown by the selection dialog, -1 while nothing is chosen; set
	 * on the UI thread and read later by seleccionarListaYAnadirRecetaTask on the task's thread.
	 */
	int selectedItem;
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
	    	idMenuPadre = extras.getLong("idMenuPadre");
	    	// With no saved lists, the choose-existing controls are hidden and only the create
	    	// option is left; otherwise the "no lists" message is hidden instead.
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
	        public void onClick(View v) {
	        	
	        	// Called on each click, so the dialog offers whatever lists exist at that moment.
	        	final ArrayList<Lista> arrListas = Lista.obtenerListas(v.getContext());

	        	// Names are copied in the same order as arrListas so the index the dialog reports
	        	// maps straight back to a list; tapping the third name stores 2.
	        	String[] items = new String[arrListas.size()];
	        	for(int i = 0; i<arrListas.size();i++)
	        		items[i]=arrListas.get(i).nombre;
	        	AlertDialog.Builder ab = new AlertDialog.Builder(v.getContext());
	        	// Reset on every opening so an earlier choice does not carry over; passing -1 as
	        	// the checked item leaves no row preselected.
	        	selectedItem = -1;
	        	ab.setTitle("Listas");
	        	ab.setSingleChoiceItems(items, selectedItem,new DialogInterface.OnClickListener() {
	        		public void onClick(
	        				DialogInterface dialog,
	        				int item) {
	        			selectedItem = item;
	        		}
	        	});
	        	
	        	// The same arrListas instance goes to the task, so selectedItem still indexes the
	        	// array the user saw.
	        	ab.setPositiveButton("OK",
	        			new DialogInterface.OnClickListener() {
	        		public void onClick(
	        				DialogInterface dialog,
	        				int whichButton) {
	        			/* User clicked OK so do some stuff */
	        			// Without a list chosen (-1) nothing is added.
	        			if (selectedItem != -1)
	        				new ProgressTask(1, ListaAnadirMenuPadreActivity.this,arrListas).execute();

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
	        	
	        	// An empty name stops here with a toast and no task is started.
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
	            	// Action 2 creates its own list, so no array of lists is passed.
	            	new ProgressTask(2, ListaAnadirMenuPadreActivity.this,null).execute();
	        	}
	        }  
	    };
	    
	    /**
	     * Walks each child menu of idMenuPadre and each recipe in it, collecting ingredients at
	     * that recipe's own serving count. Each ingredient is then written to the chosen list. It
	     * is merged into an entry with the same name only when one exists and the ingredient has a
	     * unit; otherwise it is created as a new entry. Always returns true; failures reach
	     * ProgressTask as exceptions.
	     */
	    protected boolean seleccionarListaYAnadirRecetaTask(Context context,ArrayList<Lista> arrListas){

	        int i;
	        ArrayList<Menus> arrMenus = Menus.obtenerMenusPorPadre(idMenuPadre, getBaseContext());
	        for(i=0;i<arrMenus.size();i++){
	        	ArrayList<Receta> recetas = Menus.obtenerRecetasMenu(arrMenus.get(i).id,getBaseContext());
		        for(int j=0;j<recetas.size();j++){
			        arrIngredientes.addAll(Receta.obtenerIngredientesGuardados(recetas.get(j).id,recetas.get(j).numeroComensales,getBaseContext()));
		        }
	        }
	        for(i=0;i<arrIngredientes.size();i++)
	        {
	        	// Example: an ingredient already on the list but with a null unit fails the second
	        	// test and is added again as a separate entry.
	        	if(Ingrediente.existeIngredientePorNombre(arrIngredientes.get(i), arrListas.get(selectedItem).id,getBaseContext()) >= 1 
	        			&& arrIngredientes.get(i).unidad != null )
	        		Ingrediente.actualizarIngrediente(arrIngredientes.get(i),arrListas.get(selectedItem).id,getBaseContext());
	        	else
	        		Ingrediente.CrearIngredienteSinComensales(arrIngredientes.get(i),arrListas.get(selectedItem).id, 0,comensalesReceta,getBaseContext());
		        
	        }
	        return true;
		}
	        
	        
	    /**
	     * Checks the name again, creates the list, then gathers and writes the same ingredients
	     * with the same merge rule. Returns false when the name is empty or list creation gives a
	     * negative id.
	     */
	    protected boolean crearListayAnadirRecetaTask(Context context){
	    	if(etTexto.getText().length() < 1){
	    		Toast.makeText(
        				getBaseContext(),
        				getBaseContext().getResources()
        						.getString(
        								R.string.nombre_lista_necesaria)
        				, 2000)
        				.show();
	    		return false;
	    	}
		
			
			// A negative id signals that the list could not be created.
			long idLista = Lista.crearListayDevolverId(etTexto.getText().toString(),context);
			
			int i;
	        ArrayList<Menus> arrMenus = Menus.obtenerMenusPorPadre(idMenuPadre, context);
	        for(i=0;i<arrMenus.size();i++){
	        	ArrayList<Receta> recetas = Menus.obtenerRecetasMenu(arrMenus.get(i).id,context);
		        for(int j=0;j<recetas.size();j++){
			        arrIngredientes.addAll(Receta.obtenerIngredientesGuardados(recetas.get(j).id,recetas.get(j).numeroComensales,context));
		        }
	        }
			// Ingredients are gathered before this check, but nothing is written unless the list
			// exists.
			if(idLista > -1)
			{

		        for(i=0;i<arrIngredientes.size();i++)
		        {
		        	if(Ingrediente.existeIngredientePorNombre(arrIngredientes.get(i), idLista,getBaseContext()) >= 1 
		        			&& arrIngredientes.get(i).unidad != null )
		        		Ingrediente.actualizarIngrediente(arrIngredientes.get(i),idLista,getBaseContext());
		        	else
		        		Ingrediente.CrearIngredienteSinComensales(arrIngredientes.get(i), idLista, 0,comensalesReceta,context);
		        	
		        }
	        return true;
			}
			else
				return false;
			
			
		}
	    
	    /**
	     * Runs one worker method behind a progress dialog: tipoAccion 1 adds to the list picked in
	     * the dialog and needs arrListas; 2 creates a new list and gets null.
	     */
	    private class ProgressTask extends AsyncTask<String, Void, Boolean> {
			private Activity activity;
			private Context context;
			private ProgressDialog dialog;
			private ArrayList<Lista> arrListas;
			private int tipoAccion;

			public ProgressTask(int tipoAccion, Activity activity, ArrayList<Lista> arrListas) {
				this.tipoAccion=tipoAccion;
				this.activity = activity;
				this.arrListas = arrListas;
				context = activity;
				// Built in the constructor on the calling thread so that onPreExecute only has to
				// set its text and show it.
				dialog = new ProgressDialog(context);
			}

			/** progress dialog to show user that the menus are being added.
			 * */
			protected void onPreExecute() {
				
				this.dialog.setMessage(context.getResources().getString(R.string.añadiendo_menus_lista_compra));
				this.dialog.show();
			}

			protected Boolean doInBackground(final String... args) {

				
				// Any exception from either worker is logged and turned into false, so the failure
				// toast is shown instead of the task crashing.
				try {
					// pool threads are reused and may already have a Looper
					if(Looper.myLooper() == null)
						Looper.prepare();
					if(tipoAccion == 1){
						return seleccionarListaYAnadirRecetaTask(context,arrListas);
					}
					else if(tipoAccion == 2){
						return crearListayAnadirRecetaTask(context);
					}
				} catch (Exception e) {
					Log.e("tag", "error", e);
					return false;
				}
				// Reached only for an action code other than 1 or 2.
				return false;
			}

			protected void onPostExecute(Boolean result) {
				// Dismissed only if still showing, avoiding a dismiss on a dialog already gone.
				if (this.dialog.isShowing()) {
					this.dialog.dismiss();
				}
				if(result){
					Toast
					.makeText(context, context.getResources().getString(R.string.ok_anadir_lista_menus), 4000)
					.show();
				}
				else
				{
					Toast
					.makeText(context,context.getResources().getString(R.string.ko_anadir_lista_menus), 4000)
					.show();
				}
				// The activity closes whatever the result, after the toast has been queued.
				activity.finish();
			}
		}
}
