/*
 * Shows the user's favourite recipes and lets the user open or remove one. A tap opens
 * RecetaFichaActivity. A long press asks for confirmation, and accepting deletes the favourite
 * through DbAdapterRecetasFavoritas and drops the row. Once the list is empty, the parent of the
 * given activity starts FavoritasVaciasActivity. The list passed to the constructor is edited in
 * place.
 */
package es.velvanex.recetas.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.velvanex.recetas.FavoritasVaciasActivity;
import es.velvanex.recetas.R;
import es.velvanex.recetas.RecetaFichaActivity;
import es.velvanex.recetas.TabGroupFavoritasActivity;
import es.velvanex.recetas.bd.DbAdapterRecetasFavoritas;
import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.BitmapManager;
import es.velvanex.recetas.utils.GestionConexion;

import java.util.ArrayList;

public class RecetasFavoritasAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<Receta> items;

	/**
	 * Its parent activity, not this one, starts the empty-favourites screen.
	 */
	private Activity actividad;
	
	public RecetasFavoritasAdapter(Context context, ArrayList<Receta> items, Activity actividad) {
		super();
		this.context = context;
		this.items = items;
		this.actividad = actividad;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, not the recipe id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.principal_receta, null);
		}

		TextView tvTitulo = (TextView) v.findViewById(R.id.titulo);
		ImageView ivImagen = (ImageView) v.findViewById(R.id.recetaImagen);
		TextView tvTipoPlato = (TextView) v.findViewById(R.id.tipo_plato);
		TextView facebookLikenumber = (TextView)v.findViewById(R.id.facebookLikenumber);
		
		Receta item = items.get(position);

		tvTitulo.setText(item.titulo);
		tvTipoPlato.setText(item.tipoPlato);
		GestionConexion.mostrarLikes(facebookLikenumber, item.url_en_consumer);

		CargarImagen(ivImagen, item);
		
		// A long press offers deletion; returning true consumes the event, so the click listener
		// below does not also open the recipe.
		v.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {   
            	alertaBorrarReceta(position, v);
                return true;
            }
        });

		v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent i = new Intent(v.getContext(), RecetaFichaActivity.class);
					i.putExtra("receta",((Receta)getItem(position)).id);
					i.putExtra("comensales",((Receta)getItem(position)).numeroComensales);

					v.getContext().startActivity(i);
				}			
		});
		

		return v;
	}
		
	
	protected void alertaBorrarReceta(final int position,final View view) {
		
		Receta receta = (Receta) getItem(position);
		
		// The dialog is built on the static context held by TabGroupFavoritasActivity rather than
		// on this adapter's context.
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(TabGroupFavoritasActivity.context);
		myAlertDialog.setTitle("Receta favorita");
		

		// The resource string is a format pattern that receives the recipe title.
		myAlertDialog.setMessage(String.format(context.getResources().getString(R.string.borrar_receta_paramtitulo_favoritas), receta.titulo));
		
		// Ejecutar borrar receta
		myAlertDialog.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {							
					public void onClick(DialogInterface dialog, int which) {

						// Accepting runs the deletion with the row position captured when the
						// dialog was opened; Cancel only dismisses.
						borrarRecetaFavorita(position,view);
					}
			});

		// Cancelar
		myAlertDialog.setNegativeButton("Cancelar",	new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				}
			});

				myAlertDialog.show();
		
	}

	protected void borrarRecetaFavorita(int position,View view) {
		// Any exception thrown while deleting is caught and discarded without feedback.
		try {
			
			Receta receta = (Receta) getItem(position);
			
			//Borrar la receta favorita
			DbAdapterRecetasFavoritas adapter = new DbAdapterRecetasFavoritas(context);
			adapter.open();
			
			// The list and screen change only when the database reports that the favourite was
			// deleted.
			if(adapter.deleteRecetaFavorita(receta.id)){
				
				items.remove(position);
				notifyDataSetChanged();
				
				TextView view_no_recetas	= (TextView)((View)view.getParent().getParent()).findViewById(R.id.noHayRecetas); 	
				
				// With the last favourite gone, the parent activity starts the empty-favourites
				// screen with request code 1.
				if (items.size()<1) {
					Intent i = new Intent(context, FavoritasVaciasActivity.class);
					actividad.getParent().startActivityForResult(i, 1);
				}
			}
			adapter.close();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Picks imagenP, else imagenG; with both empty, an empty URL is still passed to loadBitmap.
	 */
	private void CargarImagen(ImageView ivImagen, Receta item) {
		String imagenUrl = "";
		
		if (!"".equals(item.imagenP)) {
			imagenUrl = item.imagenP;
		} 
		else if(!"".equals(item.imagenG)) {
			imagenUrl = item.imagenG;
		}
		
		BitmapManager.INSTANCE.loadBitmap(imagenUrl, ivImagen, 180, 120);
	}
	
}
