/*
 * Shows the recipes of one menu, whose id and title arrive as extras. The list and its empty-state
 * notices are rebuilt in each onResume from Menus.obtenerRecetasMenu, so changes made on screens
 * launched from here show when the user returns. The options menu comes in two variants chosen by
 * whether the adapter is empty. Its items start the edit, move and add-to-list screens for a
 * result.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import es.velvanex.recetas.adapter.MenuRecetasAdapter;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.Receta;

import java.util.ArrayList;

public class MenuListadoRecetasActivity extends Activity {
	private ListView list = null;
	/**
	 * Stays 0 when the intent has no extras.
	 */
	long idMenu;
	String tituloMenu;
	long idMenuPadre;
	boolean enviarCambio = false;
	MenuRecetasAdapter adapter = null;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.menu_listado_recetas);
		
		list = (ListView) findViewById(R.id.ListView);


		Bundle extras = getIntent().getExtras();
        if(extras !=null){
            idMenu= extras.getLong("idMenu");
            tituloMenu = extras.getString("tituloMenu");
			TextView tvTitulo = (TextView) findViewById(R.id.titulo);
			tvTitulo.setText(tituloMenu);
			
        } 
    }

	public void onResume(){
        /* set new adapter */
        final ArrayList<Receta> items = recetasMenu();
        adapter = new MenuRecetasAdapter(this, items, idMenu, tituloMenu);
        list.setAdapter(adapter);
        if (items.size() < 1){
        	findViewById(R.id.noHayRecetas).setVisibility(View.VISIBLE);
        	findViewById(R.id.noHayRecetas1).setVisibility(View.VISIBLE);
        }else{
        	findViewById(R.id.noHayRecetas).setVisibility(View.GONE);
        	findViewById(R.id.noHayRecetas1).setVisibility(View.GONE);
        }

        super.onResume();
	}

	private ArrayList<Receta> recetasMenu(){
		return Menus.obtenerRecetasMenu(idMenu,this);
	}


	/**
	 * Se crean las opciones del menú, según el listado tenga o no recetas
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// Depends on adapter having been assigned in onResume; it is null before that.
		if (adapter.isEmpty()){
			inflater.inflate(R.menu.menus_recetas_menu_sinlista, menu);
		}else{
			inflater.inflate(R.menu.menus_recetas_menu, menu);
		}
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	   
		switch (item.getItemId()) {
		    case R.id.menu_menus_editar:
		    	Intent intentEditar = new Intent(MenuListadoRecetasActivity.this, EditarListadosRecetas.class);
		    	// The edit screen gets both id and title, while the move and add-to-list screens
		    	// get only the id under the key "idMenuHijo".
		    	intentEditar.putExtra("idMenu", idMenu);
		    	intentEditar.putExtra("tituloMenu", tituloMenu);
				startActivityForResult(intentEditar, 3);
		        break;    
		    case R.id.menu_menus_mover:
		    	Intent intent = new Intent(this, MoverMenuHijoActivity.class);
		    	intent.putExtra("idMenuHijo", idMenu);
				startActivityForResult(intent, 1);	
		    	break;
		    case R.id.menu_menuhijo_anadir_lista:
		    	Intent intentLista = new Intent(MenuListadoRecetasActivity.this, ListaAnadirMenuHijoActivity.class);
		    	intentLista.putExtra("idMenuHijo", idMenu);
				startActivityForResult(intentLista, 2);
				
		    	break;
		    	
		}
		// Every item, handled or not, falls through to the superclass, whose return value is used.
		return super.onOptionsItemSelected(item);
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		 // Clearing and re-inflating on each preparation keeps the menu in step with the list's
		 // current emptiness, which onCreateOptionsMenu alone would fix at first display.
		 menu.clear();
		 MenuInflater inflater = getMenuInflater();
		 if (adapter.isEmpty())
				inflater.inflate(R.menu.menus_recetas_menu_sinlista, menu);
		 else
				inflater.inflate(R.menu.menus_recetas_menu, menu);
		 return true;
	}
	

}
