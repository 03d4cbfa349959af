/*
 * Loads one news article from the server by menu id and article id and shows its HTML body and
 * title. A Volley POST runs on a queue owned by the activity, whose JSON reply is parsed into
 * news_class and rendered through an image getter and a custom tag handler. Share and comment
 * handlers are attached only after parsing succeeds, so news is set whenever they run. Any network
 * or parse failure shows the same error text, and the queue is stopped when the activity is
 * destroyed.
 */
package com.bridevo.web0878.cx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bridevo.web0878.cx.units.MyTagHandler;

import java.util.HashMap;
import java.util.Map;

public class Page extends Activity {

	private TextView TV;
	private news_class news;
	private TextView title;
	private TextView Fenxiang;
	private String MenuID;
	private String id;
	private TextView pinlun;
	private ProgressBar pro;
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page);
		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("ID");
		MenuID = bundle.getString("MenuID");
		TV = (TextView) findViewById(R.id.textView3);
		Fenxiang = (TextView) findViewById(R.id.textView1);
		title=(TextView) findViewById(R.id.textView4);
		pinlun=(TextView) findViewById(R.id.pinlun);
		pro=(ProgressBar) findViewById(R.id.progressBar1);
		pro.setVisibility(View.VISIBLE);
		TV.setClickable(true);
		// Needed so links in the rendered HTML respond to taps.
		TV.setMovementMethod(LinkMovementMethod.getInstance());
		TV.setText("加载中。。。");
		title.setText("加载 中。。。");
		requestQueue = Volley.newRequestQueue(this);
		RegNewsPost(MenuID, id);

	}

	@Override
	protected void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}

	private void RegNewsPost(final String menuid, final String newsId) {
		WindowManager wm = this.getWindowManager();
		// The screen width is passed to the image getter.
		final int width = wm.getDefaultDisplay().getWidth();
		// postVolley通信框架
		String url = "http://app.site.example/sexx_http/page/" + menuid + "/" + newsId;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							news = JSON.parseObject(response, news_class.class);
							String info = news.getInfo();
							Drawable drawable = getResources().getDrawable(
									R.drawable.loading);
							// Html.fromHtml hands tags it does not know to the tag handler, so
							// user tags are renamed to clicklink before rendering.
							info=info.replace("<user", "<clicklink");
							info=info.replace("</user>", "</clicklink>");
							TV.setText(Html.fromHtml(info, new HtmlImageGetter(TV,"/site.example", drawable,width),new MyTagHandler(Page.this, info)));
							title.setText(news.getTitle());
							title.setOnClickListener(new ClickShare());
							pinlun.setOnClickListener(new Clickpinlun());
							Fenxiang.setOnClickListener(new ClickShare());
						} catch (Exception e) {
							TV.setText("加载错误");
							title.setText("加载错误");
						}
						// Hidden on both success and parse failure, after the text is set.
						pro.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						pro.setVisibility(View.GONE);
						TV.setText("加载错误");
						title.setText("加载错误");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};
		requestQueue.add(postRequest);
	}
	class Clickpinlun implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();         
	        intent.setClass(Page.this, Pinlun_Page.class);   //跳转到评论页
	        Bundle bundle = new Bundle();
	        // The comment page receives the article id, menu id and title as extras.
	        bundle.putSerializable("ID",id);
	        bundle.putSerializable("MenuID",MenuID);
	        bundle.putSerializable("title",news.getTitle());
	        intent.putExtras(bundle);
	        startActivity(intent);    

			
		}
	}
	class ClickShare implements View.OnClickListener {
		public void onClick(View v) {
			
			Intent intent = new Intent(Intent.ACTION_SEND);  
			intent.setType("text/plain");  
			intent.putExtra(Intent.EXTRA_SUBJECT, "示例网站分享");  
			// The shared text joins the title, the article's web address built from MenuID and the
			// parsed id, and a source note.
			intent.putExtra(Intent.EXTRA_TEXT, news.getTitle()+"地址：http://app.site.example/Page/"+MenuID+"/"+news.getId()+ "来源示例网站");  
			startActivity(Intent.createChooser(intent, getTitle()));  
		}
	}
}
