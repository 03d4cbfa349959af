/*
 * Shows one article: it reads the "ID" and "MenuID" extras, POSTs to page/MenuID/ID, and parses
 * the reply into a news_class whose HTML is rendered in the WebView. The share and comment buttons
 * get their listeners only after a successful parse, so both can rely on news being set. The
 * progress bar covers the article request, while the spinner dialog covers page loads started by
 * links inside the WebView. The news, MenuID, pro and requestQueue fields are declared at the end
 * of the class.
 */
package com.bridevo.web0878.cx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class Web_Text_Page extends Activity {
	public Context mContext;
	private WebView webView;
	private String URL;
	private  Dialog dialog;
	private TextView Fenxiang;
	private TextView pinlun;
	private String id;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_text_page);
		
		 mContext=this;
		 Bundle bundle=this.getIntent().getExtras();  
		
		// Both extras are read as strings, and both go into the request path and are passed on to
		// the comment screen.
		id=bundle.getString("ID");
		MenuID=bundle.getString("MenuID");
	    pro = (ProgressBar) findViewById(R.id.progressBar1);
		pro.setVisibility(View.VISIBLE);
		webView =(WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		 webView.requestFocus();
		 webView.setSaveEnabled(false);
		
		 webView.setWebViewClient(new WebViewClient());
		 // The second client replaces the first, so MyWebViewClient is the one that receives page
		 // events.
		 webView.setWebViewClient(new MyWebViewClient());
		 Fenxiang=(TextView)findViewById(R.id.textView1);
		 pinlun=(TextView)findViewById(R.id.pinlun);
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			  webView.addJavascriptInterface(this,"wst");  
		  }
		  // The queue is created only after the views are found, because the response callbacks
		  // write to pro, webView and the two buttons.
		  requestQueue= Volley.newRequestQueue(this);
		  RegNewsPost(MenuID,id);
	}
	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers when the screen closes, so queued requests are not
		// processed afterwards.
		requestQueue.stop();
		super.onDestroy();
	}
	//页面请求参数
	//Volley 提交参数
		private void RegNewsPost(String menuid,String newsId){
		
		// Example: menuid "3" and newsId "15" post to ".../sexx_http/page/3/15"; both ids travel
		// only in the path.
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://app.news-portal.example/sexx_http/page/"+menuid+"/"+newsId,
		        new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response) {
		           
		               	
		            	try{
		            		
		            		// The whole body is one JSON object mapped directly onto news_class.
		            		news=JSON.parseObject(response,news_class.class);
							// Listeners are attached only after a successful parse, so before a
							// reply or after a failure the buttons do nothing.
							pinlun.setOnClickListener(new Clickpinlun());
							Fenxiang.setOnClickListener(new ClickShare()); 
							// The article's info field is HTML, rendered here with no base URL.
							webView.loadDataWithBaseURL(null, news.getInfo(), "text/html","utf-8",null);

		            	}catch (Exception e){// 解析失败时显示出错
		            		// Any exception during parsing or setup shows a short error text in
		            		// place of the article.
		            		webView.loadDataWithBaseURL(null, "加载出错！", "text/html", "utf-8", null);
		            	}
		            	// The bar is hidden on both the success and the failure path.
		            	pro.setVisibility(View.GONE);
			        }
		        },
		        new Response.ErrorListener()
		        {
		            @Override
		            public void onErrorResponse(VolleyError error) {
			                   //返回加载出现问题，
		            	pro.setVisibility(View.GONE);
		            	webView.loadDataWithBaseURL(null, "加载出错！", "text/html", "utf-8", null);
			        }
		        }
		) {
		    @Override
		    protected Map<String, String> getParams() {
		        // The form body is left empty because the request needs nothing beyond the ids in
		        // its path.
		        Map<String, String> params = new HashMap<String, String>();
		
		        return params;
		    }
		};
		requestQueue.add(postRequest);
		}
		/**
		 * Closing any open dialog first means repeated page starts never stack more than one
		 * spinner.
		 */
		protected void showProgress(){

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
					 // The link is loaded into this same view and true is returned, so navigation
					 // stays inside the screen.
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

			//转发
			class ClickShare implements View.OnClickListener {
				
				@Override
				public void onClick(View arg0) {
				
					
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "示例资讯站分享");
				// Example: a title "T", MenuID "3" and id 15 give "T", then ".../Page/3/15", then
				// the source name, all in one line of text.
				intent.putExtra(Intent.EXTRA_TEXT,news.getTitle()+"地址：http://app.news-portal.example/Page/"+MenuID+"/"+news.getId()+"来源示例资讯站");
				// The chooser lets the user pick which installed app receives the text, titled
				// with this activity's title.
				startActivity(Intent.createChooser(intent, getTitle()));
				
				
				}

			}
			class Clickpinlun implements View.OnClickListener {
				
				@Override
				public void onClick(View v) {
			       
					Intent intent = new Intent();

					intent.setClass(Web_Text_Page.this, Pinlun_Page.class);  
					
					Bundle bundle = new Bundle();  
					
			
					// The comment screen gets the same two ids plus the article title from the
					// parsed news.
					bundle.putSerializable("ID", id);
					bundle.putSerializable("MenuID", MenuID);
					bundle.putSerializable("title",news.getTitle());
					
					intent.putExtras(bundle); 
				
					startActivity(intent);
				
				
				}

			}
			private news_class news;
			private String MenuID;
			private 	ProgressBar pro;
			private RequestQueue requestQueue;
}
