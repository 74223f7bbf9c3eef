/*
 * Supplies the main pager's two fixed pages, a MainFragment at position 0 and a SettingsFragment
 * at position 1, matching the constants FragmentSupportActivity uses to switch pages.
 */
package kr.mirino.phoneusage.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.ui.fragment.MainFragment;
import kr.mirino.phoneusage.activity.ui.fragment.SettingsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

	public static final int FRAGMENT_MAIN = 0;
	public static final int FRAGMENT_SETTINGS = 1;
	
	/**
	 * Holds the MainFragment created most recently; each time the pager asks for page 0, the field
	 * is replaced.
	 */
	private MainFragment mainFragment;

	public MainPagerAdapter(FragmentManager supportFragmentManager) {
		super(supportFragmentManager);
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		switch(position){
		case FRAGMENT_MAIN:
			Cons.log("Fragment return new Item");
			mainFragment = new MainFragment();
			fragment = mainFragment;
			break;
		case FRAGMENT_SETTINGS :
			fragment = new SettingsFragment();
			break;
		}
		return fragment;
	}
	
	/**
	 * When page 0 has not been created yet, it only logs.
	 */
	public void updateMainFragment(){
		if(mainFragment!=null) mainFragment.updateContent("updateMainFragment");
		Cons.log("Fragment main update");
	}
}
