/*
 * Responds to any broadcast by launching FragmentSupportActivity in a new task with the action
 * "restart", without reading the incoming intent.
 */
package kr.mirino.phoneusage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.mirino.phoneusage.activity.FragmentSupportActivity;

public class RestartReceiver extends BroadcastReceiver {
	
	public static final String ACTION_START = "demo.galmoori.datausage.action.REQUEST_START";
	
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, FragmentSupportActivity.class);
        start.setAction("restart");
        // Needed because a receiver's context is not an activity.
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }
}
