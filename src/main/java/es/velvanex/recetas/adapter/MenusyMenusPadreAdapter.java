/*
 * Lists plain menus and grouping entries together in one list. A row whose id_padre is -2 is
 * counted by its child menus, and a tap opens MenusActivity for it through the parent
 * TabGroupActivity. Any other row is counted by its recipes and opens MenuListadoRecetasActivity.
 * A long press asks for confirmation and then deletes either a parent with all its children or a
 * single menu. When no rows remain, CrearMenuActivity opens from the parent activity.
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

import es.velvanex.recetas.CrearMenuActivity;
import es.velvanex.recetas.MenuListadoRecetasActivity;
import es.velvanex.recetas.MenusActivity;
import es.velvanex.recetas.R;
import es.velvanex.recetas.TabGroupActivity;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;

import java.util.ArrayList;

public class MenusyMenusPadreAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Menus> items;
	/**
	 * Its parent activity is the dialog context and the launcher of CrearMenuActivity; cast to
	 * TabGroupActivity, it also hosts child screens.
	 */
	private Activity actividad;
	
	public MenusyMenusPadreAdapter(Context context, ArrayList<Menus> items, Activity actividad) {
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

	/**
	 * The position doubles as the id, so ids shift after a removal.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		
		// Only a fresh row is inflated; the texts, both colors and the listeners are rewritten on
		// each bind.
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.menus_item, null);
		}
		
		
		TextView tvNombre = (TextView) view.findViewById(R.id.tvNombre);
		TextView tvNumRecetas = (TextView) view.findViewById(R.id.tvNumRecetas);
                               
        Menus item = items.get(position);
        tvNombre.setText(item.nombre);
        
        // id_padre -2 selects the child-menu count with the label "menús"; any other value counts
        // recipes. For example, a grouping row with 3 menus shows "(3 menús)" in black, and one
        // with 0 shows it in gray.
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
		
        view.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View view) {

				alertaBorrarMenu(position, view);

				return true;
			}
		});
        
        view.setOnClickListener(new View.OnClickListener() {
        	
	        public void onClick(View view) {
	        	
	        	// Si lo que selecciona es un menú, se mostrarán las recetas que contiene
	        	if (((Menus)getItem(position)).id_padre != -2) {
	        		Intent i = new Intent(view.getContext(), MenuListadoRecetasActivity.class);
	            	i.putExtra("idMenu", ((Menus)getItem(position)).id);
	            	i.putExtra("tituloMenu", ((Menus)getItem(position)).nombre);
	            	view.getContext().startActivity(i);    	
	        		
	        	// Si no, lo que selecciona es un item que contiene a otros menús
	        	} else {
	        		// Started through the parent's startChildActivity under the tag
	        		// "MenusActivity" instead of startActivity, so the parent must be a
	        		// TabGroupActivity for the cast.
	        		Intent menusIntent = new Intent(actividad.getParent(), MenusActivity.class);
	        		menusIntent.putExtra("idMenuPadre", ((Menus)getItem(position)).id);
	        		((TabGroupActivity)actividad.getParent()).startChildActivity("MenusActivity", menusIntent);
	        	}
	        }
        });
        
		return view;
	}

	protected void alertaBorrarMenu(final int position, final View v) {
    	Menus menu = (Menus) getItem(position);
    	// The dialog uses the parent of actividad as its context.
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
			
			// Con id_padre distinto de -1 se elimina como menú padre, junto a sus hijos
			if (((Menus)getItem(position)).id_padre != -1) {
				// Obtener menus hijos y eliminarlos
				ArrayList<Menus> menusHijo = Menus.obtenerMenusPorPadre(menu.id, context);
				// Each child is deleted in turn and its result is not checked; the row leaves the
				// list only if the parent delete itself returns true.
				for (Menus menuHijo: menusHijo) {
					Menus.eliminarMenus(menuHijo.id, context);
				}
				// Eliminar el menu padre
				if (MenusPadre.eliminarMenuPadre(menu.id, context)) {
					items.remove(position);
					notifyDataSetChanged();
					
					// Emptying the list starts CrearMenuActivity with CeroMenus set, from the
					// parent activity with request code 1, so the result goes to that parent.
					if (items.size() < 1) {
						Intent i = new Intent(context, CrearMenuActivity.class);
						i.putExtra("CeroMenus", true);
						actividad.getParent().startActivityForResult(i, 1);
					}
				}
				
			} else {
				// A single menu goes through the same removal and empty-list check as the parent
				// branch.
				if (Menus.eliminarMenus(menu.id, context)) {
					items.remove(position);
					notifyDataSetChanged();
					
					if (items.size() < 1) {
						Intent i = new Intent(context, CrearMenuActivity.class);
						i.putExtra("CeroMenus", true);
						actividad.getParent().startActivityForResult(i, 1);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
}
