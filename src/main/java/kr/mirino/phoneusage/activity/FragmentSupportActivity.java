/*
 * Runs the app's main screen: when no "end" preference is stored it only launches StartActivity,
 * otherwise it applies theme and saved locale, inflates the layout, sends analytics events and
 * wires up a main pager plus a sub pager with two radio-button tabs. Action-bar clicks move the
 * main pager between the main and settings pages, setSubFragmentPager swaps the main pager for the
 * sub layout, and onBackPressed unwinds these steps in reverse. onResume posts to a Handler that
 * lazily builds the ad views and broadcasts an update request, while onPause and onDestroy take
 * the ads down. Dialogs go through showDialog under the single tag "dialog".
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.peldatia.android.appcataloglibrary.CatalogButton;
import com.peldatia.android.appcataloglibrary.OnVersionCheckListener;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.mocoplex.adlib.AdlibManager;

import demo.galmoori.datausage.R;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

import kr.mirino.phoneusage.AnalyticsTask;
import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.VersionChecker;
import kr.mirino.phoneusage.activity.ui.ActionBar;
import kr.mirino.phoneusage.activity.ui.fragment.SubFragmentPagerAdapter;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.GeneticDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.LocaleDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.UpdateInfoDialogFragment;
import kr.mirino.phoneusage.ads.AdLib;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.planadapter.DefaultPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class FragmentSupportActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Handler message codes: onResume posts HANDLE_AD_START after 300 ms (only when ads exist) and
	 * HANDLE_UPDATE after 1000 ms.
	 */
	public static final int HANDLE_AD_START = 0x00;
	public static final int HANDLE_UPDATE = 0x01;
	
	// Google Analytics
	public static final String GOOGLE_ANALYTICS_ID = "UA-00000000-0";
	
	CatalogButton btnCatalog;
	public GoogleAnalyticsTracker mTracker;
	protected AdLib adLib;
	private AdlibManager adLibManager;
	/**
	 * When true, the next onUserLeaveHint keeps the activity alive instead of finishing it; that
	 * call clears the flag, so it has to be set again before each outside launch.
	 */
	protected boolean disableUserLeaveHint;
	
	private ActionBar mActionBar;
		
	private PagerAdapter 		mainPagerAdapter;
	private ViewPager 			mainPager;

	/**
	 * Only page 0 reacts, and only by logging.
	 */
	private ViewPager.OnPageChangeListener mainPageChangedListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				Cons.log("Fragment list main");
				break;
			}
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	public void setActionBarTitle(String title){
		mActionBar.setTitle(title);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means no saved fragment state is restored, so
		// the pagers build their pages fresh.
		super.onCreate(null);
		// A missing "end" preference reads as -1; then only StartActivity is launched and nothing
		// below runs, leaving mainPager, subPager, mActionBar and adLibManager null, which the
		// later null checks and the try/catch in onBackPressed rely on.
		if(Cons.getSharedPreferences(this).getLong("end", -1)<0){
			startActivity(new Intent(this, StartActivity.class));
		} else {
			// Theme and locale are set before setContentView so the inflated views pick them up.
			Theme.setTheme(this);
			String locale = Cons.getSharedPreferences(this).getString("locale", "");
			if(!TextUtils.isEmpty(locale))
				setLocale(locale);
			
			setContentView(R.layout.fragment_support_activity);
			
			mTracker = GoogleAnalyticsTracker.getInstance();
			mTracker.startNewSession(GOOGLE_ANALYTICS_ID, this);
			
			new AnalyticsTask(mTracker).execute(AnalyticsTask.TYPE_START, this);
			new AnalyticsTask(mTracker).execute(AnalyticsTask.TYPE_ACTION, "app_catalog", "app_catalog_on_start");
			new AnalyticsTask(mTracker).execute(AnalyticsTask.TYPE_ACTION, "start_from", getIntent().getAction());
			sendBasicStat();
			
			mainPagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager());			
			mainPager = (ViewPager) this.findViewById(R.id.main_pager);
			mainPager.setOnPageChangeListener(mainPageChangedListener);
			// consume all touches so the main pages cannot be swiped
			mainPager.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}});
			
			mainPager.setAdapter(mainPagerAdapter);
			
			mActionBar = (ActionBar) findViewById(R.id.actionbar);
			
			// subPager is declared further down the class; it is assigned here and used by
			// onClick, getSubPager and setSubFragmentPager.
			subPager = (ViewPager) this.findViewById(R.id.sub_pager);
			subPager.setOnPageChangeListener(subPageChangedListener);
			
			findViewById(R.id.tab_1).setOnClickListener(this);
			findViewById(R.id.tab_2).setOnClickListener(this);
			adLibManager = new AdlibManager();
			
			SharedPreferences pref = Cons.getSharedPreferences(this);
			
			// Only one dialog shows per launch: the locale dialog the first time the default plan
			// adapter is in use, or otherwise the update-info dialog after a version change. The
			// flag is committed before showing, so the locale dialog appears once even if the user
			// dismisses it.
			if(PlanAdapter.getAdapter(this).getClass() == DefaultPlanAdapter.class && !pref.getBoolean("tried_to_setup_plan", false)){
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("tried_to_setup_plan", true);
				edit.commit();
				showDialog(new LocaleDialogFragment(new Hashtable<String, String>(), null));
			}else{
				if(VersionChecker.isUpdatedNewVersion(this)){
					showDialog(new UpdateInfoDialogFragment());
				}
			}		

			btnCatalog = (CatalogButton) findViewById(R.id.catalog_button);
			btnCatalog.setImageNormalResId(R.drawable.btn_app_catalog);
			btnCatalog.setImageNewResId(R.drawable.btn_app_catalog_new);
			btnCatalog.setAnimation(0);
			btnCatalog.setImageResource(R.drawable.btn_app_catalog);
			btnCatalog.setHeight(60);
			btnCatalog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new AnalyticsTask(mTracker).execute(AnalyticsTask.TYPE_ACTION, "app_catalog", "app_catalog_on_click");
					// Set before the catalog activity starts so that leaving for it does not
					// finish this activity in onUserLeaveHint.
					disableUserLeaveHint = true;
					btnCatalog.startCatalogActivity(FragmentSupportActivity.this);
				}
			});
			
			btnCatalog.setOnVersionCheckListener(new OnVersionCheckListener() {
				@Override
				public void onVersionCheck(int myVersion, int lastVersion) {
					Cons.log("onVersionCheck MY: " + myVersion + " LA:" + lastVersion);
				}
			});
			
			btnCatalog.updateButton();
			
		}
		
	}
	/**
	 * Reports whole days since "end" and since the previous visit, then the plan and its carrier.
	 * Integer division truncates, so an "end" 36 hours ago gives 129,600,000 ms and day = 1.
	 */
	private void sendBasicStat(){
		// send basic status
		long gap = System.currentTimeMillis() - Cons.getSharedPreferences(this).getLong("end", -1);
		long day = gap / 1000 / 60 / 60 / 24;
		
		long lastVisit = Cons.getSharedPreferences(this).getLong("last_visit", -1);
		long lastVisitGap = System.currentTimeMillis() - lastVisit;
		
		long lastVisitGapDay = lastVisitGap / 1000 / 60 / 60 / 24;
		
		// Written only after lastVisit was read, so the gap measures the previous visit, not this
		// one.
		Cons.getSharedPreferences(this).edit().putLong("last_visit", System.currentTimeMillis()).commit();
		
		new AnalyticsTask(mTracker).execute(AnalyticsTask.TYPE_ACTION, "royality", String.valueOf(day));
		
		// On the first visit last_visit is still -1, so no visit_frequency event is sent.
		if(lastVisit>0){
			new AnalyticsTask(mTracker).execute(AnalyticsTask.TYPE_ACTION, "visit_frequency", String.valueOf(lastVisitGapDay));
		}
		
		String sPlan = PlanAdapter.getAdapter(this).toString();
		new AnalyticsTask(mTracker).execute(AnalyticsTask.TYPE_ACTION, "plan_total", sPlan);
		
		// The carrier is the text before the first "_", so "abc_plan1" gives "abc" and a string
		// with no "_" stays whole; only a string made of underscores splits to nothing and keeps
		// sPlan.
		String[] splt = sPlan.split("_");
		String carrier = sPlan;
		
		if(splt.length > 0){
			carrier = splt[0];
		}
		new AnalyticsTask(mTracker).execute(AnalyticsTask.TYPE_ACTION, "plan_carrier", carrier, sPlan);
	}
	
	/**
	 * Changes the locale of this activity's resources; callers pass a non-empty value, which
	 * onCreate checks. With "reset" the saved preference is removed but the current configuration
	 * is re-applied unchanged. Otherwise "en_US" becomes Locale("en", "US") and "KO" becomes
	 * Locale("ko").
	 */
	public void setLocale(String lang) {
		Cons.log("setLocasle " + lang);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Configuration conf = getResources().getConfiguration();
		if(!TextUtils.isEmpty(lang) && lang.equals("reset")){
			SharedPreferences.Editor edit = Cons.getSharedPreferences(this).edit();
			edit.remove("locale");
			edit.commit();
		} else {
			conf.locale = lang.contains("_") ? new Locale(lang.split("_")[0], lang.split("_")[1]) : new Locale(lang.toLowerCase());			
		}
		getResources().updateConfiguration(conf, dm);
	}
	
	/**
	 * Fills the month and day usage providers with random values for the current period and the
	 * four before it; for example, monthly data stays below 540 and daily data below 50.
	 */
	private void demo(Activity fragmentSupportActivity) {
		for(int i=0;i<5;i++){
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -i);
			long time = DateUtil.getTime(cal, Calendar.MONTH);
			UsageUtil.updateDataUsage(this, DataUsageProvider.URI_DATA_MONTH, time, (int)(540*Math.random()));
			UsageUtil.updateCallUsage(this, CallUsageProvider.URI_CALL_MONTH, time, (int)(500*Math.random()), (int)(600*Math.random()));
			UsageUtil.updateMessageUsage(this, MessageUsageProvider.URI_MSG_MONTH, time, (int)(100*Math.random()), (int)(100*Math.random()));
			
			cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -i);
			time = DateUtil.getTime(cal, Calendar.DAY_OF_MONTH);
			UsageUtil.updateDataUsage(this, DataUsageProvider.URI_DATA_DAY, time, (int)(50*Math.random()));
			UsageUtil.updateCallUsage(this, CallUsageProvider.URI_CALL_DAY, time, (int)(66*Math.random()), (int)(80*Math.random()));
			UsageUtil.updateMessageUsage(this, MessageUsageProvider.URI_MSG_DAY, time, (int)(33*Math.random()), (int)(33*Math.random()));
		}
	}
	
	/**
	 * Logo, home and title return to the main page; settings opens the settings page with its
	 * title; the tabs switch the sub pager.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_logo:
		case R.id.actionbar_home:
		case R.id.actionbar_title:
			setMainPage(MainPagerAdapter.FRAGMENT_MAIN);
			setActionBarTitle(null);
			break;
		case R.id.actionbar_setting:
			setMainPage(MainPagerAdapter.FRAGMENT_SETTINGS);
			setActionBarTitle(getString(R.string.settings));
			break;
		case R.id.tab_1:
			subPager.setCurrentItem(0);
			break;
		case R.id.tab_2:
			// Tab 2 moves only when it has a label, matching setSubFragmentPager, which leaves it
			// empty and disabled when the adapter gives no second name.
			if(!TextUtils.isEmpty(((RadioButton)findViewById(R.id.tab_2)).getText().toString()) )
				subPager.setCurrentItem(1);
			break;
		}
	}
	
	/**
	 * If the sub layout is showing it is hidden first and the main pager shown; the jump is not
	 * animated. The catalog and settings buttons are visible only on the main page.
	 */
	private void setMainPage(int page) {
		if(findViewById(R.id.sub_layout).getVisibility()==View.VISIBLE){
			findViewById(R.id.main_pager).setVisibility(View.VISIBLE);
			findViewById(R.id.sub_layout).setVisibility(View.GONE);
			mainPager.setCurrentItem(page, false);
		} else {
			mainPager.setCurrentItem(page, false);
		}
		if(page==MainPagerAdapter.FRAGMENT_MAIN){
			mActionBar.setCatalogVisible(true);
			mActionBar.setSettingVisible(true);
		} else {
			mActionBar.setCatalogVisible(false);
			mActionBar.setSettingVisible(false);
		}
	}
	
	/**
	 * Keeps the checked tab and its bold text in step with the sub pager, including changes made
	 * by swiping; OR and AND-NOT toggle only FAKE_BOLD_TEXT_FLAG and leave the other paint flags
	 * alone.
	 */
	private ViewPager.OnPageChangeListener subPageChangedListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			
			RadioButton tab1 = (RadioButton) findViewById(R.id.tab_1);
			RadioButton tab2 = (RadioButton) findViewById(R.id.tab_2);
			switch (position) {
			case 0:
				tab1.setChecked(true);
				tab1.setPaintFlags(tab1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				tab2.setPaintFlags(tab2.getPaintFlags() &  ~Paint.FAKE_BOLD_TEXT_FLAG);				
				
				break;
			case 1:
				tab2.setChecked(true);
				tab2.setPaintFlags(tab2.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				tab1.setPaintFlags(tab1.getPaintFlags() &  ~Paint.FAKE_BOLD_TEXT_FLAG);			
				break;
			}
			
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private ViewPager subPager;

	/**
	 * Opens a sub screen: it hides the catalog and settings buttons, titles the action bar with
	 * adapter.toString(), resets the tabs to the first one in bold, and names them from
	 * getTabName(), which must have at least two entries. An empty second name disables tab 2.
	 * Only then is the main pager swapped for the sub layout.
	 */
	public void setSubFragmentPager(SubFragmentPagerAdapter adapter) {
		mActionBar.setCatalogVisible(false);
		mActionBar.setSettingVisible(false);
		subPager.setAdapter(adapter);
		setActionBarTitle(adapter.toString());
		
		RadioButton tab1 = (RadioButton) findViewById(R.id.tab_1);
		RadioButton tab2 = (RadioButton) findViewById(R.id.tab_2);
		
		tab1.setPaintFlags(tab1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		tab2.setPaintFlags(tab2.getPaintFlags() &  ~Paint.FAKE_BOLD_TEXT_FLAG);		
		
		tab1.setChecked(true);
		
		tab1.setText(adapter.getTabName()[0]);
		tab2.setText(adapter.getTabName()[1]);
		
		if(TextUtils.isEmpty(adapter.getTabName()[1]))
			tab2.setEnabled(false);
		else
			tab2.setEnabled(true);
		
		findViewById(R.id.main_pager).setVisibility(View.GONE);
		findViewById(R.id.sub_layout).setVisibility(View.VISIBLE);
		
	}
	
	public ViewPager getSubPager(){
		return subPager;
	}

	/**
	 * Enables tab 2 with the given title and passes it on to the adapter; the cast expects the
	 * adapter that setSubFragmentPager installed.
	 */
	public void updateSecondSubFragmentPager(String title){
		((RadioButton)findViewById(R.id.tab_2)).setEnabled(true);
		((RadioButton)findViewById(R.id.tab_2)).setText(title);
		SubFragmentPagerAdapter subpagerAdapter = (SubFragmentPagerAdapter)getSubPager().getAdapter();
		subpagerAdapter.updateSecondTab(title);
	}
	
	public void disableuserLeaveHint() {
		disableUserLeaveHint = true;
	}

	/**
	 * Leaving through the user (for example, pressing Home) finishes the activity unless the flag
	 * was set, in which case the flag is only cleared.
	 */
	@Override
	protected void onUserLeaveHint() {
		if(disableUserLeaveHint) disableUserLeaveHint = false;
		else finish();
	}

	/**
	 * Back first closes the sub layout, then returns from settings to the main page, and only on
	 * the main page lets the system handle it. When onCreate skipped setup, the null views throw
	 * and the catch falls back to the default behavior.
	 */
	@Override
	public void onBackPressed() {
		try{
			if(findViewById(R.id.sub_layout).getVisibility()==View.VISIBLE){
				findViewById(R.id.main_pager).setVisibility(View.VISIBLE);
				findViewById(R.id.sub_layout).setVisibility(View.GONE);
				setActionBarTitle(null);
				mActionBar.setCatalogVisible(true);
				mActionBar.setSettingVisible(true);
			} else if(mainPager.getCurrentItem()!=MainPagerAdapter.FRAGMENT_MAIN){
				mainPager.setCurrentItem(MainPagerAdapter.FRAGMENT_MAIN);
				setActionBarTitle(null);
				mActionBar.setCatalogVisible(true);
				mActionBar.setSettingVisible(true);
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			super.onBackPressed();
		}
	}
	
	/**
	 * Any fragment already tagged "dialog" is removed in the same transaction that shows the new
	 * one, so they never stack. If the commit throws IllegalStateException, as it does after the
	 * state has been saved, the trace is printed and the dialog is not shown.
	 */
	public void showDialog(DialogFragment fragment){
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 				
    	Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if(prev!=null) ft.remove(prev);
		
		try {
			fragment.show(ft, "dialog");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Chains dialogs: when the old fragment is itself a GeneticDialogFragment, it becomes the new
	 * one's back stack before the new one is shown through the host activity. Nothing is shown if
	 * the old fragment is no longer attached. The cast assumes this activity is the host.
	 */
	public static void showDialog(Fragment oldFragment, GeneticDialogFragment newFragment) {
		FragmentSupportActivity fragmentActivity = (FragmentSupportActivity) oldFragment.getActivity();
		if(oldFragment instanceof GeneticDialogFragment){
			newFragment.setBackStack((GeneticDialogFragment) oldFragment);
		}
		if(fragmentActivity!=null && newFragment!=null)
			fragmentActivity.showDialog(newFragment);
	}
	
	@Override
	protected void onResume() {
		handler.sendEmptyMessageDelayed(HANDLE_UPDATE, 1000);	// request data update after 1sec	
		
		Cons.log("onResume "+Cons.isKorean(this));
		// adLibManager is null when onCreate took the StartActivity branch, so no ads are set up
		// then.
		if(adLibManager!=null){
			handler.sendEmptyMessageDelayed(HANDLE_AD_START, 300);	// AdLibrary lazy initialize
		}
		Cons.log("onResume - END");
		super.onResume();
		Cons.log("onResume - ONRESUME");
	}

	@Override
	protected void onPause() {
		Cons.log("Query onPause");
		if(adLibManager!=null){ 
			// A pending start would set the ads up on a paused activity; onResume posts it again.
			handler.removeMessages(HANDLE_AD_START);
			adLibManager.onPause();
			// The ad_holder view is removed so the next HANDLE_AD_START can inflate a fresh one.
			LinearLayout removeLayout = (LinearLayout) findViewById(R.id.main_layout);
        	removeLayout.removeView(findViewById(R.id.ad_holder));	
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		Cons.log("Query onDestroy");
		if(adLibManager!=null){ 
			adLibManager.onDestroy(this);
			adLibManager.destroyAdsContainer();
		}
		if(mTracker!=null){
			// The tracker is null on the StartActivity branch, so the flush runs only after a full
			// setup.
			new AnalyticsTask(mTracker).execute(AnalyticsTask.TYPE_FLUSH_AND_STOP, this);			
		}
		super.onDestroy();
	}

	/**
	 * Delegates to the manager; it requires the full onCreate path, which creates adLibManager.
	 */
	public void destroyAdsContainer() {
		adLibManager.destroyAdsContainer();
	}


	/**
	 * Handles the delayed messages that onResume posts and onPause cancels; it runs on the thread
	 * that created the activity.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			// Any earlier holder is removed before a new one is inflated, so repeated resumes
			// never stack ad views. The manager is then pointed at the new container, and a single
			// AdLib instance is kept and reused across resumes.
			case HANDLE_AD_START :
				Cons.log("onResume - handleMessage");
				LinearLayout removeLayout = (LinearLayout) findViewById(R.id.main_layout);
	            if(removeLayout != null)
	        		removeLayout.removeView(findViewById(R.id.ad_holder));	// removing previous adloading layout
	            
	            LayoutInflater.from(FragmentSupportActivity.this).inflate(R.layout.ad_holder, (LinearLayout) findViewById(R.id.main_layout));
	            adLibManager.onCreate(FragmentSupportActivity.this);
	            adLibManager.setAdsContainer(R.id.ad_holder);
	            
	            if(adLib == null) {	
	                adLib = new AdLib(FragmentSupportActivity.this, adLibManager);
	            }
	            
	            adLib.initAds();
	            adLibManager.onResume(FragmentSupportActivity.this);
				break;
			case HANDLE_UPDATE :
				// Asks listeners for this action to refresh the usage data.
				sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
				break;
			}
			
			return false;
		}
	});
	

}
