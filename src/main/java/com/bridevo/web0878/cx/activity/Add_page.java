/*
 * Shows the names of the menu_class list passed in the "Men" extra as a plain one-line list.
 */
package com.bridevo.web0878.cx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 自定义栏目：列出传来的栏目
 */
public class Add_page extends Activity {
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must hold a serializable ArrayList of menu_class, as menu_class allows.
		ArrayList<menu_class> menu = (ArrayList<menu_class>) getIntent().getSerializableExtra("Men");
		ArrayList<String> names = new ArrayList<String>();
		// One row per column, in the same order as the list in the extra.
		for (menu_class m : menu) {
			names.add(m.getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		setContentView(list);
	}
}
