package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/*
 * Small stand-in for the CropImage activity of the simple-crop-image library, which no registry
 * serves. It crops the picture at "image-path" to the largest centred aspectX:aspectY region,
 * writes it back to that file and returns RESULT_OK with its "image-path". No cropping UI.
 */
public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("image-path");
		int aspectX = getIntent().getIntExtra("aspectX", 1);
		int aspectY = getIntent().getIntExtra("aspectY", 1);
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		if (w * aspectY > h * aspectX)
			w = h * aspectX / aspectY;
		else
			h = w * aspectY / aspectX;
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
		try {
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("image-path", path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}
}
