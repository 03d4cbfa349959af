/*
 * Shows the comments for one item and lets the user post, reply to, like and share them. onCreate
 * reads the ID, MenuID and title extras, then GETJsonPost fetches the comment list with Volley.
 * Its response fills pinlunlist, and only after that is MyAdapter attached, because the adapter
 * reads pinlunlist directly. Tapping a row opens showDialog, whose reply button stores that
 * comment's id in itemid. postJsonPost then sends itemid with the typed text and resets it to "0"
 * once the server answers "OK". Every request carries the JSON form of
 * DeviceId(...).phoneArray(...) as the "Devi" parameter.
 */
package com.bridevo.web0878.cx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pinlun_Page extends Activity {
	private static final String BASE_URL = "http://app.newsportal.example/sexx_http/";
	private TextView title;
	private TextView pinlun;
	private TextView fenxiang;
	private TextView shoucang;
	private TextView shuoming;
	private AutoCompleteTextView pinlustr;
	private String id;
	private ListView listpinlun;
	private Button button;
	private String MenuID;
	private String Title;
	private String URL;
	private List<PinLun_Class> pinlunlist;
	/**
	 * Starts as "0" and becomes a comment id only when the reply button is pressed. It is sent
	 * with the next post and set back to "0" after the server answers "OK".
	 */
	private String itemid="0";
	/**
	 * One queue per screen, created in onCreate before the first request and stopped in onDestroy.
	 * All three request methods add to it.
	 */
	private RequestQueue requestQueue;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pinlun_page);
		Bundle bundle=getIntent().getExtras();
		// ID and MenuID form the server paths. The title extra is shown in the header and added to
		// shared text.
		id=bundle.getString("ID");
		MenuID=bundle.getString("MenuID");
		Title=bundle.getString("title");
		title=(TextView) findViewById(R.id.textView4);
		listpinlun=(ListView)findViewById(R.id.listView1);
		button=(Button)findViewById(R.id.button1);
		pinlustr=(AutoCompleteTextView)findViewById(R.id.autoCompleteTextView1);
		title.setText(Title);
		button.setOnClickListener(new ClickSend());
		// The queue must exist before GETJsonPost runs on the next line, since that method adds
		// its request to it.
		requestQueue = Volley.newRequestQueue(this);
		GETJsonPost();
	}
	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers when the screen closes, so queued requests are not run
		// afterwards.
		requestQueue.stop();
		super.onDestroy();
	}
	/**
	 * Builds a new adapter on each call. It is called only after pinlunlist has been assigned,
	 * because getCount reads pinlunlist.size().
	 */
	private void list_pinlun() {
		MyAdapter adapter=new MyAdapter(this);
		listpinlun.setAdapter(adapter);
	}
	private void GETJsonPost(){
		// For example, MenuID "3" and id "17" give BASE_URL + "GPinLun/3/17".
		final String url = BASE_URL+"GPinLun/" + MenuID + "/" + id;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						try {
							// Text that is not a JSON array of comments throws here and is caught
							// below. The toast is shown and no new adapter is set.
							pinlunlist=JSON.parseObject(response, new TypeReference<ArrayList<PinLun_Class>>() {});
							list_pinlun();
						} catch (Exception e) {
							Toast.makeText(Pinlun_Page.this, "获取评论失败！", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Pinlun_Page.this, "获取评论失败！", Toast.LENGTH_LONG).show();
					}
				}) {
			// Volley calls this when it builds the POST body, so "Str" holds the input box
			// contents at send time, not at creation time.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Devi", 	JSON.toJSONString(new DeviceId(Pinlun_Page.this).phoneArray(Pinlun_Page.this)));
				params.put("Str", pinlustr.getText().toString());
				return params;
			}
		};
		requestQueue.add(postRequest);
	}
	/**
	 * Sends a like for one comment id. The list is not reloaded, so the like count on screen stays
	 * the same until the next fetch.
	 */
	private void GoodJsonPost(final String commentId){
		final String url = BASE_URL+"GoodPinLun/" + commentId ;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Toast.makeText(Pinlun_Page.this, "支持成功！", Toast.LENGTH_LONG).show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Pinlun_Page.this, "支持失败！", Toast.LENGTH_LONG).show();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Devi", 	JSON.toJSONString(new DeviceId(Pinlun_Page.this).phoneArray(Pinlun_Page.this)));
				return params;
			}
		};
		requestQueue.add(postRequest);
	}
	public void showMessage(String message) {
		new AlertDialog.Builder(this).setTitle("返回信息").setMessage(message).setPositiveButton("确定", null).show();
	}
	/**
	 * commentId is the string form of the row's getId() and is used for liking or replying.
	 * position indexes pinlunlist to get the text for sharing.
	 */
	private void showDialog(final String commentId,final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);//创建构建器对象
		builder.setPositiveButton("支持", new DialogInterface.OnClickListener() {// 按钮点击事件处理
			public void onClick(DialogInterface dialog, int whichButton) {
				GoodJsonPost(commentId);
			}
		});
		builder.setNeutralButton("回复", new DialogInterface.OnClickListener() {// 按钮点击事件处理
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only records the reply target. Nothing is sent until the send button calls
				// postJsonPost, which passes itemid along.
				itemid=commentId;
			}
		});
		builder.setNegativeButton("分享", new DialogInterface.OnClickListener() {// 按钮点击事件处理
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain"); // 纯文本
				intent.putExtra(Intent.EXTRA_SUBJECT, "示例资讯分享");
				// The shared text is the comment text, then "标题：", the title extra, then "评论",
				// joined with no separators.
				intent.putExtra(Intent.EXTRA_TEXT, pinlunlist.get(position).getStr()+"标题："+ Title +"评论");
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});
		builder.show();												// 显示对话框
	}
	private void postJsonPost() {
		// length() > 1 means at least two characters are required. Empty or one-character input
		// gets the "空值！" toast and no request.
		if(pinlustr.getText().length()>1)
		{
			Toast.makeText(Pinlun_Page.this, "正在发送！", Toast.LENGTH_LONG).show();
			final String url = BASE_URL+"PinLun/" + MenuID + "/" + id;
			StringRequest postRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Only the exact body "OK" counts as success. Any other body is shown
							// as the server's message in a dialog.
							if(response.equals("OK")){
								Toast.makeText(Pinlun_Page.this, "评论成功！", Toast.LENGTH_LONG).show();
								pinlustr.setText("");
								// Resetting here means the next post is no longer a reply. The
								// comment list is not refetched after posting.
								itemid="0";
							}else{
								showMessage(response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(Pinlun_Page.this, "评论失败！", Toast.LENGTH_LONG).show();
						}
					}) {
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Devi", 	JSON.toJSONString(new DeviceId(Pinlun_Page.this).phoneArray(Pinlun_Page.this)));
					params.put("Str", pinlustr.getText().toString());
					// itemid is read when the body is built, so a reply chosen before pressing
					// send is included.
					params.put("itemid", itemid);
					return params;
				}
			};
			requestQueue.add(postRequest);
		}else{
			Toast.makeText(Pinlun_Page.this, "空值！", Toast.LENGTH_LONG).show();
		}
	}
	class ClickSend implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0) {
			postJsonPost();
		}
	}
	/**
	 * Reads the outer pinlunlist on every call rather than keeping a copy. getItem and getItemId
	 * both return the position itself.
	 */
	public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        private MyAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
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
            // Inflates a row only when no recycled view is given. Recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null)
            {
                holder=new ViewHolder();  
                convertView = mInflater.inflate(R.layout.pinlun_list_item, null);
                holder.title = (TextView)convertView.findViewById(R.id.tv);
                holder.info = (TextView)convertView.findViewById(R.id.info);
                convertView.setTag(holder);
            }else
            {
                 holder = (ViewHolder)convertView.getTag();
            }
            // A pid of 0 shows the plain text. Any other pid is shown as "回复：" plus the pid and a
            // newline before the text.
            if(pinlunlist.get(position).getPid()==0){
            	holder.title.setText(pinlunlist.get(position).getStr());
            }else{
            	holder.title.setText("回复："+ pinlunlist.get(position).getPid() +"\n"+pinlunlist.get(position).getStr());
            }
            // The floor number is position + 1, so the first row shows "1楼". getTime() is split at
            // spaces and only the part before the first space is shown.
            holder.info.setText((position+1)+"楼  网友 " + pinlunlist.get(position).getTime().split(" ")[0] + "   支持" +  pinlunlist.get(position).getGood());
            convertView.setOnClickListener(new View.OnClickListener() { 
    			@Override
    			public void onClick(View v) {
    				// position is final, so each row's listener opens the dialog for the comment
    				// it was bound to.
    				showDialog(pinlunlist.get(position).getId()+"",position);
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
