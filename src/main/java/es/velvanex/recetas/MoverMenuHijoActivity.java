/*
 * Lets the user move a child menu, whose id comes in the launching intent's extras, under a parent
 * menu. The parent is either picked from a dialog that lists the stored parents or created from
 * the name typed in the text field. Both click listeners call Menus.CambiarMenuPadre with
 * idMenuHijo, set the activity result and finish, so the caller learns in onActivityResult how the
 * move went.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;

import java.util.ArrayList;

public class MoverMenuHijoActivity extends Activity {
	
	ArrayList<Ingrediente> arrIngredientes = new ArrayList<Ingrediente>();
	long idMenuHijo;
	Intent intent;
	private EditText etTexto;

	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);    
	    setContentView(R.layout.menu_mover_menu);
	    Button btnSeleccionar=(Button)findViewById(R.id.btnSeleccionMenu); 
	    Button btnAddMenuHijoyCreaPadre=(Button)findViewById(R.id.btnAnadirMenu);
	    etTexto = (EditText) this.findViewById(R.id.etTexto);

	    btnAddMenuHijoyCreaPadre.setOnClickListener(crearMenuPadreyAnadirHijo);
	    btnSeleccionar.setOnClickListener(seleccionarMenuPadreyAnadirHijo);
	    
	    Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	// Without extras this block is skipped: idMenuHijo keeps its default 0 and neither set
	    	// of views is hidden.
	    	idMenuHijo = extras.getLong("idMenuHijo");	 
	    	
	    	//Si hay menus padre que seleccionar se muestran, 
	    	//si no se se ocultan las opciones de seleccionar menu
	    	if (MenusPadre.numeroMenusPadre(this) < 1) {
	    		TextView cambiarmenu = (TextView)findViewById(R.id.tvCreaNuevoMenu);
	    		cambiarmenu.setVisibility(View.GONE);
	    		TextView seleccionmenu = (TextView)findViewById(R.id.tvSeleccionMenu);
	    		seleccionmenu.setVisibility(View.GONE);
	    		Button btSeleccionarMenu = (Button)findViewById(R.id.btnSeleccionMenu);
	    		btSeleccionarMenu.setVisibility(View.GONE);
	    	}
	    	else {
	    		// With at least one parent stored, the select option stays visible and only the
	    		// notice that there are no menus is hidden.
	    		TextView cambiarmenu = (TextView)findViewById(R.id.tvNoHayMenus);
	    		cambiarmenu.setVisibility(View.GONE);
	    	}
	    }     
	}
	
	//***********************//
	//*** CLICK LISTENERS ***//	
	
	//Click Listener para seleccionar Menu padre existente
	private View.OnClickListener seleccionarMenuPadreyAnadirHijo=new View.OnClickListener() {
		// Holds the tapped row index, with -1 meaning nothing is picked. It is reset on every
		// click so a choice from an earlier dialog never carries into a new one.
		private int selectedItem;			
		@Override
		public void onClick(View v) {			
			final ArrayList<MenusPadre> arrMenusPadre = MenusPadre.obtenerMenusPadre(v.getContext());
			
			// The dialog rows follow the order of arrMenusPadre, so a picked row index is also
			// that parent's index in the list.
			String[] items = new String[arrMenusPadre.size()];
			for (int i=0; i<arrMenusPadre.size();i++) {
				items[i]=arrMenusPadre.get(i).nombre;
			}
			
			AlertDialog.Builder ab = new AlertDialog.Builder(v.getContext());
			selectedItem = -1;
			ab.setTitle("Menús");
			
			// Passing -1 opens the list with no row preselected. A tap only records the index, and
			// the move waits for OK.
			ab.setSingleChoiceItems(items,selectedItem,new DialogInterface.OnClickListener() {        
				@Override
				public void onClick(DialogInterface dialog, int item) {
					selectedItem = item;
				}
            });
			ab.setPositiveButton("OK" , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//Sin menu seleccionado no se hace nada
					if (selectedItem < 0) {
						return;
					}
					Intent data=new Intent();
					
					// Example: with parents [A, B] and the second row tapped, selectedItem is 1
					// and the child is moved under B's id.
					Menus.CambiarMenuPadre(idMenuHijo, arrMenusPadre.get(selectedItem).id, getBaseContext());
					setResult(RESULT_OK,data);
					finish();
				}
            });
	        
	        // The handler is empty, so the dialog just closes and the activity stays open with no
	        // result set.
	        ab.setNegativeButton("Cancel" , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {                                    
                }
            });	 			
			
			ab.show();
		}
	};
	
	//Click Listener para crear Menu padre y mover el hijo a el
	private View.OnClickListener crearMenuPadreyAnadirHijo=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty name shows a toast and leaves the activity open, so nothing is created.
			if (etTexto.getText().length() < 1) {
				Toast.makeText(
						getBaseContext(),
						getBaseContext().getResources().getString(R.string.nombre_menu_necesario),
						2000).show();
			}
			else {
				Intent data = new Intent();
				data.putExtra("returnKey1", "Swinging on a star. ");
				data.putExtra("returnKey2", "You could be better then you are. ");
				long idMenuPadre = MenusPadre.crearMenuPadreyDevolverId(etTexto.getText().toString(),v.getContext());
				// A negative id from crearMenuPadreyDevolverId is treated as failure: the child is
				// not moved and RESULT_CANCELED is returned.
				if (idMenuPadre > -1) {
					Menus.CambiarMenuPadre(idMenuHijo, idMenuPadre, v.getContext());
					setResult(RESULT_OK,data);
				}
				else {
					setResult(RESULT_CANCELED,data);
				}
				// Finishes on both outcomes, unlike the empty-name case, which stays on screen.
				finish();
			}
		}
	};	
	
	public void openBrowser(View v) {
		// The URL is taken from the clicked view's tag and opened by whichever app handles
		// ACTION_VIEW for that URI.
		String uri = (String)v.getTag();
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.addCategory(Intent.CATEGORY_BROWSABLE);
	    intent.setData(Uri.parse(uri));
	    startActivity(intent);
	}		
}
