/*
 * Binds the same mixed list of menus and grouping entries into menus_item_editar rows, counting
 * child menus for id_padre -2 and recipes otherwise. No click or long-press listeners are set
 * here, so row interaction is left to whoever owns the list.
 */
package es.velvanex.recetas.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.velvanex.recetas.R;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;

import java.util.ArrayList;

public class MenusyMenusPadreEditarAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference from the caller; this adapter only reads it.
	 */
	private ArrayList<Menus> items;
	private Activity actividad;
	
	public MenusyMenusPadreEditarAdapter(Context context, ArrayList<Menus> items, Activity actividad) {
		this.context = context;
		this.items = items;
		this.actividad = actividad;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		
		// Only a fresh row is inflated; the name, count and both colors are rewritten on each
		// bind, so recycled rows show the current item.
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.menus_item_editar, null);
		}
		
		
		TextView tvNombre = (TextView) view.findViewById(R.id.tvNombre);
		TextView tvNumRecetas = (TextView) view.findViewById(R.id.tvNumRecetas);
                               
        Menus item = items.get(position);
        tvNombre.setText(item.nombre);
        
        // id_padre -2 counts child menus through MenusPadre and labels them "menús"; any other
        // value counts recipes. A count below 1 grays both texts, for example "(0 recetas)".
        if (item.id_padre != -2) {
        	int numRecetas = Menus.numeroRecetasEnMenu(item.id, view.getContext());
        	if (numRecetas < 1) {
            	tvNombre.setTextColor(Color.GRAY);
            	tvNumRecetas.setTextColor(Color.GRAY);
            } else {
            	tvNombre.setTextColor(Color.BLACK);
            	tvNumRecetas.setTextColor(Color.BLACK);
            }
            tvNumRecetas.setText("("+numRecetas+" recetas)");
    	
        } else {
        	int numHijos = MenusPadre.numeroMenusEnMenuPadre(item.id, view.getContext());
    		if (numHijos < 1) {
            	tvNombre.setTextColor(Color.GRAY);
            	tvNumRecetas.setTextColor(Color.GRAY);
            } else {
            	tvNombre.setTextColor(Color.BLACK);
            	tvNumRecetas.setTextColor(Color.BLACK);
            }
          	tvNumRecetas.setText("("+numHijos+" menús)");
        }
        
		return view;
	}
	
}
