/*
 * Plays a video from an address handed in by the launching Intent, full screen in landscape, with
 * a play button, a pause/resume button, a seek bar and a status text. Playback itself is delegated
 * to Player, which receives the surface, seek bar and text view, and each start or resume runs its
 * playUrl on a fresh background thread. The shared playing flag tells the pause button which
 * action to take. Tapping the video shows or hides the control bar.
 */
package com.bridevo.web0878.cx.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridevo.web0878.cx.units.Player;

public class MainActivity extends  Activity{
	private SurfaceView surfaceView;
	private Button btnPlayUrl,btnPause;
	private TextView JK_text;
	private Player player;
	private SeekBar skbProgress;
	private String videoUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main);
		// Expects the launching Intent to carry the stream address under the key URL.
		videoUrl = this.getIntent().getExtras().getString("URL"); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置成横屏模式
		this.surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
		this.btnPlayUrl = (Button) this.findViewById(R.id.btnPlayUrl);
		this.btnPlayUrl.setOnClickListener(new ClickEvent());
		this.btnPause = (Button) this.findViewById(R.id.btnPause);
		this.btnPause.setOnClickListener(new ClickEvent());		
		this.JK_text=(TextView) this.findViewById(R.id.textView1);
		this.skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		this.skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// Player gets the seek bar and status text so it can update them itself during playback.
		this.player = new Player(this.surfaceView, this.skbProgress,JK_text);
		controls = (LinearLayout) findViewById(R.id.linearLayout);
		surfaceView.setOnClickListener(new ClickSurface());
		}
	private LinearLayout controls;
	class ClickSurface implements  View.OnClickListener{
		@Override
		public void onClick(View v) {
			//显示或隐藏控制条
			if (controls.getVisibility()==View.INVISIBLE) {
				controls.setVisibility(View.VISIBLE);
			}else {
				
				controls.setVisibility(View.INVISIBLE);
				
			}
			
			
			}}
	
	
	
	//全部控制结点
	
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			
			
			if (arg0 == btnPause) {
				// Resuming does not call a resume method; it runs playUrl again on a new thread
				// with the same address.
				if (playing) {
					player.pause();
					btnPause.setText("继续");
				} else {
					btnPause.setText("暂停");
					new ProgressThread().start();
				}
				playing = !playing;
			}else if (arg0 == btnPlayUrl) {
				// The play button is disabled after the first press, so this branch starts
				// playback only once.
				controls.setVisibility(View.INVISIBLE);
				btnPlayUrl.setText("正在播放");
				btnPlayUrl.setEnabled(false);
				JK_text.setText("正在加载。。。");
				playing = true;
				new ProgressThread().start();
			}
		}
	}
	
	/**
	 * 开启新的线程播放网络链接视频
	 */
	private boolean playing = false;
	private class ProgressThread extends Thread {
		@Override
		public void run() {
			player.playUrl(videoUrl);
		}
	}

	/**
	 * 当SeekBar的值发生改变是触发该事件 调用多次次播放最新的视频
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts the bar position into a position in the player's duration units, e.g.
			// progress 50 of max 100 with duration 200000 gives 100000.
			this.progress = progress * player.mediaPlayer.getDuration()	/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only when the user lets go of the thumb, using the last position computed
			// while dragging.
			player.mediaPlayer.seekTo(progress);
		}
	}

}
