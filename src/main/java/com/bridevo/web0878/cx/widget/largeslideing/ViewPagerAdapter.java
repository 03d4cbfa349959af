/*
 * A PagerAdapter that creates one ImageView page per IndexAvdEntity in its own list. Image loading
 * is handed to a listener, which is the carousel control. Because getItemPosition returns
 * POSITION_NONE, each clear or setData makes the pager drop and rebuild its pages, so their images
 * are requested again.
 */
package com.bridevo.web0878.cx.widget.largeslideing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bridevo.web0878.cx.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	HashMap<String, Drawable> hashMapDrawable = new HashMap<String, Drawable>();

	LayoutInflater layoutInflater;

	Context context;

	IViewPagerImageLoadingListener viewPagerImageLoadingListener = null;

	/**
	 * Owned by this adapter. getAlObjects exposes it live, and the control reads titles and the
	 * size from it.
	 */
	private List<Object> alObjects = new ArrayList<Object>();

	public ViewPagerAdapter(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public IViewPagerImageLoadingListener getViewPagerImageLoadingListener() {
		return viewPagerImageLoadingListener;
	}

	public void setViewPagerImageLoadingListener(
			IViewPagerImageLoadingListener viewPagerImageLoadingListener) {
		this.viewPagerImageLoadingListener = viewPagerImageLoadingListener;
	}

	public List<Object> getAlObjects() {
		return alObjects;
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		alObjects.clear();
		notifyDataSetChanged();
	}

	/**
	 * 设置数据
	 * 
	 * @param alData
	 */
	public void setData(List<Object> alData) {
		// Copies the elements so the caller may clear its list afterwards; the pager must hear
		// of the new count before its next update, or it throws.
		alObjects.clear();
		alObjects.addAll(alData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alObjects.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		ImageView imageView = (ImageView) layoutInflater.inflate(
				R.layout.xinhua_viewpager_item, null);

		((ViewPager) container).addView(imageView);

		// Items must be IndexAvdEntity; getSERVER_DOMAIN supplies the URL handed to the loader.
		IndexAvdEntity avd = (IndexAvdEntity) alObjects.get(position);
		String url = avd.getSERVER_DOMAIN();

		// An empty or null URL skips loading, leaving the page as inflated. Otherwise the listener
		// must be set.
		if (!TextUtils.isEmpty(url)) {
			viewPagerImageLoadingListener.loadimg(url, imageView);
		}

		return imageView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((View) object);

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public void finishUpdate(View arg0) {

	}

	/**
	 * POSITION_NONE makes every notifyDataSetChanged discard all pages rather than keep any.
	 */
	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter.POSITION_UNCHANGED:不变
		// PagerAdapter.POSITION_NONE:重载
		return PagerAdapter.POSITION_NONE;
	}

	public interface IViewPagerImageLoadingListener {
		public void loadimg(String imageurl, ImageView imageView);
	}

}
