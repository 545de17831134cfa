/*
 * ArrayAdapter of illness names. Each name is put into the txtEnfermedad text view of the given
 * row layout.
 */
package es.velvanex.recetas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.velvanex.recetas.R;

import java.util.ArrayList;

public class EnfermedadesListAdapter extends ArrayAdapter<String>  {

	/**
	 * Taken from the context that builds this adapter.
	 */
	private                                LayoutInflater inflater=null;
	private                                int layoutResource;


	public EnfermedadesListAdapter(final Context context,final int layoutResource,final ArrayList<String> enfermedades ) {
		// Passing R.id.txtEnfermedad tells the base adapter which text view in the row layout
		// holds the name.
		super(context, layoutResource, R.id.txtEnfermedad, enfermedades);

		this .layoutResource = layoutResource;          

		if (inflater== null ) {
			// The inflater comes from the context passed to the constructor.
			inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}       	
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A recycled row is reused, so only the text is set again.
		if (convertView==null)
			convertView = inflater.inflate(layoutResource, null);
		String enfermedades = getItem(position);
		TextView tvEnfermedades = (TextView)convertView.findViewById(R.id.txtEnfermedad);
		tvEnfermedades.setText(enfermedades);
		return convertView;
	}
}
