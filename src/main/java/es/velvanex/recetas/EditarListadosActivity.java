/*
 * Shows a multiple-choice list for deleting either top-level menus, the child menus of one parent
 * menu, or shopping lists, depending on the integer extra tipo. Each onResume rebuilds the row
 * names from the database and keeps the loaded objects in arrMenus or arrListas, in the same order
 * as the rows. The delete button asks for confirmation and then deletes the object for each
 * checked row, using the row position as an index into that array. After deleting it closes the
 * screen.
 */
package es.velvanex.recetas;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import es.velvanex.recetas.datos.Lista;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;

import java.util.ArrayList;

public class EditarListadosActivity extends ListActivity {
    /**
     * Row texts, kept in the same order as arrMenus or arrListas so that a row position points at
     * the matching object.
     */
    private ArrayList<String> lv_items;
    /**
     * Stays 0 when the intent has no extras. A value other than 0, 1 or 3 leaves the list empty,
     * so the delete button finds nothing checked and does nothing.
     */
    int tipo = 0; // 0 - menu, 1 - submenu, 3 - lista compra
    /**
     * Read only when tipo is 1, where it selects whose child menus are listed.
     */
    long idMenuPadre;
    ArrayList<Menus> arrMenus;
    ArrayList<Lista> arrListas;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menus_editar);
        
        Button btnBorrar = (Button) findViewById(R.id.btnBorrar);
        Button btnCancelar = (Button) findViewById(R.id.btnCancel);
        
        btnCancelar.setOnClickListener(cancelar);
        btnBorrar.setOnClickListener(borrar);
        
        // The extras are read here, but the list is built in onResume, which runs after onCreate
        // and so already sees tipo and idMenuPadre.
        Bundle extras = getIntent().getExtras(); 
        if (extras != null) {
        	tipo = extras.getInt("tipo");
        	idMenuPadre = extras.getLong("idMenuPadre");
        }
        Display display = getWindowManager().getDefaultDisplay();        
        // Each button gets 45% of the screen width; on a 480 px wide display, for example, each is
        // 216 px.
        int width = display.getWidth();
        btnCancelar.setWidth((int) (width * 0.45));
        btnBorrar.setWidth((int) (width * 0.45));
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Rebuilding on every resume makes the rows match the database again after returning from
    	// another screen.
    	actualizarAdapter();
    }
    
    private void actualizarAdapter(){
    	
    	lv_items = new ArrayList<String>();
    	
    	if(tipo == 0) {
    		arrMenus = obtenerMenusyMenusPadre();
    		for (int i = 0; i < arrMenus.size(); i++) {
        		lv_items.add(arrMenus.get(i).nombre.toString());
        	}
    	}else if(tipo == 1) {
    		arrMenus = Menus.obtenerMenusPorPadre(idMenuPadre, this);
    		for (int i = 0; i < arrMenus.size(); i++) {
        		lv_items.add(arrMenus.get(i).nombre.toString());
        	}    		
    	}else if(tipo == 3) {
    		arrListas = Lista.obtenerListas(this);
    		for (int i = 0; i < arrListas.size(); i++) {
        		lv_items.add(arrListas.get(i).nombre.toString());
        	}    			
    	}
        	
		// ArrayAdapter reports each row's position as its item id, which is what lets the delete
		// code use checked ids as array indexes.
		getListView().setAdapter(new ArrayAdapter<String>(this, R.layout.edit_checkbox, lv_items));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    	
    }
    
	/**
	 * Menus without a parent come first, then parent menus converted to Menus objects. This order
	 * must match the rows, because deletion indexes this list by row position.
	 */
	private ArrayList<Menus> obtenerMenusyMenusPadre() {
		ArrayList<Menus> arrMenus = Menus.obtenerMenusSinPadre(this);
		ArrayList<Menus> arrMenusPadre = MenusPadre.obtenerMenusPadreFormatoMenu(this);
		arrMenus.addAll(arrMenusPadre);
		return arrMenus;
	}
	 
    private View.OnClickListener cancelar= new View.OnClickListener() {
    	public void onClick(View v) {
    		finish();
    	};   	
    };
    
	private View.OnClickListener borrar= new View.OnClickListener() {
    	public void onClick(View v) {
    		// With this adapter the ids are row positions. With no rows checked, no dialog is
    		// shown.
    		long[] array = getListView().getCheckItemIds();
            if(array.length > 0 ) {
	            
                // The dialog is built on the parent activity's context, not on this activity.
                AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
                alertDialog.setTitle("Eliminar");
        		// Both menu modes (0 and 1) show the menus message; any other tipo shows the
        		// shopping-list message.
        		if(tipo < 2) {
        			alertDialog.setMessage(getBaseContext().getResources().getString(R.string.menus_seran_eliminados));
        		} else {
        			alertDialog.setMessage(getBaseContext().getResources().getString(R.string.listas_compra_seran_eliminadas));
        		}
                alertDialog.setButton("Aceptar", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                    	  // Checked rows are read again when OK is pressed, so the rows deleted
                    	  // are those checked at confirmation time.
                    	  long[] array = getListView().getCheckItemIds();
          	           	  for (int i = 0; i < array.length; i++) {
          	           		  if(tipo == 0){
                      			// The id is cast back to a row index in arrMenus, which was filled
                      			// in the same order as the rows.
                      			Menus menu = arrMenus.get((int)array[i]);
                      			// An id_padre of -2 is handled as a parent menu: its child menus
                      			// (those whose id_padre is its id) are deleted and then the parent
                      			// record. Any other value deletes only that one menu.
                      			if (menu.id_padre != -2)
                      			Menus.eliminarMenu(menu.id, getBaseContext());
                      			else{
                      				for (Menus menuHijo: Menus.obtenerMenusPorPadre(menu.id, getBaseContext())) Menus.eliminarMenus(menuHijo.id, getBaseContext());
                      				MenusPadre.eliminarMenuPadre(menu.id, getBaseContext());
                      			}
	                      	} else if(tipo == 1) {
	                      		Menus menu = arrMenus.get((int)array[i]);
	                        	Menus.eliminarMenu(menu.id, getBaseContext());
                        			
	                      	} else if (tipo == 3) {
	                      		Lista lista = arrListas.get((int)array[i]);
	                      		Lista.eliminarLista(lista.id, getBaseContext());
	                      	}
          	           	  }
          	           	// Closes after all deletions; the list is not rebuilt here.
          	           	finish();
                      }
                });
                
                // Cancel only closes the dialog; nothing is deleted.
                alertDialog.setButton2("Cancelar", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                         
                      }
                });
                alertDialog.show();
            }
        }
    };
    
	/**
	 * Returns true without adding any items to the options menu.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    
}
