/*
 * Lists alternative recipes for one recipe slot of a menu and lets the user swap it in. Tapping a
 * row opens RecetaFichaActivity for that recipe. Tapping the replace icon deletes the recipe being
 * replaced from the menu through DbAdapterRecetas, then stores the chosen one under the same menu
 * with its ingredients. On success it closes the hosting activity. The menu id, replaced recipe id
 * and diner count given to the constructor are read only by that replace handler.
 */
package es.velvanex.recetas.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.velvanex.recetas.R;
import es.velvanex.recetas.RecetaFichaActivity;
import es.velvanex.recetas.bd.DbAdapterRecetas;
import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.BitmapManager;
import es.velvanex.recetas.utils.GestionConexion;

import java.util.ArrayList;

public class RecetasAlternativasAdapter extends BaseAdapter {

	
	/**
	 * Diner count given to the new menu entry and to every ingredient call in the replace handler.
	 */
	private static final int COMENSALES_DEFECTO = 4;
	
	private Context context;	
	private ArrayList<Receta> items;	
	/**
	 * Menu whose recipe is being replaced, and the id and diner count of that recipe as stored in
	 * the menu; the replace handler passes all three to deleteReceta.
	 */
	private long idMenu;
	private long idRecetaToChange;
	private int comensalesReceta;
	protected String tituloMenu;

	public RecetasAlternativasAdapter(Context context,
			ArrayList<Receta> items, long idMenu, String tituloMenu,long idRecetaToChange,int comensalesReceta) {
		super();

		this.context = context;		
		this.items = items;		
		this.idMenu = idMenu;
		this.tituloMenu = tituloMenu;
		this.idRecetaToChange = idRecetaToChange;
		this.comensalesReceta = comensalesReceta;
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
		
		
		 
		final ImageView ivReemplazar = (ImageView)v.findViewById(R.id.imageView1);
		ivReemplazar.setImageResource(R.drawable.icono_reemplazar);
		
		ivReemplazar.setOnClickListener(new View.OnClickListener() {					
			  
			public void onClick(View v) {
				// Captured before the row is removed below, since removing shifts later items and
				// getItem(position) would then return a different recipe or fail.
				Receta recetaChangeNew = 	(Receta) getItem(position);
				DbAdapterRecetas bd = new DbAdapterRecetas(context);
				bd.open();

				//excluir la receta a cambiar
				if(bd.deleteReceta((int) idRecetaToChange,idMenu,comensalesReceta)){
					// The clicked row is dropped only if the old recipe was actually deleted from
					// the menu.
					items.remove(position);
					notifyDataSetChanged();					
				}
				bd.close();
				
				//Guardar la receta para ese Id de Menu
				DbAdapterRecetas bd2=new DbAdapterRecetas(context);
				bd2.open();
				// imagenes must hold at least one entry; a returned row id above -1 counts as a
				// successful insert.
				long idRowReceta = bd2.createReceta(recetaChangeNew.titulo, recetaChangeNew.id,idMenu,COMENSALES_DEFECTO,recetaChangeNew.imagenes.get(0),recetaChangeNew.url_en_consumer);
				
				//Se vuelve a listado recetas
				
								
				if(idRowReceta>-1){
					// On success the ingredients for the default diner count are saved, the user
					// is notified, and the hosting context, which must be an Activity, is
					// finished.
					Receta.guardarIngrediente(recetaChangeNew.id, recetaChangeNew.obtenerIngredientes(COMENSALES_DEFECTO, COMENSALES_DEFECTO), COMENSALES_DEFECTO,  v.getContext());
					
					Resources res = v.getContext().getResources();
					Toast.makeText(v.getContext(), res.getString(R.string.ok_anadir_menu_receta), 4000).show();
					
					((Activity)context).finish();

				} else {
					Resources res = v.getContext().getResources();
					Toast.makeText(v.getContext(), res.getString(R.string.ko_anadir_menu_receta), 4000).show();
				}
				bd2.close();
			}				
			});
		
		// Tapping anywhere else on the row opens the recipe sheet with its id and diner count as
		// extras.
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
