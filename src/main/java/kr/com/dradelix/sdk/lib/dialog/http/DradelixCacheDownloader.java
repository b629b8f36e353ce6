/*
 * Loads banner bitmaps through a file cache in the app's external cache directory, downloading
 * over HTTP on a background task when the file isn't there. startDownloadImage checks the cache
 * synchronously. On a miss, ImageDownLoadTask rechecks by the URL's last path segment, fetches and
 * decodes the image, writes it back as PNG, and hands the result to the registered ImageInterface
 * on the UI thread. Decoding uses RGB_565 and halves the resolution of images wider or taller than
 * 2000 pixels, which cuts memory.
 */
package kr.com.dradelix.sdk.lib.dialog.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DradelixCacheDownloader {

	Context context;
	ImageDownLoadTask loader;
	
	public DradelixCacheDownloader(Context context) {
		
		this.context = context;
		
	}
	
	/**
	 * resultBitmap gets the decoded image, or null when the server answers with anything but 200;
	 * onError is used when the load throws.
	 */
	public interface ImageInterface {
		void resultBitmap(Bitmap result);
		void onError();
	}
	
	ImageInterface imageInterface;
	public void setImageInterface(ImageInterface imageInterface) {
		this.imageInterface = imageInterface;
	}
	
	/*
	 * startDownloadImage
	 * 이미지 url을 주면 캐시에 있는 이미지를 비트맵으로 반환하며 없으면 null을 반환한다.
	 * 
	 * 이미지가 캐쉬에 없으면 비동기 테스크를 실행한다.
	 * 
	 */
	public Bitmap startDownloadImage(String url){
		
		/*
		 * 캐시에서 이미지를 가져온다.
		 * 파일이 있으면 바로 보여주고 아니면 로딩을 한다.
		 */
		Bitmap bannerImage = loadFile(url);
		
		// A cache hit returns the bitmap at once and starts no task, so the ImageInterface
		// callbacks don't fire in that case.
		if(bannerImage == null){
			
			ImageDownLoadTask task = new ImageDownLoadTask();
			task.setUrl(url);
			task.execute("");
			
		}
		
		return bannerImage;
	}
	
	public void writeImageFile (Bitmap bmp, String fileName){
		
		File cacheDir = getCacheDir();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect; IO failures are swallowed and
		// simply leave no cache file.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos); // 100 은 Quality
		byte[] imageData = baos.toByteArray();
		FileOutputStream fos = null;

		try {
			
			if(!cacheDir.exists())
				cacheDir.mkdirs();
			
			File thumbNail = new File(cacheDir, fileName);
			fos = new FileOutputStream(thumbNail);
			fos.write(imageData);
			fos.close();
		} catch (Exception e) {

			

		} finally {
			try {
				if(fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Returns the text after the last slash, e.g. a/b/banner.png gives banner.png; an empty string
	 * or a URL without a slash comes back unchanged.
	 */
	public String getFileNameFromUrl(String url){
		
		if(!"".equals(url)){
			
			int slashIndex = url.lastIndexOf('/');
			if(slashIndex != -1){
				String name = url.substring(slashIndex + 1);
				return name;
			}
		}else{
			return url;
		}
		return url;
	}
	
	public Bitmap loadFile(String path) {
		Bitmap bitmap = null;
		File f = null;
		String s = null;

		File folder = getCacheDir();
		// getCacheDir can give null when external storage isn't available, and then nothing is
		// decoded and null is returned; a missing file also makes decodeFile return null.
		if (folder != null && folder.exists()) {
			f = new File(getCacheDir(), path);
			s = f.getPath();
			int option = defineInsampleSize(s);
			try {
				BitmapFactory.Options op1 = new BitmapFactory.Options();
				op1.inPreferredConfig = Bitmap.Config.RGB_565;
				op1.inSampleSize = option;
				bitmap = BitmapFactory.decodeFile(s, op1);
			} catch (Exception e) {
				return null;
			}
		}

		return bitmap;
	}
	
	class ImageDownLoadTask extends AsyncTask<String, String, Bitmap> {

		String url;
		
		URL imageURL;
		HttpURLConnection conn;
		BufferedInputStream bis;

		/**
		 * Set when the load throws, so onPostExecute calls onError instead of resultBitmap.
		 */
		boolean onError = false;
		
		public void setUrl(String url) {
			this.url = url;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			
			Bitmap bannerImage = null;
			
			// The cache is checked again by file name only, the same name the download is saved
			// under, so a later request for the same URL is served from disk here.
			try {
				
				// 파일 이름만 추출
				String fileName = getFileNameFromUrl(url);	
				// 캐시 이미지 확인
				bannerImage = loadFile(fileName);
				
				// 캐시 이미지가 없는 경우 원격 이미지를 로딩
				if(bannerImage == null && url != null && !url.equals("")){
					
					imageURL = new URL(url);
					conn = (HttpURLConnection) imageURL.openConnection();
					// Connect and read each time out after 5 seconds; a timeout throws and ends in
					// onError.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setDoInput(true);
					conn.connect();
					
					if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// 정상응답일 경우
						
						int nSize = conn.getContentLength();
						// 길이를 모르는 응답(-1)이면 기본 버퍼 크기를 사용
						bis = nSize > 0 ? new BufferedInputStream(conn.getInputStream(), nSize) : new BufferedInputStream(conn.getInputStream());
						bannerImage = BitmapFactory.decodeStream(bis);

						conn.disconnect();
						
						bis.close();
						bis = null;

						
						// The cache file is named after the part after the last slash, matching
						// what getFileNameFromUrl looks up.
						if(!"".equals(url)){

							int slashIndex = url.lastIndexOf('/');
								
							if(slashIndex != -1){

								String name = url.substring(slashIndex + 1);
								writeImageFile(bannerImage, name);

							}
						}
						
					}else{
					
						// A non-200 reply isn't treated as an error: the callback gets
						// resultBitmap(null).
						bannerImage = null;
						
					} 
				} 
				
			} catch (Exception e) {
				
				onError = true;
				
				bannerImage = null;
				
			} finally {
				
				// The connection is released on every path, including after an exception.
				if(conn != null)
					conn.disconnect();
				
			}
			
			return bannerImage;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			
			super.onPostExecute(result);
			
			if(imageInterface != null){
				
				if(onError){
					
					imageInterface.onError();
					
				}else{

					imageInterface.resultBitmap(result);
					
				}
				
			}
			
		}
		
	}
	
		
	// 이미지 크기에 따라서 리사이즈 옵션을 정한다. 2000보다 크면 2 아니면 1
	public static int defineInsampleSize(String filePath) {
		int h = getBitmapOfHeight(filePath);
		int w = getBitmapOfWidth(filePath);
		// For example 2400 by 1000 gives 2, which decodes at 1200 by 500; 1800 by 1500 gives 1.
		return (h > 2000 || w > 2000) ? 2 : 1;
	}
	
	
	
	/**
	 * 비트맵의 높이 반환
	 * 
	 * @param fileName
	 */
	public static int getBitmapOfHeight(String fileName) {
		int i = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding reads the size without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			i = options.outHeight;
		} catch (Exception e) {

			return 0;
		}
		return i;
	} 

	/**
	 * 비트맵의 폭을 구한다.
	 * 
	 * @param fileName
	 */
	public static int getBitmapOfWidth(String fileName) {
		int i = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			i = options.outWidth;
		} catch (Exception e) {

			return 0;
		}
		return i;
	}
	
	public File getCacheDir() {
		
        File cacheDir = null;
        // getExternalCacheDir exists from API 8; older releases build the same
        // Android/data/<package>/cache path by hand.
        if (Build.VERSION.SDK_INT > 7) {
                cacheDir = context.getExternalCacheDir(); 
        }
        else {
                cacheDir = new File(
                                Environment.getExternalStorageDirectory(),
                                "Android/data/" + context.getPackageName() + "/cache");
        }
    
        return cacheDir;
	}
	
}
