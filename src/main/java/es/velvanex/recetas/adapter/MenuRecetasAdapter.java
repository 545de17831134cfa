/*
 * Shows the recipes of one menu as rows with title, dish type, image, like count and a heart icon.
 * The menu id and title given to the constructor are used in the delete and forwarded to the
 * alternatives screen. A tap opens RecetaFichaActivity with the recipe id and number of diners.
 * The heart asks ProxyWS for alternatives in the background. A long press asks for confirmation
 * and then deletes the recipe from the database, followed by its ingredient rows. After a delete,
 * the empty-state texts in the surrounding layout are shown or hidden.
 */
package es.velvanex.recetas.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.velvanex.recetas.R;
import es.velvanex.recetas.RecetaFichaActivity;
import es.velvanex.recetas.RecetasAlternativasActivity;
import es.velvanex.recetas.bd.DbAdapterIngredientesReceta;
import es.velvanex.recetas.bd.DbAdapterRecetas;
import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.BitmapManager;
import es.velvanex.recetas.utils.GestionConexion;
import es.velvanex.recetas.ws.ProxyWS;

import java.util.ArrayList;

public class MenuRecetasAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Receta> items;
	/**
	 * The menu these recipes belong to; deleteReceta takes it with the recipe id.
	 */
	private long idMenu;
	private String tituloMenu;
	
	public MenuRecetasAdapter(Context context, ArrayList<Receta> items, long idMenu, String tituloMenu){
		this.context = context;
		this.items = items;
		this.idMenu = idMenu;
		this.tituloMenu = tituloMenu;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.principal_receta, null);
		}

		TextView tvTitulo = (TextView) view.findViewById(R.id.titulo);
		ImageView ivImagen = (ImageView) view.findViewById(R.id.recetaImagen);
		TextView tvTipoPlato = (TextView) view.findViewById(R.id.tipo_plato);
		TextView facebookLikenumber = (TextView) view.findViewById(R.id.facebookLikenumber);
		ImageView ivCorazon =(ImageView)  view.findViewById(R.id.imageView1);
		// The icon and its listener are set again on every bind, because rows are recycled.
		ivCorazon.setImageResource(R.drawable.ico_corazon);
		ivCorazon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {

				// Alternatives are fetched off the UI thread when the heart is clicked. An empty
				// result shows a message instead of opening the alternatives screen.
				new AsyncTask<Void, Void, ArrayList<Receta>>() {
					protected ArrayList<Receta> doInBackground(Void... params) {
						// The recipe id is read from the adapter by position inside the background
						// task.
						return ProxyWS.getRecetasAlternativas(((Receta)getItem(position)).id);
					}
					protected void onPostExecute(ArrayList<Receta> recetasAlternativas) {
						Log.d("[RECETAS ALTERNATIVAS]",""+recetasAlternativas.size());
				
						if(recetasAlternativas.isEmpty()){
							Toast.makeText(v.getContext(), v.getContext().getResources().getString(R.string.no_receta_alternativas), Toast.LENGTH_LONG).show();
						}else{
							Intent i = new Intent(v.getContext(), RecetasAlternativasActivity.class);
							// The result list goes into the intent as a Serializable extra, so its
							// Receta elements must be serializable as well.
							i.putExtra("recetasAlternativas", recetasAlternativas);
							i.putExtra("idreceta", ((Receta)getItem(position)).id);
							i.putExtra("comensalesReceta", ((Receta)getItem(position)).numeroComensales);
							i.putExtra("idmenu",idMenu);
							i.putExtra("tituloMenu", tituloMenu);
					
							v.getContext().startActivity(i);
						}
					}
				}.execute();
			}
		});
		
		Receta item = items.get(position);
		tvTitulo.setText(item.titulo);
		tvTipoPlato.setText(item.tipoPlato);
		
		Log.e(MenuRecetasAdapter.class.getName(), "url = "+item.url_en_consumer);
		// The like count is read from the recipe's url, off the UI thread, each time the row is bound.
		GestionConexion.mostrarLikes(facebookLikenumber, item.url_en_consumer);
		// The image is requested on each bind, so a recycled row's image view is handed to the new
		// item's url.
		CargarImagen(ivImagen, item);
        
        view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {

				alertaBorrarReceta(position, v);

				return true;
			}
		});
        
        view.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            Intent i = new Intent(v.getContext(), RecetaFichaActivity.class);
	            i.putExtra("receta", ((Receta)getItem(position)).id);
	            i.putExtra("comensales", ((Receta)getItem(position)).numeroComensales);
	            v.getContext().startActivity(i);
	
	        }
        });

		return view;
	}
	
	/**
	 * Uses the small image url, falling back to the large one when imagenP is empty. When both are
	 * empty, the empty url is passed on, and BitmapManager loads the result into the view.
	 */
	private void CargarImagen(ImageView ivImagen, Receta item) {
		
    	String imagenUrl = "";
		
    	if (!"".equals(item.imagenP)) {
    		imagenUrl = item.imagenP;
    	} else if (!"".equals(item.imagenG)) {
    		imagenUrl = item.imagenG;
    	}
    	
		BitmapManager.INSTANCE.loadBitmap(imagenUrl, ivImagen, 180, 120);

	}
	
	protected void alertaBorrarReceta(final int position, final View v) {
    	Receta receta = (Receta) getItem(position);
    	// This dialog takes the row's own context, unlike the list and menu adapters, which use a
    	// parent activity.
    	AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(v.getContext());

    	myAlertDialog.setTitle("Receta");
		myAlertDialog.setMessage(String.format(context.getResources().getString(R.string.borrar_receta_paramtitulo), receta.titulo));
		myAlertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				borrarReceta(position, v);
			}
		});
		myAlertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		myAlertDialog.show();
	}
	
	protected void borrarReceta(int position, View v) {
		try {
			Receta receta = (Receta) getItem(position);
			// open must come before deleteReceta; close at the end runs whether the delete
			// returned true or false.
			DbAdapterRecetas adapter = new DbAdapterRecetas(context);
			
			adapter.open();
			// Removing the row, updating the empty-state texts and cleaning up ingredients all
			// depend on a true result.
			if (adapter.deleteReceta(receta.id, idMenu, receta.numeroComensales)) {
				items.remove(position);
				notifyDataSetChanged();
				
				// Goes up two levels from the row to reach the layout that holds noHayRecetas and
				// noHayRecetas1. This relies on the row sitting inside a list whose parent
				// contains both texts.
				View vistaPadre = (View) v.getParent().getParent();
				TextView tvReceta=(TextView) vistaPadre.findViewById(R.id.noHayRecetas);
				TextView tvReceta1=(TextView) vistaPadre.findViewById(R.id.noHayRecetas1);
				// Both messages appear when no recipes remain and are hidden otherwise. For
				// example, deleting one of two recipes leaves one, and the messages stay hidden.
				if (items.size() < 1) {
					tvReceta.setVisibility(View.VISIBLE);
					tvReceta1.setVisibility(View.VISIBLE);
				}else{
					tvReceta.setVisibility(View.GONE);
					tvReceta1.setVisibility(View.GONE);

				}
				// Ingredients are deleted by id_auto, and only when the recipe delete succeeded.
				DbAdapterIngredientesReceta adapterIngredientes = new DbAdapterIngredientesReceta(context);
				adapterIngredientes.open();
				adapterIngredientes.deleteIngredientesReceta(receta.id_auto);
				adapterIngredientes.close();
			}
			adapter.close();
		} catch (Exception e) {
		}
	}
}
