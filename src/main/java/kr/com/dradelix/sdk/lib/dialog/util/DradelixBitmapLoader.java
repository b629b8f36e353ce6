/*
 * Caches bitmaps as PNG files in the app's external cache folder and reads them back by the last
 * path segment of a URL. writeImageFile compresses a bitmap and stores it under a given name. load
 * cuts a URL down to its file name and passes it to loadFile, which first measures the stored
 * image and halves the sampling when either side passes 2000 pixels, then decodes in RGB_565. Both
 * directions find the folder through getCacheDir, so a file written under the name that
 * getFileNameAndExtend takes from a URL is the one load finds.
 */
package kr.com.dradelix.sdk.lib.dialog.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class DradelixBitmapLoader {
	/**
	 * Used by getCacheDir to reach the cache folder and the package name.
	 */
	Context context;
	
	ImageInterface imageInterface;
	
	public DradelixBitmapLoader(Context context) {
		this.context = context;
	}
	
	public void setImageInterface(ImageInterface imageInterface) {
		this.imageInterface = imageInterface;
	}
	
	public Bitmap load(String imageUrl){ // 이미지 파일 이름을 가져오기 위한 부분
		String fileNameAndExt = getFileNameAndExtend(imageUrl);
		Bitmap tempBitmap = loadFile(fileNameAndExt);
		
		return tempBitmap;
	}
	
	/**
	 * Returns everything after the last '/', so "img/a.png" gives "a.png". A string with no slash,
	 * one ending in a slash, or a null url (whose exception is swallowed) gives an empty string.
	 */
	public static String getFileNameAndExtend(String url) {
		String fileName = "";
		
		try{
			int lastIndex = url.lastIndexOf('/');
			
			if(lastIndex >= 0) {
				fileName = url.substring(lastIndex + 1);
			}
		}catch(Exception e) {
		}
		
		return fileName;
	}
	
	/**
	 * Returns the written file's absolute path, or an empty string if creating, opening or writing
	 * the file fails.
	 */
	public String writeImageFile(Bitmap bitmap, String imagePath) { 
		File cacheDir = this.getCacheDir();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole image is encoded in memory before the file is opened, so a failed open leaves
		// no partial encode on disk.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		
		byte[] imageData = baos.toByteArray();
		
		FileOutputStream fos = null;
		
		String resultFilePath = "";
		
		try{
			if(!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File thumbNail = new File(cacheDir, imagePath);
			
			fos = new FileOutputStream(thumbNail);
			fos.write(imageData);
			fos.close();
			
			resultFilePath = thumbNail.getAbsolutePath();
		}catch(Exception e) {
		}finally {
			try{
				if(fos != null)
					fos.close();
			}catch(Exception e) {
			}
		}
		
		return resultFilePath;
	}
	
	/**
	 * Returns null when the cache folder is absent, and also when decoding fails or the named file
	 * does not exist.
	 */
	public Bitmap loadFile(String fileNameAndExt) {
		Bitmap bitmap = null;
		
		File cacheFolder = this.getCacheDir();
		
		if(!cacheFolder.exists()) {
			return null;
		}
		
		File realFile = new File(this.getCacheDir(), fileNameAndExt);
		String path = realFile.getPath();
		
		// The size is measured on the file before the real decode; RGB_565 stores two bytes per
		// pixel instead of four.
		int inSampleSize = defineInsampleSize(path);
		
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeFile(path, options);
		}catch(Exception e) {
		}
		
		return bitmap;
	}
	
	/**
	 * A 3000x1500 image has its width over 2000, so it gets 2 and decodes at 1500x750; a 2000x2000
	 * image stays at 1. Each getter reads the file header separately.
	 */
	public static int defineInsampleSize(String filePath) {
		int height = getBitmapOfHeight(filePath);
		int width = getBitmapOfWidth(filePath);
		int insampleSize = 1;
		
		if(height > 2000 || width > 2000) {
			insampleSize = 2;
		}
		
		return insampleSize;
	}
	
	/**
	 * Bitmap의 세로 사이즈를 구한다.
	 * */
	public static int getBitmapOfHeight(String fileName) {
		int bmHeight = 0;
		
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the bounds are read, so no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);			
			bmHeight = options.outHeight;
		}catch(Exception e) {
			bmHeight = 0;
		}
		
		return bmHeight;
	}	
	
	/**
	 * Bitmap의 가로 사이즈를 구한다.
	 * */
	public static int getBitmapOfWidth(String fileName) {
		int bmWidth = 0;
		
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			
			bmWidth = options.outWidth;
		}catch(Exception e) {
			bmWidth = 0;
		}
		
		return bmWidth;
	}	
	
	public interface ImageInterface {
		public void resultBitmap(Bitmap bitmap, String convertedUrl);
	}
	
	/**
	 * API levels above 7 use the platform's external cache folder; lower levels build the same
	 * kind of path under external storage by hand.
	 */
	public File getCacheDir() {
		if(android.os.Build.VERSION.SDK_INT > 7) {
			return this.context.getExternalCacheDir();
		}else {
			return new File(Environment.getExternalStorageDirectory(), "Android/data/"+this.context.getPackageName() + "/cache");
		}
	}

	
}
