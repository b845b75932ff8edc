/*
 * Builds each notes row from a Filedata_notes: it fills in the name and date, sets the right-hand
 * area to rightWidth, and wires the row body and two buttons to Notes_MainActivity.handler.
 */
package com.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welritia.artdoodle.R;
import com.welritia.notes.Notes_MainActivity;
import com.video.Video_adapter.Send;

import java.util.ArrayList;

public class Notes_adapter extends ArrayAdapter<Filedata_notes> {

	int rowLayout, rightWidth;

	public Notes_adapter(Context context, int rowLayout, ArrayList<Filedata_notes> list, int rightWidth) {
		super(context, rowLayout, list);
		this.rowLayout = rowLayout;
		this.rightWidth = rightWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		row.findViewById(R.id.notes_right).getLayoutParams().width = rightWidth;
		((TextView) row.findViewById(R.id.notes_name)).setText(getItem(position).getFileName());
		((TextView) row.findViewById(R.id.notes_date)).setText(getItem(position).getFileDate());
		// Codes 23, 24 and 25 go out with arg1 set to the row position; the handler is read when
		// the row is bound.
		row.findViewById(R.id.notes_left).setOnClickListener(new Send(Notes_MainActivity.handler, 23, position));
		row.findViewById(R.id.notes_rename).setOnClickListener(new Send(Notes_MainActivity.handler, 24, position));
		row.findViewById(R.id.notes_delete).setOnClickListener(new Send(Notes_MainActivity.handler, 25, position));
		return row;
	}
}
