/*
 * Shows each recording in the platform's two-line row, with its name and duration, and shades the
 * row at position clicked dark grey (-1 shades none). A tap sends C.FREQ_PLAY with arg1 = position
 * to Frequency.handler, read at tap time.
 */
package com.voice;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welritia.voice.Frequency;
import com.extra.C;
import com.extra.Filedata;

import java.util.ArrayList;

public class ListView_Adapter extends ArrayAdapter<Filedata> {

	public int clicked = -1;

	public ListView_Adapter(Context context, ArrayList<Filedata> list) {
		super(context, android.R.layout.simple_list_item_2, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getFileName());
		((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getFileTime());
		if (position == clicked) {
			row.setBackgroundColor(Color.DKGRAY);
		}
		// position is final so the listener keeps its own row's index.
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = C.FREQ_PLAY;
				msg.arg1 = position;
				Frequency.handler.sendMessage(msg);
			}
		});
		return row;
	}
}
