/*
 * Sets the theme before inflating the start layout, then leaves all work to the start button's
 * click handler.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.service.PhoneUsageService;

/**
 * First-run screen. Its button records the setup time under "end", which FragmentSupportActivity
 * checks, starts the collector and opens the main screen.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.setTheme(this);
		setContentView(R.layout.activity_start);

		findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the key is stored before the main screen starts
				// and reads it.
				Cons.getSharedPreferences(StartActivity.this).edit().putLong("end", System.currentTimeMillis()).commit();
				startService(new Intent(StartActivity.this, PhoneUsageService.class));
				// CLEAR_TOP replaces the main screen left empty beneath this one.
				Intent main = new Intent(StartActivity.this, FragmentSupportActivity.class);
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(main);
				// Finishing drops this screen from the back stack, so pressing back from the main
				// screen does not return here.
				finish();
			}
		});
	}
}
