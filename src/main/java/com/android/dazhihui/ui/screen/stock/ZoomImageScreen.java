/*
 * Shows one image full screen in a TouchImageView, loaded from the URL passed in the launch
 * intent, and offers a long-press dialog that saves the loaded bytes as a JPEG file and registers
 * it with the media store. launch stores the URL under the "url" extra and init reads it back. The
 * loader callback fills imageBytes, which the save action reads later. Until the callback delivers
 * non-null bytes, the save action does nothing. A tap on the image closes the screen, while a long
 * press opens the save dialog instead.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.TouchImageView;

import image.cache.BitmapLoader;
import app.data.cache.CacheUtils;

import java.io.File;
import java.util.Date;

/**图片放大显示界面*/
public class ZoomImageScreen extends BaseActivity{

	/**
	 * Starts the screen from any context, passing the URL under the "url" key that init reads.
	 */
	public static void launch(Context context,String url){
		Intent intent = new Intent();
		intent.setClass(context, ZoomImageScreen.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	/**
	 * Raw encoded bytes from the loader, written to disk as they are without re-encoding the
	 * displayed bitmap; null until a load returns data.
	 */
	public byte[] imageBytes;
	
	@Override
	public void init(Bundle savedInstanceState) {
		TouchImageView imageView = new TouchImageView(this);
		// Views built in code have no id of their own, so one is taken from the object's hash
		// code.
		imageView.setId(imageView.hashCode());
		imageView.setBackgroundColor(getResources().getColor(android.R.color.black));
		setContentView(imageView);
		
		final String url = getIntent().getStringExtra("url");
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		BitmapLoader.getInstance(this).loadImage(url, new BitmapLoader.LoadListener() {
			
			@Override
			public void loadOver(String url, byte[] bytes) {
				// A null result leaves the view empty and imageBytes unchanged, so saving stays a
				// no-op.
				if(bytes != null){
					imageBytes = bytes;
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
				}
			}
		});
		
		
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		
		TextView saveTextView =new TextView(this);
		saveTextView.setText("保存到手机");
		saveTextView.setTextColor(Color.BLACK);
		
		saveTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if(imageBytes != null){
						File file = CacheUtils.getSaveDir(ZoomImageScreen.this,"saveImage");  
						// Names the file by the current time in milliseconds, so saves made in
						// different milliseconds get distinct names.
						final File imageFile = new File(file, new Date().getTime() + ".jpg");
						showShortToast("图片已保存至"+ file.getAbsolutePath() + "文件夹");  
						// The disk write runs on a background thread so the click handler does not
						// block; the media-store insert below does not wait for it.
						new Thread(){
							public void run() {
								CacheUtils.writeBytes(imageFile, imageBytes);
							};
						}.start();
						// Registers the file path in the external images table so gallery apps can
						// list it.
						ContentValues values = new ContentValues();
						values.put(ImageColumns.DATE_TAKEN,new Date().toString());
						values.put(ImageColumns.MIME_TYPE, "image/jpg");
						values.put(ImageColumns.DATA, imageFile.getAbsolutePath());
						getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values); 
						// dialog is set by the long-press handler, which is the only way this
						// button is shown.
						dialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
		});
		
		saveTextView.setGravity(Gravity.CENTER);
		saveTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The button row is 150 pixels tall (50 × 3), since LayoutParams sizes are in pixels.
		int padding = 50;
		linearLayout.addView(saveTextView, LinearLayout.LayoutParams.WRAP_CONTENT, padding*3);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setView(linearLayout);
		
		
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The dialog is built on the first long press and reused afterwards; touching
				// outside it dismisses it.
				if(dialog == null){
					dialog = builder.show();
					dialog.setCanceledOnTouchOutside(true);	
				}else{
					dialog.show();
				}
				// Consumed, so releasing the finger is not taken as a click that closes the screen.
				return true;
			}
		});
	}
	
	/**
	 * Save dialog; null until the first long press creates it.
	 */
	public AlertDialog dialog;
}
