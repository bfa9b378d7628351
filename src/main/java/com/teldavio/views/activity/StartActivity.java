/*
 * Shows a splash screen that either runs a one-time swipeable guide or waits on a timer, then
 * sends the user to login, level choice or the main screen. onCreate opens the database helper,
 * builds the views and starts loading country data in the background. On first launch the guide
 * pages are inflated into a SparseArray that both the pager adapter and the dot indicators follow,
 * and the first-launch flag is cleared at once. On later launches a Timer posts a message to a
 * main-thread Handler, which picks the next activity from the stored uid and HSK level. Both paths
 * finish this activity after starting the next one.
 */
package com.teldavio.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavio.db.DBCountryInfoMgr;
import com.teldavio.hschinese.R;
import com.teldavio.utils.Constants;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.MainApplication;
import com.teldavio.views.widget.FancyTextView;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {
	private ViewPager mPage;
	private LinearLayout mDotsLayout;
	private long timeAnchor;
	private Timer timer;
	/**
	 * pics and txts are parallel arrays: page i shows pics[i] with txts[i], so txts must have at
	 * least as many entries as pics. With one entry each, the only page is also the last page and
	 * so carries the start button.
	 */
	private int[] pics = {R.drawable.guide_page1};
	private int[] txts = {R.string.guide_1};
	private Handler mHandler = null;
	private SparseArray<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		MainApplication.getInstance().getDbHelper();
		initViews();
		initCountryData();
	}

	private void initViews() {
		mPage = (ViewPager) findViewById(R.id.start_pager);
		mDotsLayout = (LinearLayout) findViewById(R.id.start_guide_dots);
		timeAnchor = System.currentTimeMillis();
		// Defaults to true when the preference has never been written, so a fresh install sees the
		// guide.
		boolean isFirstLogin = SharedPreferenceUtil.getBooleanPrefs(StartActivity.this,Constants.PREFS_IS_FIRST_LOGIN, true);
		if (isFirstLogin) {
			initPager();
			initDots();
			setPageView();
			// The flag is cleared as soon as the guide is built, not when start is tapped, so
			// leaving the guide early still skips it on the next launch.
			SharedPreferenceUtil.setBooleanSharedPrefs(StartActivity.this,Constants.PREFS_IS_FIRST_LOGIN, false);
		}else{
			mPage.setVisibility(View.GONE);
			// The pager stays hidden on this path and the timer alone moves the user on.
			initTimerCounter();
		}
	}

	private void initPager() {
		views = new SparseArray<>();
		int count = pics.length;
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < count; i++) {
			// Inflated without a parent; the adapter attaches each page to the ViewPager in
			// instantiateItem.
			View imageLayout = inflater.inflate(R.layout.item_guide_image, null);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			imageView.setImageResource(pics[i]);
			TextView tv = (TextView) imageLayout.findViewById(R.id.page_start_txt);
			tv.setText(txts[i]);
			FancyTextView mStartBtn = (FancyTextView) imageLayout.findViewById(R.id.page_start_btn);

			// Only the last page shows its start button; earlier pages keep it INVISIBLE, so it
			// still takes up layout space.
			if(i != (count-1)){
				mStartBtn.setVisibility(View.INVISIBLE);
			}else{
				mStartBtn.setVisibility(View.VISIBLE);
				mStartBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Unlike the timer path, the guide path checks only the uid and never the
						// HSK level.
						String uid = SharedPreferenceUtil.getStringPrefs(StartActivity.this, Constants.PREFS_UID);
							/* 如果uid为空 ，就去登录界面*/
						if (TextUtils.isEmpty(uid)) {
							Intent it = new Intent(StartActivity.this, LoginActivity.class);
							startActivity(it);
						}/*如果不为空，直接跳转至主界面*/ else {
								Intent it = new Intent(StartActivity.this, MainActivity.class);
								startActivity(it);
						}
						// Finishing removes the splash from the back stack, so pressing back on
						// the next screen does not return here.
						finish();
					}
				});
			}
			// Keys run from 0 to count-1, so the adapter can look pages up directly by pager
			// position.
			views.append(i, imageLayout);
		}
	}

	private void initDots() {
		int count = pics.length;
		// LayoutParams take pixels, so each dot is 12 by 12 px with 10 px on each side; the
		// selected state drives the selector drawable.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
		params.setMargins(10, 0, 10, 0);
		for (int j = 0; j < count; j++) {
			ImageButton btn = new ImageButton(this);
			btn.setLayoutParams(params);
			btn.setBackgroundResource(R.drawable.doc_selector);
			mDotsLayout.addView(btn);
		}
		// Needs pics to be non-empty, otherwise getChildAt(0) is null. The first dot is marked
		// because the pager opens on page 0.
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	private void setPageView() {
		mPage.setVisibility(View.VISIBLE);
		mPage.setAdapter(new ImagePagerAdapter(views));
		mPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps exactly one dot selected. For example, position 1 of 3 selects dot 1 and
				// clears dots 0 and 2.
				for (int j = 0; j < mDotsLayout.getChildCount(); j++) {
					if (j == position) {
						mDotsLayout.getChildAt(j).setSelected(true);
					} else {
						mDotsLayout.getChildAt(j).setSelected(false);
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Serves the prebuilt views from the SparseArray instead of creating one per position.
	 * instantiateItem adds the stored view and returns it as the key, so isViewFromObject is plain
	 * equality, and destroyItem only detaches the view so it can be added again. saveState returns
	 * null, so no pager state is kept.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private SparseArray<View> views;
		ImagePagerAdapter(SparseArray<View> views){
			this.views = views;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(views.get(position));
			return views.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private void initTimerCounter() {
		// Created on the main thread during onCreate, so handleMessage runs there and may start
		// activities and call finish.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Matches the what value posted by the timer task below.
				if(msg.what == 1001){
					// The timer repeats, so cancelling it on the first message stops any further
					// messages.
					if(timer!=null){
						timer.cancel();
					}
					String uid = SharedPreferenceUtil.getStringPrefs(StartActivity.this, Constants.PREFS_UID);
					if (TextUtils.isEmpty(uid)) {
						Intent it = new Intent(StartActivity.this, LoginActivity.class);
						StartActivity.this.startActivity(it);
					} else {
						/* 检查是否选择了级别 */
						int hskLevel = SharedPreferenceUtil.getIntPrefs(StartActivity.this,Constants.PREFS_HSK_LEVEL, -1);
						if (hskLevel != -1) {
							Intent it = new Intent(StartActivity.this, MainActivity.class);
							StartActivity.this.startActivity(it);
						}
                        /* 跳转到选择等级界面 */
						else {
							Intent it = new Intent(StartActivity.this, LevelChooseActivity.class);
							StartActivity.this.startActivity(it);
						}
					}
					finish();
				}
				super.handleMessage(msg);
			}
		};
		TimerTask timerTask=new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1001;
				// TimerTask runs on the timer's own background thread, so it hands the work to
				// mHandler instead of touching the UI.
				mHandler.sendMessage(message);
			}
		};
		// Daemon timer that first fires after 3000 ms and then every 3000 ms until cancelled.
		timer = new Timer(true);
		timer.schedule(timerTask, 3000,3000);
	}

	@Override
	protected void onDestroy() {
		// timer is null on the first-launch path because it is never created there. Cancelling
		// here stops pending ticks if the user leaves before the first one.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initCountryData(){
		// Table data is loaded on a separate thread, and only when checkExist reports false, so
		// onCreate does not wait; the activity may move on before loading ends.
		if(!DBCountryInfoMgr.getInstance(StartActivity.this).checkExist()){
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					DBCountryInfoMgr.getInstance(StartActivity.this).initTableData();
				}
			});
			thread.start();
		}
	}

	private void checkUpdate() {
	}

	private void getVersionCode() {
	}

}
