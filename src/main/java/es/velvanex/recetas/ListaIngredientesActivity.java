/*
 * Shows the ingredients of one shopping list and lets the user add ingredients, empty the list,
 * delete checked ones or uncheck all. The list id and title come from the intent extras. onResume
 * reloads the items each time the screen returns to the front, builds a new adapter and toggles
 * the empty-list message. finish saves the quantity typed in the focused row before closing. The
 * options menu is rebuilt on each opening depending on whether anything is checked off.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.velvanex.recetas.adapter.IngredientesListaAdapter;
import es.velvanex.recetas.datos.Ingrediente;

import java.util.ArrayList;

public class ListaIngredientesActivity extends Activity {
	/**
	 * Stays 0 if the activity starts without extras.
	 */
	long idLista;
	String tituloLista;
	private ListView list = null;
	private IngredientesListaAdapter adapter = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.menu_listado_ingredientes);
		list = (ListView)findViewById(R.id.ListView);
		 Bundle extras = getIntent().getExtras(); 

			if(extras !=null){
				idLista = extras.getLong("idLista");
				tituloLista = extras.getString("tituloLista");
			}
			
	}

	@Override
	  public void onResume() {
	    super.onResume();

        // Reloading here rather than in onCreate means ingredients added on the create screen
        // appear once this screen is shown again.
        final ArrayList<Ingrediente> items = Ingrediente.obtenerIngredientesLista(idLista,this);
		if(items.size() > 0){
			findViewById(R.id.noHayIngredientes).setVisibility(View.GONE);
			findViewById(R.id.noHayIngredientes1).setVisibility(View.GONE);
		}
		else{
			findViewById(R.id.noHayIngredientes).setVisibility(View.VISIBLE);
			findViewById(R.id.noHayIngredientes1).setVisibility(View.VISIBLE);
		}

        // A new adapter on every resume; the adapter field always points to the current one, which
        // the menu actions use.
        adapter = new IngredientesListaAdapter(this, items,idLista);
        list.setAdapter(adapter);
		TextView tvTitulo = ((TextView)findViewById(R.id.titulo));
		tvTitulo.setText(tituloLista);

	}

	@Override
	public void finish() {
		RelativeLayout child;
		// Only the row holding focus, the one being edited, is saved. Its children must be, by
		// index, the unit text at 0, the quantity field at 1 and the name at 3, or the casts fail.
		if((child = (RelativeLayout)list.getFocusedChild())!=null)
		{
			EditText cantidad = (EditText)child.getChildAt(1);
			TextView unidad = (TextView)child.getChildAt(0);
			TextView nombre = (TextView)child.getChildAt(3);
			// A fresh object carrying only unit, name and the parsed quantity, which is passed to
			// the quantity update with idLista.
			Ingrediente ingrediente = new Ingrediente();
			ingrediente.unidad = unidad.getText().toString();
			ingrediente.nombre = nombre.getText().toString();
			// The comma is swapped for a dot so a decimal typed as "1,5" parses to 1.5. Unparseable
			// text leaves the stored quantity as it was.
			try {
				ingrediente.cantidad = (float)Double.parseDouble(cantidad.getText().toString().replace(',', '.'));
				Ingrediente.actualizarIngredienteCantidad(ingrediente, idLista, getBaseContext());
			} catch (NumberFormatException e) {
			}
		}
	    // Called after the save so the edit is stored before the activity goes away.
	    super.finish();
	}
	@Override	
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ingredientes_menu, menu);
            return true;
    }
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Cleared and re-inflated each time. An empty list, or one with nothing checked, gets the
	    // reduced menu; otherwise the full menu.
	    menu.clear();
		MenuInflater inflater = getMenuInflater();
	    if(list.getAdapter().isEmpty() || !marcados())
	    	inflater.inflate(R.menu.ingredientes_menu_siningredientes, menu);
	    else inflater.inflate(R.menu.ingredientes_menu, menu);
	    return true;
	}

	/** Whether any ingredient in the list is checked off. */
	private boolean marcados(){
		// Stops at the first item whose tachado is 1; any other value counts as unchecked.
		boolean marcados = false;
		for(int i = 0;i<list.getAdapter().getCount();i++)
		{
			if(((Ingrediente)list.getAdapter().getItem(i)).tachado == 1)
			{
				marcados = true;
				break;
			}
		}
		return marcados;
	} 
	
	@Override
            public boolean onOptionsItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                    case R.id.menu_ingredientes_anadir:
                    	Intent intentCrearIngrediente = new Intent(this,CrearIngredienteListaActivity.class);
                    	intentCrearIngrediente.putExtra("idLista", idLista);
        	
    					// Request code 4; the new ingredient shows up through the reload in
    					// onResume.
    					startActivityForResult(intentCrearIngrediente, 4);
                    	break;
                    case R.id.menu_ingredientes_vaciar_lista:
                    	AlertDialog.Builder ab = new AlertDialog.Builder(
    							this);
    					
                    	ab.setTitle("Listas");
                    	ab.setMessage(getBaseContext().getResources().getString(R.string.confirmar_vaciar_lista));
                    	
                    	ab.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
                    		public void onClick(
                    				DialogInterface dialog,
                    				int whichButton) {
            					// Runs only after the user confirms; the empty message is shown
            					// directly, without reloading.
            					adapter.BorrarTodosIngredientes();
            					findViewById(R.id.noHayIngredientes).setVisibility(View.VISIBLE);
            					findViewById(R.id.noHayIngredientes1).setVisibility(View.VISIBLE);
                    		}
                    	});
                    	ab.setNegativeButton("Cancelar",
                    			new DialogInterface.OnClickListener() {
                    		public void onClick(
                    				DialogInterface dialog,
                    				int whichButton) {
                    			/* User clicked Cancel */
                    			
                    		}
                    	});
                    	ab.show();
                    	break;
                    case R.id.menu_ingredientes_borrar_marcados:
                    	// The empty message is shown only if no ingredient remains after the
                    	// delete.
                    	adapter.borrarIngredientesMarcados();
                        if(adapter.getCount()<1)
                        {
        					findViewById(R.id.noHayIngredientes).setVisibility(View.VISIBLE);
        					findViewById(R.id.noHayIngredientes1).setVisibility(View.VISIBLE);
        					
                        }
    					break;
                    case R.id.menu_ingredientes_desmarcar:
                    	adapter.DesmarcarTodosIngredientes();
                    	break;
           
                    default:
                    	break;
                    }

                    // Every case falls through to the superclass after handling.
                    return super.onOptionsItemSelected(item);
            }
	
	
	/**
	 * Opens the URL stored as a String in the tapped view's tag. It is public and takes a View, so
	 * a layout can name it as a click handler.
	 */
	public void openBrowser(View view){
        String url =(String) view.getTag();
        Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		startActivity(intent);
    }
}
