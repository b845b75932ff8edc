/*
 * Shows the drawings in C.list_Drawing as a grid through Adapter_paint_listview, and always leaves
 * by starting Paint_MainActivity and finishing itself. A tapped cell passes isFromList true with
 * its position as "value". The back button and system back pass the last index when the grid has
 * any child views, otherwise they open Paint_MainActivity with no extras.
 */
package com.welritia.paint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.welritia.artdoodle.R;
import com.extra.C;
import com.paint.Adapter_paint_listview;

public class Paint_listItem extends Activity{
	
	GridView gridview;
	Button back;
	Adapter_paint_listview adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paint_listitem);
		back = (Button)findViewById(R.id.back_list);
		gridview = (GridView) findViewById(R.id.gridView1);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// getChildCount counts the grid's child views, so an empty list gives 0 and takes
				// the plain branch; with 5 drawings, value is 4.
				if(gridview.getChildCount()>0){
					Intent i= new Intent(Paint_listItem.this,Paint_MainActivity.class);
	            	i.putExtra("isFromList", true);
	            	i.putExtra("value", C.list_Drawing.size()-1);
					startActivity(i);
					overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				}else{
					Intent i= new Intent(Paint_listItem.this,Paint_MainActivity.class);
	            	startActivity(i);
					overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				}
				Paint_listItem.this.finish();
			}
		});
		adapter = new Adapter_paint_listview(this, R.layout.adapter_paint_listitem, C.list_Drawing);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent i= new Intent(Paint_listItem.this,Paint_MainActivity.class);
            	i.putExtra("isFromList", true);
            	// position is the tapped cell's index in the adapter built over C.list_Drawing.
            	i.putExtra("value", position);
				startActivity(i);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		if(gridview.getChildCount()>0){
			Intent i= new Intent(Paint_listItem.this,Paint_MainActivity.class);
        	i.putExtra("isFromList", true);
        	i.putExtra("value", C.list_Drawing.size()-1);
			startActivity(i);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}else{
			Intent i= new Intent(Paint_listItem.this,Paint_MainActivity.class);
        	startActivity(i);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
		// Called after the new activity starts; the default back behaviour finishes this one.
		super.onBackPressed();
	}
}
