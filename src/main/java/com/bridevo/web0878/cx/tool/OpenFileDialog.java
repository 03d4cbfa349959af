/*
 * Builds a dialog whose content is a list that browses external storage, starting at its root.
 * Each refresh rebuilds the rows: first a root or parent entry, then folders, then files whose
 * names end with one of the suffixes. Tapping a folder moves the list there and refreshes it.
 * Tapping a file hands its path to the callback in a Bundle under "path" and closes the dialog, so
 * createDialog sets the view's dialog before returning.
 */
package com.bridevo.web0878.cx.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择文件的对话框：从存储卡根目录开始，列出上一级、文件夹和后缀相符的文件
 */
public class OpenFileDialog {
	/**
	 * suffix is a semicolon-separated list such as ".jpg;.png"; images maps the icon keys "/",
	 * ".." and "." and lower-case extensions to drawable ids.
	 */
	public static Dialog createDialog(int id, Context context, String title, CallbackBundle callback,
			String suffix, Map<String, Integer> images) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		FileSelectView view = new FileSelectView(context, callback, suffix, images);
		builder.setView(view);
		Dialog dialog = builder.create();
		dialog.setTitle(title);
		// The view needs this to dismiss the dialog after a file is picked.
		view.dialog = dialog;
		return dialog;
	}

	static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {
		private CallbackBundle callback;
		private String[] suffixes;
		private Map<String, Integer> images;
		private String root = Environment.getExternalStorageDirectory().getPath();
		private String path = root;
		private List<Map<String, Object>> list;
		Dialog dialog;

		FileSelectView(Context context, CallbackBundle callback, String suffix, Map<String, Integer> images) {
			super(context);
			this.callback = callback;
			// Matching ignores case, so ".JPG;.png" gives ".jpg" and ".png"; empty parts, as from
			// ";;", are skipped when matching.
			this.suffixes = suffix.toLowerCase().split(";");
			this.images = images;
			setOnItemClickListener(this);
			refreshFileList();
		}

		/**
		 * A row keeps the name to show, the path to open on tap and the icon id; an icon key
		 * missing from images gives a null image entry.
		 */
		private Map<String, Object> row(String name, String path, String icon) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("path", path);
			map.put("img", images.get(icon));
			return map;
		}

		private void refreshFileList() {
			list = new ArrayList<Map<String, Object>>();
			// At the root, the first row is "/" and points at the root itself, so tapping it just
			// refreshes; elsewhere ".." points at the parent folder.
			if (path.equals(root)) {
				list.add(row("/", root, "/"));
			} else {
				list.add(row("..", new File(path).getParent(), ".."));
			}
			List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
			// listFiles returns null for an unreadable folder, and that folder is then treated as
			// empty.
			File[] children = new File(path).listFiles();
			// Folders go straight into list while matching files wait in files, so all folders
			// come before all files, each group in listFiles order.
			for (File file : children == null ? new File[0] : children) {
				String name = file.getName();
				if (file.isDirectory()) {
					list.add(row(name, file.getPath(), "."));
				} else {
					for (String s : suffixes) {
						if (s.length() > 0 && name.toLowerCase().endsWith(s)) {
							// The icon key is the text after the last dot in lower case, so
							// "Photo.JPG" gives "jpg"; it is used only if images has it, and
							// otherwise "" is the key.
							int dot = name.lastIndexOf('.');
							String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
							files.add(row(name, file.getPath(), images.containsKey(ext) ? ext : ""));
							break;
						}
					}
				}
			}
			list.addAll(files);
			setAdapter(new SimpleAdapter(getContext(), list, android.R.layout.activity_list_item,
					new String[] { "img", "name" }, new int[] { android.R.id.icon, android.R.id.text1 }));
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String selected = (String) list.get(position).get("path");
			// Root and parent rows are folders too; anything that is not a folder counts as a
			// picked file.
			if (new File(selected).isDirectory()) {
				path = selected;
				refreshFileList();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("path", selected);
				callback.callback(bundle);
				dialog.dismiss();
			}
		}
	}
}
