/*
 * Shows the user's saved favourite recipes in a list, reloaded from storage on every resume. When
 * there are none, it asks the parent activity to start FavoritasVaciasActivity with request code
 * 1. Page tracking starts in onStart and stops in onStop. Rows can open a recipe URL in the
 * browser through openBrowser.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import es.velvanex.recetas.adapter.RecetasFavoritasAdapter;
import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.WebtrekkConstants;

import java.util.ArrayList;

public class FavoritasActivity extends Activity {
	private ListView listFavoritas = null;
	RecetasFavoritasAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.listado_recetas_favoritas);
		
		// The adapter is set in onResume, not here, so the list is empty until the first resume
		// finds favourites.
		listFavoritas = (ListView) findViewById(R.id.listadoRecetasFavoritas);	
	}
	
	public void onStart() {
		super.onStart();
		// Paired with stopTrackPage in onStop, so tracking covers only the time the screen is
		// visible.
		WebtrekkConstants.startTrackPage("recetas-favoritas",this);		
	}
	public void onStop() {
		super.onStop();
		WebtrekkConstants.stopTrackPage(this);
	}

	/**
	 * Recarga la lista de recetas favoritas; si no hay ninguna, abre la
	 * pantalla de favoritas vacias.
	 */
	@Override
	public void onResume() {
		// Reloaded on every resume, so favourites removed elsewhere drop out of the list.
		ArrayList<Receta> items = recetasFavoritas();
		
		if(items.size() < 1) {
			// With no favourites, the empty screen is started through the parent activity, and
			// this list keeps whatever adapter it already had.
			Intent intent = new Intent(getParent(), FavoritasVaciasActivity.class);
			getParent().startActivityForResult(intent, 1);
		} else {
			adapter = new RecetasFavoritasAdapter(this, items, this);
			listFavoritas.setAdapter(adapter);
		}
        super.onResume();
	}
	
	private ArrayList<Receta> recetasFavoritas() {
		return Receta.obtenerRecetasFavoritas(this);
	}
		
	public void openBrowser(View view) {
		// The view's tag must hold the recipe URL as a String.
		String url = (String) view.getTag();
		/** METODO PARA ABRIR NAVEGADOR */
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
}
