/*
 * Tab group whose first child is FavoritasActivity. It also keeps a static reference to itself and
 * shows no options menu.
 */
package es.velvanex.recetas;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

public class TabGroupFavoritasActivity extends TabGroupActivity{
    
	
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static TabGroupFavoritasActivity context;
   
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        context=this;
        try{
	        Intent intent = new Intent(TabGroupFavoritasActivity.this, 
	        		FavoritasActivity.class);
	        startChildActivity("FavoritasActivity", intent);
        }catch(Exception e){
        	
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu){
    	// Returns false instead of forwarding to the child, so this tab shows no options menu.
    	return false;
    }
    
}
