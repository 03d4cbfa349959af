/*
 * Backs the carousel's dot GridView. The control sets the count once two or more ads load, and
 * moves the selection on every page change and tick.
 */
package com.bridevo.web0878.cx.widget.largeslideing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridevo.web0878.cx.activity.R;

/**
 * Indicator dots for the carousel: countSize dots, with the one at index selected drawn as
 * selected.
 */
public class ViewFlipperPointAdapter extends BaseAdapter {
	static class ViewHolder {
		ImageView ivPointPic = null;
	}

	private Context mContext;
	private int countSize;
	/**
	 * Starts at 0 to match the control resetting its index to 0. countSize defaults to 0, so no
	 * dots show until setCountSize is called.
	 */
	private int selected = 0;

	public ViewFlipperPointAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return countSize;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.xinhua_lsc_item, null);
			holder = new ViewHolder();
			// The inflated item's root must itself be an ImageView, since it is cast directly.
			ImageView iv = (ImageView) convertView;
			holder.ivPointPic = iv;

			// 把HOLDER装进去
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 选择与取消 圆点
		if (selected == position) {
			holder.ivPointPic
					.setImageResource(R.drawable.perm_group_calendar_selected);

		} else {
			holder.ivPointPic
					.setImageResource(R.drawable.perm_group_calendar_normal);
		}

		return convertView;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setCountSize(int countSize) {
		this.countSize = countSize;
	}

}
