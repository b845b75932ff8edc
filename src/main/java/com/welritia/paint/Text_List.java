/*
 * Lists C.tf_list, showing each name in its own typeface. A tap sends C.TextSelect with arg1 =
 * position to Paint_MainActivity.handler and closes the list. C.tf_list must be filled before this
 * starts.
 */
package com.welritia.paint;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.extra.C;
import com.paint.Typeface_list;

public class Text_List extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<Typeface_list>(this, android.R.layout.simple_list_item_1, C.tf_list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base row is a TextView showing toString, so its text and face are replaced
				// here.
				TextView text = (TextView) super.getView(position, convertView, parent);
				text.setText(C.tf_list.get(position).getName());
				text.setTypeface(C.tf_list.get(position).getTf());
				return text;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Paint_MainActivity.handler.obtainMessage(C.TextSelect, position, 0).sendToTarget();
		finish();
	}
}
