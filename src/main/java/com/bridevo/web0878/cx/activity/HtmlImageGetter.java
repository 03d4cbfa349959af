/*
 * Supplies pictures for Html text. Each image source gets a placeholder drawable at once, while a
 * background task loads the picture. The task downloads it into a folder under external storage,
 * under a file name made from the MD5 of the address, unless that file already exists. When the
 * bitmap arrives, it is scaled to the given width with its proportions kept and swapped into the
 * placeholder. The text view's text is then set again so the lines are measured anew.
 */
package com.bridevo.web0878.cx.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.widget.TextView;

import com.bridevo.web0878.cx.units.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 文章里的图片：先显示加载图，后台取图（先看缓存目录）后按宽度缩放换上
 */
public class HtmlImageGetter implements Html.ImageGetter {
	private TextView textView;
	private String dir;
	private Drawable loading;
	private int width;

	public HtmlImageGetter(TextView textView, String dir, Drawable loading, int width) {
		this.textView = textView;
		this.dir = dir;
		this.loading = loading;
		this.width = width;
	}

	@Override
	public Drawable getDrawable(String source) {
		UrlDrawable drawable = new UrlDrawable();
		drawable.setDrawable(loading);
		new ImageTask(drawable).execute(source);
		return drawable;
	}

	class ImageTask extends AsyncTask<String, Void, Bitmap> {
		private UrlDrawable drawable;

		ImageTask(UrlDrawable drawable) {
			this.drawable = drawable;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// The MD5 hex of the address gives one fixed file name per address under external
			// storage plus dir.
			File file = new File(Environment.getExternalStorageDirectory() + dir, Common.md5(params[0]));
			try {
				// A file that is already cached is decoded without any network access.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					InputStream in = new URL(params[0]).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.close();
					in.close();
				}
				return BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
				// Deletes a partly written file, so the next request downloads it again instead of
				// decoding a broken copy.
				file.delete();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A failed load keeps the loading drawable in place.
			if (bitmap == null) {
				return;
			}
			// Keeps the proportions: a 400×300 image at width 800 gives height 300×800/400 = 600.
			int height = bitmap.getHeight() * width / bitmap.getWidth();
			drawable.setDrawable(new BitmapDrawable(textView.getResources(),
					Bitmap.createScaledBitmap(bitmap, width, height, true)));
			// 重新设置文字，让行高给图片让出位置
			textView.setText(textView.getText());
		}
	}

	/**
	 * A single wrapper is handed to the text right away, and setDrawable later changes what it
	 * draws and resizes it to match.
	 */
	static class UrlDrawable extends BitmapDrawable {
		private Drawable drawable;

		void setDrawable(Drawable drawable) {
			this.drawable = drawable;
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			setBounds(drawable.getBounds());
		}

		@Override
		public void draw(Canvas canvas) {
			drawable.draw(canvas);
		}
	}
}
