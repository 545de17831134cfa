/*
 * Lists the menus that belong to one parent menu, whose id arrives as the extra "idMenuPadre",
 * with the parent's name as title. Each onResume refreshes the title, the "no menus" notices and
 * the list adapter. The options menu is rebuilt in both onPrepareOptionsMenu and onMenuOpened,
 * choosing a variant by whether any menu in this parent holds a recipe. Editing opens inside the
 * TabGroupActivity parent. Creating a menu and adding a list are started with request code 2,
 * whose RESULT_OK reloads the list.
 */
package es.velvanex.recetas;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import es.velvanex.recetas.adapter.MenusAdapter;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;

import java.util.ArrayList;

public class MenusActivity extends ListActivity {
    
	/**
	 * Defaults to -1 when no "idMenuPadre" extra is present; this value is passed on to every
	 * query and child screen.
	 */
	long idMenuPadre = -1;
	String nombrePadre ="";    

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.menus);

        Bundle extras=getIntent().getExtras();
        if ((extras!=null)&&(extras.containsKey("idMenuPadre"))){
        	idMenuPadre = extras.getLong("idMenuPadre");
        }
        
        
	}
    
    @Override
	public void onResume() {
		super.onResume();
		// Recomputed on each resume, so a renamed parent shows its new name after returning.
		nombrePadre = MenusPadre.obtenerNombreMenusPadrePorId(idMenuPadre,this);
		
		TextView tvTitulo = (TextView) findViewById(R.id.titulo);
		tvTitulo.setText(nombrePadre);
		
		// The notices come from a count query, while the list itself comes from a separate query
		// in actualizarAdapter.
		if(Menus.numeroMenusEnPadre(idMenuPadre,this)<1){
			findViewById(R.id.noHayMenus).setVisibility(View.VISIBLE);
			findViewById(R.id.noHayMenus1).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.noHayMenus).setVisibility(View.GONE);
			findViewById(R.id.noHayMenus1).setVisibility(View.GONE);
		}
		
		
		
		actualizarAdapter();

	}


	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the new-menu and add-list items use request code 2, so success on either reloads
		// the list.
		if (resultCode == RESULT_OK && requestCode == 2 ) {
			actualizarAdapter();

		} 
		
		// A cancelled request 1 restarts PrincipalActivity and closes this screen.
		if (resultCode == RESULT_CANCELED && requestCode == 1 ) {
			startActivity(new Intent(this, PrincipalActivity.class));
			finish();
		} 
	}
    
	private void actualizarAdapter(){
		ArrayList<Menus> arrMenus = Menus.obtenerMenusPorPadre(idMenuPadre, this);
		
		//Crea el adaptador
		ListAdapter adapter = new MenusAdapter(getBaseContext(), arrMenus, MenusActivity.this);

		//Setea el adaptador
		setListAdapter(adapter);  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menus_menu, menu);
		return true;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		 // Stops at the first menu with more than zero recipes; with no menus hayRecetas stays
		 // false and the "sinlista" variant is inflated.
		 boolean hayRecetas=false;
		 ArrayList<Menus> arrMenus = Menus.obtenerMenusPorPadre(idMenuPadre, this);
		 for(int i=0;i<arrMenus.size();i++){
			 if(Menus.numeroRecetasEnMenu(arrMenus.get(i).id, this)>0){
				 hayRecetas=true;
				 break;
			 }
		 }
		 menu.clear();

		 MenuInflater inflater = getMenuInflater();
		 if (!hayRecetas)
				inflater.inflate(R.menu.menus_menu_sinlista, menu);
		 else
				inflater.inflate(R.menu.menus_menu, menu);
		 return true;
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		//double check
		boolean hayRecetas=false;
		// The same check as onPrepareOptionsMenu, repeated each time the menu opens.
		ArrayList<Menus> arrMenus = Menus.obtenerMenusPorPadre(idMenuPadre, this);
		for(int i=0;i<arrMenus.size();i++){
			if(Menus.numeroRecetasEnMenu(arrMenus.get(i).id, this)>0){
				hayRecetas=true;
				break;
			}
		}
		menu.clear();
        MenuInflater inflater = getMenuInflater();
		 if (!hayRecetas)
				inflater.inflate(R.menu.menus_menu_sinlista, menu);
		 else
				inflater.inflate(R.menu.menus_menu, menu);
		return super.onMenuOpened(featureId, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		    case R.id.menu_menus_editar:
		    	Intent intentEditar = new Intent(MenusActivity.this, EditarListadosActivity.class);
		    	// tipo 1 marks menus under a parent; MenusYMenusPadresActivity sends 0 for the top
		    	// level.
		    	intentEditar.putExtra("tipo", 1);
		    	//si estamos editando menus, nos llevamos además el id de menuspadre al que pertenecemos como parametro
		    	intentEditar.putExtra("idMenuPadre", idMenuPadre);
		    	((TabGroupActivity)getParent()).startChildActivity("EditarListadosActivity",intentEditar);
	    		
		        break;    
		    case R.id.menu_menus_nuevo:
		    	Intent intent = new Intent(MenusActivity.this, CrearMenuActivity.class);
				intent.putExtra("idMenuPadre", idMenuPadre);
				startActivityForResult(intent, 2);

		        break;     
		    case R.id.menu_menus_anadir_lista:
		    	Intent intentLista = new Intent(MenusActivity.this, ListaAnadirMenuPadreActivity.class);
				intentLista.putExtra("idMenuPadre", idMenuPadre);
				startActivityForResult(intentLista, 2);

		        break;
		}
		return super.onOptionsItemSelected(item);
	}	
	
	public void openBrowser(View view){
		String url = (String) view.getTag();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	
}
