package es.velvanex.recetas;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListAdapter;

import es.velvanex.recetas.adapter.ListasAdapter;
import es.velvanex.recetas.datos.Lista;

import java.util.ArrayList;

/**
 * Listas tab: the shopping lists with the number of products in each.
 */
public class ListasActivity extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listas);
    }

    @Override
	public void onResume() {
    	super.onResume();

		// With no lists, CrearListaActivity is started through the parent with CeroListas set to
		// true, so its result goes to the parent. In that case the list is not built.
		if(Lista.numeroListas(getParent())<1){
			Intent intent = new Intent(getParent(), CrearListaActivity.class);
			intent.putExtra("CeroListas",true);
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
		
		// Request 1 comes from ListasAdapter after the last list is deleted; cancelling it goes
		// back to PrincipalActivity.
		if (resultCode == RESULT_CANCELED && requestCode == 1 ) {
			startActivity(new Intent(this, PrincipalActivity.class));
			finish();
		} 
	}

	private void actualizarAdapter(){
		ArrayList<Lista> arrListas = Lista.obtenerListas(this);

		// The adapter gets this activity as its context: after the last list is deleted it
		// starts CrearListaActivity from the row's context.
		ListAdapter adapter = new ListasAdapter(ListasActivity.this, arrListas, ListasActivity.this);
		setListAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.listas_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    case R.id.menu_listas_editar:
		    	Intent intentEditar = new Intent(ListasActivity.this, EditarListadosActivity.class);
		    	// tipo 3 marks the editing of shopping lists.
		    	intentEditar.putExtra("tipo", 3);
		    	((TabGroupActivity)getParent()).startChildActivity("EditarListadosActivity",intentEditar);
		        break;
		    case R.id.menu_listas_nueva:
		    	Intent intent = new Intent(ListasActivity.this, CrearListaActivity.class);
				intent.putExtra("CeroListas", false);
				startActivityForResult(intent, 2);
		        break;
		}
		return super.onOptionsItemSelected(item);
	}
}
