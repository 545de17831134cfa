/*
 * Shows every disease name stored under ENFERMEDADES in FiltrosParametrosWS.parametros as a
 * multiple-choice list. The names already saved in the profile whose id arrives as idPerfil are
 * checked at start. Pressing Back saves: onBackPressed joins the checked names and their
 * parameters into two strings. It then updates the existing profile, or creates one holding only
 * these choices, sets RESULT_OK and finishes.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.datos.Perfil;
import es.velvanex.recetas.utils.WebtrekkConstants;
import es.velvanex.recetas.ws.FiltrosParametrosWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PerfilEnfermedadesActivity extends Activity {
	
	/**
	 * -1 means no profile is stored yet, so leaving this screen creates one.
	 */
	private long idPerfil=-1;
	private ListView listPerfilEnfermedades;
	private DbAdapterPerfil adapterPerfil;	
	private Perfil perfil = null;
	private ArrayList<String> lv_items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfil_enfermedades);
		adapterPerfil = new DbAdapterPerfil(getBaseContext());

		listPerfilEnfermedades = (ListView) findViewById(R.id.listPerfilEnfermedades);
		HashMap hash = FiltrosParametrosWS.parametros;
		FiltrosParametrosWS.Parametros parametro = FiltrosParametrosWS.Parametros.ENFERMEDADES;
		Bundle bundle = getIntent().getExtras();
		idPerfil = bundle.getLong("idPerfil");
		String enfermedadesSelectNombre = ""; 
		// Only an existing profile has saved choices to check. Otherwise the string stays empty
		// and no row is checked.
		if (idPerfil!=-1) {
			adapterPerfil.open();
			perfil = adapterPerfil.findPerfilModel(idPerfil);
			enfermedadesSelectNombre = perfil.enfermedadesSelectNombre;
			adapterPerfil.close();
		}
		List<Integer> positionToCheckSelected = new ArrayList<Integer>();
		if (hash.containsKey(parametro)) {
			Object[] arr = FiltrosParametrosWS.parametros.get(parametro).toArray();
		    lv_items = new ArrayList<String>();
		    for(int i=0;i<arr.length;i++)	{
				lv_items.add(arr[i].toString());
				// A name matches by a substring test against the stored comma-separated names. Its
				// position i is kept so the row can be checked once the adapter is set.
				if (enfermedadesSelectNombre.length() > 0 && enfermedadesSelectNombre.contains(arr[i].toString())) {
					positionToCheckSelected.add(i);
				}
		    }			
		}
						
		// Populate list with the disease names.
	    listPerfilEnfermedades.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_check_white,lv_items));
	    // This mode must be set before setItemChecked, which does nothing while the list has no
	    // choice mode.
	    listPerfilEnfermedades.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for (Integer integer : positionToCheckSelected) {
			listPerfilEnfermedades.setItemChecked(integer,true);
		}
	}	
	
	//Location of static WebTrekk method call
	@Override
    public void onStart() {
    	super.onStart();
    	//Track de entrada A la pantalla perfil enfermedades
    	WebtrekkConstants.startTrackPage("perfil-enfermedades",this);   	
    }

    //Location of static WebTrekk method call
    @Override
    public void onStop() {
    	super.onStop();
    	WebtrekkConstants.stopTrackPage(this);
    }
	    
	@Override
	public void onBackPressed() {
		 // ArrayAdapter reports each row's position as its id, so every entry is a position usable
		 // both on the list and in getParametro.
		 long[] checked = listPerfilEnfermedades.getCheckItemIds();
		 String seleccion = "";
		 String parametro = "";
		 if (checked.length > 0) {
			 for (int i = 0; i < checked.length; i++) {
				 // Example: with positions 0 and 2 checked and names X and Z there, seleccion ends
				 // as "X, Z, ". parametro becomes "&" plus the value for 0, then "&" plus the
				 // value for 2. With no rows checked, both strings are saved empty.
				 seleccion +=listPerfilEnfermedades.getItemAtPosition((int) checked[i]).toString() + ", ";
				 parametro +="&"+getParametro((int) checked[i]);
			 }
		 }	
		 
		 adapterPerfil.open();
		 long creadoActualizado = -1;
		 
		 if (idPerfil!=-1) {									
				Perfil perfilActual = adapterPerfil.findPerfilModel(idPerfil); 
				// Every other field is copied from the stored row, so only the disease choices
				// change.
				adapterPerfil.updatePerfil(perfilActual.id, perfilActual.nombre, perfilActual.email,perfilActual.activado, seleccion, parametro, perfilActual.ids_gusto_ok, perfilActual.ids_gusto_ko, perfilActual.sexo, perfilActual.edad, perfilActual.estatura, perfilActual.peso, perfilActual.embarazo, perfilActual.actividad);
			}
		else { 
			 // A new profile holds only the disease choices, with empty strings, false and zeros
			 // everywhere else.
			 creadoActualizado=adapterPerfil.createPerfil("", "", false, seleccion, parametro, "", "", "", 0, 0, 0, "", "");
			}         		         								
							
		 adapterPerfil.close();
		 
		 Intent returnIntent = new Intent();
		 // Carries the new row id when a profile was created and -1 when an existing one was
		 // updated.
		 returnIntent.putExtra("idPerfil", creadoActualizado);
		 setResult(RESULT_OK, returnIntent);

		 //Finish of PerfilEnfermedadesActivity
		 finish();
	}
    
    private String getParametro(int pos)
	{
    	// Uses a list position as the enum index, so the EnfermedadesValores constants must be in
    	// the same order as the names in the list.
    	return FiltrosParametrosWS.EnfermedadesValores.values()[pos].getParametro();
    }	
}
