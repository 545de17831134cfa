/*
 * Top-level menus screen: it lists menus that have no parent, followed by parent menus converted
 * to Menus form. If there are neither menus nor parent menus, onResume asks the parent activity to
 * open CrearMenuActivity with "CeroMenus" set to true instead of filling the list. Page tracking
 * with WebtrekkConstants starts in onStart and stops in onStop. The options menu either opens the
 * editor inside the tab group or starts menu creation with request code 2, whose RESULT_OK reloads
 * the list.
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

import es.velvanex.recetas.adapter.MenusyMenusPadreAdapter;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;
import es.velvanex.recetas.utils.WebtrekkConstants;

import java.util.ArrayList;

public class MenusYMenusPadresActivity extends ListActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menus);
        
        // Notices start hidden; actualizarAdapter shows them again if the loaded list is empty.
        findViewById(R.id.noHayMenus).setVisibility(View.GONE);
        findViewById(R.id.noHayMenus1).setVisibility(View.GONE);
        // ESCONDEMOS TITULO
        findViewById(R.id.titulo).setVisibility(View.GONE);
        
    }
    
    public void onStart(){
    	super.onStart();
    	WebtrekkConstants.startTrackPage("menús", this);
    }
 
    public void onStop(){
    	super.onStop();
    	WebtrekkConstants.stopTrackPage(this);
    }
    
    @Override
	public void onResume() {
    	super.onResume();
		
		
		
		// Counts use getParent() as context, so a parent activity is required; the sum is below 1
		// only when both counts are 0.
		if(Menus.numeroMenus(getParent())+MenusPadre.numeroMenusPadre(getParent())<1){
			Intent intent = new Intent(getParent(), CrearMenuActivity.class);
			intent.putExtra("CeroMenus",true);
			// Started through the parent, so the result goes to the parent's onActivityResult, not
			// to this activity's.
			getParent().startActivityForResult(intent,1);
		}else{
			actualizarAdapter();
		}

	}


	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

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
		ArrayList<Menus> arrMenus = obtenerMenusyMenusPadre();
		
			// The notices reflect the merged list, so parent menus alone are enough to hide them.
			if(arrMenus.size()<1){
				findViewById(R.id.noHayMenus).setVisibility(View.VISIBLE);
				findViewById(R.id.noHayMenus1).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.noHayMenus).setVisibility(View.GONE);
				findViewById(R.id.noHayMenus1).setVisibility(View.GONE);
			}
			
			//Crea el adaptador
			ListAdapter adapter = new MenusyMenusPadreAdapter(getBaseContext(), arrMenus, 
					MenusYMenusPadresActivity.this);
	
			//Setea el adaptador
			setListAdapter(adapter);  
	}

	private ArrayList<Menus> obtenerMenusyMenusPadre(){
		ArrayList<Menus> arrMenus =  Menus.obtenerMenusSinPadre(this);
		ArrayList<Menus> arrMenusPadre = MenusPadre.obtenerMenusPadreFormatoMenu(this);
		// addAll appends parent menus after the unparented ones, in the list returned by
		// obtenerMenusSinPadre.
		arrMenus.addAll(arrMenusPadre);
		return arrMenus;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menus_padre_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    case R.id.menu_menus_editar:
		    	Intent intentEditar = new Intent(MenusYMenusPadresActivity.this, EditarListadosActivity.class);
		    	intentEditar.putExtra("tipo", 0);
		    	//si estamos editando menuspadre, pasamos dentro un 0 que deberemos usar para las consultas en editarlistados
		    	intentEditar.putExtra("idMenuPadre", 0l);
		    	((TabGroupActivity)getParent()).startChildActivity("EditarListadosActivity",intentEditar);
	    		
		        break;    
		    case R.id.menu_menus_nuevo:
		    	Intent intent = new Intent(MenusYMenusPadresActivity.this, CrearMenuActivity.class);
				// false tells CrearMenuActivity that this launch came from the user, unlike the
				// automatic launch with true in onResume.
				intent.putExtra("CeroMenus", false);
				startActivityForResult(intent, 2);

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
