/*
 * Supplies image views for a Gallery from a list of media URLs. Each image is sized from the
 * screen width. When hayVideos is above zero, entries from posVideos onward load as video
 * thumbnails marked with the play icon; the rest load as plain images.
 */
package es.velvanex.recetas.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import es.velvanex.recetas.R;
import es.velvanex.recetas.utils.BitmapManager;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
 
	private Context mContext;
	int mGalleryItemBackground;
	private List<String> mMediaIds;
	/**
	 * Index of the first video in mMediaIds; earlier entries are images.
	 */
	int posVideos=0;
	int hayVideos =0;
	Activity mActividad;
	    
	public GalleryAdapter(Context c, List<String> urls,int posicionVideos, int video,Activity actividad)
	{
		mContext = c;
		mMediaIds = urls;
		posVideos = posicionVideos;
		hayVideos = video;
		mActividad = actividad;
	}
	   
	public int getCount() 
	{
		return mMediaIds.size();
	}

	public Object getItem(int position) 
	{
		// The item is its own position, not the URL.
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new ImageView is built on every call; convertView is not reused.
		ImageView imageView = new ImageView(mContext);
		
		Display display = mActividad.getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		// Sizes follow the screen width. For example, a width of 720 gives 576 by 396.
		int x = (int)(width *0.8);
		int y = (int)(width *0.55);
		imageView.setAdjustViewBounds(true);
	    // Entries at or after posVideos count as videos only when hayVideos is above zero.
	    if (hayVideos>0 && position>=posVideos)
	    	BitmapManager.INSTANCE.loadBitmapVideo(mMediaIds.get(position), imageView, x, y,mContext,BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ico_play));
	    else
	    	BitmapManager.INSTANCE.loadBitmap(mMediaIds.get(position), imageView, x, y);
		imageView.setLayoutParams(new Gallery.LayoutParams(x,y));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		
		return imageView;
	}
}
