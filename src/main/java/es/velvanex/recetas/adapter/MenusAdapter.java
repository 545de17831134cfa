/*
 * Shows menus as rows with each menu's name and recipe count, grayed out when the menu is empty. A
 * tap opens MenuListadoRecetasActivity with the menu id and title. A long press asks for
 * confirmation, deletes the menu through Menus.eliminarMenu and removes it from the backing list.
 * When the last menu goes, the empty-state texts are shown in actividad.
 */
package es.velvanex.recetas.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.velvanex.recetas.MenuListadoRecetasActivity;
import es.velvanex.recetas.R;
import es.velvanex.recetas.datos.Menus;

import java.util.ArrayList;

public class MenusAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with the caller by reference; deletes remove entries from it directly.
	 */
	private ArrayList<Menus> items;
	/**
	 * Provides the parent activity for the dialog and the layout that holds the empty-state texts.
	 */
	Activity actividad;
	
	public MenusAdapter(Context context, ArrayList<Menus> items, Activity actividad){
		this.context = context;
		this.items = items;
		this.actividad=actividad;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a removal.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		
		// Only a fresh row is inflated; the name, count text, both colors and listeners are
		// rewritten on every bind, so a recycled row keeps nothing from its previous item.
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.menus_item, null);
		}
		
		TextView tvNombre = (TextView) view.findViewById(R.id.tvNombre);
		TextView tvNumRecetas = (TextView) view.findViewById(R.id.tvNumRecetas);
                               
        Menus item = items.get(position);
        tvNombre.setText(item.nombre);
        
        // Menus with no recipes show both name and count in gray, the others in black.
        int numRecetas = Menus.numeroRecetasEnMenu(item.id, view.getContext());
        if (numRecetas < 1) {
        	tvNombre.setTextColor(Color.GRAY);
        	tvNumRecetas.setTextColor(Color.GRAY);
        } else {
        	tvNombre.setTextColor(Color.BLACK);
        	tvNumRecetas.setTextColor(Color.BLACK);
        }
        // For example, a menu with 0 recipes shows "(0 recetas)" with both texts in gray.
        tvNumRecetas.setText("("+numRecetas+" recetas)");
        
        view.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View view) {

				alertaBorrarMenu(position, view);

				return true;
			}
		});
        
        view.setOnClickListener(new View.OnClickListener() {
        	
	        public void onClick(View view) {
	        	
	            // Opens the menu's recipes; Back returns to this list.
	            Intent i = new Intent(view.getContext(), MenuListadoRecetasActivity.class);
	            	
	            // The menu is looked up by position at click time.
	            i.putExtra("idMenu", ((Menus)getItem(position)).id);
	            i.putExtra("tituloMenu", ((Menus)getItem(position)).nombre);
	            view.getContext().startActivity(i);
	            	
	        }
        });
        
		return view;
	}

	protected void alertaBorrarMenu(final int position, final View v) {
    	Menus menu = (Menus) getItem(position);
    	// The dialog context is the parent of actividad, so actividad is expected to be hosted
    	// inside another activity.
    	AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(actividad.getParent());

    	myAlertDialog.setTitle("Menú");
		myAlertDialog.setMessage(String.format(context.getResources().getString(R.string.borrar_menu_paramnombre), menu.nombre));
		myAlertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				borrarMenu(position, v);
			}
		});
		myAlertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		myAlertDialog.show();
	}
	
	protected void borrarMenu(int position, View v) {
		try {
			Menus menu = (Menus) getItem(position);
			
			// The list entry is removed and the view refreshed only when the stored delete
			// succeeds.
			if (Menus.eliminarMenu(menu.id, v.getContext())) {
				items.remove(position);
				notifyDataSetChanged();
				
				// After the last menu is deleted, both empty-state texts are found in actividad's
				// layout and made visible; nothing in this adapter hides them again.
				if (items.size() < 1) {
					actividad.findViewById(R.id.noHayMenus).setVisibility(View.VISIBLE);
					actividad.findViewById(R.id.noHayMenus1).setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}
}
