/*
 * Adds the saved ingredients of every recipe in one menu, given by the idMenuHijo extra, to a
 * shopping list. The list is either an existing one picked in a single-choice dialog or a new one
 * named in etTexto. Both paths run in ProgressTask, where tipoAccion 1 uses the picked list and 2
 * creates one first. Each ingredient updates an entry already found in the list when it has a
 * unit, and is otherwise created. Whatever the result, a toast reports it and the activity closes.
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

public class ListaAnadirMenuHijoActivity extends Activity {

	/**
	 * Stays 0 when the intent has no extras.
	 */
	long idMenuHijo;
	private EditText etTexto;
	Intent intent;
	String tituloReceta;
	/**
	 * Not assigned in this class, so the ingredient creation calls receive 0 for it.
	 */
	int comensalesReceta;
	/**
	 * Index into the list array of the last dialog choice, read by the background task to find the
	 * target list id.
	 */
	int selectedItem;
	String urlImagen;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.lista_anadir_receta);
		
		Button btnSeleccionar = (Button) findViewById(R.id.btnSeleccionLista);
		Button btnAddRecetayCreaLista = (Button) findViewById(R.id.btnAnadirLista);
		etTexto = (EditText) findViewById(R.id.etTexto);

		btnAddRecetayCreaLista.setOnClickListener(crearListayAnadirReceta);
		btnSeleccionar.setOnClickListener(seleccionarListayAnadirReceta);
		
		Bundle extras = getIntent().getExtras(); 
		if(extras != null) {
			idMenuHijo = extras.getLong("idMenuHijo");
			// With no saved lists, only the "create new list" controls remain; otherwise the "no
			// lists" text is hidden.
			if(Lista.numeroListas(this) < 1) {
				findViewById(R.id.tvCreaNuevaLista).setVisibility(View.GONE);
				findViewById(R.id.tvSeleccionLista).setVisibility(View.GONE);
				findViewById(R.id.btnSeleccionLista).setVisibility(View.GONE);
			} else {
				findViewById(R.id.tvNoHayListas).setVisibility(View.GONE);
			}
		}
	}
	
	private View.OnClickListener seleccionarListayAnadirReceta= new View.OnClickListener() {
		private int selectedItem;
    	public void onClick(View v) {
    		//Dialogo Seleccion lista compra activado
    		final ArrayList<Lista> arrListas = Lista.obtenerListas(v.getContext());
    		// Names are copied in arrListas order, so the index the dialog reports also indexes
    		// arrListas.
    		String[] items = new String[arrListas.size()];
    		for(int i = 0;i < arrListas.size();i++) {
    			items[i] = arrListas.get(i).nombre;
    		}
    		AlertDialog.Builder ab = new AlertDialog.Builder(v.getContext());  
    		// -1 shows no preselected row. Only this inner field is reset, and OK reads it to tell
    		// whether a list was chosen; the activity field keeps its last choice.
    		selectedItem = -1;
    		ab.setTitle("Listas");  
    		ab.setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int item) {
					selectedItem = item;
					// The task reads this outer field, not the listener's own selectedItem.
					ListaAnadirMenuHijoActivity.this.selectedItem = item;
				}
			});  
    		ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {    
    			public void onClick(DialogInterface dialog, int which) {
    				// Without a list chosen in this dialog nothing is added.
    				if (selectedItem != -1)
    					new ProgressTask(1, ListaAnadirMenuHijoActivity.this,arrListas).execute();
    			}    
    		});  
    		ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {  
    			public void onClick(DialogInterface dialog, int which) {	
    			}  
    		});  
    		ab.show();
    	};
	};
    
	private View.OnClickListener crearListayAnadirReceta= new View.OnClickListener() {
		
    	public void onClick(View v) {
    		// An empty name shows a toast and starts no task.
    		if(etTexto.getText().length() < 1) {
    			Toast.makeText(getBaseContext(),
    					v.getContext().getResources().getString(R.string.nombre_lista_necesaria), 2000).show();
    		} else {
    			// No list array is needed, because a new list is created.
    			new ProgressTask(2, ListaAnadirMenuHijoActivity.this,null).execute();
    		}
    	}
	};
	
    /**
	 * Añade todos los ingredientes de las recetas del menu a la lista seleccionada.
	 * Si el ingrediente ya existe en la lista y tiene unidad, se actualiza;
	 * si no, se crea.
	 */
	public Boolean seleccionarListaYAnadirRecetaTask(Context context, ArrayList<Lista> arrListas){
		// Ingredients of all the menu's recipes are gathered into one array first, each fetched by
		// recipe id and numeroComensales.
		ArrayList<Receta> recetas = Menus.obtenerRecetasMenu(idMenuHijo, getBaseContext());
		ArrayList<Ingrediente> arrIngredientes = new ArrayList<Ingrediente>();
		for(int j = 0; j < recetas.size(); j++) {
			arrIngredientes.addAll(Receta.obtenerIngredientesGuardados(recetas.get(j).id, recetas.get(j).numeroComensales, getBaseContext()));
		}
		for(int i=0;i < arrIngredientes.size(); i++){ 
				// The target list id is looked up through the outer selectedItem on every
				// iteration.
				if (Ingrediente.existeIngredientePorNombre(arrIngredientes.get(i), arrListas.get(selectedItem).id, getBaseContext())>=1 && arrIngredientes.get(i).unidad!=null){  
						Ingrediente.actualizarIngrediente(arrIngredientes.get(i), arrListas.get(selectedItem).id, getBaseContext());
				}else
					Ingrediente.CrearIngredienteSinComensales(arrIngredientes.get(i), arrListas.get(selectedItem).id, 0, comensalesReceta, getBaseContext());
			}
		// Always returns true; failures reach the caller only as exceptions, which doInBackground
		// turns into false.
		return true;
	}
	/**
	 * Shows a progress dialog, runs one of the two add operations off the UI thread, then reports
	 * and finishes the activity.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		 
	    private ProgressDialog dialog;
	    private ArrayList<Lista> arrListas;
	    private Activity activity;
	    private Context context;
	    private int tipoAccion;
	 
	    public ProgressTask(int tipoAccion,Activity activity, ArrayList<Lista> arrListas) {
	        this.tipoAccion = tipoAccion;
	    	this.activity = activity;
	    	this.arrListas = arrListas;
	    	context = activity;
	        // Built in the constructor, which runs where execute is called, on the UI thread,
	        // before onPreExecute shows it.
	        dialog = new ProgressDialog(context);
	    }
	    protected void onPreExecute() {
	        this.dialog.setMessage(context.getResources().getString(R.string.añadiendo_recetas_lista_compra));
	        this.dialog.show();
	    }
	    /**
	     * Runs on the UI thread and finishes the activity on success and on failure alike.
	     */
	    protected void onPostExecute(final Boolean success) {
	        if (this.dialog.isShowing()) {
	            this.dialog.dismiss();
	        }
	        if (success) {
	        	Toast.makeText(context, context.getResources().getString(R.string.ok_anadir_lista), 4000).show();
	        } else {
	            Toast.makeText(context, context.getResources().getString(R.string.ko_anadir_lista), 4000).show();
	        }
	        activity.finish();
	    }
	    protected Boolean doInBackground(final String... args) {
	    	try {
	    		// Gives this worker thread a Looper, for code that needs one while running off the
	    		// UI thread. Pool threads are reused and may already have one.
	    		if(Looper.myLooper() == null)
	    			Looper.prepare();
	    		// Any tipoAccion other than 1 or 2 returns false.
	    		Boolean b = false;
	    		if(tipoAccion == 1)
	    			b = seleccionarListaYAnadirRecetaTask(context, this.arrListas);
	    		else if(tipoAccion == 2)
	    			b = crearListayAnadirRecetaTask(context);
	    		return b;
	    	} catch (Exception e) {
	            Log.e("tag", "error", e);
	            return false;
	        }
	    }
	    
	    private Boolean crearListayAnadirRecetaTask(Context context){
			// The list is created before anything else; -1 or lower counts as failure and returns
			// false without adding ingredients, and a list created for a menu with no ingredients
			// stays empty.
			long idLista = Lista.crearListayDevolverId(etTexto.getText().toString(), context);
			ArrayList<Receta> recetas = Menus.obtenerRecetasMenu(idMenuHijo, getBaseContext());
			ArrayList<Ingrediente> arrIngredientes = new ArrayList<Ingrediente>();
			for(int j = 0; j < recetas.size(); j++) {
				arrIngredientes.addAll(Receta.obtenerIngredientesGuardados(recetas.get(j).id, recetas.get(j).numeroComensales, context));
			}
				if(idLista > -1) {
					
					for(int i=0;i < arrIngredientes.size(); i++){ 
							if (Ingrediente.existeIngredientePorNombre(arrIngredientes.get(i), idLista, getBaseContext())>=1 && arrIngredientes.get(i).unidad!=null){  
									Ingrediente.actualizarIngrediente(arrIngredientes.get(i), idLista, getBaseContext());
							}else
								Ingrediente.CrearIngredienteSinComensales(arrIngredientes.get(i), idLista, 0, comensalesReceta, context);
						}
					return true;
				}
			return false;
		}
	}
}
