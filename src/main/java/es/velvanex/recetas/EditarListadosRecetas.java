/*
 * Lists the recipes of one menu, given by the idMenu extra, with checkable rows. The
 * EditarRecetasAdapter keeps the set of checked recipes in marcadas. On confirmation, each checked
 * recipe is deleted from the menu through DbAdapterRecetas. Its saved ingredients are deleted only
 * when that first delete succeeds. The screen then closes.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import es.velvanex.recetas.adapter.EditarRecetasAdapter;
import es.velvanex.recetas.bd.DbAdapterIngredientesReceta;
import es.velvanex.recetas.bd.DbAdapterRecetas;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.Receta;

import java.util.ArrayList;

/**
 * Pantalla para eliminar recetas de un menu
 *
 */
public class EditarListadosRecetas  extends Activity {
	
	/**
	 * Menu whose recipes are loaded and from which the checked recipes are deleted.
	 */
	long idMenu;
	long idMenuPadre;
	String tituloMenu;
	/**
	 * The same list given to the adapter; the delete loop walks it and checks each entry against
	 * the adapter's marcadas.
	 */
	ArrayList<Receta> items;
	private ListView list = null;
	boolean enviarCambio = false;
	EditarRecetasAdapter adapter = null;
	
	@Override
    public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.menu_listado_recetas_editar);
    list = (ListView) findViewById(R.id.ListView);
    
    Bundle extras = getIntent().getExtras(); 
    	
    // Without extras the layout is shown with no list, no title text and no button listeners.
    if(extras != null) { 		
    	idMenu = extras.getLong("idMenu");
    	tituloMenu = extras.getString("tituloMenu");
    	items = RecetasMenu();
		adapter = new EditarRecetasAdapter(this, items, idMenu);
	    list.setAdapter(adapter);
	    list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    	TextView tvTitulo = (TextView) this.findViewById(R.id.titulo);
    	tvTitulo.setText(tituloMenu);
    	
		Button btnBorrar = (Button) findViewById(R.id.btnBorrar);
    	Button btnCancelar = (Button) findViewById(R.id.btnCancel);
		btnCancelar.setOnClickListener(cancelar);
		btnBorrar.setOnClickListener(borrar);

		Display display = getWindowManager().getDefaultDisplay();        
        int width = display.getWidth();
        btnCancelar.setWidth((int) (width * 0.45));
        btnBorrar.setWidth((int) (width * 0.45));
    }
	}
	
    
    /**
     * Loads the recipes of the menu in idMenu.
     */
    private ArrayList<Receta> RecetasMenu() {
		return Menus.obtenerRecetasMenu(idMenu, this);
	}
    
    private View.OnClickListener cancelar= new View.OnClickListener() {
    	public void onClick(View v) {
    		finish();
    	};   	
    };
    
	private View.OnClickListener borrar= new View.OnClickListener() {
    	public void onClick(View v) {
            // The dialog uses the clicked button's context.
            AlertDialog alertDialog = new AlertDialog.Builder(v.getContext()).create();
            alertDialog.setTitle("Eliminar");
    		alertDialog.setMessage(getBaseContext().getResources().getString(R.string.recetas_seran_eliminadas));
            alertDialog.setButton("Aceptar", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                	  
       	           	  // The checked state is kept by the adapter, since the list view only holds
       	           	  // the rows on screen.
       	           	  for (int i = 0; i < items.size(); i++) {

       	           		  // Here adapter is still the list adapter field. Inside this block a
       	           		  // local variable of the same name is declared that refers to the
       	           		  // database helper instead.
       	           		  if(adapter.marcadas.contains(items.get(i))) {              	  
	              	  			/*borrar receta*/
	              	  			DbAdapterRecetas adapter = new DbAdapterRecetas(getBaseContext());
	              	  			// The helper is opened before the delete and closed after it, once
	              	  			// for each checked recipe.
	              	  			adapter.open();
	              	  			// The recipe row is identified by recipe id, menu and number of
	              	  			// diners, but the ingredients are removed by id_auto. A failed
	              	  			// recipe delete leaves its ingredients in place.
	              	  			if(adapter.deleteReceta(items.get(i).id, idMenu, items.get(i).numeroComensales)) {
	              	  					/*Borrar ingredientes de la receta*/
	              	  					DbAdapterIngredientesReceta adapterIngredientes = new DbAdapterIngredientesReceta(getBaseContext());
	              	  					adapterIngredientes.open();
	              	  					adapterIngredientes.deleteIngredientesReceta(items.get(i).id_auto);
	              	  					adapterIngredientes.close();
	              	  			}
	              	  			adapter.close();              	  			
       	           		  	}
       	           	  	  }
              	  		// Closes whether or not any delete succeeded.
              	  		finish();

                  }
            });
             
            // Cancel only closes the dialog.
            alertDialog.setButton2("Cancelar", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                     
                  }
            });
             
            alertDialog.show();
       }
	};

}
