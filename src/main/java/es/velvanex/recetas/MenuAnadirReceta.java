/*
 * Adds a recipe, whose details arrive as intent extras, to a menu: either an existing menu picked
 * from a single-choice dialog or a new menu named in the text field. onCreate reads the recipe id,
 * title, diner count and two URLs, and hides either the controls for picking an existing menu or
 * the "no menus" notice, depending on whether any menu exists. Both click listeners open a
 * DbAdapterRecetas, insert a recipe row linked to the chosen menu id, and close the adapter. On
 * success they then store the ingredients with Receta.guardarIngrediente, set RESULT_OK and show a
 * toast.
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

import es.velvanex.recetas.bd.DbAdapterRecetas;
import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;
import es.velvanex.recetas.datos.Receta;

import java.util.ArrayList;

public class MenuAnadirReceta extends Activity {
	private EditText etTexto;
	String tituloReceta;
	int idReceta;
	int comensalesReceta;
	String urlImagen;
	String urlEnConsumer;
	Intent intent;
	/**
	 * onCreate replaces this list with the same list object held statically by
	 * RecetaFichaActivity, so this empty list only remains when the intent has no extras.
	 */
	ArrayList<Ingrediente> arrIngredientes = new ArrayList<Ingrediente>();
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		/* set layout */
		setContentView(R.layout.menu_anadir_receta);

		/* ------------- from layout.xml -------------- */
		Button btnSeleccionar = (Button) findViewById(R.id.btnSeleccionMenu);
		Button btnAddRecetayCreaMenu = (Button) findViewById(R.id.btnAnadirMenu);
		etTexto = (EditText) findViewById(R.id.etTexto);
		
		/* ------------ set onClickListener ----------- */
		btnAddRecetayCreaMenu.setOnClickListener(crearMenuyAnadirReceta);
		btnSeleccionar.setOnClickListener(seleccionarMenuyAnadirReceta);
		
		Bundle extras=getIntent().getExtras();
		// Without extras the recipe fields keep their Java defaults (0 or null) and every view
		// stays visible.
		if(extras!=null){//obtenemos datos
			this.idReceta = extras.getInt("idReceta");
			this.tituloReceta= extras.getString("tituloReceta");
			this.comensalesReceta =  extras.getInt("comensalesReceta"); 
			this.urlImagen = extras.getString("urlImagen");
			this.urlEnConsumer = extras.getString("urlEnConsumer");
			// With no menus, only the create-new path is left visible; otherwise only the "no
			// menus" notice is hidden.
			if(Menus.numeroMenus(this)<1){
				TextView tvAnadir = (TextView)findViewById(R.id.tvCreaNuevoMenu);
				tvAnadir.setVisibility(View.GONE);
				
				TextView tvSeleccionMenu = (TextView)findViewById(R.id.tvSeleccionMenu);
				tvSeleccionMenu.setVisibility(View.GONE);
				
				Button btSeleccionMenu = (Button)findViewById(R.id.btnSeleccionMenu);
				btSeleccionMenu.setVisibility(View.GONE);
				
			}else{
				
				TextView tvNoHayMenus = (TextView) findViewById(R.id.tvNoHayMenus);
				tvNoHayMenus.setVisibility(View.GONE);
			}
			// The static list is shared by reference, so the ingredients saved later are whatever
			// RecetaFichaActivity holds at that moment.
			this.arrIngredientes = RecetaFichaActivity.arrIngredientes;
			
		}
	}

	private View.OnClickListener seleccionarMenuyAnadirReceta = new View.OnClickListener(){
		public void onClick(final View v){		
			/* create list */
			final ArrayList<Menus> arrMenus = Menus.obtenerMenus(v.getContext());
			// items is filled index for index with arrMenus, so the index the dialog reports maps
			// straight back to arrMenus.get(index).
			String[] items = new String[arrMenus.size()];
			for( int i = 0; i < arrMenus.size(); i++ )
				if(arrMenus.get(i).id_padre>-1){
					items[i] = arrMenus.get(i).nombre + " (" + MenusPadre.obtenerNombreMenusPadrePorId(arrMenus.get(i).id_padre, v.getContext()) + ")";
				}else
				items[i] = arrMenus.get(i).nombre;

			/* needed to store/show selected items */
			final int[] selectedItem = new int[1];

			/* create dialog for list selection */
			AlertDialog.Builder ab = new AlertDialog.Builder(v.getContext());

			/* update views */
			selectedItem[0] = -1;
			// A checked item of -1 starts the dialog with nothing selected.
			ab.setTitle( "menús" ); /* set title */
			ab.setSingleChoiceItems(items, selectedItem[0], new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					selectedItem[0] = item;					
				}
			});
			/*
			 * OK - añade la receta al menú seleccionado
			 */
			ab.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent data = new Intent();
					data.putExtra( "returnKey1", "Swinging on a star. " );
					data.putExtra( "returnKey2", "You could be better then you are. " );
					long idRowReceta = -1;
					DbAdapterRecetas adapterRecetas = new DbAdapterRecetas(getBaseContext());
					adapterRecetas.open();
					// If Aceptar is pressed with nothing picked, selectedItem stays -1, no insert
					// happens and idRowReceta stays -1, so the failure branch runs.
					if(selectedItem[0] != -1){
						//insertamos la receta en el menú
						idRowReceta = adapterRecetas.createReceta(tituloReceta, idReceta, arrMenus.get(selectedItem[0]).id, comensalesReceta, urlImagen, urlEnConsumer); 
					}
					if(idRowReceta > -1){//si hemos conseguido incluir la receta en la BD 
						//guardamos sus ingredientes
						Receta.guardarIngrediente(idReceta, arrIngredientes, comensalesReceta, getBaseContext());
						Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ok_anadir_menu_receta), 4000).show();
						
						setResult(RESULT_OK, data);
						finish();
					}else{
						// On failure the activity is not finished, so the user can try again; the
						// result is only delivered once it finishes.
						setResult(RESULT_CANCELED, data);
						Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ko_anadir_menu_receta), 4000).show();
					}
					// finish() does not return early, so the adapter is closed on both branches.
					adapterRecetas.close();
					
				}
			});

			/*
			 * CANCEL - doing nothing
			 */
			ab.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});			
			ab.show();
		}
	};
	
	private View.OnClickListener crearMenuyAnadirReceta = new View.OnClickListener(){                
		public void onClick(View v) {
			// An empty name only shows a toast and keeps the screen open.
			if(etTexto.getText().length()<1){
				Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.nombre_menu_necesario),  2000).show();
			}else{
				long idMenu;
				Intent data = new Intent();
				data.putExtra( "returnKey1", "Swinging on a star. " );
				data.putExtra( "returnKey2", "You could be better then you are. " );
				
				// Crear un nuevo menu	
				idMenu = Menus.crearMenuDevolverId(etTexto.getText().toString(), v.getContext());
				
				if(idMenu>-1){//compruebo que el menu se ha añadido correctamente
					DbAdapterRecetas adapterRecetas = new DbAdapterRecetas(getBaseContext());
					adapterRecetas.open();
					long idRowReceta = adapterRecetas.createReceta(tituloReceta, idReceta, idMenu, comensalesReceta, urlImagen, urlEnConsumer);
					if(idRowReceta > -1){
						Receta.guardarIngrediente(idReceta, arrIngredientes, comensalesReceta, getBaseContext());
						setResult(RESULT_OK, data);
						Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ok_anadir_menu_receta), 4000).show();
					}
					else{
						setResult(RESULT_CANCELED, data);
						Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ko_anadir_menu_receta), 4000).show();
					}
					
					adapterRecetas.close();
					

				}else{
					Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ko_anadir_menu_receta), 4000).show();
					setResult(RESULT_CANCELED, data);
				}
				
				// Unlike the select-menu path, this path closes the screen whenever a name was
				// given, even after a failure with RESULT_CANCELED.
				finish();
			}
		}       
	};

	/**
	 * Opens the String stored as the tapped view's tag in a browser; the public single-View
	 * signature is the form an android:onClick handler needs, and a non-String tag makes the cast
	 * throw.
	 */
	public void openBrowser(View view){
		String url = (String) view.getTag();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
}
