/*
 * Sends fire-and-forget show reports to the report server on background tasks.
 * startReportSuccessShowPopup and startReportSuccessInitExitDialog both run RequestTask. It posts
 * a UTF-8 form with the host package name and device id, plus fields chosen by which report URL it
 * was given. startReportType5Click runs RequestGetTask, a plain GET whose outcome is only logged.
 * Each task builds its own client with 5-second timeouts and shuts it down when done; only a
 * RequestTask exception reaches the optional EzmoNetworkInterface, through onError.
 */
package kr.com.dradelix.sdk.lib.dialog.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import kr.com.dradelix.sdk.lib.dialog.common.CommonValues;
import kr.com.dradelix.sdk.lib.dialog.util.L;
import kr.com.dradelix.sdk.lib.dialog.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Asynctask for request to EzmoServer
 *
 */
public class EzmoHttpClient {

	/**
	 * Optional listener; of its methods, only onError is called, from RequestTask.
	 */
	EzmoNetworkInterface ezmoNetworkInterface;
	Context context;
	
	/**
	 * Shared by every task this client starts; each task replaces the field before use, so it
	 * holds only the latest request.
	 */
	HttpGet httpGet;
	HttpPost httpPost;
	
	
	public EzmoHttpClient(Context context) {
		
		this.context = context;
		
	}
	

	public interface EzmoNetworkInterface {
		
		void onResultShortcutList(String xml);
		void onError(String msg);
		
	}
	
	
	/**
	 * Builds a new client per call; callers must shut down its connection manager when done, as
	 * both tasks do in finally.
	 */
	public static DefaultHttpClient getDefaultHttpClient() {

		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParameters = new BasicHttpParams();

		int timeoutConnection = 5000;
		/*
		 * Set the timeout in milliseconds until a connection is established. 
		 */
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		/*
		 * Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for 
		 * waiting for data. 
		 */
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		client.setParams(httpParameters);
		return client;
	}


	/**
	 * The closed package name is sent as topPackageName alongside the item id.
	 */
	public void startReportSuccessShowPopup(String url, String itemId, String closedPackageName) {
		
		RequestTask task = new RequestTask();
		task.setUrl(url);
		task.setItemId(itemId);
		task.setClosedPackageName(closedPackageName);
		task.execute();
		
	}
	
	/**
	 * The type is posted as text, e.g. 2 is sent as "2".
	 */
	public void startReportSuccessInitExitDialog(String url, String itemId, int type) {
		
		RequestTask task = new RequestTask();
		task.setUrl(url);
		task.setItemId(itemId);
		task.setType(type);
		task.execute();
		
	}
	
	public void startReportType5Click(String url) {
		
		RequestGetTask task = new RequestGetTask();
		task.setUrl(url);
		task.execute();
		
	}
	
	
	class RequestGetTask extends AsyncTask<Void, Void, String> {

		private String xml;
		private String url;
		
		public void setUrl(String url) {
			this.url = url;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			// Starts as the error text and becomes the OK text only when the GET and body read
			// complete; the body itself is logged.
			String s = "type 5 report error";
			DefaultHttpClient client = getDefaultHttpClient();
			
			try{
				
				
				httpGet = new HttpGet(url);
				HttpResponse response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				xml = getStringXML(entity);
				L.e(xml);
				
				s = "type 5 report OK";
			} catch (Exception e) {
				
				
			} finally {
				client.getConnectionManager().shutdown();
			}
			
			return s;
		}
		
		@Override
		protected void onPostExecute(String xml) {
			
			super.onPostExecute(xml);
			
			L.e(xml);
			
		}
		
	}
	
	class RequestTask extends AsyncTask<Void, Void, String> {

		private String xml;
		private String url;
		private String itemId;
		private String closedPackageName;
		
		private int type;
		
		private boolean onException;
		
		public void setUrl(String url) {
			this.url = url;
		}
		
		public void setItemId(String itemId) {
			this.itemId = itemId;
		}
		
		public void setType(int type) {
			this.type = type;
		}
		
		public void setClosedPackageName(String closedPackageName) {
			this.closedPackageName = closedPackageName;
		}

		@Override
		protected String doInBackground(Void... params) {

			DefaultHttpClient client = getDefaultHttpClient();
			
			try {
				
				
				httpPost = new HttpPost(url);

				ArrayList<NameValuePair> arrNameValuePairRequest = new ArrayList<NameValuePair>();
				arrNameValuePairRequest.add(new BasicNameValuePair("packageName", context.getPackageName()));
				arrNameValuePairRequest.add(new BasicNameValuePair("deviceId", Util.getSpecialDeviceId(context)));

				// Extra fields are chosen by comparing the URL string with the two report
				// constants; any other URL is posted with only packageName and deviceId.
				if(CommonValues.REPORT_SUCCESS_SHOW_POPUP.equals(url)){
					
					arrNameValuePairRequest.add(new BasicNameValuePair("id", itemId));
					arrNameValuePairRequest.add(new BasicNameValuePair("topPackageName", closedPackageName));
					
				}else if(CommonValues.REPORT_SUCCESS_SHOW_INIT_EXIT_DIALOG.equals(url)){
					
					arrNameValuePairRequest.add(new BasicNameValuePair("id", itemId));
					arrNameValuePairRequest.add(new BasicNameValuePair("type", type+""));
					
				}
				
				UrlEncodedFormEntity entityRequest;
				// Names and values are form-encoded as UTF-8.
				entityRequest = new UrlEncodedFormEntity(arrNameValuePairRequest, HTTP.UTF_8);
				
				httpPost.setEntity(entityRequest);
				HttpResponse response = client.execute(httpPost);
				HttpEntity entity = response.getEntity();
				xml = getStringXML(entity);
				
				
			} catch (Exception e) {
				
				// An exception returns an empty string and sets onException. onPostExecute needs
				// both before it calls onError, so an empty response body alone isn't reported.
				onException = true;
				
				return "";
			} finally {
				client.getConnectionManager().shutdown();
			}

			return xml;
		}

		@Override
		protected void onPostExecute(String xml) {

			super.onPostExecute(xml);
			
			if(ezmoNetworkInterface != null){
				
				if("".equals(xml) && onException){
					
					ezmoNetworkInterface.onError(url + " ==> error");
					
				}
				
			}
			
		}

	}
	
	
	/**
	 * Reads the whole entity into memory and decodes it as UTF-8; read failures are printed and
	 * rethrown to the task's catch.
	 */
	private String getStringXML(HttpEntity resEntity) throws IOException {

		String xml = "";
		try {
			byte[] b = EntityUtils.toByteArray(resEntity);
			xml = new String(b, "utf-8"); 
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
		return xml;
	}
	
	
	public void setEzmoNetworkInterface(EzmoNetworkInterface ezmoNetworkInterface) {
		
		this.ezmoNetworkInterface = ezmoNetworkInterface;
		
	}
	
}
