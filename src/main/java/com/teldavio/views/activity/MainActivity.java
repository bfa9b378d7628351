/*
 * Hosts the app's three bottom tabs in a FragmentTabHost, pairing each tag, label, icon and
 * fragment class by array index. A tab-change listener reports an analytics event for each tab and
 * recolors the labels so the selected one is highlighted. Startup also clears training answer
 * records, resets a translating flag and registers a network listener. Pressing back twice within
 * two seconds unregisters that listener and finishes every activity the application tracks.
 */
package com.teldavio.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.hschinese.R;
import com.teldavio.utils.NetworkUtil;
import com.teldavio.utils.SharedPreferenceUtil;
import com.teldavio.views.MainApplication;
import com.teldavio.views.fragment.MainFragment;
import com.teldavio.views.fragment.SettingFragment;
import com.teldavio.views.fragment.WebViewFragment;

import java.util.LinkedList;

public class MainActivity extends BaseFragmentActivity {
	
	/**
	 * tabTags, indicatorTxt, resources and cls are parallel arrays in which index i describes the
	 * same tab; the change listener matches on these tag strings, so renaming a tag means changing
	 * it there too.
	 */
	private final String[] tabTags = new String[] {"main","community", "more" };
	private FragmentTabHost mTabHost = null;
    private String indicatorTxt[];
    private final int resources[] = {R.drawable.tab_practise_drawable, R.drawable.tab_listen_drawale, R.drawable.tab_setting_drawable };  
    /**
     * Stays true for two seconds after a first back press; a second press within that window
     * exits.
     */
    private boolean trueExit = false;
	private Class[] cls = { MainFragment.class, WebViewFragment.class, SettingFragment.class };
	private View [] mTabView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; tab fragments are placed into the realtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		indicatorTxt = new String[]{getResources().getString(R.string.practise), getResources().getString(R.string.listen), getResources().getString(R.string.setting)};
		// The tab count comes from the label array, so the other parallel arrays need at least as
		// many entries.
		int count = indicatorTxt.length;
		mTabView = new View[count];
		for (int i = 0; i < count; i++) {
			View indicatorView = getIndicatorView(i);
			// Indicator views are kept so the listener can recolor each tab's label later.
			mTabView[i] = indicatorView;
			mTabHost.addTab(mTabHost.newTabSpec(tabTags[i]).setIndicator(indicatorView), cls[i], null);
		}
		
		// The listener is attached only after the tabs are added and is not called for the first
		// tab, so that tab's label is highlighted here by hand.
		TextView tvTitle = ((TextView) mTabView[0].findViewById(R.id.maintab_bottom_tv));
		tvTitle.setTextColor(getResources().getColor(R.color.color_39a0ff));
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				// Each branch highlights the chosen tab's label and greys the other two; an
				// unknown tag changes nothing.
				if(tabId.equals("main")){
					MainApplication.getTracker().send(new HitBuilders.EventBuilder()
			        .setCategory("ui")
			        .setAction("open")
			        .setLabel("xsss5g")
			        .build());
					AdjustEvent event = new AdjustEvent("xsss5g");
					Adjust.trackEvent(event);
					TextView tvTitle = ((TextView) mTabView[0].findViewById(R.id.maintab_bottom_tv));
					tvTitle.setTextColor(getResources().getColor(R.color.color_39a0ff));
					TextView tvTitle2 = ((TextView) mTabView[1].findViewById(R.id.maintab_bottom_tv));
					tvTitle2.setTextColor(getResources().getColor(R.color.color_646464));
					TextView tvTitle3 = ((TextView) mTabView[2].findViewById(R.id.maintab_bottom_tv));
				    tvTitle3.setTextColor(getResources().getColor(R.color.color_646464));
				}else if(tabId.equals("community")){
					MainApplication.getTracker().send(new HitBuilders.EventBuilder()
			        .setCategory("ui")
			        .setAction("open")
			        .setLabel("rdjm7m")
			        .build());
					AdjustEvent event = new AdjustEvent("rdjm7m");
					Adjust.trackEvent(event);
					TextView tvTitle = ((TextView) mTabView[1].findViewById(R.id.maintab_bottom_tv));
					tvTitle.setTextColor(getResources().getColor(R.color.color_39a0ff));
					TextView tvTitle2 = ((TextView) mTabView[0].findViewById(R.id.maintab_bottom_tv));
					tvTitle2.setTextColor(getResources().getColor(R.color.color_646464));
					TextView tvTitle3 = ((TextView) mTabView[2].findViewById(R.id.maintab_bottom_tv));
					tvTitle3.setTextColor(getResources().getColor(R.color.color_646464));
				}else if(tabId.equals("more")){
					AdjustEvent event = new AdjustEvent("myrpo1");
					Adjust.trackEvent(event);
					MainApplication.getTracker().send(new HitBuilders.EventBuilder()
			        .setCategory("ui")
			        .setAction("open")
			        .setLabel("myrpo1")
			        .build());
					TextView tvTitle = ((TextView) mTabView[2].findViewById(R.id.maintab_bottom_tv));
					tvTitle.setTextColor(getResources().getColor(R.color.color_39a0ff));
					TextView tvTitle2 = ((TextView) mTabView[1].findViewById(R.id.maintab_bottom_tv));
					tvTitle2.setTextColor(getResources().getColor(R.color.color_646464));
					TextView tvTitle3 = ((TextView) mTabView[0].findViewById(R.id.maintab_bottom_tv));
					tvTitle3.setTextColor(getResources().getColor(R.color.color_646464));
				}
			}
        	
        });
        
        // Runs each time this activity is created, so training records are cleared on every entry
        // to the main screen.
        DBAnswerRecordMgr.getInstance().clearTrainingRecord();
        SharedPreferenceUtil.setBooleanSharedPrefs(MainActivity.this, "is_translating", false);
        // Registered here and unregistered only in the back-press exit path below.
        NetworkUtil.getInstance(this).registerReceiver();  //注册网络监听广播
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * show the tab at the given position
	 * @param tabIndex tab index
	 */
	public void setCurrentTab(int tabIndex){
		 // The index follows the order of tabTags, e.g. 2 selects the settings tab and fires the
		 // same change listener as a tap.
		 mTabHost.setCurrentTab(tabIndex);
	}

	/**
	 * add custom tab view.
	 */
	private View getIndicatorView(int i) {
	    // Each call inflates a fresh view, so every tab gets its own label and icon instances.
	    View v = getLayoutInflater().inflate(R.layout.layout_indicator_view,null);
	    TextView tv = (TextView)v.findViewById(R.id.maintab_bottom_tv);
	    tv.setText(indicatorTxt[i]);
	    ImageView img = (ImageView)v.findViewById(R.id.maintab_bottom_img);
	    img.setImageResource(resources[i]);
	    return v;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both branches, so the default back handling never runs for this
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!trueExit) {
				trueExit = true;
				Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
				// The posted runnable resets the flag after 2000 ms, which gives the two-second
				// window.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						trueExit = false;
					}
				}, 2000);
			} else {
				// Exit finishes every activity in the application's list, not only this one; a
				// null or empty list means nothing is finished.
				LinkedList<Activity> allAtys = MainApplication.getInstance().getAllAtys();
				//停止网络监听广播
				NetworkUtil.getInstance(this).unregisterReceiver();
				if(allAtys != null && allAtys.size()>0){
					for(Activity activity: allAtys){
						activity.finish();
					}
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}

}
