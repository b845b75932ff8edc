/*
 * Hosts the paint screen: a Drawing view placed inside the edit layout, plus menus, sliders and a
 * colour picker that set mode flags and values on it. onCreate loads fonts into C.tf_list, wires
 * every view, and either restores a drawing taken from C.list_Drawing or creates a new one. Taps
 * and radio choices call setAllfalse and then raise one flag on paintView; onTouch reads those
 * flags to start, stretch and finish shapes, paths, text or copy rectangles. Snapshots of
 * picture_frame made by getBitmap feed crop, flip, save, share, the effect task and list
 * thumbnails. Static C fields and the static handler are the state shared with other screens.
 */
package com.welritia.paint;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.artdoodle.R;
import com.welritia.notes.Notes_MainActivity;
import com.welritia.video.VideoMainActivity;
import com.welritia.voice.VoiceMainActivity;
import com.colorpicker.ColorPickerView;
import com.colorpicker.ColorPickerView.OnColorChangedListener;
import com.extra.AppDialog;
import com.extra.C;
import com.extra.MainLayout;
import com.extra.Memories;
import com.extra.ToastAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.view.ViewHelper;
import com.paint.ColorView;
import com.paint.Data_Drawing;
import com.paint.ImageFilters;
import com.paint.Typeface_list;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Serves as the checked-change listener for the main menu group, the click listener for every tool
 * button, and the touch listener for paintView.
 */
public class Paint_MainActivity extends Activity implements OnCheckedChangeListener, OnClickListener ,android.view.View.OnTouchListener{

	/**
	 * Either a clone of a stored drawing or a new one; its boolean mode fields decide what onTouch
	 * does with each gesture.
	 */
	public Drawing paintView;
	RadioButton Paste,Copy,Flip,Crop,Color_Paint,Pen,Brush,Triangle,Circle,Rectengle;
	RadioButton Line,New,Save,Delete,Share,Refresh,Colot_Font,SelectFont,Text_t,Layer;
	RadioGroup Main_Menu_radio;
	/**
	 * Indexes are fixed in FindIds: 0 star, 1 setting, 2 text, 3 paint, 4 img; only index 4 has
	 * branches in onCheckedChange.
	 */
	RadioGroup[]Radio_subMenu=new RadioGroup[5];
	RadioButton Undo,Redo;
	RelativeLayout canvas,picture_frame,edit;
	/**
	 * Read from the launching intent; when true, value is the index of the drawing to take from
	 * C.list_Drawing.
	 */
	boolean isFromList;
	SeekBar brushSize,alphaSize;
	int value;
	/**
	 * Random value 0, 1 or 2; the interstitial is requested only for 1, so about one launch in
	 * three.
	 */
	int next;
	Random r;
	/**
	 * Alpha 0..255 shared by the preview paint and paintView; starts fully opaque.
	 */
	int alphachange = 255;
	String choosedColor;
	LinearLayout ColorPaint_layout,edittext_Layout;
	Button close_colorpaint,Remove_text,Edit_text,apply_text;
	ColorView colorView;
	private InterstitialAd mInterstitial;
	/**
	 * Snapshot of picture_frame taken when an effect is chosen; the info task reads it on its
	 * background thread.
	 */
	Bitmap ImageForEffect;
	FrameLayout paint_progess;
	SeekBar  Effect_progress;
	InputMethodManager imm;
	ResizableImageView image_area;
	Typeface font;
	/**
	 * SetEffectFalse clears all five before one is set, so at most one is true and the seek bar
	 * release runs that effect only.
	 */
	boolean isHue=false,isSatuation=false,isBrightness=false,isContrast=false,isSmooth=false;
	EditText editText;
	info info;
	Memories memory;
	ImageFilters filters;
	AppDialog appdialog;
	/**
	 * The down point is the fixed corner of shapes and copy rectangles; the move point follows the
	 * finger.
	 */
	float downX,downY,moveX,moveY;
	float rotation;
	double Rad2Deg = (180 / Math.PI);
	double Deg2Rad = (Math.PI / 180);
	/**
	 * Horizontal gap between two pointers; divided by 100 it becomes the text scale, so a 200 px
	 * gap gives 2x.
	 */
	float xdiff;
	/**
	 * Reused for each effect run: slot 0 is the effect code 1..5, slot 1 is the amount taken from
	 * the seek bar.
	 */
	Integer[] pass = new Integer[2];
	
	/**
	 * Request codes matched against requestCode in onActivityResult.
	 */
	private final int RESULT_LOAD_IMAGE = 101;
	private final int REQUEST_CODE_CROP_IMAGE = 102;
	private final int REQUEST_CODE_ROTATE_IMAGE = 103;
	public MainLayout mLayout;
	
	/**
	 * Created in InitHandler; static so code outside this instance can post font choices to the
	 * current screen.
	 */
	public static Handler handler;
	
	int Brightness = 50;
	/**
	 * Contrast and Smooth seed the effect seek bar when those effects are picked.
	 */
	int Hue = 0,Contrast = 0,Satuation = 0,Smooth = 0;
	int angle = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: fonts must be loaded before a font message can arrive, and FindIds must
		// run before Menu and InitHandler use the views.
		super.onCreate(savedInstanceState);
		 mLayout = (MainLayout) this.getLayoutInflater().inflate(R.layout.paint_main, null);
	     this.setContentView(mLayout);
		appdialog = new AppDialog(this);
		memory = new Memories();
		// SaveFinalImage writes into C.path_paint, so the folder is created up front.
		File file = new File(C.path_paint);
		if (!file.exists())
			file.mkdirs();
		isFromList = getIntent().getBooleanExtra("isFromList", false);
		if (isFromList) {
			// value is only meaningful when isFromList is true; otherwise it stays 0 and is not
			// read.
			value = getIntent().getExtras().getInt("value");
		}

		mInterstitial = new InterstitialAd(this);
		// The unit id comes from resources; the ad is loaded only when next is 1.
		mInterstitial.setAdUnitId(getResources()
				.getString(R.string.full_ad_unit_id));

		r = new Random();
		next = r.nextInt(3);
		System.out.println("NEXT:" + next);
		if (next == 1) {
			FULL_ADS();
		}
		
		// Fills C.tf_list, which the handler indexes with msg.arg1.
		SetTypeFace();
		FindIds();
		Menu();
		InitHandler();
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen size is stored in the shared C fields for use elsewhere.
		C.Height = displaymetrics.heightPixels;
		C.Width= displaymetrics.widthPixels;
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void InitHandler() {
		// Built with no explicit looper, so it runs on the thread that calls onCreate, the main
		// thread, and setTypeface happens on the UI thread.
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// arg1 is an index into C.tf_list; the matching typeface is applied to the text
				// being placed.
				if(msg.what==C.TextSelect)
				{
					editText.setTypeface(C.tf_list.get(msg.arg1).getTf());
				}
				// Returning false lets the message reach the Handler's own handleMessage as well.
				return false;
			}
		});
		
	}
	public void FULL_ADS() {
		mInterstitial.loadAd(new AdRequest.Builder().build());
		// The listener shows the ad as soon as loading finishes, so the ad appears at an arbitrary
		// moment after the screen opens.
		mInterstitial.setAdListener(new ToastAdListener(this
				.getApplicationContext()) {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				mInterstitial.show();
			}
		});
	}

	public void toggleMenu(View v) {
		mLayout.toggleMenu();
	}

	private void SetTypeFace() {
		// Rebuilt on each onCreate; entry i pairs C.tf_Name[i] with the typeface loaded from
		// assets as that name plus ".ttf", so list order follows C.tf_Name.
		C.tf_list=new ArrayList<Typeface_list>();
		for(int i=0;i<C.tf_Name.length;i++)
		{
			 Typeface_list list=new Typeface_list();
				font = Typeface.createFromAsset(this.getAssets(),C.tf_Name[i]+".ttf");
				list.setName(C.tf_Name[i]+"");
				list.setTf(font);
			C.tf_list.add(list);
		}
	}

	private void FindIds() {
		
		// menu_icon and the other side-menu buttons are fields declared further down.
		menu_icon=(Button)findViewById(R.id.menu_icon);
		menu_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLayout.toggleMenu();
				
			}
		});
		filters=new ImageFilters();
		picture_frame = (RelativeLayout) findViewById(R.id.picture_frame);
		edit = (RelativeLayout) findViewById(R.id.edit);
		canvas = (RelativeLayout) findViewById(R.id.canvas);
		brushSize = (SeekBar) findViewById(R.id.brushwidth);
		// Set before the listener is attached, so this value does not reach paintView.dynemicBrush
		// or the preview.
		brushSize.setProgress(20);
		alphaSize = (SeekBar) findViewById(R.id.alpha);
		Undo = (RadioButton) findViewById(R.id.undo);
		Redo = (RadioButton) findViewById(R.id.redo);
		paint_progess=(FrameLayout)findViewById(R.id.effect_pro_layout);
		Effect_progress=(SeekBar)findViewById(R.id.effect_seek);
		paint_progess.setVisibility(View.GONE);
		image_area = (ResizableImageView) findViewById(R.id.image_area);
		close_colorpaint = (Button) findViewById(R.id.close_colorpaint);
		ColorPaint_layout = (LinearLayout) findViewById(R.id.colorpaint_layout);
		// Sub-menu groups in fixed order; SubMenuGone and SetUnCheck loop over all five.
		Radio_subMenu[0]=(RadioGroup) findViewById(R.id.star_radiogroup);
		Radio_subMenu[1]=(RadioGroup) findViewById(R.id.setting_radiogroup);
		Radio_subMenu[2]=(RadioGroup) findViewById(R.id.text_radiogroup);
		Radio_subMenu[3]=(RadioGroup) findViewById(R.id.paint_radiogroup);
		Radio_subMenu[4]=(RadioGroup) findViewById(R.id.img_radiogroup);
		edittext_Layout = (LinearLayout) findViewById(R.id.edittext_layout);
		edittext_Layout.setVisibility(View.GONE);
		apply_text = (Button) findViewById(R.id.done_text);
		Edit_text = (Button) findViewById(R.id.edit_text);
		Remove_text = (Button) findViewById(R.id.remove_text);
		Main_Menu_radio=(RadioGroup)findViewById(R.id.main_menu);
		// The main menu goes to this class's onCheckedChanged; the sub-menus share the
		// onCheckedChange field.
		Main_Menu_radio.setOnCheckedChangeListener(this);
		Radio_subMenu[0].setOnCheckedChangeListener(onCheckedChange);
		Radio_subMenu[1].setOnCheckedChangeListener(onCheckedChange);
		Radio_subMenu[2].setOnCheckedChangeListener(onCheckedChange);
		Radio_subMenu[3].setOnCheckedChangeListener(onCheckedChange);
		Radio_subMenu[4].setOnCheckedChangeListener(onCheckedChange);
		Paste=(RadioButton)findViewById(R.id.paste);
		Copy=(RadioButton)findViewById(R.id.copy);
		Flip=(RadioButton)findViewById(R.id.flip);
		Crop=(RadioButton)findViewById(R.id.crop);
		Color_Paint=(RadioButton)findViewById(R.id.color_paint);
		Pen=(RadioButton)findViewById(R.id.pen);
		Brush=(RadioButton)findViewById(R.id.brush);
		Triangle=(RadioButton)findViewById(R.id.triangle);
		Circle=(RadioButton)findViewById(R.id.circle);
		Rectengle=(RadioButton)findViewById(R.id.rectangle);
		Line=(RadioButton)findViewById(R.id.line);
		New=(RadioButton)findViewById(R.id.newfile);
		Save=(RadioButton)findViewById(R.id.save);
		Delete=(RadioButton)findViewById(R.id.delete_star);
		Share=(RadioButton)findViewById(R.id.share);
		Refresh=(RadioButton)findViewById(R.id.refresh);
		Colot_Font=(RadioButton)findViewById(R.id.color);
		SelectFont=(RadioButton)findViewById(R.id.selectfont);
		Text_t=(RadioButton)findViewById(R.id.textt);
		Layer=(RadioButton)findViewById(R.id.layer);
		// Every tool button, text button, undo and redo route to the single onClick below.
		Paste.setOnClickListener(this);
		Copy.setOnClickListener(this);
		Flip.setOnClickListener(this);
		Crop.setOnClickListener(this);
		Color_Paint.setOnClickListener(this);
		Pen.setOnClickListener(this);
		Brush.setOnClickListener(this);
		Triangle.setOnClickListener(this);
		Circle.setOnClickListener(this);
		Rectengle.setOnClickListener(this);
		Line.setOnClickListener(this);
		New.setOnClickListener(this);
		Save.setOnClickListener(this);
		Delete.setOnClickListener(this);
		Share.setOnClickListener(this);
		Refresh.setOnClickListener(this);
		Colot_Font.setOnClickListener(this);
		SelectFont.setOnClickListener(this);
		Text_t.setOnClickListener(this);
		Edit_text.setOnClickListener(this);
		apply_text.setOnClickListener(this);
		Remove_text.setOnClickListener(this);
		Layer.setOnClickListener(this);
		close_colorpaint.setOnClickListener(this);
		Undo.setOnClickListener(this);
		Redo.setOnClickListener(this);
		// The stored drawing is cloned and its list entry removed, so it is not listed twice when
		// it is stored again on leaving.
		if(isFromList)
		{
			try {
				paintView=(Drawing)C.list_Drawing.get(value).getDrawing().clone();
				C.list_Drawing.remove(value);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			// The restored drawing's last bitmap is loaded into image_area, which is then hidden
			// again; paintView redraws on its own.
			image_area.setImageBitmap(paintView.Bitmap_Last);
			image_area.setVisibility(View.VISIBLE);
			image_area.invalidate();
			image_area.setVisibility(View.INVISIBLE);
			paintView.invalidate();
		}else{
		paintView=new Drawing(getApplicationContext());
		}
		// All touches on the canvas go to onTouch of this activity.
		paintView.setOnTouchListener(this);
		edit.addView(paintView);
		// The preview view is sized from the canvas layout parameters, not its measured size.
		colorView=new ColorView(this, canvas.getLayoutParams().width, canvas.getLayoutParams().height);
		canvas.addView(colorView);
		brushSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// The drawing gets the raw progress and the preview half of it; progress 20 gives
				// a preview stroke and dot radius of 10.
				paintView.dynemicBrush=progress;
				 colorView.strokeWidth=progress/2;
				 colorView.mPaint.setStrokeWidth(colorView.strokeWidth);
				 colorView.radius=colorView.strokeWidth;
				 colorView.invalidate();
			}
		});
		
		alphaSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Progress below 10 is ignored, since progress/10 would be 0 and divide by zero.
				if(progress/10>0)
				{
					// Integer division: progress 10 gives 255, 50 gives 51, 100 gives 25, so a
					// higher slider means a more transparent stroke.
					alphachange=255/(progress/10);
					colorView.alpha=alphachange;
					colorView.mPaint.setAlpha(alphachange);
					colorView.invalidate();
					paintView.alpha=alphachange;
				}
			}
		});
		
		
		Effect_progress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				            
				// Effects run only when the finger leaves the slider, not while dragging; each
				// release starts a fresh info task.
				if(isBrightness)
				{
					int last_bright=0;
					if(Effect_progress.getProgress()>50)
					{
					// Maps 0..100 onto -100..100 around the midpoint: 50 gives 0, 75 gives 50, 20
					// gives -60.
					last_bright=(Effect_progress.getProgress()-50)*2;
					}
					else
					{
						last_bright=(Effect_progress.getProgress()-50)*2;
					}
					pass[0]=1;
					pass[1]=last_bright;
					info = new info();
					info.execute(pass);
				}
				else if(isContrast)
				{
					pass[0]=2;
					// Contrast amount is progress/10, so 0..100 becomes 0..10.
					pass[1]=Effect_progress.getProgress()/10;
					info = new info();
					info.execute(pass);
				}
				else if(isHue)
				{
					pass[0]=3;
					// Hue and saturation pass the raw progress, 0..511 with the range set when the
					// effect is picked.
					pass[1]=Effect_progress.getProgress();
					info = new info();
					info.execute(pass);
				}
				else if(isSatuation)
				{
					pass[0]=4;
					pass[1]=Effect_progress.getProgress();
					info = new info();
					info.execute(pass);
				}
				else if(isSmooth)
				{
					pass[0]=5;
					pass[1]=Effect_progress.getProgress();
					info = new info();
					info.execute(pass);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progess, boolean arg2) {
				
			}
		});
		
		final ColorPickerView cpv = (ColorPickerView) findViewById(R.id.color_picker_view);
		// The picker and the swatch start from the drawing's current pen colour.
		cpv.setColor(Color.parseColor(paintView.penColor));
		final View b1 = this.findViewById(R.id.view1);
		b1.setBackgroundColor(Color.parseColor(paintView.penColor));
		cpv.setOnColorChangedListener(new OnColorChangedListener() {
			
			@Override
			public void onColorChanged(int arg0) {
				// The colour is kept as #RRGGBB with the picker's alpha dropped; transparency
				// comes from alphachange and is reapplied to the preview paint.
				choosedColor = String.format("#%06X",
						0xFFFFFF & cpv.getColor());
				paintView.penColor=choosedColor;
				colorView.colorVal=choosedColor;
				colorView.mPaint.setColor(Color.parseColor(colorView.colorVal));
				colorView.mPaint.setAlpha(alphachange);
				colorView.invalidate();
				b1.setBackgroundColor(Color.parseColor(paintView.penColor));
				paintView.penColor = String.format("#%06X",0xFFFFFF & cpv.getColor());
				colorView.colorVal = String.format("#%06X",0xFFFFFF & cpv.getColor());
				colorView.mPaint.setColor(Color.parseColor(colorView.colorVal));
				colorView.mPaint.setAlpha(alphachange);
				colorView.invalidate();
				View b2 = findViewById(R.id.view2);
				b2.setBackgroundColor(Color.parseColor(String.format("#%06X",0xFFFFFF & cpv.getColor())));
				// Text being placed follows the new colour too.
				if(editText!=null)
				{
					editText.setTextColor(Color.parseColor(choosedColor));
				}
				
				
			}
		});
		memory.onLowMemory();
	}

	private void Menu() {
		menu_notes = (Button) findViewById(R.id.menu_notes);
		menu_paint = (Button) findViewById(R.id.menu_paint);
		menu_rate = (Button) findViewById(R.id.menu_rate);
		menu_video = (Button) findViewById(R.id.menu_video);
		menu_voice = (Button) findViewById(R.id.menu_voice);
		
		menu_notes.setOnClickListener(mListener);
		menu_paint.setOnClickListener(mListener);
		menu_rate.setOnClickListener(mListener);
		menu_video.setOnClickListener(mListener);
		menu_voice.setOnClickListener(mListener);
	}
	
	/**
	 * Commits pending text: an empty field is removed and text mode reset, otherwise the text is
	 * flattened into the drawing by makeSingleBitmap; with no EditText it does nothing.
	 */
	public void SaveEdittext()
	{
		if(editText!=null)
		 {
			 if(editText.getText().length()<=0)
				{
					edit.removeView(editText);
					editText=null;
					draw=false;
					setAllfalse();
				}
				else
				{
					makeSingleBitmap();
				}
		 }
	}
	Button menu_icon, menu_notes, menu_paint, menu_rate,
	menu_video, menu_voice;
	
	
	/**
	 * Side-menu buttons: notes, video and voice finish this screen before opening theirs, paint
	 * only closes the menu, and rate opens the store page, falling back to a web URL when no app
	 * handles the market scheme.
	 */
	public View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == menu_notes) {
				mLayout.toggleMenu();
				Paint_MainActivity.this.finish();
				Intent i=new Intent(Paint_MainActivity.this,Notes_MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
				
			} else  if (v == menu_paint) {
				mLayout.toggleMenu();
				
			}
			 else  if (v == menu_rate) {
				mLayout.toggleMenu();
				   try {
					    // ActivityNotFoundException is thrown when no installed app handles the
					    // market URI, which triggers the web fallback.
					    startActivity(new Intent(Intent.ACTION_VIEW,
					    Uri.parse("market://details?id=com.welritia.artdoodle")));
						      } catch (ActivityNotFoundException anfe) {
						      startActivity(new Intent(Intent.ACTION_VIEW,
						      Uri.parse("http://play.google.com/store/apps/details?id=com.welritia.artdoodle")));
						    	  }
					
			}
			 else  if (v == menu_video) {
				mLayout.toggleMenu();
				finish();
				Intent i=new Intent(Paint_MainActivity.this,VideoMainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			}
			 else  if (v == menu_voice) {
				mLayout.toggleMenu();
				finish();
				Intent i=new Intent(Paint_MainActivity.this,VoiceMainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			}

		}

	};
	@Override
	public void onClick(View v) {
		if(mLayout.isMenuShowing())
		{
			mLayout.toggleMenu();
		}
		if(v==close_colorpaint)
		{
			ColorPaint_layout.setVisibility(View.GONE);
		}
		else if(v==Undo)
		{
			// Pending text is committed first so undo and redo act on a drawing that already
			// contains it.
			SaveEdittext();
			paintView.Undo();
			// Clearing the sub-menu checks lets the same tool be picked again and fire its
			// listener.
			SetUnCheck();
			setAllfalse();
		}
		else if(v==Redo)
		{
			SaveEdittext();
			paintView.Redo();
			SetUnCheck();
			setAllfalse();
		}
		
		if(ColorPaint_layout.getVisibility()!=View.VISIBLE)
		{
		if(v==Paste)
		{
			// Paste needs C.CopyBitmap filled by an earlier copy; otherwise only a hint is shown.
			if(C.CopyBitmap==null)
			{
				Toast.makeText(getApplicationContext(), "Please copy first!!", Toast.LENGTH_SHORT).show();
				
			}
			else
			{
				System.out.println("///////////////// paste");
				setAllfalse();
				paintView.Paste();
				Toast.makeText(getApplicationContext(), "Set copied part of image by moving finger on image", Toast.LENGTH_LONG).show();
			}
		}
		else if(v==Copy)
		{
			System.out.println("///////////////// copy");
			setAllfalse();
			// Copy mode makes the next drag draw a selection rectangle; on release onTouch passes
			// a snapshot to cutImage.
			paintView.copyrect=true;
			Toast.makeText(getApplicationContext(), "Move finger on image to copy square portion of image", Toast.LENGTH_SHORT).show();
		}
		else if(v==Flip)
		{
			setAllfalse();		
			paintView.Invalidate();
			Flip();
		}
		else if(v==Crop)
		{
			startCropImage(getBitmap(picture_frame));
		}
		else if(v==Color_Paint)
		{
			setAllfalse();	
			ColorPaint_layout.setVisibility(View.VISIBLE);
		}
		else if(v==Pen)
		{
			// setFalseAllFing keeps pen and brush exclusive; drawFinger must be set after
			// setAllfalse because setAllfalse clears it.
			setFalseAllFing();
			isPen=true;
			setAllfalse();
			paintView.drawFinger=true;
		}
		else if(v==Brush)
		{
			setFalseAllFing();
			isBrush=true;
			setAllfalse();
			paintView.drawFinger=true;
		}
		else if(v==Triangle)
		{
			setAllfalse();	
			paintView.drawTri=true;
		}
		else if(v==Circle)
		{
			setAllfalse();
			paintView.drawOval=true;
		}
		else if(v==Rectengle)
		{
			setAllfalse();
			paintView.drawSquar=true;
		}
		else if(v==Line)
		{
			setAllfalse();
			paintView.drawLine=true;
		}
		else if(v==New)
		{
			// Stores the drawing with the final frame and a 100x100 thumbnail, detaches the view
			// from its parent, and restarts this screen empty; a drawing with no nodes is not
			// listed.
			paintView.addLast(getBitmap(picture_frame));
			paintView.ListBitmap = Bitmap.createScaledBitmap(getBitmap(picture_frame), 100, 100, false);
			((ViewGroup) paintView.getParent()).removeView(paintView);
			Data_Drawing d = new Data_Drawing();
			d.setDrawing(paintView);
			if (paintView.nodes.size() > 0)
				C.list_Drawing.add(d);
			
			Paint_MainActivity.this.finish();
			Intent i=new Intent(Paint_MainActivity.this,Paint_MainActivity.class);
			startActivity(i);
		}
		else if(v==Save)
		{
			if(paintView.nodes.size()>0)
			{
				Save();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Draw Something!!", Toast.LENGTH_SHORT).show();
			}
				
		}
		else if(v==Delete)
		{
			// Restarts the screen without storing anything, so the current drawing is dropped.
			Paint_MainActivity.this.finish();
			Intent i=new Intent(Paint_MainActivity.this,Paint_MainActivity.class);
			startActivity(i);
		}
		else if(v==Share)
		{
			// Saving first makes C.path_picture point at the file just written before sharing it.
			Save();
			Share();
			
		}
		else if(v==Refresh)
		{
			// With a background image the picture is reloaded and redrawn, otherwise the drawing
			// and image_area are cleared.
			if(paintView.ImagePath!=null)
			{
			SetBgImage(paintView.ImagePath);
			SetImage(1);
			}
			else
			{
				paintView.ClearAll();
				image_area.setImageResource(0);
				image_area.setImageDrawable(null);
			}
		}
		else if(v==Colot_Font)
		{
			ColorPaint_layout.setVisibility(View.VISIBLE);
		}
		else if(v==SelectFont)
		{
			// The font list opens only while text is being placed, since the chosen font is
			// applied to editText.
			if(editText!=null)
			{
				Intent i=new Intent(Paint_MainActivity.this,Text_List.class);
				startActivity(i);
				
			}
		}
		else if(v==Text_t)
		{
			// A new EditText is made only if none exists; the text bar is shown in both cases.
			if (editText == null) {
				setAllfalse();
				addText();
			}
			edittext_Layout.setVisibility(View.VISIBLE);
		}
		else if(v==apply_text)
		{
			// Same commit rule as SaveEdittext: empty text is removed, otherwise it is flattened
			// into the drawing.
			if(editText!=null)
			 {
				 if(editText.getText().length()<=0)
					{
						edit.removeView(editText);
						editText=null;
						draw=false;
						setAllfalse();
					}
					else
					{
						makeSingleBitmap();
					}
			 }
		}
		else if(v==Remove_text)
		{
			if(editText!=null)
			{
				edit.removeView(editText);
				editText=null;
				draw=false;
			}
		}
		else if(v==Edit_text)
		{
			// Re-enables a field that the IME Done action disabled, puts the cursor at the end and
			// forces the keyboard open.
			if(editText!=null)
			{
				editText.setEnabled(true);
				editText.setCursorVisible(true);
				editText.setFocusable(true);
				int textLength = editText.getText().length();
				editText.setSelection(textLength, textLength);
				editText.requestFocus();
				paintView.Invalidate();
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		}
		else if(v==Layer)
		{
			// Same storing steps as New, then opens the drawing list with the reverse animation;
			// any exception is only printed.
			try{
				paintView.addLast(getBitmap(picture_frame));
				paintView.ListBitmap = Bitmap.createScaledBitmap(getBitmap(picture_frame), 100, 100, false);
				((ViewGroup) paintView.getParent()).removeView(paintView);
				Data_Drawing d = new Data_Drawing();
				d.setDrawing(paintView);
				if (paintView.nodes.size() > 0)
					C.list_Drawing.add(d);
				
				Paint_MainActivity.this.finish();
				Intent i=new Intent(Paint_MainActivity.this,Paint_listItem.class);
				startActivity(i);
				overridePendingTransition(R.anim.reverse_in,R.anim.reverse_out);
				}catch(Exception e){
					e.printStackTrace();
				}
		}
		}
		memory.onLowMemory();
	}

	
	/**
	 * Renders picture_frame, with the overlaid EditText, into an ARGB bitmap, hands it to
	 * paintView.addText and removes the EditText; picture_frame must have a non-zero size, since
	 * createBitmap rejects zero width or height.
	 */
	void makeSingleBitmap()
	{
		Bitmap bitmap = Bitmap.createBitmap(picture_frame.getWidth(),
				picture_frame.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		picture_frame.draw(canvas);
		image_area.setVisibility(View.VISIBLE);
		image_area.setImageBitmap(bitmap);
		// After this call the text is part of the drawing, so the overlay is removed and text mode
		// reset.
		paintView.addText(bitmap);
		edit.removeView(editText);
		image_area.setVisibility(View.INVISIBLE);
		paintView.Invalidate();
		image_area.invalidate();
		editText=null;
		draw=false;
		setAllfalse();
		memory.onLowMemory();
	}
	/**
	 * Shares the last saved or cropped file; the chooser title uses the name without its
	 * extension, so "Image-x.png" becomes "Share Image-x".
	 */
	private void Share() {
		if(C.path_picture!=null)
		{
			File f=new File(C.path_picture);
			Intent i=new Intent(Intent.ACTION_SEND);
			i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setType("image/*");
			i.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(f));
			try {
				int p=f.getName().lastIndexOf('.');
				String name=f.getName().substring(0, p);
				startActivity(Intent.createChooser(i,"Share "+name ));
			}catch(ActivityNotFoundException ex) {
				Toast.makeText(this, "There are no app installed to share your file.", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Draw something!!!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Saves a snapshot of picture_frame as a PNG and then sends a media-mounted broadcast;
	 * failures of that broadcast are ignored.
	 */
	private void Save() {
		Bitmap bitmap = getBitmap(picture_frame);
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(),
					"Please draw something to save it!!", Toast.LENGTH_SHORT).show();
		} else {
			SaveFinalImage(bitmap);
			try {
				sendStickyBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
			}
		}
		memory.onLowMemory();
	}

	private void SaveFinalImage(Bitmap finalBitmap) {
		
		// Names files by time to the second; a second save in the same second deletes and replaces
		// the first file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());
		String fname = "Image-" + timeStamp + ".png";
		File file = new File(C.path_paint + File.separator + fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// C.path_picture is set only after the file is written and closed, so Share never gets
			// a path from a failed write.
			C.path_picture = file.getPath();
			Toast.makeText(this.getApplicationContext(),
					"Image saved successfully", Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	

	}

	
	
	/**
	 * Writes the snapshot to a fixed file and opens CropImage on it with scaling and a 3:2 aspect;
	 * the result returns to onActivityResult under REQUEST_CODE_CROP_IMAGE.
	 */
	private void startCropImage(Bitmap bitmap) {
		String path = storeImage(bitmap);
		if (path == null) {
			Toast.makeText(getApplicationContext(),
					"Can't load image for cropping", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, CropImage.class);
			intent.putExtra("image-path", path);
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 2);
			startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
		}
		memory.onLowMemory();
	}

	protected void Rotate() {
		// Only stores a snapshot in C.rotateBitmap for use elsewhere.
		C.rotateBitmap=getBitmap(picture_frame);
	}

	private void Flip() {
		Bitmap myBitmap=getBitmap(picture_frame);
		// filters.flip is called with mode 2; the result is added to the drawing as a flip step,
		// and null results only show a toast.
		Bitmap processedBitmap = filters.flip(myBitmap,2);
		if (processedBitmap != null) {
			image_area.setVisibility(View.VISIBLE);
			image_area.setImageBitmap(processedBitmap);
			paintView.addFlip(processedBitmap);
			image_area.setVisibility(View.INVISIBLE);
			image_area.invalidate();
			paintView.Invalidate();
		} else {
			Toast.makeText(getApplicationContext(),
					"Something wrong in processing!", Toast.LENGTH_LONG).show();
		}
	}

	
	
	/**
	 * Returns the path of the written PNG, or null if the folder cannot be made or writing fails.
	 */
	private String storeImage(Bitmap image) {
		File pictureFile = getOutputMediaFile();
		if (pictureFile == null) {
			return null;
		}
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			image.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		memory.onLowMemory();
		return pictureFile.getPath();
	}

	private File getOutputMediaFile() {
		// A fixed name under the app's external files folder, so each crop overwrites the previous
		// temporary image.
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/Files");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		String mImageName = "Image_Paint.png";
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator+ mImageName);
		return mediaFile;
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		SaveEdittext();
		if (mLayout.isMenuShowing()) {
			mLayout.toggleMenu();

		}
		
		if(ColorPaint_layout.getVisibility()!=View.VISIBLE)
		{
		if(arg0==Main_Menu_radio)
		{
			// Each tab hides all sub-menus, clears its own group's check so any item can fire
			// again, resets the modes and shows its group.
			if(arg1==R.id.star_menu)
			{
				SubMenuGone();
				Radio_subMenu[0].clearCheck();
				setAllfalse();
				Radio_subMenu[0].setVisibility(View.VISIBLE);
				
			}
			else if(arg1==R.id.setting_menu)
			{
				SubMenuGone();
				Radio_subMenu[1].clearCheck();
				setAllfalse();
				Radio_subMenu[1].setVisibility(View.VISIBLE);
				
			}
			else if(arg1==R.id.text_menu)
			{
				SubMenuGone();
				Radio_subMenu[2].clearCheck();
				setAllfalse();
				Radio_subMenu[2].setVisibility(View.VISIBLE);
			}
			else if(arg1==R.id.paint_menu)
			{
				SubMenuGone();
				Radio_subMenu[3].clearCheck();
				setAllfalse();
				Radio_subMenu[3].setVisibility(View.VISIBLE);
			}
			else if(arg1==R.id.img_menu)
			{
				SubMenuGone();
				Radio_subMenu[4].clearCheck();
				setAllfalse();
				// The effect slider is hidden until an effect item in this group is picked.
				paint_progess.setVisibility(View.GONE);
				Radio_subMenu[4].setVisibility(View.VISIBLE);
			}
			else if(arg1==R.id.pic_menu)
			{
				SubMenuGone();
				setAllfalse();
				// Opens the gallery; the chosen image comes back under RESULT_LOAD_IMAGE.
				Intent i = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
		}
		}
	}
	/**
	 * Hides all five sub-menus plus the effect slider and the text bar.
	 */
	public void SubMenuGone()
	{
		for(int i=0;i<Radio_subMenu.length;i++)
		{
			Radio_subMenu[i].setVisibility(View.GONE);
		}
		paint_progess.setVisibility(View.GONE);
		edittext_Layout.setVisibility(View.GONE);
	}
	/**
	 * Clears all five effect flags so the next slider release applies no effect until one is
	 * picked again.
	 */
	public void SetEffectFalse()
	{
		this.isBrightness=false;
		this.isContrast=false;
		this.isHue=false;
		this.isSatuation=false;
		this.isSmooth=false;
	}
	/**
	 * Unchecks all sub-menus and hides the effect and text bars; undo and redo use it.
	 */
	public void SetUnCheck()
	{
		for(int i=0;i<Radio_subMenu.length;i++)
		{
			Radio_subMenu[i].clearCheck();
		}
		paint_progess.setVisibility(View.GONE);
		edittext_Layout.setVisibility(View.GONE);
	}
	
	/**
	 * Handles sub-menu picks; only the image group has branches, and any callback from it, even
	 * one whose id matches no item, clears the modes and effect flags.
	 */
	public OnCheckedChangeListener onCheckedChange = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			
			if (mLayout.isMenuShowing()) {
				mLayout.toggleMenu();

			}
			
		if(arg0==Radio_subMenu[4])
				{
				    setAllfalse();
				    SetEffectFalse();
					if(arg1==R.id.hue)
					{
						System.out.println("///////////////// hue");
						// The image is snapshotted once when the effect is chosen, so every slider
						// release filters this same snapshot, not the result of the previous
						// release.
						ImageForEffect=getBitmap(picture_frame);
						paint_progess.setVisibility(View.VISIBLE);
						// Hue and saturation use a range of 0..511 and start at 256, near the
						// middle.
						Effect_progress.setMax(510+1);
						Effect_progress.setProgress(255+1);
						isHue=true;
					}
					else if(arg1==R.id.sharpness)
					{
						System.out.println("///////////////// sharpness Or Smooth");
						ImageForEffect=getBitmap(picture_frame);
						paint_progess.setVisibility(View.VISIBLE);
						Effect_progress.setMax(100);
						// Smooth and contrast start from their stored values, brightness from 50,
						// which the release handler maps to no change.
						Effect_progress.setProgress(Smooth);
						isSmooth=true;
					}
					else if(arg1==R.id.contrast)
					{
						System.out.println("///////////////// contrast");
						ImageForEffect=getBitmap(picture_frame);
						paint_progess.setVisibility(View.VISIBLE);
						Effect_progress.setMax(100);
						Effect_progress.setProgress(Contrast);
						isContrast=true;
					}
					else if(arg1==R.id.brightness)
					{
						System.out.println("///////////////// brightness");
						ImageForEffect=getBitmap(picture_frame);
						paint_progess.setVisibility(View.VISIBLE);
						Effect_progress.setMax(100);
						Effect_progress.setProgress(50);
						isBrightness=true;
					}
					else if(arg1==R.id.satuation)
					{
						System.out.println("///////////////// satuation");
						ImageForEffect=getBitmap(picture_frame);
						paint_progess.setVisibility(View.VISIBLE);
						Effect_progress.setMax(510+1);
						Effect_progress.setProgress(255+1);
						isSatuation=true;
					}
				}
			
		}
	};
	
	/**
	 * draw guards against a second EditText; the new field is centred in edit, gets focus and
	 * opens the keyboard.
	 */
	void addText() {
		if(!draw)
		{
		draw=true;
		paintView.drawText=true;
		editText = new EditText(this);
		editText.setTextSize(30);
		editText.setTextColor(Color.BLACK);
		editText.setSingleLine(true);
		editText.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
		// The text takes the last picked colour, or black if none has been picked yet.
		if(choosedColor!=null)
		{
			editText.setTextColor(Color.parseColor(choosedColor));
			editText.setHintTextColor(Color.parseColor(choosedColor));
		}
		else
		{
			editText.setTextColor(Color.BLACK);
			editText.setHintTextColor(Color.BLACK);
		}
		
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setHint("Type");
		editText.setCursorVisible(true);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Enter or Done removes an empty field; non-empty text is disabled in place and
				// stays an overlay until applied.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					if(editText.getText().length()<=0)
					{
						edit.removeView(editText);
						editText=null;
						draw=false;
					}
					else
					{
						if(paintView.drawText)
						{
							editText.setEnabled(false);
							editText.setCursorVisible(false);
							editText.invalidate();
							paintView.Invalidate();
						}
					}
				}
				// Returning false leaves the IME's default handling of the action in place.
				return false;
			}
		});
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		editText.setLayoutParams(params2);
		paintView.Invalidate();
		edit.invalidate();
		editText.requestFocus();
		edit.addView(editText);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    	memory.onLowMemory();
		}
		
	}

	/**
	 * An open side menu closes first; otherwise the drawing is stored like New before the default
	 * back action finishes the screen.
	 */
	@Override
	public void onBackPressed() {
		if(mLayout.isMenuShowing())
		{
			mLayout.toggleMenu();
		}
		else
		{
		paintView.addLast(getBitmap(picture_frame));
		paintView.ListBitmap = Bitmap.createScaledBitmap(getBitmap(picture_frame), 100, 100, false);
		((ViewGroup) paintView.getParent()).removeView(paintView);
		Data_Drawing d = new Data_Drawing();
		d.setDrawing(paintView);
		if (paintView.nodes.size() > 0)
			C.list_Drawing.add(d);
		
		super.onBackPressed();
		}
	}
	/**
	 * The first matching mode flag wins on each action; returning true keeps the MOVE and UP
	 * events for the gesture coming to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int x=(int) event.getX();
		int y=(int) event.getY();
		 // While the side menu is open, a touch only closes it and draws nothing.
		 if (this.mLayout.isMenuShowing()) {
	            this.mLayout.toggleMenu();
	        } 
		 else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			 // The down point is kept in fields because the MOVE and UP events need it later.
			 downX = (int) event.getX();
			 downY = (int) event.getY();
			 if(paintView.drawFinger)
			 {
				 if (isPen) {
						 // Pen and brush pass different flags to startPath; with neither chosen,
						 // finger mode starts no path.
						 paintView.startPath(x,y, true, false, false);
				    }
				    if (isBrush) {
				    	paintView.startPath(x,y, false, true, false);
				    }
					
			 }
		 
			 else if(paintView.drawSquar)
				{
					paintView.sqare = new Rect();
					paintView.addRect();
				}
			 
		     else if(paintView.drawOval)
			{
				paintView.oval=new RectF();
				paintView.addOval();
				
			}
			 
			 else if (paintView.drawTri) {
					paintView.addTriangle(downX,downY,downX,downY);
				}
		 
			 else if (paintView.drawLine) {
					paintView.addLine(downX,downY);
				}
			 else if(paintView.copyrect)
			 {
				 paintView.copysqare=new Rect();
			 }
			 
				
		}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				moveX = (int) event.getX();
				moveY = (int) event.getY();
				if(paintView.drawFinger)
				{
					paintView.addPath(x, y);
				}
				else if(paintView.drawSquar)
				{
					// The drag is normalised so left is never greater than right: down (100,100)
					// and move (40,160) hit the third branch and give (40,100,100,160); a move
					// sharing x or y with the down point leaves the rectangle unchanged.
					if(moveX>downX&&moveY>downY)
					{
						paintView.sqare.set((int)downX,(int)downY,(int)moveX,(int)moveY);
					}
					else if(moveX<downX&&moveY<downY)
					{
						paintView.sqare.set((int)moveX, (int)moveY,(int)downX,(int)downY);
					}
					else if(moveX<downX)
					{
						paintView.sqare.set((int)moveX, (int)downY, (int)downX, (int)moveY);
					}
					else if(moveY<downY)
					{
						paintView.sqare.set((int)downX, (int)moveY, (int)moveX, (int)downY);
					}
					paintView.Invalidate();
				}
				else if(paintView.drawOval)
				{
					if(moveX>downX&&moveY>downY)
					{
						paintView.oval.set((int)downX,(int)downY,(int)moveX,(int)moveY);
					}
					else if(moveX<downX&&moveY<downY)
					{
						paintView.oval.set((int)moveX, (int)moveY,(int)downX,(int)downY);
					}
					else if(moveX<downX)
					{
						paintView.oval.set((int)moveX, (int)downY, (int)downX, (int)moveY);
					}
					else if(moveY<downY)
					{
						paintView.oval.set((int)downX, (int)moveY, (int)moveX, (int)downY);
					}
					paintView.Invalidate();
				}
				else if(paintView.drawTri)
				{
					
					// The triangle is rebuilt from the fixed down point and the current finger
					// position.
					paintView.drawTriangle(downX,downY,moveX, moveY);
				}
				else if(paintView.drawLine)
				{
						// Moves the end of the line node made on touch down.
						paintView.node.toX=moveX;
						paintView.node.toY=moveY;
						paintView.Invalidate();
				}
				else if(paintView.copyrect)
				{
					if(moveX>downX&&moveY>downY)
					{
						paintView.copysqare.set((int)downX,(int)downY,(int)moveX,(int)moveY);
					}
					else if(moveX<downX&&moveY<downY)
					{
						paintView.copysqare.set((int)moveX, (int)moveY,(int)downX,(int)downY);
					}
					else if(moveX<downX)
					{
						paintView.copysqare.set((int)moveX, (int)downY, (int)downX, (int)moveY);
					}
					else if(moveY<downY)
					{
						paintView.copysqare.set((int)downX, (int)moveY, (int)moveX, (int)downY);
					}
					paintView.Invalidate();
				}
				else if(paintView.copyimg)
				{
					// Moves the pasted image with the finger.
					paintView.translateCopyImage(moveX, moveY);
				}
				else if (paintView.drawText) {
					moveX = (int) event.getX();
					moveY = (int) event.getY();
					// One finger drags the text relative to the down point; two fingers rotate and
					// scale it.
					if(event.getPointerCount()==1)
					{
						if(paintView.drawText)
						{
							paintView.translateTextOnBitmap(moveX,moveY,downX,downY,editText);
						}
						paintView.Invalidate();
					}
				    if(event.getPointerCount()==2)
				    {
				    	// two fingers rotate and scale the text being placed
				    	try{
				    	// rotation() gives a counterclockwise angle; negating it matches the
				    	// view's clockwise rotation: fingers at (0,0) and (100,100) give -45, so
				    	// the text turns 45 degrees clockwise.
				    	rotation = -rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				    	 try{ViewHelper.setRotation(editText, rotation);}catch(NoSuchMethodError ne){}
				    	 }catch(Exception e)
				    	 {
				    		 
				    	 }
				     try{
				    	 xdiff=event.getX(1) - event.getX(0);
				    	  // Scale follows only the horizontal gap, so swapping finger order makes
				    	  // it negative and mirrors the text.
				    	  ViewHelper.setScaleX(editText, xdiff / 100);
				    	  ViewHelper.setScaleY(editText, xdiff / 100);
				    	 }catch(NoSuchMethodError ne){}
				    }
				}
			}
		 else if (event.getAction() == MotionEvent.ACTION_UP) {
			 if(paintView.drawFinger)
			 {
				 paintView.endPath(x,y);
			 }
			else if (paintView.drawSquar ==false && paintView.drawOval==false && paintView.drawTri==false && paintView.drawLine==false && paintView.copyrect==true) {
				paintView.cutImage(getBitmap(picture_frame));
			}
			
			 }
		return true;
	}
	
	/**
	 * The y difference is reversed because screen y grows downward, so a pointer up and to the
	 * right gives a positive angle.
	 */
	float rotation(float startx, float starty, float endx, float endy)
	{
		return (float) (Math.atan2(starty - endy, endx - startx) * Rad2Deg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the content URI is resolved to a file path through the MediaStore DATA
		// column and kept in paintView.ImagePath so Refresh can reload it.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			paintView.ImagePath=picturePath;
			if(picturePath!=null)
			{
				try{
					SetBgImage(picturePath);
					// The image is decoded into image_area first, then copied into the drawing by
					// the delayed SetImage.
					SetImage(1);
				}catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Can't load image", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Can't load image,please select from gallery", Toast.LENGTH_SHORT).show();
			}
			try {
				sendStickyBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
			}
			
		}
		else if (requestCode == REQUEST_CODE_CROP_IMAGE && data != null) {
			String path = data.getStringExtra("image-path");
			// The cropped file path also becomes the share target; a missing path ends the
			// handling early.
			C.path_picture=path;
			if (path == null) {
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			paintView.ClearAll();
			image_area.setImageResource(0);
			image_area.setImageDrawable(null);
			image_area.setVisibility(View.INVISIBLE);
			image_area.setImageBitmap(bitmap);
			image_area.invalidate();
			// The cropped picture replaces the drawing's content as a crop step.
			SetImage(3);
		}
		memory.onLowMemory();
	}

	/**
	 * Decodes at full size and rotates by the EXIF angle; on OutOfMemoryError it retries with
	 * inSampleSize 2, which halves each side, so a 4000x3000 photo becomes 2000x1500.
	 */
	public void SetBgImage(String path)
	{
		Bitmap resizedBitmap;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			int rotaion=getRotation(path);
			 Matrix matrix = new Matrix();
		        matrix.postRotate(rotaion);
		       resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
		        		bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			System.out.println("Out of memory111");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			int rotaion=getRotation(path);
			 Matrix matrix = new Matrix();
		        matrix.postRotate(rotaion);
		       resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
		        		bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		
		// The drawing is cleared and the new picture placed in image_area, which is left
		// invisible; SetImage later copies it into the drawing.
		image_area.setVisibility(View.GONE);
		paintView.ClearAll();
		image_area.setImageResource(0);
		image_area.setImageDrawable(null);
		image_area.setVisibility(View.VISIBLE);
		image_area.setImageBitmap(resizedBitmap);
		image_area.setVisibility(View.INVISIBLE);
		image_area.invalidate();
	}
	// Waits briefly before copying the image shown in image_area into the drawing
	private void SetImage(final int count)
	{
		// Runs once about 500 ms later; the tick interval exceeds the total, so onTick does
		// nothing of use and only onFinish matters.
		new CountDownTimer(500, 1000) {
			public void onTick(long millisUntilFinished) 
			{
			}
			public void onFinish() {
				// Count 1 adds the picture as an image step and 3 as a crop step, both scaled to
				// C.Img_Width by C.Img_Height; other counts only redraw.
				if(count==1)
				{
					// setImageBitmap wraps the bitmap in a BitmapDrawable, which makes this cast
					// hold.
					Bitmap bitmap=((BitmapDrawable) image_area.getDrawable()).getBitmap();
					Bitmap b = Bitmap.createScaledBitmap(bitmap, C.Img_Width, C.Img_Height, false);
					paintView.addImage(b);
				}
				if(count==3)
				{
					Bitmap bitmap=((BitmapDrawable) image_area.getDrawable()).getBitmap();
					Bitmap b = Bitmap.createScaledBitmap(bitmap, C.Img_Width, C.Img_Height, false);
					paintView.addCrop(b);
				}
				paintView.invalidate();
				image_area.invalidate();
				memory.onLowMemory();
			}
		}.start();
	}
	
	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees; normal, mirrored or missing values and
	 * read errors give 0.
	 */
	int getRotation(String photoPath) {
		int rotate = 0;
		try {
			ExifInterface ei = new ExifInterface(photoPath);
			int orientation = ei.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {

			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}
	/**
	 * Runs one effect: the dialog opens before the work, the filter runs on ImageForEffect in the
	 * background, and the result becomes an undoable step on the UI thread.
	 */
	public class info extends AsyncTask<Integer, Void, Integer> {
		Bitmap processedBitmap;
		/**
		 * Holds the effect code from doInBackground so onPostExecute picks the matching add
		 * method.
		 */
		int value;

		@Override
		protected void onPreExecute() {
			appdialog.showDialog();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A null result, including an unknown effect code, only shows a toast.
			if (processedBitmap != null) {
				memory.onLowMemory();
				if (value == 1) {

					paintView.addBrightness(processedBitmap);

				} else if (value == 2) {

					paintView.addContrast(processedBitmap);

				} else if (value == 3) {

					paintView.addHue(processedBitmap);
				}
				 else if (value == 4) {

					 paintView.addSatuation(processedBitmap);
					
				} else if (value == 5) {

					paintView.addSmooth(processedBitmap);

				}

			} else {
				Toast.makeText(getApplicationContext(),"Something wrong in processing!", Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed on both success and failure.
			appdialog.dismissDialog();

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			value = params[0];
			// Slot 1 is the amount already mapped by the seek bar release handler.
			int apply_value = params[1];
			if (value == 1) 
			{
				processedBitmap = paintView.doBrightness(ImageForEffect,
						apply_value);

			} else if (value == 2) {

				processedBitmap = paintView.createContrast(ImageForEffect,
						apply_value);

			} else if (value == 3) {

				processedBitmap = paintView.updateHSVHue(ImageForEffect,
						apply_value);

			}
			else if (value == 4) {

				processedBitmap = paintView.updateHSVSaturation(ImageForEffect,
						apply_value);

			}
			
			else if (value == 5) {

				processedBitmap = paintView.smooth(ImageForEffect,
						apply_value);

			} 
			// The result is carried in processedBitmap and value, so the return value is not used.
			return null;
		}

	}

		/**
		 * Draws the view's background, or white if it has none, then the view itself into a new
		 * ARGB bitmap of its size, so transparent areas turn white in saves and snapshots; a view
		 * with zero width or height makes createBitmap throw.
		 */
		public Bitmap getBitmap(View view) {
			Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
					view.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(returnedBitmap);
			Drawable bgDrawable = view.getBackground();
			if (bgDrawable != null) {
				bgDrawable.draw(canvas);
			}
			else
			{
				canvas.drawColor(Color.WHITE);
			}
			view.draw(canvas);
			return returnedBitmap;
		}
		/**
		 * True while an EditText is on screen; addText checks it and every path that removes the
		 * field resets it.
		 */
		boolean draw=false;
		/**
		 * Pick pen or brush for finger drawing; startPath reads them on touch down.
		 */
		boolean isBrush=false,isPen=false;
		void setFalseAllFing()
		{
			isBrush=false;
			isPen=false;
		}
		
		/**
		 * Clears every mode flag on paintView; callers raise the new mode after calling it.
		 */
		void setAllfalse()
		{
			paintView.drawSquar=false;
			paintView.drawLine=false;
			paintView.drawTri=false;
			paintView.drawOval=false;
			paintView.drawText=false;
			paintView.copyrect=false;
			paintView.drawFinger=false;
			paintView.copyimg=false;
		}
		
}
