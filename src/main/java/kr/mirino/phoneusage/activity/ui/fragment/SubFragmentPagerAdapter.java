/*
 * Supplies a single page inflated from usage_detail and filled by DataUsageFragmentUpdater, which
 * is given the WiBro title when kind is 3. The tab-name array is handed out by getTabName itself,
 * so updateSecondTab changes what callers already hold. toString serves as the page title and uses
 * the plan's extra title when one is set.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.datausage.DataUsageFragmentUpdater;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * The usage detail pager: one page, the data (kind 0) or WiBro (kind 3) detail.
 */
public class SubFragmentPagerAdapter extends PagerAdapter {

	private static final int KIND_EXTRA = 3;

	private FragmentActivity mActivity;
	private int mKind;
	private String[] mTabName;

	public SubFragmentPagerAdapter(FragmentActivity activity, int kind) {
		mActivity = activity;
		mKind = kind;
		// an empty second name keeps tab 2 disabled
		mTabName = new String[] { activity.getString(R.string.detail_tab), "" };
	}

	public String[] getTabName() {
		return mTabName;
	}

	public void updateSecondTab(String title) {
		mTabName[1] = title;
	}

	private String getExtraTitle() {
		String title = PlanAdapter.getAdapter(mActivity).mExtraTitle;
		return title != null ? title : mActivity.getString(R.string.wibro);
	}

	@Override
	public String toString() {
		return mKind == KIND_EXTRA ? getExtraTitle() : mActivity.getString(R.string.detail_data_usage);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh page is inflated on every call, so its figures are those at the moment the pager
		// creates it.
		ViewGroup page = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.usage_detail, container, false);
		DataUsageFragmentUpdater updater = new DataUsageFragmentUpdater(mActivity, page);
		if (mKind == KIND_EXTRA)
			updater.setExtra(getExtraTitle());
		updater.updateSummary();
		updater.updateGraph();
		container.addView(page);
		// Returning the page view itself lets isViewFromObject compare by identity and lets
		// destroyItem remove it directly.
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
