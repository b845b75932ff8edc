/*
 * Shows each row's Drawing ListBitmap in the row's root view, which is cast to ImageView, so the
 * row layout must be a bare ImageView.
 */
package com.paint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

// Grid of the kept drawings' thumbnails.
public class Adapter_paint_listview extends ArrayAdapter<Data_Drawing> {

	int rowLayout;

	public Adapter_paint_listview(Context context, int rowLayout, ArrayList<Data_Drawing> list) {
		super(context, rowLayout, list);
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view; otherwise the old one gets the
		// new bitmap.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		((ImageView) convertView).setImageBitmap(getItem(position).getDrawing().ListBitmap);
		return convertView;
	}
}
