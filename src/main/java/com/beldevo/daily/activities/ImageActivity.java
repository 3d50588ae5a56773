/*
 * Shows one image full screen. The URL from the "url" extra is put into the Config.ImageModeString
 * template and loaded into a WebView that may read only from cache. When the WebView reports a
 * non-empty picture, the picture is drawn into a bitmap and the WebView is hidden. An ImageView
 * with a PhotoViewAttacher is added in its place, and tapping the photo closes the screen. save
 * writes that same bitmap as a JPEG file named after the URL.
 */
package com.beldevo.daily.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.beldevo.daily.R;
import com.beldevo.daily.androidext.BaseActivity;
import com.beldevo.daily.config.Config;
import com.lotuseed.android.Lotuseed;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends BaseActivity {

	private PhotoViewAttacher mAttacher;
	private WebView img_wv;
	private Bitmap bitmap;
	private String img_url;
	private LinearLayout webview_parent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.image_layout);
        
        img_url = getIntent().getStringExtra("url");

        // Without a "url" extra no view is set up and no picture listener is registered.
        if(img_url != null){
        	webview_parent = (LinearLayout)findViewById(R.id.webview_parent);
        	img_wv = (WebView)findViewById(R.id.img_wv);
    		img_wv.setBackgroundColor(Color.BLACK);
    		// LOAD_CACHE_ONLY keeps the WebView off the network, so only content already in its
    		// cache can render.
    		img_wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
    		img_wv.setPictureListener(new WebView.PictureListener() {
    			
    			@Override
    			public void onNewPicture(WebView view, Picture picture) {
    				Log.i("info", "onNewPicture");
    				// Bitmap.createBitmap throws for a zero or negative dimension, so empty
    				// pictures are skipped.
    				if(picture.getWidth() <= 0 || picture.getHeight() <= 0){
    					return;
    				}
    				
    				// The WebView is hidden and the bitmap copy is shown instead, in the same
    				// parent.
    				view.setVisibility(View.GONE);
    				
    				bitmap = createBitmap(picture);
    			    
    		    	ImageView iv = new ImageView(ImageActivity.this);
    		    	// CENTER draws the bitmap at its own size. Zooming and panning come from the
    		    	// PhotoViewAttacher.
    		    	iv.setScaleType(ImageView.ScaleType.CENTER);
    		    	iv.setImageBitmap(bitmap);
    		    	
    		    	mAttacher = new PhotoViewAttacher(iv);
    		    	mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
    					
    					@Override
    					public void onPhotoTap(View view, float x, float y) {
    						finish();
    					}
    				});
    		    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    		    			LinearLayout.LayoutParams.MATCH_PARENT);
    		    	webview_parent.addView(iv, lp);
    			}
    		});
        	// "&&&&&&" marks where the URL goes in the template. The result is rendered as an HTML
        	// string with no base URL.
        	img_wv.loadDataWithBaseURL(null, Config.ImageModeString.replace("&&&&&&", img_url), "text/html", "utf-8", null);
        }
	}
	
	//统计分析
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		Lotuseed.onResume(this);
	}

	//统计分析
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		Lotuseed.onPause(this);
	}
	
	/*
	 * 写一个保存图片的入口
	 */
	public void save(View v) {
		// Saved images go to beldevo_daily_download on external storage. The return value of
		// mkdir is not checked.
		File basepath = new File(Environment.getExternalStorageDirectory() + File.separator  + "beldevo_daily_download");
		if (!basepath.exists()) {
			basepath.mkdir();
		}
		// The name is always given a ".jpg" ending. If a file with that name already exists, the
		// user is told it is saved and nothing is overwritten.
		String filepath = basepath.getPath() + File.separator + rename(img_url) + ".jpg";
		if (new File(filepath).exists()) {
			Toast.makeText(this, "已经保存", 2000).show();
		} else{
			saveToSDCard(filepath);
		}
	}
	
	/**
	 * The last path segment without its extension; returns "" when the URL has no "/".
	 */
	private String rename(String imageUri){
		String name = "";
		int start = imageUri.lastIndexOf("/");
    	int end = imageUri.lastIndexOf(".");
    	if(start != -1){
    		name = imageUri.substring(start+1, end > start ? end : imageUri.length());
    	}
    	return name;
	}
	
	private void saveToSDCard(String filepath) {
		// bitmap stays null until onNewPicture has drawn a picture, so saving before the image
		// appears reports failure.
		if(bitmap == null){
			Toast.makeText(this, "保存失败", 2000).show();
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filepath);
			if (fos != null) {
				// JPEG at quality 100, the top of the 0–100 range.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
			}
		} catch (Exception e) {
			Toast.makeText(this, "保存失败", 2000).show();
			return;
		}
		// This is reached only when no exception was caught while writing.
		Toast.makeText(this, "保存成功", 2000).show();
	}
	
	/**
	 * ARGB_8888 takes four bytes per pixel, so an 800×600 picture needs 1,920,000 bytes.
	 */
	private Bitmap createBitmap(Picture picture) {  
		Bitmap b = Bitmap.createBitmap(picture.getWidth(),  
		picture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);  
		picture.draw(c);  //使用webview获取的PICTURE对象绘制BITMAP
		return b;  
	} 
}
