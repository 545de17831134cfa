/*
 * Shows the alternative recipes passed in the launching intent through RecetasAlternativasAdapter,
 * together with the menu id, menu title, recipe id and diner count from the same extras.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import es.velvanex.recetas.adapter.RecetasAlternativasAdapter;
import es.velvanex.recetas.datos.Receta;

import java.util.ArrayList;

public class RecetasAlternativasActivity extends Activity {
	long idMenu;
	long idReceta;
	String tituloMenu;
	private ListView list = null;
	RecetasAlternativasAdapter adapter = null;
	private int comensalesReceta;
	private ArrayList<Receta> recetasAlternativas;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_listado_recetas_alternativas);
		
		list = (ListView) findViewById(R.id.recetasAlternativasList);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The recipe id is read as an int and kept in a long field.
			idReceta = extras.getInt("idreceta");
			idMenu = extras.getLong("idmenu");
			tituloMenu = extras.getString("tituloMenu");
			comensalesReceta = extras.getInt("comensalesReceta");
			recetasAlternativas = (ArrayList<Receta>) extras
					.get("recetasAlternativas");
		}			
		
	}

	/**
	 * Builds a new adapter on every resume, so the list is rebuilt from the stored extras each
	 * time the screen returns; without extras these fields keep their defaults and the recipe list
	 * is null.
	 */
	@Override
	public void onResume() {
		adapter = new RecetasAlternativasAdapter(this, recetasAlternativas,
				idMenu, tituloMenu, idReceta, comensalesReceta);

		list.setAdapter(adapter);

		super.onResume();
	}

}
