/*
 * Builds each recording row from a Filedata: name, date, duration and a right-hand area rightWidth
 * wide. The row turns light grey when its position equals C.PLAYSONGAT. The row body and two
 * buttons each get a Send, which posts a fixed code and the position to the adapter's handler.
 * That handler starts as VideoMainActivity.handler, and VoiceMainActivity replaces it.
 */
package com.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welritia.artdoodle.R;
import com.welritia.video.VideoMainActivity;
import com.extra.C;
import com.extra.Filedata;

import java.util.ArrayList;

public class Video_adapter extends ArrayAdapter<Filedata> {

	public Handler handler;
	int rowLayout, rightWidth;

	public Video_adapter(Context context, int rowLayout, ArrayList<Filedata> list, int rightWidth) {
		super(context, rowLayout, list);
		this.rowLayout = rowLayout;
		this.rightWidth = rightWidth;
		handler = VideoMainActivity.handler;
	}

	// marks the row C.PLAYSONGAT
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating a new row each time means a highlight never lingers on a row that is no longer
		// C.PLAYSONGAT.
		View row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		row.findViewById(R.id.video_right).getLayoutParams().width = rightWidth;
		((TextView) row.findViewById(R.id.video_name)).setText(getItem(position).getFileName());
		((TextView) row.findViewById(R.id.video_date)).setText(getItem(position).getFileDate());
		((TextView) row.findViewById(R.id.video_time)).setText(getItem(position).getFileTime());
		if (position == C.PLAYSONGAT) {
			row.findViewById(R.id.video_left).setBackgroundColor(Color.LTGRAY);
		}
		// VoiceMainActivity's handler treats 11 as play, 12 as share and 13 as delete.
		row.findViewById(R.id.video_left).setOnClickListener(new Send(handler, 11, position));
		row.findViewById(R.id.video_share).setOnClickListener(new Send(handler, 12, position));
		row.findViewById(R.id.video_delete).setOnClickListener(new Send(handler, 13, position));
		return row;
	}

	// a row button: sends what, arg1=position to handler
	public static class Send implements View.OnClickListener {

		Handler handler;
		int what, position;

		/**
		 * The handler is captured when the row is bound, so changing the adapter's handler affects
		 * only rows bound later.
		 */
		public Send(Handler handler, int what, int position) {
			this.handler = handler;
			this.what = what;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = position;
			handler.sendMessage(msg);
		}
	}
}
