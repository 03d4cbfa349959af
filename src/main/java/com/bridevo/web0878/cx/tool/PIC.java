/*
 * Builds a pop-up dialog over a host activity for adding a picture: the user either shoots a photo
 * with the camera app into a fixed file on external storage or picks a .jpg through
 * OpenFileDialog, then uploads it, then inserts it. Uploading streams the chosen file over a raw
 * socket on a background thread. Results return through the handler, which sets the uploaded flag
 * and the status text. Insert hands a name to the caller's CallbackBundle only while uploaded is
 * 1, using stype to pick between the chosen path and the photo's name.
 */
package com.bridevo.web0878.cx.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevo.web0878.cx.activity.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class PIC extends Activity {
	/**
	 * Receives a Bundle whose "path" entry is either the picked file's full path or the photo's
	 * bare file name.
	 */
	private CallbackBundle callback = null;
	private Dialog dialog;
	private MediaRecorder mediaRecorder = new MediaRecorder();
	private MediaPlayer mediaPlayer;
	private File photoFile;
	private TextView tishi;
	private String filepath;
	private final int UP_LOAD=1;
	private final int DOWN_LOAD=2;
	/**
	 * Set to 1 only by UPLOAD_SUCCESS and cleared by taking or picking a new file; insert is
	 * refused while it is 0.
	 */
	private int uploaded=0;
	/**
	 * Stays 0 until an upload opens its file, then 1 when the picked filepath was sent and 2 when
	 * photoFile was sent.
	 */
	private int stype=0;
	private final int UPLOAD_SUCCESS=1;
	private final int UPLOAD_FAIL=2;
	private final int DOWNLOAD_SUCCESS=3;
	private final int DOWNLOAD_FAIL=4;
	/**
	 * Request code sent with the camera intent; the result goes to the host activity passed to the
	 * constructor, not to this object.
	 */
	private static final int PHOTO_GRAPH = 1;
	private Context context;
	private static int openfileDialogId = 0;
	/**
	 * Bound to the thread that builds the dialog, so upload results run there and may touch tishi;
	 * an unknown code sets an empty status.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String showMessage="";
			switch(msg.what){
			case UPLOAD_SUCCESS:
				showMessage="录音文件上传成功！";
				// Marks the current file as uploaded; picking or shooting a new one clears it.
				uploaded=1;
				break;
			case UPLOAD_FAIL:
				showMessage="录音文件上传失败！"+filepath;
				break;
			case DOWNLOAD_SUCCESS:
				showMessage="录音文件下载成功！";
				break;
			case DOWNLOAD_FAIL:
				showMessage="录音文件下载失败！";
				break;
			}
			tishi.setText(showMessage);
		}
	};
	AutoCompleteTextView info;
	/**
	 * All views and intents go through mActivity, kept in context; the dialog is built here but
	 * appears only on show().
	 */
	public PIC(Activity mActivity, CallbackBundle callback) {
		this.context = mActivity;
		this.callback = callback;
		dialog = new Dialog(mActivity, R.style.mask_mic);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_view_pic, null);
		TextView tit=(TextView) popView.findViewById(R.id.win_title);//标题
		tishi=(TextView) popView.findViewById(R.id.textView3);//提示
		tit.setText("添加图片文件");
		Button btnStart = (Button) popView.findViewById(R.id.button1);//拍摄
		Button btnUpLoad = (Button) popView.findViewById(R.id.button4);//上传
		Button charu = (Button) popView.findViewById(R.id.button5);//插入
		Button bendi = (Button) popView.findViewById(R.id.button6);//本地
		btnStart.setOnClickListener(new ClickButton());
		btnUpLoad.setOnClickListener(new ClickButton());
		charu.setOnClickListener(new ClickButton());
		bendi.setOnClickListener(new ClickButton());
		ImageView viewClose = (ImageView) popView.findViewById(R.id.win_close);
		viewClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
	}
	/**
	 * 文件上传
	 */
	private void upLoad() {
		// Socket I/O runs on a new thread because Android forbids network calls on the UI thread;
		// outcomes come back only as handler messages.
		new Thread() {
			@Override
			public void run() {
				Socket socket = null;
				DataOutputStream dos = null;
				FileInputStream fis = null;
				try {
					try {
						// Connect failure reports UPLOAD_FAIL and returns before any stream
						// exists; the finally block below then has nothing open to close.
						socket = new Socket("192.168.1.101", 9999);
					} catch (Exception e) {
						handler.sendEmptyMessage(UPLOAD_FAIL);
						return;
					}
					// A picked image path takes precedence over photoFile; stype records which
					// source was sent (1 = picked file, 2 = photoFile) so the insert button later
					// returns the matching name.
					if(filepath!=null){
						fis = new FileInputStream(filepath);
						stype=1;
					}else{
						fis = new FileInputStream(photoFile.getAbsolutePath());
						stype=2;
					}
					dos = new DataOutputStream(socket.getOutputStream());
					/**
					 * 这里以自定义协议格式发送
					 */
					dos.writeInt(1);
					// After the leading int, the bare file name goes out via writeUTF, e.g. a
					// picked /sdcard/a/b.jpg sends b.jpg, then the raw bytes.
					if(filepath!=null){
						String dd[]=filepath.split("/");
						String lk=dd[dd.length-1];
						dos.writeUTF(lk);
					}else{
						dos.writeUTF(photoFile.getName());
					}
					// Copies in 20480-byte chunks, writing only the count read, so the last
					// partial chunk is not padded; no length is sent, only closing marks the end.
					byte[] sendBytes = new byte[20480];
					int length = 0;
					while ((length = fis.read(sendBytes)) != -1) {
						dos.write(sendBytes, 0, length);
					}
					handler.sendEmptyMessage(UPLOAD_SUCCESS);
				} catch (Exception e) {
					handler.sendEmptyMessage(UPLOAD_FAIL);
				} finally {
					// Each is closed if it was opened; if an earlier close throws, the later ones
					// are not closed because all three share one try.
					try {
						if (dos != null) dos.close();
						if (fis != null) fis.close();
						if (socket != null) socket.close();
					} catch (Exception e) {
					}
				}
			}
		}.start();			
	}

	/**
	 * 显示弹框
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * 隐藏弹框
	 */
	public void hide() {
		dialog.dismiss();
	}
	
	class ClickButton implements OnClickListener{
		@Override
		public void onClick(View view) {
			try{
				String msg="";
				switch (view.getId()) {
				case R.id.button4:
					// With neither a photo nor a picked file, nothing starts and the status line
					// is cleared.
					if (photoFile != null || filepath!= null) {
						msg="正在上传录音文件...";
						upLoad();
					}
					break;
				case R.id.button1:
					// Clearing filepath makes a later upload send the shot (photoFile) instead of
					// the previously picked image.
					filepath=null;
					uploaded=0;
					// Without an SD card photoFile keeps its old value, but filepath is already
					// cleared.
					if(!EnvironmentShare.haveSdCard()){
						msg="SD不存在，无法拍照！！";
						break;
					}
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					// Every shot targets the same file, so a new photo overwrites the last; if
					// upload is pressed before the camera writes it, opening it throws and
					// UPLOAD_FAIL shows.
					photoFile = new File(Environment .getExternalStorageDirectory(), "sdasda.jpg");
					Uri imageUri = Uri.fromFile(photoFile); 
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
					((Activity) context).startActivityForResult(openCameraIntent, PHOTO_GRAPH);
					break;
				case R.id.button6:
					// Icons handed to OpenFileDialog, keyed by path marker or file extension.
					Map<String, Integer> images = new HashMap<String, Integer>();
					images.put("/", R.drawable.filedialog_root);
					images.put("..", R.drawable.filedialog_folder_up);
					images.put(".", R.drawable.filedialog_folder);
					images.put("jpg", R.drawable.filedialog_wavfile);
					images.put("", R.drawable.filedialog_root);
					OpenFileDialog.createDialog(openfileDialogId, context, "选择图片文件",
					new CallbackBundle() {
						@Override
						public void callback(Bundle bundle) {
							// The picked path replaces any earlier one and resets uploaded;
							// photoFile stays set, but a non-null filepath wins in upLoad.
							filepath = bundle.getString("path");
							uploaded=0;
							tishi.setText(filepath);
						}
					}, ".jpg;", images).show();
					break;
				case R.id.button5:
					Bundle bundle1=new Bundle();
					if(photoFile==null && filepath==null){
						msg="您没有上传任何音频文件，不能插入";
					}else if(uploaded==1){
						// stype follows the last upload: a picked /sdcard/x.jpg inserts that full
						// path, while a photo inserts only its file name.
						if(stype==1){
							bundle1.putString("path",filepath);
						}else{
							bundle1.putString("path",photoFile.getName());
						}
						callback.callback(bundle1);
						dialog.dismiss();
					}else{
						msg="文件没有上传成功！成功上传才能插入";
					}
					break;
				}
				// Runs after every branch, so a branch that set no message clears the status line.
				tishi.setText(msg);
			}catch (Exception e) {
				// Any exception thrown by a branch is shown as the status text instead.
				tishi.setText(e.getMessage());
			}
		}
	}
}
