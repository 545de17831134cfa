/*
 * Binds a list of Receta objects to rows inflated from a layout chosen by the caller, showing
 * title, dish type, like count and a picture for each position. The ArrayAdapter superclass holds
 * the list and serves getItem, while getView reuses recycled rows.
 */
package es.velvanex.recetas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.velvanex.recetas.R;
import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.BitmapManager;
import es.velvanex.recetas.utils.GestionConexion;
import es.velvanex.recetas.utils.ImageLoader;

import java.util.List;

public class RecetaListAdapter extends ArrayAdapter<Receta>
{
	/**
	 * Fetched from the context this adapter is given.
	 */
	private LayoutInflater inflater=null;
	private int layoutResource;
	
    public RecetaListAdapter(Context context, ImageLoader imgLoader,int textViewResourceId, List<Receta> objects) {
    	// Passing 0 gives the superclass no row layout; getView inflates layoutResource itself.
    	super(context, 0, objects);
        
    	layoutResource = textViewResourceId;
        if (inflater==null)
        	 inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }   
    
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView==null) {
			// Inflate only when no recycled row is offered; a reused row still shows its old
			// content, so every field below is rewritten.
			convertView = inflater.inflate(layoutResource, null);		
		}

		Receta receta=getItem(position);

		TextView tvTitulo = (TextView)convertView.findViewById(R.id.titulo);
		TextView tvTipoPlato = (TextView)convertView.findViewById(R.id.tipo_plato);
		ImageView ivImagen = (ImageView)convertView.findViewById(R.id.recetaImagen);
		TextView facebookLikenumber = (TextView)convertView.findViewById(R.id.facebookLikenumber);

		tvTitulo.setText(receta.titulo);
		tvTipoPlato.setText(receta.tipoPlato);
		// The picture prefers imagenP and falls back to imagenG; with both empty it is cleared, so
		// a recycled row does not keep the previous recipe's image.
		GestionConexion.mostrarLikes(facebookLikenumber, receta.url_en_consumer);

		//cargamos la imagen
		if (receta.imagenP.length() > 0)
			BitmapManager.INSTANCE.loadBitmap(receta.imagenP, ivImagen, 180, 120);
		else if (receta.imagenG.length() > 0)
			BitmapManager.INSTANCE.loadBitmap(receta.imagenG, ivImagen, 180, 120);		
		else
			ivImagen.setImageDrawable(null);
		
		return convertView;
	}


		
	
}
