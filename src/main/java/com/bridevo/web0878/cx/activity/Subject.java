/*
 * Shows one topic: a headline, a picture and a list of linked items, each of which opens another
 * screen. onCreate reads ID and MenuID and calls GetJsonPost, which posts to "Subject/" + ID. From
 * the reply, the "subject" object fills the header, image and share button, and "sublist" fills
 * pinlunlist before the adapter is attached. Images load through a Volley ImageLoader backed by an
 * LruCache held by the activity.
 */
package com.bridevo.web0878.cx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Subject extends Activity {
	private static final String BASE_URL = "http://app.newsportal.example/sexx_http/";
	private TextView title;
	private TextView pinlun;
	private TextView fenxiang;
	private TextView shoucang;
	private TextView shuoming;
	private AutoCompleteTextView pinlustr;
	private String id;
	private ListView listsubject;
	private Button button;
	private String MenuID;
	private String Title;
	private String URL;
	private ImageView IMAGE;
	private List<news_class> pinlunlist;
	private news_class news;
	private String itemid="0";
	private RequestQueue requestQueue;
	/**
	 * LruCache's default sizeOf counts each entry as 1, so at most 20 bitmaps are kept and the
	 * least recently used one is dropped first.
	 */
	private final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
			20);
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subject);
		Bundle bundle=getIntent().getExtras();
		id=bundle.getString("ID");
		MenuID=bundle.getString("MenuID");
		title=(TextView) findViewById(R.id.textView3);
		listsubject=(ListView)findViewById(R.id.listView1);
		IMAGE=(ImageView)findViewById(R.id.imageView1);
		pinlun=(TextView)findViewById(R.id.textView1);
		// Placeholder text that stays until the topic reply is parsed and replaced with
		// news.getInfo().
		title.setText("加载 中。。。");
		requestQueue = Volley.newRequestQueue(this);
		GetJsonPost();
	}
	@Override
	protected void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}
	public void showMessage(String message) {
		new AlertDialog.Builder(this).setTitle("返回信息").setMessage(message).setPositiveButton("确定", null).show();
	}
	private void list_subject() {
		MyAdapter adapter=new MyAdapter(this,MenuID);
		listsubject.setAdapter(adapter);
	}
	/**
	 * 使用Volley加载图片
	 * 
	 * @param mImageView
	 * @param PICurl
	 */
	private void loadImageByVolley(ImageView mImageView, String PICurl) {
		// A new ImageCache and ImageLoader are made on each call, but both read and write the same
		// lruCache field, so bitmaps loaded earlier are found again.
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				lruCache.put(key, value);
			}
			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		};
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		// The loading drawable shows while the request is pending. goicon replaces it if the load
		// fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView,
				R.drawable.loading, R.drawable.goicon);
		imageLoader.get(PICurl, listener);
	}
	private void GetJsonPost(){
		// For example, id "5" gives BASE_URL + "Subject/5".
		final String url = BASE_URL+"Subject/" + id;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try{
							// Expects a JSON object with a "subject" object and a "sublist" array.
							// Any parse failure or missing field is caught below and reported in a
							// dialog.
							JSONObject jobj=JSON.parseObject(response);
							news=JSON.parseObject(jobj.getString("subject"), news_class.class);
							title.setText(news.getInfo());
							// The share listener is attached only after news is set, because
							// ClickShare reads news.getTitle() and news.getId().
							pinlun.setOnClickListener(new ClickShare());
							loadImageByVolley(IMAGE, news.getPic());
							pinlunlist=JSON.parseObject(jobj.getString("sublist"), new TypeReference<ArrayList<news_class>>() {});
							list_subject();
						}catch(Exception e){
							showMessage("亲好像服务器端回调信息解析出错了,报告哈程序员吧 0000-1234567！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Subject.this, "获取专题失败！"+error.toString(), Toast.LENGTH_LONG).show();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Devi", JSON.toJSONString(new DeviceId(Subject.this).phoneArray(Subject.this)));
				return params;
			}
		};
		requestQueue.add(postRequest);
	}
	class ClickShare implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本
			intent.putExtra(Intent.EXTRA_SUBJECT, "示例资讯分享");
			// The shared text is the topic title, then "地址：" with a topic link built from
			// news.getId(), then "来源示例资讯".
			intent.putExtra(Intent.EXTRA_TEXT, news.getTitle()+"地址：http://app.newsportal.example/Subjuest/"+news.getId()+"来源示例资讯");
			startActivity(Intent.createChooser(intent, getTitle()));
		}
	}
	public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private String menuid;
        private MyAdapter(Context context,String menuid)
        {
            mInflater = LayoutInflater.from(context);
            this.menuid = menuid;
        }
        @Override
        public int getCount()
        {
            return pinlunlist.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null)
            {
                holder=new ViewHolder();  
                // Uses the same row layout as the comment list and also looks up its image view.
                convertView = mInflater.inflate(R.layout.pinlun_list_item, null);
                holder.img = (ImageView)convertView.findViewById(R.id.img);
                holder.title = (TextView)convertView.findViewById(R.id.tv);
                holder.info = (TextView)convertView.findViewById(R.id.info);
                convertView.setTag(holder);
            }else
            {
                 holder = (ViewHolder)convertView.getTag();
            }
            holder.title.setText(pinlunlist.get(position).getTitle());
            holder.info.setText(pinlunlist.get(position).getAlt());
            convertView.setOnClickListener(new View.OnClickListener() { 
    			@Override
    			public void onClick(View v) {
    				// A wtype of 1 opens Web_Page with the item's URL. A wtype of 2 opens
    				// Web_Text_Page, and any other value opens Page. Both of those receive the
    				// item id and the activity's MenuID.
    				if(pinlunlist.get(position).getWtype()==1){
    					Intent intent = new Intent(Subject.this, Web_Page.class);
    					intent.putExtra("URL", pinlunlist.get(position).getUrl());
    					startActivity(intent);
    				}else{
    					if(pinlunlist.get(position).getWtype()==2){
    						Intent intent = new Intent(Subject.this, Web_Text_Page.class);
    						intent.putExtra("ID", pinlunlist.get(position).getId());
    						intent.putExtra("MenuID", MenuID+"");
    						startActivity(intent);
    					}else{
    						Intent intent = new Intent(Subject.this, Page.class);
    						intent.putExtra("ID", pinlunlist.get(position).getId());
    						intent.putExtra("MenuID", MenuID+"");
    						startActivity(intent);
    					}
    				}
    			}
    		}); 
            return convertView;
        }
    }
    static class ViewHolder
    {
        public TextView title;
        public TextView info;
        public ImageView img;
    }
}
