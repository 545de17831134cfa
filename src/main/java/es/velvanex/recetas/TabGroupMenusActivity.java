/*
 * Tab group whose first child is MenusYMenusPadresActivity, started under that id and shown
 * through startChildActivity.
 */
package es.velvanex.recetas;

import android.content.Intent;
import android.os.Bundle;

public class TabGroupMenusActivity extends TabGroupActivity{

		@Override
	    public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        try{
		        Intent intent = new Intent(TabGroupMenusActivity.this, 
		        		MenusYMenusPadresActivity.class);
		        startChildActivity("MenusYMenusPadresActivity", intent);
	        }catch(Exception e){
	        	
	        }
	    }
	}
