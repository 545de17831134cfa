/*
 * Tab group whose first child is ListasActivity, started under the id "ListasActivity" and shown
 * through startChildActivity.
 */
package es.velvanex.recetas;

import android.content.Intent;
import android.os.Bundle;

public class TabGroupListasActivity  extends TabGroupActivity{
		
	    @Override
	    public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        try{
		        Intent intent = new Intent(TabGroupListasActivity.this, 
		        		ListasActivity.class);
		        startChildActivity("ListasActivity", intent);
	        }catch(Exception e){
	        	
	        }
	    }
	}
