/*
 * Plays a network video into a SurfaceView with MediaPlayer. playUrl resets the player and
 * prepares it asynchronously. onPrepared starts playback and begins a once-a-second main-thread
 * update of the seek bar and status text, which stops by itself when playback is not running.
 * Buffering moves the bar's secondary progress, and errors are written into the text view. The
 * surface callback attaches the display once the surface exists.
 */
package com.bridevo.web0878.cx.units;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 在 SurfaceView 上播放网络视频，进度条跟随播放位置和缓冲，文字显示播放状态
 */
public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private TextView text;
	private String url;
	/**
	 * True only between onPrepared and the next reset or error; it lets playUrl resume the same
	 * address without preparing again.
	 */
	private boolean prepared = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public Player(SurfaceView surfaceView, SeekBar skbProgress, TextView text) {
		this.skbProgress = skbProgress;
		this.text = text;
		surfaceView.getHolder().addCallback(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	// 每秒刷新进度
	private Runnable update = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer.isPlaying()) {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// Scales the position to the bar's range: with max 100, 30 s into a 120 s
					// video gives 100×30000/120000 = 25.
					skbProgress.setProgress(skbProgress.getMax() * position / duration);
				}
				text.setText("已播放 " + position / 1000 + " / " + duration / 1000 + " 秒");
				// Posts itself again only while playing, so a pause or the end of the video stops
				// the loop; playUrl and onPrepared start it again.
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 播放地址；同一地址已暂停时从暂停处继续
	 */
	public void playUrl(String url) {
		// For the same address after a pause, start continues from the paused position.
		if (prepared && url.equals(this.url)) {
			mediaPlayer.start();
			handler.post(update);
			return;
		}
		try {
			this.url = url;
			prepared = false;
			// reset is needed before setDataSource on a player that already had a source.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			showError(e.toString());
		}
	}

	public void pause() {
		mediaPlayer.pause();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		handler.post(update);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent runs from 0 to 100 and is scaled to the bar, so 40 with max 1000 gives 400.
		skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		showError(what + "," + extra);
		// Returning true marks the error as handled, so MediaPlayer does not go on to the
		// completion listener.
		return true;
	}

	private void showError(final String error) {
		// Posted to the main looper so the text view is changed on the UI thread, whichever thread
		// reported the error.
		handler.post(new Runnable() {
			@Override
			public void run() {
				text.setText("播放出错：" + error);
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Video appears only once the surface is created and attached here.
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
