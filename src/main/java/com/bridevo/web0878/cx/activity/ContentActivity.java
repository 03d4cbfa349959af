/*
 * One column page with a carousel of ad_pic entries on top and a news list below, where a tap on
 * either goes through open(), which picks the screen by wtype. newInstance puts everything in
 * fields, and onCreateView reads the activity, lists and menuid from them. onCreateView builds a
 * Volley queue and an ImageLoader backed by a 20-entry LruCache, and wires the carousel to the ad
 * list. It then shows the supplied news when menuid is 0, or posts a request for this column's
 * news. onDestroyView stops the carousel ticker and the queue.
 */
package com.bridevo.web0878.cx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bridevo.web0878.cx.widget.largeslideing.LargeSlideControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个栏目：顶部轮播广告，下面是栏目的新闻列表
 */
public class ContentActivity extends Fragment {
	/**
	 * Hides the carousel with GONE when false, so it takes no space above the list.
	 */
	private boolean showAd;
	/**
	 * Read by position on every click and by the adapter, and replaced when this column's news
	 * arrives from the server.
	 */
	private ArrayList<news_class> news;
	private Activity activity;
	/**
	 * 0 means the news passed in is shown as it is; any other value is appended to the request
	 * address and passed on as the MenuID extra.
	 */
	private int menuid;
	private ArrayList<AD_Pic_Class> ad_pic;
	private LargeSlideControl slide;
	private ListView list;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	/**
	 * Use this instead of the bare constructor, because onCreateView reads activity, ad_pic, news
	 * and menuid from these fields.
	 */
	public static ContentActivity newInstance(String content, boolean showAd, ArrayList<news_class> news,
			Activity activity, int menuid, ArrayList<AD_Pic_Class> ad_pic) {
		ContentActivity fragment = new ContentActivity();
		fragment.showAd = showAd;
		fragment.news = news;
		fragment.activity = activity;
		fragment.menuid = menuid;
		fragment.ad_pic = ad_pic;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content, container, false);
		// Each view gets its own queue, and onDestroyView stops it.
		requestQueue = Volley.newRequestQueue(activity);
		// The cache counts entries, not bytes, so it keeps at most 20 bitmaps under the loader's
		// own keys.
		final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				lruCache.put(key, value);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		});
		slide = (LargeSlideControl) view.findViewById(R.id.slide);
		slide.setVisibility(showAd ? View.VISIBLE : View.GONE);
		slide.setCallBackRequestWebDataListener(new LargeSlideControl.CallBackRequestWebDataListener() {
			@Override
			public List<Object> doInBackground() {
				// The carousel asks for its data here, and the ads are already in memory, so they
				// are handed over at once as a list of Object.
				return new ArrayList<Object>(ad_pic);
			}

			@Override
			public void onPostExecute() {
			}
		});
		slide.setCallBackViewPageListener(new LargeSlideControl.ICallBackViewPageListener() {
			@Override
			public void loading(String url, ImageView imageView) {
				loadImage(imageView, url);
			}
		});
		slide.setViewPagerOnclickListener(new LargeSlideControl.CallBackViewPagerOnclickListener() {
			@Override
			public void callback(int pos) {
				// pos indexes ad_pic, so the carousel's pages follow the list's order.
				open(ad_pic.get(pos));
			}
		});
		slide.execute();
		list = (ListView) view.findViewById(R.id.listView1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes news as it is at click time, which matches what the adapter is
				// showing.
				open(news.get(position));
			}
		});
		// Column 0 shows the news passed in; other columns fetch theirs, and their list has no
		// adapter until the reply is parsed.
		if (menuid == 0) {
			list.setAdapter(new NewsAdapter());
		} else {
			RegJsonPost();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the ticker and the request queue, so no further requests are dispatched for this
		// view.
		slide.executeStopPlay();
		requestQueue.stop();
		super.onDestroyView();
	}

	private void loadImage(ImageView imageView, String url) {
		// Shows the loading drawable until the image arrives and goicon if loading fails; getView
		// calls this for reused rows too.
		imageLoader.get(url, ImageLoader.getImageListener(imageView, R.drawable.loading, R.drawable.goicon));
	}

	// 本栏目的新闻
	private void RegJsonPost() {
		// Posts to the column's address with menuid appended; the reply must be a JSON object
		// whose news field holds the items.
		StringRequest postRequest = new StringRequest(Request.Method.POST,
				"http://app.news-portal.example/sexx_http/index/" + menuid, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Parses twice, first the outer object and then its news field as an
							// ArrayList of news_class; any parse error leaves the old list and
							// adapter unchanged.
							news = JSON.parseObject(JSON.parseObject(response).getString("news"),
									new TypeReference<ArrayList<news_class>>() {});
							list.setAdapter(new NewsAdapter());
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					// A network error leaves the list as it was.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Devi carries DeviceId's three strings as a JSON array: ANDROID_ID, model and
				// release version.
				params.put("Devi", JSON.toJSONString(new DeviceId(activity).phoneArray(activity)));
				return params;
			}
		};
		requestQueue.add(postRequest);
	}

	// 按 wtype 打开：1 网页，2 网页文章，3 专题，其他为文章
	private void open(news_class item) {
		Intent intent = new Intent();
		// wtype 1 passes only the URL; every other type passes the item id and this column's
		// menuid as strings, so menuid 0 gives MenuID "0".
		if (item.getWtype() == 1) {
			intent.setClass(activity, Web_Page.class);
			intent.putExtra("URL", item.getUrl());
		} else {
			if (item.getWtype() == 2) {
				intent.setClass(activity, Web_Text_Page.class);
			} else if (item.getWtype() == 3) {
				intent.setClass(activity, Subject.class);
			} else {
				intent.setClass(activity, Page.class);
			}
			intent.putExtra("ID", item.getId());
			intent.putExtra("MenuID", menuid + "");
		}
		activity.startActivity(intent);
	}

	/**
	 * Reads the news field directly, so after news is replaced a new adapter must be set, as
	 * RegJsonPost does.
	 */
	class NewsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return news.size();
		}

		@Override
		public Object getItem(int position) {
			return news.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: only a null convertView is inflated, and every field is set again
			// below, so no text from the previous row stays.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.pinlun_list_item, null);
			}
			news_class item = news.get(position);
			((TextView) convertView.findViewById(R.id.tv)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.info)).setText(item.getAlt());
			loadImage((ImageView) convertView.findViewById(R.id.img), item.getPic());
			return convertView;
		}
	}
}
