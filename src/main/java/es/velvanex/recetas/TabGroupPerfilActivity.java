package es.velvanex.recetas;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

public class TabGroupPerfilActivity extends TabGroupActivity{

	    @Override
	    public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        try{
		        Intent intent = new Intent(TabGroupPerfilActivity.this, 
		        		PerfilActivity.class);
		        startChildActivity("PerfilActivity", intent);
	        }catch(Exception e){
	        	
	        }
	    }

	    /**
	     * PerfilActivity has no options menu: returning false shows none, as in the Favoritas tab.
	     */
	    @Override
		public boolean onCreateOptionsMenu(Menu menu){
	    	return false;
	    }
	}
