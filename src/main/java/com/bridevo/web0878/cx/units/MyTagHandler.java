/*
 * Adds click handling to Html.fromHtml output for img tags and a custom clicklink tag. The
 * two-argument constructor first scans the same HTML with jsoup, collecting userid values of
 * userinfo clicklinks and one entry per img. handleTag then wraps each image and each clicklink
 * range in a span tagged with its ordinal, so an image span's index selects its imageids entry.
 * Clicking an image reads that entry as kind and URL and, for MP4 or MP3, opens MainActivity with
 * the URL.
 */
package com.bridevo.web0878.cx.units;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.bridevo.web0878.cx.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {
	/**
	 * Only one start is held, so ranges are right only for clicklinks that do not nest.
	 */
	private int startIndex = 0;
	private int stopIndex = 0;
	List<String> ids = new ArrayList<String>();
	List<String> imageids = new ArrayList<String>();
	/**
	 * Counters are per instance and never reset, so reusing a handler continues numbering from the
	 * previous text.
	 */
	private int countItemLinks = 0;
	private int imagecountItemLinks = 0;
	private Context context;

	/**
	 * Leaves both lists empty, so an image click finds no entry and the lookup exception is
	 * swallowed.
	 */
	public MyTagHandler(Context context) {
		MyTagHandler.this.context = context;
	}

	public MyTagHandler(Context context, String str) {
		MyTagHandler.this.context = context;
		// 使用jsoup解析html，提取出<clicklink>标签里的userid
		Document doc = Jsoup.parse(str);
		Elements links = doc.select("clicklink");
		for (Element sb : links) {
			if (sb.attr("type").equals("userinfo")) {
				String id = sb.attr("userid");
				ids.add(id);
			}
		}

		// One entry per img, "" for a plain picture, so imageids lines up with the img count.
		Elements imglinks = doc.select("img");
		// For video images the stored text is later split on commas as kind, then URL.
		for (Element sb : imglinks) {
			imageids.add(sb.attr("type").equals("video") ? sb.attr("URl") : "");
		}
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// 针对img标签 转码html成功后‘<img>’ 默认转化完是‘\uFFFC’
		if (tag.toLowerCase().equals("img")) {
			// Unlike clicklink, opening is not checked, so every img call adds a click span and
			// advances the count.
			int len = output.length();
			// 获取imgurl
			ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
			String imgURL = images[0].getSource();
			// 图片点击
			output.setSpan(new ImageClick(context, imgURL,
					MyTagHandler.this.imagecountItemLinks), len - 1, len,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Images are counted in document order, matching the n-th entry in imageids.
			imagecountItemLinks++;
		}
		if (tag.toLowerCase().equals("clicklink")) {
			if (opening) {
				// 标签开始的地方记录
				startIndex = output.length();
			} else {
				// 标签结束的地方记录
				stopIndex = output.length();
				// 设置点击事件 记录第几条记录
				output.setSpan(new TextLinkSpan(
						MyTagHandler.this.countItemLinks), startIndex,
						stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				output.setSpan(new UnderlineSpan(), startIndex, stopIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				output.setSpan(new StyleSpan(Typeface.BOLD), startIndex,
						stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				System.out.println("output   " + output.toString());
				MyTagHandler.this.countItemLinks++;
			}
		}
	}

	private class TextLinkSpan extends ClickableSpan {

		int tagLinkIndex;

		public TextLinkSpan() {
		}

		public TextLinkSpan(int tagLinkIndex) {
			this.tagLinkIndex = tagLinkIndex;
		}

		@Override
		public void onClick(View widget) {
		}

	}

	private class ImageClick extends ClickableSpan {
		private Context context;
		private int tagLinkIndex;
		private String url;

		public ImageClick() {
		}

		public ImageClick(Context context, String url, int tagLinkIndex) {
			this.context = context;
			this.url = url;
			this.tagLinkIndex = tagLinkIndex;
		}

		@Override
		public void onClick(View widget) {
			// Builds a cache path from the URL's md5 and its text after the last dot, e.g. a URL
			// ending in .png gives VideoCache/<md5>.png.
			String imageName = com.bridevo.web0878.cx.units.Common.md5(url);
			String ss = Environment.getExternalStorageDirectory().toString();
			ss += "/VideoCache/";
			String[] ww = url.split("\\.");
			String exten = ww[ww.length - 1];
			ss += imageName + "." + exten;
			try {
				// Entries with fewer than two comma-separated parts do nothing.
				String paths[] = MyTagHandler.this.imageids.get(tagLinkIndex)
						.split(",");
				if (paths.length > 1) {
					// MP4 and MP3 behave alike, starting MainActivity with the second part as the
					// URL extra; any other kind does nothing.
					if (paths[0].equals("MP4")) {
						Intent intent=new Intent();
						intent.putExtra("URL", paths[1]);
						intent.setClass(context, MainActivity.class);
						context.startActivity(intent);
					} else if(paths[0].equals("MP3")){
						Intent intent=new Intent();
						intent.putExtra("URL", paths[1]);
						intent.setClass(context, MainActivity.class);
						context.startActivity(intent);
					}
					
				}
				return;
			} catch (Exception e) {
				return;
			}
		}
	}
}
