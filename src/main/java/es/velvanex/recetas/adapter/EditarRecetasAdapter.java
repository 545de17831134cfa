/*
 * List adapter for the recipes of one menu in edit mode. Each row shows a title, an image and a
 * check box. A tap opens RecetaFichaActivity for the recipe. A long press asks for confirmation,
 * then deletes the recipe from the database for idMenu, removes it from items and deletes its
 * ingredients. Ticked recipes are kept in marcadas, outside the reused rows.
 */
package es.velvanex.recetas.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import es.velvanex.recetas.R;
import es.velvanex.recetas.RecetaFichaActivity;
import es.velvanex.recetas.bd.DbAdapterIngredientesReceta;
import es.velvanex.recetas.bd.DbAdapterRecetas;
import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.BitmapManager;

import java.util.ArrayList;
import java.util.HashSet;

public class EditarRecetasAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Receta> items;
    /**
     * Menu id passed to deleteReceta when a recipe is removed.
     */
    private long idMenu;
    /** The recipes whose box is ticked; rows are reused, so the boxes are set from here. */
    public HashSet<Receta> marcadas = new HashSet<Receta>();


    public EditarRecetasAdapter(Context c, 
            ArrayList<Receta> r, long idMenu) {
          context = c;
          items= r;
          this.idMenu=idMenu;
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
    // Row ids are plain positions, not recipe ids.
    return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

          View view = convertView;
                    
		  // Rows are reused. The listeners and the box are set again on every call so they capture the
		  // current position.
		  if (view == null) {     
                LayoutInflater inflater = (LayoutInflater) 
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.principal_receta_editar, null);  
          }                                         
          
        	 TextView tvTitulo = (TextView) view.findViewById(R.id.titulo);
             ImageView ivImagen = (ImageView) view.findViewById(R.id.recetaImagen);

          final Receta item = items.get(position);
          tvTitulo.setText(item.titulo);         
          
          // The image is requested again on every bind, since a reused row may still show the
          // previous recipe's picture.
          CargarImagen(ivImagen, item);

          CheckBox cbReceta = (CheckBox) view.findViewById(R.id.checkReceta);
          // The listener is set before setChecked. Otherwise setChecked on a reused row would fire
          // the old listener and change the mark of the recipe that row showed before.
          cbReceta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean marcada) {
				if (marcada) marcadas.add(item); else marcadas.remove(item);
			}
		});
          cbReceta.setChecked(marcadas.contains(item));
          

          view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so no click follows it.
				alertaBorrarReceta(position, v);
				return true;
			}
		});
          
         view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), RecetaFichaActivity.class);
				// RecetaFichaActivity gets the recipe id under "receta" and the diner count under
				// "comensales".
				i.putExtra("receta", ((Receta) getItem(position)).id);
				i.putExtra("comensales", ((Receta) getItem(position)).numeroComensales);
				v.getContext().startActivity(i);
			}
		});  
          
		  return view;
    }
    
    
    /**
     * Uses imagenP if present, else imagenG, else an empty string. The size passed is the view's
     * current size, which is 0 before the view is laid out.
     */
    private void CargarImagen(ImageView ivImagen, Receta item) {
    	String imagenUrl="";
        if(item.imagenP!=null){
        	imagenUrl=item.imagenP;
        }else if(item.imagenG!=null){
        	imagenUrl=item.imagenG;
        }
          
        BitmapManager.INSTANCE.loadBitmap(imagenUrl, ivImagen, ivImagen.getWidth(), ivImagen.getHeight());
	}

	protected void alertaBorrarReceta(final int position, final View v) {
		
		final Receta receta= (Receta)getItem(position);
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(v.getContext());
		myAlertDialog.setTitle("Receta");
		myAlertDialog.setMessage(String.format(context.getResources().getString(R.string.borrar_receta_paramtitulo), receta.titulo));
		
		myAlertDialog.setPositiveButton("Aceptar",
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion only happens after the user accepts.
				borrarReceta(position, v);
			}
		});
		myAlertDialog.setNegativeButton("Cancelar",
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		myAlertDialog.show();
	}
	
	protected void borrarReceta(int position, View v) {
		try{
            Receta receta= (Receta)getItem(position);
            DbAdapterRecetas adapter= new DbAdapterRecetas(context);
            adapter.open();
            if(adapter.deleteReceta(receta.id, idMenu, receta.numeroComensales)){
                   // The row is removed by position and the list is redrawn before the empty-state
                   // texts are updated.
                   items.remove(position);
                   notifyDataSetChanged();
                   // The empty-state texts are looked up two levels above the row view.
                   View vistaPadre = (View)v.getParent().getParent();
                   TextView tvReceta = (TextView)vistaPadre.findViewById(R.id.noHayRecetas); 
                   TextView tvReceta1 = (TextView)vistaPadre.findViewById(R.id.noHayRecetas1); 
                   
                   // The empty-state texts show only when the last recipe has gone.
                   if(items.size()<1){
                         tvReceta.setVisibility(View.VISIBLE);
                         tvReceta1.setVisibility(View.VISIBLE);
                   }
                   else{
                         tvReceta.setVisibility(View.GONE);
                         tvReceta1.setVisibility(View.GONE);
                   }
                   // The ingredients keyed by id_auto are deleted only when deleteReceta returned
                   // true.
                   DbAdapterIngredientesReceta adapterIngredientes= new DbAdapterIngredientesReceta(context);
                   adapterIngredientes.open();
                   adapterIngredientes.deleteIngredientesReceta(receta.id_auto);
                   adapterIngredientes.close();
            }
            // Reached whether or not deleteReceta succeeded, unless an exception skipped it.
            adapter.close();
            
      }catch(Exception er){
            
      }
}
    
    
}
