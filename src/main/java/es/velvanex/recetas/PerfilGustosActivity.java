/*
 * Lets the user mark each ingredient from the list returned by ProxyWS.getAllIngredientes as liked
 * or disliked, and saves those choices into a stored profile when back is pressed. onCreate loads
 * the profile's id strings into two in-memory lists. AdaptadorGustos reads those lists to draw
 * each row's toggles and writes them when a toggle is clicked. The search box, the autocomplete
 * pick and the two filter buttons each replace the ListView's adapter with a new subset of the
 * same ingredient list. onBackPressed turns both lists back into strings, updates or creates the
 * profile and returns its id to the caller.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.datos.GustosJSON;
import es.velvanex.recetas.datos.Perfil;
import es.velvanex.recetas.utils.WebtrekkConstants;
import es.velvanex.recetas.ws.ProxyWS;

import java.util.ArrayList;

public class PerfilGustosActivity extends Activity {

	private ListView listPerfilGustos;
	
	// Filtros
	private ToggleButton buttonTodos;
	private ToggleButton buttonMios;
	
	/**
	 * Ids the user likes. AdaptadorGustos adds and removes ids here, and onBackPressed turns the
	 * list into the profile's liked string.
	 */
	private ArrayList<Long> listadoIdsGustosOK;
	/**
	 * Ids the user dislikes, kept the same way. When the row listeners add an id to one list, they
	 * remove it from the other.
	 */
	private ArrayList<Long> listadoIdsGustosKO;
	/**
	 * Full ingredient list, loaded once in onCreate; every filter builds its rows from it.
	 */
	private GustosJSON gustosFromWS;
	private Perfil perfil = null;
	private DbAdapterPerfil adapterPerfil;
	/**
	 * Profile id from the launching intent. -1 means no stored profile yet, and onBackPressed
	 * replaces it with the id of the profile it creates.
	 */
	private long idPerfil;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
	  	
        setContentView(R.layout.perfil_gustos); 
        
        listadoIdsGustosOK = new ArrayList<Long>();
    	listadoIdsGustosKO = new ArrayList<Long>();
    	
    	idPerfil = this.getIntent().getExtras().getLong("idPerfil");
        
        adapterPerfil = new DbAdapterPerfil(getBaseContext());
        // Only an existing profile is read. For -1 both id lists stay empty, so every row starts
        // with neither toggle on.
        if (idPerfil != -1){
        	adapterPerfil.open();
        	perfil = adapterPerfil.findPerfilModel(idPerfil);
        	// The database is closed right after reading; onBackPressed reopens it to write.
        	establecerListasvirtuales(perfil.ids_gusto_ok, perfil.ids_gusto_ko);
        	adapterPerfil.close();
        }	
    	
		buttonTodos = (ToggleButton) findViewById(R.id.buttonTodos);
		buttonMios = (ToggleButton) findViewById(R.id.buttonMios);
    	
    	addFilterButtonsDefaultBackground();
        addFilterButtonsInteractivity();
		
		gustosFromWS = ProxyWS.getAllIngredientes();		
		
		// ---- Autocomplete ----
		ArrayAdapter<GustosJSON> adapter = new ArrayAdapter<GustosJSON>(this, R.layout.gusto_item, gustosFromWS.gustoArray);
		// The suggestions use the ingredient list directly; ArrayAdapter shows and filters them by
		// each item's toString.
		final AutoCompleteTextView autoCompleteGustosFind = (AutoCompleteTextView) findViewById(R.id.buscarGustos);
		autoCompleteGustosFind.setAdapter(adapter);
		
		autoCompleteGustosFind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			        GustosJSON item = (GustosJSON) adapterView.getItemAtPosition(position);
			        changelistOfResultBelow(item);
		        }
		});

		// The list adapter gets its own copy of the items, while gustosFromWS keeps the full list
		// for later filters.
		ArrayList<GustosJSON> elementos = new ArrayList<GustosJSON>(gustosFromWS.gustoArray);
		AdaptadorGustos adaptador = new AdaptadorGustos(this, elementos);
		
		listPerfilGustos = (ListView) findViewById(R.id.listPerfilGustos);
		listPerfilGustos.setAdapter(adaptador);	
		
		Button buttonBuscar = (Button) findViewById(R.id.buttonBuscar);
		
		buttonBuscar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String textCajaBusqueda = autoCompleteGustosFind.getText().toString();				
				
				changelistOfResultBelowWithTextEntered(textCajaBusqueda);
				
			}

		});		
		
		}
	
		@Override
		public void onStart() {
			super.onStart();
			// Pairs with stopTrackPage in onStop, so tracking covers the time the screen is
			// started.
			WebtrekkConstants.startTrackPage("perfil-gustos",this);
		}
		
		@Override
		public void onStop() {
			super.onStop();
			WebtrekkConstants.stopTrackPage(this);
		}

	/**
	 * Parses the profile's stored strings, in the form onBackPressed writes, into the two id
	 * lists; for example "3, 7" gives 3 and 7. An empty string splits into one empty piece, which
	 * the check skips, so the list stays empty. A piece that is not a number makes Long.valueOf
	 * throw NumberFormatException.
	 */
	private void establecerListasvirtuales(String ids_gusto_ok, String ids_gusto_ko) {
		String[] desgloseOK = ids_gusto_ok.split(", ");
		for (String string : desgloseOK) {
			if (string != null && !"".equals(string)){
			listadoIdsGustosOK.add(Long.valueOf(string));
			}
		}
		
		String[] desgloseKO = ids_gusto_ko.split(", ");
		for (String string : desgloseKO) {
			if (string != null && !"".equals(string)){
			listadoIdsGustosKO.add(Long.valueOf(string));
			}
		}
	}
	
	/**
	 * Shows every ingredient whose nombre contains the typed text, matched case-sensitively; for
	 * example "sal" matches "salmón" but not "Sal". An empty box matches every item, since
	 * contains("") is true.
	 */
	protected void changelistOfResultBelowWithTextEntered(String textCajaBusqueda) {

		ArrayList<GustosJSON> elementosCompatibles = new ArrayList<GustosJSON>();
	
		for(GustosJSON gusto : gustosFromWS.gustoArray){
			
			if(gusto.nombre.contains(textCajaBusqueda)){
				elementosCompatibles.add(gusto);
			}
		}
		
		//Solo las iras a buscar dentro de la lita y las metes al array
		//el array te lo metes en un  adapter
		//y pones el adapter en el listview
		
		AdaptadorGustos adaptador = new AdaptadorGustos(this, elementosCompatibles);
		listPerfilGustos.setAdapter(adaptador);
	}
	
	
	/**
	 * Replaces the list with only the suggestion picked from the autocomplete.
	 */
	protected void changelistOfResultBelow(GustosJSON item) {
		
		ArrayList<GustosJSON> elementos = new ArrayList<GustosJSON>();
		elementos.add(item);
		
		AdaptadorGustos adaptador = new AdaptadorGustos(this, elementos);
		listPerfilGustos.setAdapter(adaptador);	

		}
	
	
 	
   	
/**
 * A ToggleButton flips its checked state before onClick runs, so isChecked() tells whether this
 * click turned the button on. Each handler acts only in that case: it checks its own button,
 * unchecks the other and refilters the list.
 */
private void addFilterButtonsInteractivity() {

	buttonTodos.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	         
	    		if (buttonTodos.isChecked()){
	    			buttonTodos.setBackgroundDrawable(getResources().getDrawable(R.drawable.todosoff));
	    			buttonTodos.setChecked(true);
	    			
	    			buttonMios.setBackgroundDrawable(getResources().getDrawable(R.drawable.mioson));
	    			buttonMios.setChecked(false);
	    			
	    			// CAMBIA LA LISTA para los TODOS QUE QUIERES - llamada
	    			changeListForMyDecisions(false);
	    		}
	    	}
	    });
		
		buttonMios.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	         
	    		if (buttonMios.isChecked()){
	    			buttonMios.setBackgroundDrawable(getResources().getDrawable(R.drawable.miosoff));
	    			buttonMios.setChecked(true);
	    			
	    			buttonTodos.setBackgroundDrawable(getResources().getDrawable(R.drawable.todoson));
	    			buttonTodos.setChecked(false);
	    			
	    			// CAMBIA LA LISTA para los MIOS QUE QUIERES - llamada
	    			changeListForMyDecisions(true);
	    		}
	    	}
	    });	
	}

/**
 * With mios true, keeps only ingredients whose id is in the liked or the disliked list. The list
 * is not rebuilt when a row is unmarked, so that row stays visible until the filter is applied
 * again. With false, shows a copy of the full list.
 */
protected void changeListForMyDecisions(boolean mios) {
	
	ArrayList<GustosJSON> elementosCompatibles = new ArrayList<GustosJSON>();
	
	if (mios){
	
		// cojo los elementos OK y KO y los agrego
			
		for(GustosJSON gusto : gustosFromWS.gustoArray){
			
			if(listadoIdsGustosOK.contains(gusto.id) || listadoIdsGustosKO.contains(gusto.id)){
				elementosCompatibles.add(gusto);
			}
		}

		AdaptadorGustos adaptador = new AdaptadorGustos(this, elementosCompatibles);
		listPerfilGustos.setAdapter(adaptador);

	}
	else{
		
		 elementosCompatibles = new ArrayList<GustosJSON>(gustosFromWS.gustoArray);
		
		// DEVOLVER LA LISTA COMPLETA QUE TENIAS
		AdaptadorGustos adaptador = new AdaptadorGustos(this, elementosCompatibles);
		listPerfilGustos.setAdapter(adaptador);
	
	}
	
	
}




	private void addFilterButtonsDefaultBackground() {
		
		buttonTodos.setBackgroundResource(R.drawable.todosoff);
		buttonTodos.setChecked(true);
		
		buttonMios.setBackgroundResource(R.drawable.mioson);
		buttonMios.setChecked(false);
		
	}
	
	// cuando estoy listo, le doy atras
	@Override	
	public void onBackPressed() {		
		// ArrayList.toString gives "[3, 7]", and the substring drops the brackets to leave "3, 7",
		// the ", " format establecerListasvirtuales splits. An empty list gives "[]" and so "".
		String listaIdsgustoOKLimpio = listadoIdsGustosOK.toString().substring(1, (listadoIdsGustosOK.toString().length())-1);
		String listaIdsgustoKOLimpio = listadoIdsGustosKO.toString().substring(1, (listadoIdsGustosKO.toString().length())-1);
		
	       adapterPerfil.open();
	       if (idPerfil != -1){
	    	   
	    	   // The profile is read again so that every field other than the two id strings is
	    	   // written back unchanged.
	    	   Perfil perfil = adapterPerfil.findPerfilModel(idPerfil);
	    	   adapterPerfil.updatePerfil(perfil.id, perfil.nombre, perfil.email, perfil.activado, 
	    			perfil.enfermedadesSelectNombre, perfil.enfermedadesSelectIds, listaIdsgustoOKLimpio, listaIdsgustoKOLimpio, 
	    			   perfil.sexo, perfil.edad, perfil.estatura, perfil.peso, perfil.embarazo, perfil.actividad);
	       }
	       else{
	    	   // With no stored profile, a new one is created with empty or zero values except for
	    	   // the gustos ids; its id is the one returned.
	    	   idPerfil = adapterPerfil.createPerfil("", "", false, "", "", listaIdsgustoOKLimpio, listaIdsgustoKOLimpio, "", 0, 0, 0, "", "");  
	       }

		adapterPerfil.close();
		
	      Intent returnIntent = new Intent();
	      // The stored profile's id, the one created above when there was none.
	      returnIntent.putExtra("idPerfil",idPerfil);
	      // Returns RESULT_OK with the id even when nothing changed, then closes the screen.
	      setResult(RESULT_OK,returnIntent);
	      finish();  
	}
	 
		/**
		 * Row adapter over one subset of ingredients. Each row shows the name plus a like and a
		 * dislike toggle, whose state comes from the activity's id lists rather than from the row.
		 */
		class AdaptadorGustos extends ArrayAdapter{
			
			private Activity context;
			private ArrayList<GustosJSON> gustosArray;
		
			AdaptadorGustos(Activity context, ArrayList<GustosJSON> gustosArray) {
				super(context, R.layout.simple_list_item_check_white_states, gustosArray);
				
				this.context = context;
				this.gustosArray = gustosArray;
			}
			
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// Each call inflates a fresh row and binds its name, state and listeners to this
				// position's ingredient.
				View item = context.getLayoutInflater().inflate(R.layout.simple_list_item_check_white_states, null);			

				final TextView lblTitulo = (TextView) item.findViewById(R.id.nombreGusto);
				lblTitulo.setText(gustosArray.get(position).nombre);

				final ToggleButton like = (ToggleButton) item.findViewById(R.id.meGusta);
				
				final ToggleButton dislike = (ToggleButton) item.findViewById(R.id.noMeGusta);
				
				// Because the lists hold the state, a row redrawn after scrolling or refiltering
				// shows the choice made earlier.
				addLikeDislikeDefaultBackground(like, dislike, gustosArray.get(position).id);
				
				addLikeDislikeInteractivity(like, dislike, gustosArray.get(position).id);
				
				return(item);

			}

			/**
			 * Liked wins if an id is in both lists; an id in neither list shows both toggles off.
			 */
			private void addLikeDislikeDefaultBackground(ToggleButton like, ToggleButton dislike, long idGusto) {
				
				if (listadoIdsGustosOK.contains(idGusto)){
					like.setBackgroundResource(R.drawable.ico_checkon);
					like.setChecked(true);
	    			
					dislike.setBackgroundResource(R.drawable.ico_aspaoff);
					dislike.setChecked(false);
				
				}
				else if (listadoIdsGustosKO.contains(idGusto)){
					like.setBackgroundResource(R.drawable.ico_checkoff);
					like.setChecked(false);
	    			
					dislike.setBackgroundResource(R.drawable.ico_aspaon);
					dislike.setChecked(true);
				}
				else{
					like.setBackgroundResource(R.drawable.ico_checkoff);
					like.setChecked(false);
	    			
					dislike.setBackgroundResource(R.drawable.ico_aspaoff);
					dislike.setChecked(false);
				}
		
				
			}
			
			
			/**
			 * Like and dislike act as a pair. Turning one on adds the id to its list and, if the
			 * other was on, turns that one off and removes the id from its list. Turning one off
			 * only removes the id from its own list.
			 */
			private void addLikeDislikeInteractivity(final ToggleButton like, final ToggleButton dislike, final long idGusto) {

				like.setOnClickListener(new View.OnClickListener() {
			    	@Override
			    	public void onClick(View v) {
			         
			    		if (like.isChecked()){
			    			like.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_checkon));
			    			like.setChecked(true);
			    			
			    			// addListOK
			    			listadoIdsGustosOK.add(idGusto);
			    			
			    			if(dislike.isChecked()){
			    				dislike.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_aspaoff));
				    			dislike.setChecked(false);	
			    				
				    			// idGusto is a long, which cannot narrow to int, so this calls
				    			// remove(Object) on the boxed value. It removes that id, not an
				    			// element by index.
				    			listadoIdsGustosKO.remove(idGusto);
			    			}
			    			
			    		}
			    		else{
			    			like.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_checkoff));
			    			like.setChecked(false);	
			    			
			    			listadoIdsGustosOK.remove(idGusto);
			    		}
			    		
			    	}
			    });
				
				dislike.setOnClickListener(new View.OnClickListener() {
			    	@Override
			    	public void onClick(View v) {
			         
			    		if (dislike.isChecked()){
			    			dislike.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_aspaon));
			    			dislike.setChecked(true);
			    			
			    			// addListKO
			    			listadoIdsGustosKO.add(idGusto);
			    			
			    			if(like.isChecked()){
			    				like.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_checkoff));
				    			like.setChecked(false);	
			    				
				    			listadoIdsGustosOK.remove(idGusto);
			    			}
			    			
			    		}
			    		else{
			    			dislike.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_aspaoff));
			    			dislike.setChecked(false);	
			    			
			    			listadoIdsGustosKO.remove(idGusto);
			    		}
			    		
			    	}
			    });					
			
			}
			
			/**
			 * Returns the list this adapter was built with.
			 */
			public ArrayList<GustosJSON> getAllItems() {
				return gustosArray;
			}
			
		}  
	
	

}
