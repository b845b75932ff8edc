/*
 * Edits one note stored as an HTML text file. onCreate either generates a fresh name or loads the
 * Notes_MainActivity.FileData entry at index C.PLAYSONGAT, which takes the new-note path when it
 * is -1. The done, delete, new and share buttons act on the field name or on that entry's file. A
 * MainLayout slide-out menu sits over everything: while it shows, the first click, touch or back
 * press only closes it. Menu entries finish this screen through ToFinish before starting another
 * activity.
 */
package com.welritia.notes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welritia.artdoodle.R;
import com.welritia.paint.Paint_MainActivity;
import com.welritia.video.VideoMainActivity;
import com.welritia.voice.VoiceMainActivity;
import com.extra.C;
import com.extra.MainLayout;
import com.notes.Edittext_view;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class newORedit extends Activity implements View.OnClickListener{
	Button done;
	Button newFile,share;
	Edittext_view edittext;
	Button delete;
	/**
	 * Full path of the file generated for a new note; save and delete use it when C.PLAYSONGAT is
	 * -1.
	 */
	String name;
	static String file_pri="/Notes";
	static String file_format=".txt";
	Button menu_icon ,menu_notes, menu_paint,  menu_rate, menu_video, menu_voice;
	MainLayout mLayout;
	TextView title;
	String htmlString;
	public void toggleMenu(View v){
		mLayout.toggleMenu();
	}

	public View.OnClickListener mListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			 // Notes finishes without ToFinish, returning to whatever is below this screen.
			 if(v == menu_notes){
					finish();
					overridePendingTransition(R.anim.reverse_in, R.anim.reverse_out);
				}else if( v == menu_paint){
					mLayout.toggleMenu();
					ToFinish();
					Intent i = new Intent(newORedit.this, Paint_MainActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}else if( v== menu_rate){
					mLayout.toggleMenu();
					// The market: scheme throws ActivityNotFoundException when no app handles it,
					// so the web store URL is the fallback.
					try {
					    startActivity(new Intent(Intent.ACTION_VIEW, 
					            Uri.parse("market://details?id=com.welritia.artdoodle")));
					} catch (ActivityNotFoundException e) {
					    startActivity(new Intent(Intent.ACTION_VIEW, 
					            Uri.parse("http://play.google.com/store/apps/details?id=com.welritia.artdoodle")));
					}
				}else if( v == menu_video){
					mLayout.toggleMenu();
					ToFinish();
					Intent i = new Intent(newORedit.this, VideoMainActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}else if( v== menu_voice){
					mLayout.toggleMenu();
					ToFinish();
					Intent i = new Intent(newORedit.this, VoiceMainActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = (MainLayout) getLayoutInflater().inflate(R.layout.newedit, null);
	    setContentView(mLayout);
		title=(TextView) findViewById(R.id.tital_notes);
		done=(Button) findViewById(R.id.done_note);
		share=(Button) findViewById(R.id.share);
		delete=(Button) findViewById(R.id.delete);
		newFile=(Button) findViewById(R.id.newnote);
		
		edittext=(Edittext_view) findViewById(R.id.editext);
		menu_icon=(Button) findViewById(R.id.menu_icon);
		menu_icon.setOnClickListener(this);
		done.setOnClickListener(this);
		share.setOnClickListener(this);
		delete.setOnClickListener(this);
		newFile.setOnClickListener(this);
		
		Menu();
		edittext.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(mLayout.isMenuShowing()){
					mLayout.toggleMenu();
				}else
					edittext.setFocusableInTouchMode(true);
				// Returning false lets the EditText still handle the touch after the menu is
				// closed or focus is enabled.
				return false;
			}
		});
		if(C.PLAYSONGAT==-1){
			 // Tries "/Notes000.txt", then "/Notes001.txt" and so on, taking the first path that
			 // does not exist. %03d pads to three digits, so 1000 gives "Notes1000".
			 int counter = 0;
	        	
	            // pick the first NotesNNN.txt name that is not taken yet
	            while(true){
	        		StringBuffer file = new StringBuffer();
	        		file.append(file_pri).append(String.format("%03d",counter++)).append(file_format);
	        		 name = C.path_notes + file.toString();
	        		 File file_new = new File(name);
	        			
	        			if( !file_new.exists() ){
	        				break;
	        			}
	        			
	        		}
	        	 File file_new = new File(name);
	        	 int p = file_new.getName().lastIndexOf('.');
	 			// This local shadows the field, so the field keeps the full path while the title
	 			// shows only the base name, e.g. "Notes000".
	 			String name = file_new.getName().substring(0, p);
	 			title.setText(name);
		}else{
			title.setText(Notes_MainActivity.FileData.get(C.PLAYSONGAT).getFileName());
			htmlString=readMemo();
			// The file holds HTML written by save, so parsing restores the styling.
			Spannable spannable = (Spannable) Html.fromHtml(
					
					htmlString);
			edittext.setText(spannable);
		}
		
		
	}
	
	private void Menu(){
		
		menu_notes=(Button) findViewById(R.id.menu_notes);
		menu_paint=(Button) findViewById(R.id.menu_paint);
		menu_rate=(Button) findViewById(R.id.menu_rate);
		menu_video=(Button) findViewById(R.id.menu_video);
		menu_voice=(Button) findViewById(R.id.menu_voice);
		
		menu_notes.setOnClickListener(mListener);
		menu_paint.setOnClickListener(mListener);
		menu_rate.setOnClickListener(mListener);
		menu_video.setOnClickListener(mListener);
		menu_voice.setOnClickListener(mListener);
	}
	
public void ToFinish() {
	// Sends what 22 to Notes_MainActivity's static handler before this activity finishes.
	Message msg=new Message();
	msg.what=22;
	Notes_MainActivity.handler.sendMessage(msg);
	finish();
}
	
   @Override
	public void onBackPressed() { 
	if(mLayout.isMenuShowing()){
		mLayout.toggleMenu();
	}else {
		super.onBackPressed();
		overridePendingTransition(R.anim.reverse_in,  R.anim.reverse_out);
	}
	}

	/**
	 * Reads the selected entry's file line by line and appends "\n" after each line. On an I/O
	 * error it prints the stack trace and returns whatever was read, possibly "".
	 */
	private String readMemo(){

		File dirs = new File(Notes_MainActivity.FileData.get(C.PLAYSONGAT).getFile().getPath());


		StringBuffer  str_buf = new StringBuffer();
		String buf = null;
		try {
			FileInputStream fis = new FileInputStream(dirs);
			DataInputStream dis = new DataInputStream(fis);
			while ((buf = dis.readLine())!= null) {
				str_buf.append(buf+"\n");
			}
			dis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str_buf.toString();
	}

	private void save(){
		if(!edittext.getText().equals("")){
			if(C.PLAYSONGAT != -1){
				// An existing note is always saved back to its own file, not to a generated name.
				name= Notes_MainActivity.FileData.get(C.PLAYSONGAT).getFile().getPath();
			}
			File file = new File(name);
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// Empty text deletes the file just created or opened, so no empty note stays on disk.
			if(edittext.getText().toString().equals("")){
				if(new File(name).delete()){
					System.out.println("DELETE!!");
				}
			}else{
				try {

					FileOutputStream fos = new FileOutputStream(file);
					// Html.toHtml keeps the spans as HTML, and the bytes use the platform default
					// charset.
					String styledText = Html.toHtml(edittext.getText());
					fos.write(styledText.getBytes());
					fos.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Finishes whether or not the write succeeded.
		finish();
		overridePendingTransition(R.anim.reverse_in,  R.anim.reverse_out);

	}

	@Override
	public void onClick(View v) {
		// An open menu swallows the click, so no button acts until the menu is closed.
		if(mLayout.isMenuShowing()){
			mLayout.toggleMenu();
		} else if(v == menu_icon){
			mLayout.toggleMenu();
		}else if(v==done){
			save();
		}else if(v==delete){
			if(C.PLAYSONGAT != -1){
				new File(Notes_MainActivity.FileData.get(C.PLAYSONGAT).getFile().getPath()).delete();
			}else{
				// For a new note that was never saved, this path usually does not exist and delete
				// just returns false.
				new File(name).delete();
			}
			finish();
			overridePendingTransition(R.anim.reverse_in,  R.anim.reverse_out); 
		
			
		}else if(v==newFile){
			// Set to -1 before restarting this activity so the new instance's onCreate takes the
			// new-note branch.
			C.PLAYSONGAT = -1;
			finish();
			Intent i =new Intent(newORedit.this,newORedit.class);
			startActivity(i);
			overridePendingTransition(R.anim.left_to_right,  R.anim.right_to_left);
			
		}else if(v==share){
			// Sends only plain text, so styling is dropped; nothing happens when the text is
			// empty.
			if(!edittext.getText().toString().equals("")){
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
			    share.setType("text/plain");
			    share.putExtra(android.content.Intent.EXTRA_TEXT,
			    		edittext.getText().toString()
			    		);
				 startActivity(Intent.createChooser(share, "Text"));
			}
		}
	}


}
