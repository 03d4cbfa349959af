/*
 * Shows a banner carousel: a swipeable pager of ad images, a title line and a row of indicator
 * dots, filled by a caller-supplied data callback and advanced automatically every three seconds.
 * execute() runs DibbleAdvListTask, which empties the ViewPagerAdapter, fetches IndexAvdEntity
 * items off the main thread through CallBackRequestWebDataListener and copies them into the
 * adapter. For two or more items it also sizes the dot grid and starts the ExecuteDataAsync
 * ticker, whose ticks call autoMove. Swipes, ticks and taps all share topcurrentindex, so the
 * title, the dots and the tap callback refer to the same page. The adapter asks this control to
 * load each page's image, and the control forwards that request to ICallBackViewPageListener.
 * Callers must set the three listeners before execute(), because they are called without null
 * checks.
 */
package com.bridevo.web0878.cx.widget.largeslideing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevo.web0878.cx.activity.R;
import com.bridevo.web0878.cx.activity.ViewPagerListViewActivity;
import com.bridevo.web0878.cx.widget.TouchViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's image callback, so each page's image URL comes back through loadimg.
 */
public class LargeSlideControl extends LinearLayout implements
		ViewPagerAdapter.IViewPagerImageLoadingListener {
	/** 当前展现广告的索引 **/
	private int topcurrentindex = 0;

	/** 轮播图层的容器 **/
	private RelativeLayout rlAdvertLayout;

	/** 轮播图的GridView提示点集合 **/
	private GridView gridViewFlipperPoint;

	/** 轮播图的GridView提示点适配器 **/
	private ViewFlipperPointAdapter viewFlipperPointAdapter;

	/** 顶部轮播图的图片的适配器 **/
	private ViewPagerAdapter indexSlideImgAdapter;

	/** viewPager **/
	private TouchViewPager viewPager = null;

	/** 顶部轮播图滚动的点 **/
	private RelativeLayout rlViewFlipperBottomPoint;

	/** 主界面轮播图文本多线程控制 **/
	ExecuteDataAsync executeDataAsync = new ExecuteDataAsync();

	/**
	 * Supplies the carousel data: its doInBackground runs on the worker thread, and its
	 * onPostExecute runs on the UI thread after the adapter has been filled.
	 */
	private CallBackRequestWebDataListener callBackRequestWebDataListener = null;

	/** 坐标 **/
	private Float downX, upX, lastDistance;

	/** 最小距离 **/
	private int touchSlop = 0;

	private TextView txtAdvertTitle;

	private CallBackViewPagerOnclickListener viewPagerOnclickListener = null;

	private ICallBackViewPageListener callBackViewPageListener = null;

	Context context;

	public LargeSlideControl(Context _context, AttributeSet attributeSet) {
		super(_context, attributeSet);

		this.context = _context;

		init();
	}

	public CallBackViewPagerOnclickListener getViewPagerOnclickListener() {
		return viewPagerOnclickListener;
	}

	public void setViewPagerOnclickListener(
			CallBackViewPagerOnclickListener viewPagerOnclickListener) {
		this.viewPagerOnclickListener = viewPagerOnclickListener;
	}

	public ICallBackViewPageListener getCallBackViewPageListener() {
		return callBackViewPageListener;
	}

	public void setCallBackViewPageListener(
			ICallBackViewPageListener callBackViewPageListener) {
		this.callBackViewPageListener = callBackViewPageListener;
	}

	public CallBackRequestWebDataListener getCallBackRequestWebDataListener() {
		return callBackRequestWebDataListener;
	}

	public void setCallBackRequestWebDataListener(
			CallBackRequestWebDataListener callBackRequestWebDataListener) {
		this.callBackRequestWebDataListener = callBackRequestWebDataListener;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Replacing the pager here does not move the adapter and listeners that init attached to the
	 * inflated one.
	 */
	public void setViewPager(TouchViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/**
	 * Runs once from the constructor. Every view lookup below depends on the inflated layout
	 * already being added.
	 */
	public void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.xinhua_viewpager_layout, null);
		addView(view);

		rlAdvertLayout = (RelativeLayout) findViewById(R.id.rlAdvertLayout);
		LayoutDispatchUnits.getDispatchUnits().IsWidth480(context,
				rlAdvertLayout);

		indexSlideImgAdapter = new ViewPagerAdapter(context);
		viewFlipperPointAdapter = new ViewFlipperPointAdapter(context);
		viewPager = (TouchViewPager) findViewById(R.id.indexViewPager);
		viewPager.setSwipeEnabled(true);

		// 获取最小滑动距离
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		rlViewFlipperBottomPoint = (RelativeLayout) findViewById(R.id.rlViewFlipperBottomPoint);

		txtAdvertTitle = (TextView) findViewById(R.id.txtAdvertTitle);
		gridViewFlipperPoint = (GridView) findViewById(R.id.gridFlipperPoint);
		// A transparent selector hides the grid's press highlight, so only the dot images show
		// state.
		gridViewFlipperPoint.setSelector(new ColorDrawable(Color.TRANSPARENT));

		viewPager.setOnPageChangeListener(new PageChangeListener());

		viewPager.setOnTouchListener(touchListener);

		viewPager.setAdapter(indexSlideImgAdapter);
		// The adapter calls back into loadimg for each page it creates.
		indexSlideImgAdapter.setViewPagerImageLoadingListener(this);
		gridViewFlipperPoint.setAdapter(viewFlipperPointAdapter);
	}

	/**
	 * Starts a new task on each call, since an AsyncTask instance can run only once.
	 */
	public void execute() {
		new DibbleAdvListTask().execute();
	}

	/**
	 * 顶部轮播广告图加载类
	 * 
	 * @describe 异步加载轮播图数据
	 * 
	 */
	public class DibbleAdvListTask extends
			AsyncTask<String, String, List<Object>> {
		/**
		 * Holds the listener's result. onPostExecute reads this field rather than its parameter;
		 * both refer to the same list.
		 */
		private List<Object> alAdvertinfos = null;

		protected void onPreExecute() {
			alAdvertinfos = new ArrayList<Object>();

			// 清空上一次的数据
			indexSlideImgAdapter.clear();

			super.onPreExecute();
		}

		protected List<Object> doInBackground(String... args) {
			// Runs on the worker thread. A null or empty result skips the display branch below.
			alAdvertinfos = callBackRequestWebDataListener.doInBackground();

			return alAdvertinfos;
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(List<Object> result) {

			// A null or empty list leaves visibility and the ticker as they were, but the callback
			// and the reset to page 0 below still run.
			if (alAdvertinfos != null && alAdvertinfos.size() > 0) {
				rlAdvertLayout.setVisibility(View.VISIBLE);

				// Every element must be an IndexAvdEntity; only the first item's title is shown at
				// load time.
				IndexAvdEntity m = (IndexAvdEntity) alAdvertinfos.get(0);
				String title = m.getLINKED_TITLE();
				txtAdvertTitle.setText(title);

				// 给Adapter赋于值
				indexSlideImgAdapter.setData(alAdvertinfos);

				// 1个广告轮播点时，提示图显 ，轮播点的gridview隐藏

				if (alAdvertinfos.size() != 0 && alAdvertinfos.size() < 2) {
					rlViewFlipperBottomPoint.setVisibility(View.VISIBLE);
					gridViewFlipperPoint.setVisibility(View.GONE);
				} else if (alAdvertinfos.size() >= 2) {
					// 轮播点的显示状态

					rlViewFlipperBottomPoint.setVisibility(View.VISIBLE);
					gridViewFlipperPoint.setVisibility(View.VISIBLE);

					// Example with 3 items: 3 dots in 3 columns of 10 px each, the index reset to
					// 0, then the ticker started.
					viewFlipperPointAdapter
							.setCountSize(alAdvertinfos.size());

					gridViewFlipperPoint.setNumColumns(alAdvertinfos.size());
					gridViewFlipperPoint.setColumnWidth(10);
					gridViewFlipperPoint.setAdapter(viewFlipperPointAdapter);

					// 设置轮播点 为0下
					topcurrentindex = 0;

					// Does nothing while a ticker is already running, so repeated loads do not
					// stack tickers.
					executeStartPlay();
				}
			}

			if (alAdvertinfos != null) {
				// This empties the listener's own list; the adapter keeps the copy made by
				// setData.
				alAdvertinfos.clear();
			}

			// Runs on the UI thread in every case, including a null or empty result.
			callBackRequestWebDataListener.onPostExecute();

			viewPager.setCurrentItem(0);

			super.onPostExecute(result);

		}

	}

	/**
	 * ViewPager轮播图片监听器
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Fires for user swipes and also for setCurrentItem calls made from autoMove and
		 * onPostExecute.
		 */
		public void onPageSelected(int position) {
			if (getAlAdvertinfos() != null) {
				if (getAlAdvertinfos().size() > 0) {
					topcurrentindex = position;

					Object object = getAlAdvertinfos().get(position);
					if (object != null) {
						// 將切換圖片對應的廣告標題顯示出來
						IndexAvdEntity m = (IndexAvdEntity) object;
						String title = m.getLINKED_TITLE();
						txtAdvertTitle.setText(title);

						refreshViewFlipperPointAdapter(position);
					}
				}
			}

			// Undoes the outer pager lock set on ACTION_DOWN once a page settles.
			ViewPagerListViewActivity.pager.setSwipeEnabled(true);
		}

	}

	/**
	 * Returns the adapter's live list, not a copy, so size checks and lookups here track the
	 * current data.
	 */
	public List<Object> getAlAdvertinfos() {
		return indexSlideImgAdapter.getAlObjects();
	}

	public ViewPagerAdapter getIndexSlideImgAdapter() {
		return indexSlideImgAdapter;
	}

	public void setIndexSlideImgAdapter(ViewPagerAdapter indexSlideImgAdapter) {
		this.indexSlideImgAdapter = indexSlideImgAdapter;
	}

	public TextView getTxtAdvertTitle() {
		return txtAdvertTitle;
	}

	public void setTxtAdvertTitle(TextView txtAdvertTitle) {
		this.txtAdvertTitle = txtAdvertTitle;
	}

	public GridView getGridViewFlipperPoint() {
		return gridViewFlipperPoint;
	}

	public void setGridViewFlipperPoint(GridView gridViewFlipperPoint) {
		this.gridViewFlipperPoint = gridViewFlipperPoint;
	}

	public ViewFlipperPointAdapter getViewFlipperPointAdapter() {
		return viewFlipperPointAdapter;
	}

	public void setViewFlipperPointAdapter(
			ViewFlipperPointAdapter viewFlipperPointAdapter) {
		this.viewFlipperPointAdapter = viewFlipperPointAdapter;
	}

	public RelativeLayout getRlViewFlipperBottomPoint() {
		return rlViewFlipperBottomPoint;
	}

	public void setRlViewFlipperBottomPoint(
			RelativeLayout rlViewFlipperBottomPoint) {
		this.rlViewFlipperBottomPoint = rlViewFlipperBottomPoint;
	}

	/**
	 * Runs on the UI thread once per tick. With 3 items the index goes 0→1→2→3; 3 equals the size,
	 * so it wraps to 0. setCurrentItem then triggers onPageSelected, which repeats the title and
	 * dot updates.
	 */
	public void autoMove() {
		if (getAlAdvertinfos() != null) {
			topcurrentindex = topcurrentindex + 1;

			if (topcurrentindex == getAlAdvertinfos().size()) {
				topcurrentindex = 0;
			}

			if (topcurrentindex < getAlAdvertinfos().size()) {
				Object object = getAlAdvertinfos().get(topcurrentindex);
				if (object != null) {
					// 將切換圖片對應的廣告標題顯示出來
					IndexAvdEntity m = (IndexAvdEntity) object;
					txtAdvertTitle.setText(m.getLINKED_TITLE().toString());

					refreshViewFlipperPointAdapter(topcurrentindex);
					viewPager.setCurrentItem(topcurrentindex);
				}
			}

		}
	}

	/**
	 * 刷新梯度轮播点适配器
	 * 
	 */
	public void refreshViewFlipperPointAdapter(int position) {
		// Setting the index alone changes nothing on screen; the notify makes the grid rebind
		// every dot.
		viewFlipperPointAdapter.setSelected(position);
		viewFlipperPointAdapter.notifyDataSetChanged();

	}

	/**
	 * Ticker whose worker thread only sleeps and publishes, while onProgressUpdate does all view
	 * work on the UI thread. onCancelled and onPostExecute clear isrunning, so executeStartPlay
	 * can replace a stopped ticker.
	 */
	public class ExecuteDataAsync extends AsyncTask<String, Integer, String> {
		private boolean executedata = true;
		private boolean isrunning = false;

		protected void onPreExecute() {
			// onPreExecute runs synchronously inside executeOnExecutor, so isrunning is already
			// true when executeStartPlay returns.
			setExecutedata(true);
			setIsrunning(true);
			super.onPreExecute();
		}

		protected void onCancelled() {
			setExecutedata(false);
			setIsrunning(false);
			super.onCancelled();
		}

		protected void onPostExecute(String result) {
			setIsrunning(false);
			super.onPostExecute(result);
		}

		protected String doInBackground(String... arg0) {
			String result = "";
			// The loop ends when executedata becomes false, which executeStopPlay sets before
			// cancel(true) interrupts the sleep.
			while (isExecutedata()) {
				try {
					// Publishing before the sleep makes the first advance (0 to 1) happen right
					// after start, then one every 3000 ms.
					publishProgress(0);
					Thread.sleep(1000 * 3);
				} catch (InterruptedException e) {
					// The interrupt from cancel(true) lands here, and the loop then rechecks the
					// flag.
					e.printStackTrace();
				}
			}

			return result;
		}

		protected void onProgressUpdate(Integer... values) {
			autoMove();

			super.onProgressUpdate(values);
		}

		public boolean isIsrunning() {
			return isrunning;
		}

		public void setIsrunning(boolean isrunning) {
			this.isrunning = isrunning;
		}

		public boolean isExecutedata() {
			return executedata;
		}

		public void setExecutedata(boolean executedata) {
			this.executedata = executedata;
		}
	}

	public void executeStartPlay() {
		// The ticker loops until stopped, so it runs on the pool rather than the serial executor.
		if (!executeDataAsync.isIsrunning()) {
			// A fresh instance is required for each run. The initial field instance is never
			// executed; it only gives the first isIsrunning check a false value.
			executeDataAsync = new ExecuteDataAsync();
			executeDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void executeStopPlay() {
		// The flag is cleared before interrupting. Because the task is cancelled, onCancelled runs
		// instead of onPostExecute.
		executeDataAsync.setExecutedata(false);
		executeDataAsync.cancel(true);
	}

	private OnTouchListener touchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				downX = event.getX();

				// While a finger is down, the outer pager cannot swipe, so horizontal drags move
				// the carousel.
				ViewPagerListViewActivity.pager.setSwipeEnabled(false);
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				// The start X comes from the TouchViewPager's own recorded down position, not from
				// the downX field.
				float startX = viewPager.getDownX();
				float endX = event.getX();

				float len = Math.abs(endX - startX);

				/**
				 * 1.当前值比Down的值小，而且大于最小距离 2.是最后一页
				 * 3.说明ListView在控制与ViewPager相互冲突，此时是向左滑动到了ListView要向viewPager滑动
				 */
				if (touchSlop < len && endX < startX
						&& viewPager.getCurrentItem() == indexSlideImgAdapter.getCount() - 1) {
					// Example with touchSlop 16: a leftward drag from 300 to 100 on the last page
					// has len 200, so the outer pager may swipe again.
					ViewPagerListViewActivity.pager.setSwipeEnabled(true);
				}

				/**
				 * 1.当前值比Down的值大，而且大于最小距离 2.是第一页
				 * 3.说明ListView在控制与ViewPager相互冲突，此时是向右滑动到了ListView要向viewPager滑动
				 */
				else if (touchSlop < len && endX > startX
						&& viewPager.getCurrentItem() == 0) {
					ViewPagerListViewActivity.pager.setSwipeEnabled(true);
				}

				upX = event.getX();
				lastDistance = Math.abs(upX - startX);

				// A movement under 10 px counts as a tap. The tap reports topcurrentindex, and
				// only when data is loaded.
				if (lastDistance < 10) {
					ViewPagerListViewActivity.pager.setSwipeEnabled(true);
					if (indexSlideImgAdapter.getAlObjects() != null
							&& indexSlideImgAdapter.getAlObjects().size() > 0) {
						viewPagerOnclickListener.callback(topcurrentindex);
					}
				}

			}

			// Returning false leaves the event unconsumed, so the ViewPager still scrolls.
			return false;
		}
	};

	/**
	 * Forwards to ICallBackViewPageListener, which must be set before any page with a non-empty
	 * URL is created.
	 */
	public void loadimg(String imageurl, ImageView imageView) {

		callBackViewPageListener.loading(imageurl, imageView);

	}

	public interface CallBackViewPagerOnclickListener {
		public abstract void callback(int pos);
	}

	public interface ICallBackViewPageListener {
		public abstract void loading(String url, ImageView imageView);

	}

	public interface CallBackRequestWebDataListener {
		public abstract List<Object> doInBackground();

		public abstract void onPostExecute();
	}

}
