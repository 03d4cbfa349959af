/*
 * Builds the home screen as a set of swipeable news tabs from one server response. onCreate queues
 * a POST to "index/0" and sets op to 1; the success callback parses the body's "news", "menu" and
 * "ad_pic" arrays, copies the menu names into CONTENT and only then calls init, which sets the
 * layout and attaches the adapter and tab indicator. Each tab's fragment is built from the menu
 * entry at its position plus the shared news and ad lists. Parse failures and network errors are
 * reported through showMessage, and op becomes 2 only after the layout is built.
 */
package com.bridevo.web0878.cx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bridevo.web0878.cx.widget.TouchViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewPagerListViewActivity extends FragmentActivity {
    /**
     * Static, so it outlives this instance: init sets it, and onDestroy clears it only while it
     * still holds this activity's own pager view.
     */
    public static TouchViewPager pager = null;
	TabPageIndicator indicator;
	/**
	 * Progress marker: 0 at construction, 1 once the first request is queued, 2 after a response
	 * has been parsed and the tabs built.
	 */
	private int op=0;
	FragmentPagerAdapter adapter=null;
	private ArrayList<news_class> news;
	private int menuid=0;
	private String  titlename;
	private ArrayList<menu_class> Menu;
	/**
	 * Tab titles, one per menu entry in the same order; its length is the adapter's page count.
	 */
	private String[] CONTENT;
	private ArrayList<AD_Pic_Class> ad_pic;
	private TextView Title;
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	  Title = (TextView) findViewById(R.id.textView1);
		// The queue must exist before RegJsonPost, which adds its request to it.
		requestQueue= Volley.newRequestQueue(this);
		// No layout is set here; init sets the content view only when this request succeeds.
		RegJsonPost("index/0");
	op=1;
	}
	@Override
	protected void onDestroy() {
		// Stops the queue's cache and network dispatchers, so no further queued requests are
		// processed.
		requestQueue.stop();
		// The identity check keeps this instance from nulling a pager that a newer instance has
		// already stored.
		if (pager == findViewById(R.id.pager)) pager = null;
		super.onDestroy();
	}
	
	
	
	//主加载
		public void init(){
		setContentView(R.layout.simple_tabs);

		// The adapter reads Menu and CONTENT, so init must run only after the response has filled
		// both.
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		pager = (TouchViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);


		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator takes its tab labels from the adapter's getPageTitle.
		indicator.setViewPager(pager);


		// The touch listener needs the pager found above, so it is attached last.
		onTouch();
	    
}
		
	private void weatherPost(){

		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://app.news-portal.example/sexx_http/top_str",
		        new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response) {
						Title.setText("圆顶 工");
		            }
		        },
		        new Response.ErrorListener()
		        {
		            @Override
		            public void onErrorResponse(VolleyError error) {
			        }
		        }
		) {
		    @Override
		    protected Map<String, String> getParams() {
		        Map<String, String> params = new HashMap<String, String>();
		        params.put("Devi", JSON.toJSONString(new DeviceId(ViewPagerListViewActivity.this).phoneArray(ViewPagerListViewActivity.this)));
		        return params;
		    }
		};
		requestQueue.add(postRequest);
		}
	
	
	/**
	 * Posts to the base URL plus path, e.g. "index/0" gives ".../sexx_http/index/0"; the body must
	 * be one JSON object whose three keys hold arrays.
	 */
	private void RegJsonPost(String path){
		StringRequest postRequest = new StringRequest(Request.Method.POST, "http://app.news-portal.example/sexx_http/"+path,
		        new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response) {
		           
		            	try{
		            	
		            	   //Json 数据回来先解析------主体导入
						   com.alibaba.fastjson.JSONObject jobj=JSON.parseObject(response);
						   // Each key's value is taken out as a string and then parsed again into
						   // a typed list.
						   news = JSON.parseObject(jobj.getString("news"),new TypeReference<ArrayList<news_class>>() {}); 
						   
						   //获取导航导入到VIEWPAGE的标题
						   Menu = JSON.parseObject(jobj.getString("menu"),new TypeReference<ArrayList<menu_class>>() {}); 
						   
						   // Example: a menu of two entries named "A" and "B" gives CONTENT =
						   // {"A", "B"}, so two tabs.
						   CONTENT=new String[Menu.size()];
						   for(int i=0;i<Menu.size();i++){
							   CONTENT[i]=Menu.get(i).getName();
						   }
						   //获取主要图片
						   ad_pic = JSON.parseObject(jobj.getString("ad_pic"),new TypeReference<ArrayList<AD_Pic_Class>>() {}); 
						   
						  // Called only after news, Menu and ad_pic are all set, because the
						  // fragments built by the adapter read all three.
						  init();
					
		            		// Skipped if anything above throws; the catch then shows a dialog and
		            		// op stays 1.
		            		op=2;
		            	
		            	}catch (Exception e){ showMessage("亲好像服务器端回调信息解析出错了,报告哈程序员吧 0100-5550100！"); System.out.println(e);}
			        }
		        },
		        new Response.ErrorListener()
		        {
		            // A network or HTTP failure shows the error text in a dialog; op stays 1 and
		            // no layout is set.
		            @Override
		            public void onErrorResponse(VolleyError error) {
			                   //返回加载出现问题，
		            	  showMessage("首先加载 系统出错！"+error); 
		            	  
			        }
		        }
		) {
		    @Override
		    protected Map<String, String> getParams() {
		        Map<String, String> params = new HashMap<String, String>();
		        // The only form field is "Devi", the device information from DeviceId serialised
		        // to JSON.
		        params.put("Devi", JSON.toJSONString(new DeviceId(ViewPagerListViewActivity.this).phoneArray(ViewPagerListViewActivity.this)));
		        return params;
		    }
		};
		requestQueue.add(postRequest);
		}
	/**
	 * The OK button has no listener, so pressing it only dismisses the dialog.
	 */
	public void showMessage(String message){
	new AlertDialog.Builder(this)
	.setTitle("标题")
	.setMessage(message)
	.setPositiveButton("确定", null)
	.show();
	}//end
	
	//显示关于页面
	public void showAbout(){
		 // Inflated with no parent because the dialog supplies the container.
		 View viewAddEmployee = LayoutInflater.from(this).inflate(R.layout.addemployee, null);//从xml中获得布局
		    new AlertDialog.Builder(this)
		    .setTitle("关于系统")  //设置标题
		    .setView(viewAddEmployee)
		    .setPositiveButton("OK", new DialogInterface.OnClickListener(){
		    	@Override
		    	public void onClick(DialogInterface dialog, int which) {   //设置确定按钮功能
					
		    	}  
		    }).show();
		 
		
	}
	//end
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After the switch every case still returns the superclass result.
		switch (item.getItemId()) {
		case R.id.random:
			 showAbout();
			break;
		    case R.id.add_page:
	        //自定义栏目
		    Intent intent=new Intent(ViewPagerListViewActivity.this, Add_page.class);
		    
			// Sends the current tab list under "Men"; it is still null if the first response has
			// not arrived.
			intent.putExtra("Men",Menu);
			startActivity(intent);//传递
			break;
		    

		case R.id.remove_page:
			 // Ends the whole process at once, so the break and the return below are never reached
			 // for this item.
			 System.exit(0);
			break;
		
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	 	 
	//----监控手指 判断手势
	private int touchSlop; 

	  public void onTouch(){
	    	
	      // The system's minimum movement, scaled for screen density, that counts as a drag rather
	      // than a tap.
	      touchSlop=ViewConfiguration.get(this).getScaledTouchSlop();
	      pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					
					
					float downX = pager.getDownX();
			        float lastX=event.getX();
			       
			       // Example: touchSlop 16, downX 100, lastX 150 gives disX 50, larger than the
			       // slop, with lastX > downX, so the first branch matches a rightward swipe.
			       float disX = Math.abs(lastX-downX);
			       if(touchSlop<disX&&lastX>downX&&pager.getCurrentItem()==0){
			        }else if(touchSlop<disX&&lastX<downX){
			        	  final int currentItem = pager.getCurrentItem();
			        	  int count=adapter.getCount();
			        }
					
				break;
				}
				// Returning false leaves the event unconsumed, so the pager still handles its own
				// scrolling.
				return false;
			}
	    	  
	      });
	    }  

	//----内部类
		class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Called only when no fragment for this position exists yet in the fragment manager;
		 * menuid and titlename end up holding the values of the most recently built position.
		 */
		@Override
		public Fragment getItem(int position) {
			menuid=Menu.get(position).getId();
			titlename=Menu.get(position).getName();
			
			return ContentActivity.newInstance(CONTENT[position], true,news,ViewPagerListViewActivity.this,Menu.get(position).getId(),ad_pic);
			
			
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// For positions 0 to CONTENT.length - 1, which getCount allows, the modulo leaves the
			// position unchanged.
			return CONTENT[position % CONTENT.length];
			}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

}
