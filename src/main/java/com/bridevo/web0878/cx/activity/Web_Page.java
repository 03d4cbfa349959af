/*
 * Shows the page whose address arrives in the "URL" extra inside a JavaScript-enabled WebView.
 * Every link is loaded back into the same view, and a cancelable spinner dialog covers each page
 * load from start until finish or error.
 */
package com.bridevo.web0878.cx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class Web_Page extends Activity {
	public Context mContext;
	private WebView webView;
	private String URL;
	private  Dialog dialog;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_page);
		
		 mContext=this;
		 // Read as a Serializable and cast, so the extra must be stored as a String.
		 URL=(String)getIntent().getSerializableExtra("URL");
		 
			
		webView =(WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		 webView.requestFocus();
		 webView.setSaveEnabled(false);
		
		 webView.setWebViewClient(new WebViewClient());
		 // Only the last client set is used, so MyWebViewClient handles all page events.
		 webView.setWebViewClient(new MyWebViewClient());
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			  // Exposes this activity to page scripts under the name "wst", only on API 17 and
			  // later.
			  webView.addJavascriptInterface(this,"wst");  
		  }
		  webView.loadUrl(URL);
	}
	protected void showProgress(){

		// Closing first keeps at most one dialog open when a new page starts before the previous
		// one has finished.
		closeProgress();
		  dialog = new Dialog(mContext,
					R.style.Theme_TransparentDialog);

			dialog.setContentView(new ProgressBar(mContext));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
	 }
	protected void closeProgress(){
		   
		  if(dialog != null){
				dialog.cancel();
				dialog = null;	
			}
	 
	 
	    }
	//加载页面监视
		public class MyWebViewClient extends WebViewClient{
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view,String url){
				 //重载
				 view.loadUrl(url);
				 // Returning true after loading the URL in this view keeps navigation inside the
				 // app instead of handing it elsewhere.
				 return true;
			 }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				 
				showProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				closeProgress();
				
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				closeProgress();
			
			}
			 
		}

}
