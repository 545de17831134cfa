/*
 * Shows Lista records as rows with each list's name and product count. A tap opens
 * ListaIngredientesActivity for that list. A long press asks for confirmation, then deletes the
 * list through Lista.eliminarLista and removes it from the backing list. When the last list is
 * deleted, the create-list screen opens.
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

import es.velvanex.recetas.CrearListaActivity;
import es.velvanex.recetas.ListaIngredientesActivity;
import es.velvanex.recetas.R;
import es.velvanex.recetas.datos.Lista;

import java.util.ArrayList;

public class ListasAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference from the constructor, so removals made here also change the caller's list.
	 */
	private ArrayList<Lista> items;
	/**
	 * The parent of this activity is the context for the delete dialog.
	 */
	Activity actividad;
	
	public ListasAdapter(Context context, ArrayList<Lista> items, Activity actividad){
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
		// The position doubles as the id, so an item's id changes when an earlier item is removed.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		
		// Only a fresh row is inflated; recycled rows are reused, and the name, its color, the
		// count text and both listeners are rewritten on each bind.
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.menus_item, null);
		}
		
		TextView tvNombre = (TextView) view.findViewById(R.id.tvNombre);
		TextView tvNumRecetas = (TextView) view.findViewById(R.id.tvNumRecetas);
                               
        Lista item = items.get(position);
        tvNombre.setText(item.nombre);
        
        // The product count is queried on every bind. Lists with no products get a gray name, the
        // others a black one.
        int numIngredientes = Lista.numeroIngredientesEnLista(item.id, view.getContext());
        if (numIngredientes < 1) {
        	tvNombre.setTextColor(Color.GRAY);
        } else {
        	tvNombre.setTextColor(Color.BLACK);
        }
        tvNumRecetas.setText("("+numIngredientes+" productos)");
        
        // The listeners capture this bind's position; notifyDataSetChanged after a delete rebinds
        // the rows, so they get the new positions.
        view.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View view) {

				alertaBorrarLista(position, view);

				return true;
			}
		});
        
        view.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	
	        	Intent i = new Intent(view.getContext(), ListaIngredientesActivity.class);
	        	// The item is looked up by position when the click happens, not taken from the
	        	// item bound above.
	        	i.putExtra("idLista", ((Lista)getItem(position)).id);
	        	i.putExtra("tituloLista", ((Lista)getItem(position)).nombre);
	            	
	            view.getContext().startActivity(i);    	
	        }
        });
        
		return view;
	}

	protected void alertaBorrarLista(final int position, final View v) {
    	Lista lista = (Lista) getItem(position);
    	// The dialog uses the parent of actividad as its context, so actividad is expected to sit
    	// inside a parent activity.
    	AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(actividad.getParent());

    	myAlertDialog.setTitle("Listas");
		// The string resource is a format pattern that receives the list name.
		myAlertDialog.setMessage(String.format(context.getResources().getString(R.string.borrar_lista_paramnombre), lista.nombre));
		myAlertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				borrarLista(position, v);
			}
		});
		myAlertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		myAlertDialog.show();
	}
	
	protected void borrarLista(int position, View v) {
		try {
			Lista lista = (Lista) getItem(position);
			
			// The row is removed and the view refreshed only when the stored delete reports
			// success.
			if (Lista.eliminarLista(lista.id, v.getContext())) {
				items.remove(position);
				notifyDataSetChanged();
				
				// Removing the last list opens CrearListaActivity with CeroListas set, for result
				// code 1. The row's context must be an Activity for the cast below.
				if (items.size() < 1) {
					Intent i = new Intent(v.getContext(), CrearListaActivity.class);
					i.putExtra("CeroListas", true);
		        	((Activity) v.getContext()).startActivityForResult(i, 1);
				}
			}
		} catch (Exception e) {
		}
	}
}
