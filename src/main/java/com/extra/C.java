/*
 * Static state shared across the app's screens: storage folders under one root, screen and image
 * sizes, font names and loaded typefaces, message codes for handlers, the kept drawings, and the
 * bitmap held for copy and paste.
 */
package com.extra;

import android.graphics.Bitmap;
import android.os.Environment;

import com.paint.Data_Drawing;
import com.paint.Typeface_list;

import java.util.ArrayList;

public class C {

	/**
	 * Index of the recording row that Video_adapter highlights; -1 matches no row.
	 */
	public static int PLAYSONGAT = -1;

	/**
	 * Built once, when the class loads, from the external storage directory.
	 */
	static String path_root = Environment.getExternalStorageDirectory() + "/ArtDoodle";
	public static String path_notes = path_root + "/Notes";
	public static String path_paint = path_root + "/Paint";
	public static String path_video = path_root + "/Video";
	public static String path_voice = path_root + "/Voice";
	public static String path_picture;

	public static int Width, Height, Img_Width, Img_Height;

	public static String[] tf_Name = { "DejaVuSans", "DejaVuSerif", "DejaVuSansMono" };
	public static ArrayList<Typeface_list> tf_list;

	public static final int TextSelect = 31;
	public static final int FREQ_PLAY = 41;
	public static final int FREQ_FINISH = 42;

	public static ArrayList<Data_Drawing> list_Drawing = new ArrayList<Data_Drawing>();
	public static Bitmap CopyBitmap, rotateBitmap;
}
