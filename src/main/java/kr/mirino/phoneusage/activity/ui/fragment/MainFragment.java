/*
 * Builds the main usage screen. updateContent rebuilds the screen each time the fragment resumes
 * and each time a DATA_UPDATED broadcast arrives. Each rebuild clears UsageManager and empties
 * main_layout. It then refills the layout with a title bar, the plan overview, the reset-remaining
 * text, a spacer and a plan info box, all taken from PlanAdapter. After that it hands the same
 * layout to a MirinoAppsV2 helper. The broadcast receiver is registered only between onResume and
 * onPause, so updates reach the screen only while it is in front.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import demo.galmoori.datausage.R;

import java.util.ArrayList;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.FlushDB;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.dodolapps.MirinoAppsV2;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.phoneadapter.CallMsgLog;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class MainFragment extends Fragment {

    /**
     * Set in onCreateView. updateContent reads main_layout through it, so it must not run before
     * the view exists.
     */
    private ViewGroup rootView;
    /**
     * Created on the first updateContent that gets past the attachment check, then reused by every
     * later call. Each call passes its caller tag to update().
     */
    private MirinoAppsV2 mirinoApps;

    /**
     * Registered without a Handler, so onReceive runs on the main thread and may touch views
     * directly.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Cons.log("usage updated");
            updateContent("usage_updated");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.main_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The content is rebuilt before the receiver is registered. Broadcasts sent while paused
        // are never seen, which is why every resume rebuilds from scratch.
        updateContent("onResume");
        getActivity().registerReceiver(updateReceiver, new IntentFilter("demo.galmoori.datausage.action.DATA_UPDATED"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(updateReceiver);
    }

    public void updateContent(String from) {

        Cons.log(this, "updateContent " + getActivity() + " " + this);

        // getActivity() is null while the fragment is detached. In that case nothing is rebuilt
        // and UsageManager is left untouched.
        if (getActivity() == null) {
            // activity is not loaded
            return;
        }

        // UsageManager is cleared before any PlanAdapter call below reads usage for this rebuild.
        UsageManager.clear();
        LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);
        // Without this, each resume or broadcast would append another full set of rows under the
        // old ones.
        mainLayout.removeAllViews();

        // Full width, height of the content. Only the title row is added with these params.
        LinearLayout.LayoutParams fillParentWidth = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView phoneusageTitle = new TextView(getActivity());
        phoneusageTitle.setText(R.string.phoneusage);
        // setPadding takes raw pixels, while setTextSize below takes scaled sp.
        phoneusageTitle.setPadding(20, 7, 10, 7);
        phoneusageTitle.setTextColor(0xFF2565AD);
        phoneusageTitle.setBackgroundColor(0xFFBAD8F0);
        phoneusageTitle.setTextSize(16);

        mainLayout.addView(phoneusageTitle, fillParentWidth);
        // PlanAdapter.getAdapter is called again for each section, always with the current
        // activity.
        mainLayout.addView(PlanAdapter.getAdapter(getActivity()).getOverview(getActivity()));

        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#2565AD"));
        tv.setTextSize(17);
        tv.setText(PlanAdapter.getAdapter(getActivity()).getResetRemainString(getActivity()));
        tv.setBackgroundResource(R.drawable.overview_bg_reset);
        mainLayout.addView(tv);

        View space = new View(getActivity());
        // A 1-pixel-wide, 15-pixel-high blank view that only adds vertical space between the reset
        // text and the plan box.
        space.setLayoutParams(new LinearLayout.LayoutParams(1, 15));
        mainLayout.addView(space);

        // The view from getPlanInfo is assumed to be a LinearLayout with children whose ids are
        // title and content. Otherwise the cast fails, or the recoloring below throws on a null
        // view.
        LinearLayout planView = (LinearLayout) PlanAdapter.getAdapter(getActivity()).getPlanInfo(getActivity());
        planView.setBackgroundResource(R.drawable.overview_box);
        planView.setPadding(50, 5, 30, 15);
        ((TextView) planView.findViewById(R.id.title)).setTextColor(0xFF266DBF);
        ((TextView) planView.findViewById(R.id.content)).setTextColor(0xFF7F7F7F);

        mainLayout.addView(planView);

        Cons.log("dodolapps 11");

        // The helper receives the mainLayout of the call that creates it. Later calls reuse that
        // helper rather than passing it the layout again.
        if (mirinoApps == null) {
            mirinoApps = new MirinoAppsV2(getActivity(), mainLayout);
        }
        // Runs after the plan box is added, so anything the helper puts into mainLayout comes
        // after the plan rows.
        mirinoApps.update(from);

        Button copy = new Button(getActivity());
        copy.setText("Copy");

        copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlushDB.flush(getActivity(), CallUsageProvider.URI_EXCEPTION_MONTH);
                FlushDB.flush(getActivity(), CallUsageProvider.URI_EXCEPTION);
                FlushDB.flush(getActivity(), CallUsageProvider.URI_CALL_LOG);
                FlushDB.flush(getActivity(), CallUsageProvider.URI_CALL_DAY);
                FlushDB.flush(getActivity(), CallUsageProvider.URI_CALL_MONTH);
                FlushDB.flush(getActivity(), MessageUsageProvider.URI_EXCEPTION_MONTH);
                FlushDB.flush(getActivity(), MessageUsageProvider.URI_EXCEPTION);
                FlushDB.flush(getActivity(), MessageUsageProvider.URI_MSG_LOG);
                FlushDB.flush(getActivity(), MessageUsageProvider.URI_MSG_DAY);
                FlushDB.flush(getActivity(), MessageUsageProvider.URI_MSG_MONTH);
                FlushDB.flush(getActivity(), DataUsageProvider.URI_DATA_MONTH);
                FlushDB.flush(getActivity(), DataUsageProvider.URI_DATA_HOUR);
            }
        });

        // Added after mirinoApps.update, so this 15-pixel gap follows whatever the helper placed
        // in the layout.
        View space1 = new View(getActivity());
        space1.setLayoutParams(new LinearLayout.LayoutParams(1, 15));
        mainLayout.addView(space1);

        Button dummy = new Button(getActivity());
        dummy.setText("dummy data");

        dummy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<CallMsgLog> msgDataList = new ArrayList<CallMsgLog>();

                long now = System.currentTimeMillis();

                for (int i = 0; i < 60; i++) {
                    msgDataList.add(new CallMsgLog(21, "114", now, 100));
                    msgDataList.add(new CallMsgLog(31, "114", now, 100));
                    msgDataList.add(new CallMsgLog(21, "114", now, 100));
                    msgDataList.add(new CallMsgLog(31, "114", now, 100));
                    msgDataList.add(new CallMsgLog(22, "114", now, 100));
                    msgDataList.add(new CallMsgLog(32, "114", now, 100));

                    now -= 86400000;
                }

                int nDelete = getActivity().getContentResolver().delete(MessageUsageProvider.URI_MSG_LOG, null, null);
                getActivity().getContentResolver().delete(MessageUsageProvider.URI_MSG_MONTH, null, null);
                getActivity().getContentResolver().delete(MessageUsageProvider.URI_MSG_DAY, null, null);
                getActivity().getContentResolver().delete(MessageUsageProvider.URI_EXCEPTION_MONTH, null, null);

                ContentValues[] cvs = new ContentValues[msgDataList.size()];
                for (int i = 0; i < msgDataList.size(); i++) {
                    cvs[i] = msgDataList.get(i).getContentValuesForSMS();
                }

                int nInsert = getActivity().getContentResolver().bulkInsert(MessageUsageProvider.URI_MSG_LOG, cvs);

                Toast.makeText(getActivity(), "delete " + nDelete + " insert " + nInsert, Toast.LENGTH_SHORT).show();

                PhoneAdapter.getAdapter(getActivity()).updateMsgHistory(msgDataList);

            }
        });
    }
}
