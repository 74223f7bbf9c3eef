/*
 * Chooses and remembers the device-specific call and message adapter. getAdapter tests Build
 * properties, and sometimes probes content providers or call log columns, in a fixed order. The
 * first match is built and stored in the shared static field through newAdapter. If nothing
 * matches, a generic adapter is created only when none is stored yet, so an adapter picked earlier
 * is returned again.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.NetworkStatistics;

public abstract class PhoneAdapter {

	protected Context mContext;

	/**
	 * Shared by all callers; getAdapter replaces it on every match.
	 */
	public static GeneticPhoneAdapter mPhoneAdapter;



	/**
	 * Logs the build details, stores the adapter as the shared one and returns it.
	 */
	public static GeneticPhoneAdapter newAdapter(GeneticPhoneAdapter newAdapter) {
		Cons.log("mPhoneAdapter manufacture " + Build.MANUFACTURER);
		Cons.log("mPhoneAdapter device " + Build.DEVICE);
		Cons.log("mPhoneAdapter version " + Build.VERSION.SDK_INT+ " " + Build.VERSION.SDK);
		Cons.log("mPhoneAdapter " + newAdapter.toString());

		mPhoneAdapter = newAdapter;

		return mPhoneAdapter;
	}

	public static GeneticPhoneAdapter getAdapter(Context context) 
	{
		// The substring "amsung" matches both "Samsung" and "samsung" in the fingerprint.
		if (Build.FINGERPRINT.contains("amsung") || Build.MANUFACTURER.equalsIgnoreCase("samsung"))
		{
            // The MMS/SMS provider is checked before the default one, so a device exposing both
            // gets the MmsSms adapter.
            if (checkContentProvider(context, SamsungGalaxyMmsSmsPhoneAdapter.CUSTOM_URI, SamsungGalaxyMmsSmsPhoneAdapter.CUSTOM_PROJECTION))
            {
                return newAdapter(new SamsungGalaxyMmsSmsPhoneAdapter(context));
            }

            if (Build.DEVICE.equalsIgnoreCase("SHW-M130L") && checkContentProvider(context, SamsungGalaxyLGUPhoneAdapter.CUSTOM_URI, null))
            {
                return newAdapter(new SamsungGalaxyLGUPhoneAdapter(context));
            }

            if (checkContentProvider(context, SamsungGalaxyDefaultPhoneAdapter.CUSTOM_URI, SamsungGalaxyDefaultPhoneAdapter.CUSTOM_PROJECTION))
            {
                return newAdapter(new SamsungGalaxyDefaultPhoneAdapter(context));
            }
        }

        if (Build.FINGERPRINT.contains("lge") || Build.FINGERPRINT.contains("LGE"))
        {
            if (checkContentProvider(context, LGEOptimus2XPhoneAdapter.CUSTOM_URI, null))
            {
                return newAdapter(new LGEOptimus2XPhoneAdapter(context));
            }

            if ((Build.DEVICE.equalsIgnoreCase("lu2300")) || (Build.DEVICE.equalsIgnoreCase("hub")) || (Build.DEVICE.equalsIgnoreCase("lu3100")) || (Build.DEVICE.equalsIgnoreCase("lu3700")))
            {
                if (checkContentProvider(context, LGEOptimusQPhoneAdapter.CUSTOM_URI, null))
                {
                    return newAdapter(new LGEOptimusQPhoneAdapter(context));
                }
            }

            // The adapter is chosen either by device name or by VoLTE call types already present
            // in the call log.
            if (Build.DEVICE.equalsIgnoreCase("vu2u") || LGEOptimusVu2.checkVOLTE(context))
            {
                return newAdapter(new LGEOptimusVu2(context));
            }
        }

        if (Build.FINGERPRINT.contains("htc"))
        {
            SharedPreferences pref = Cons.getSharedPreferences(context);
            // Once wimax0 has been seen, the flag is saved, so later calls pick the WiBro adapter
            // even if the counter read fails.
            boolean wibro = pref.getBoolean("wibro", false);

            if(NetworkStatistics.getRxBytes("wimax0") >= 0 || wibro == true)
            {
                if (wibro == false)
                {
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putBoolean("wibro", true);
                    edit.commit();
                }
                return newAdapter(new HTCWibroPhoneAdapter(context));
            }

        }

        // The non-short-circuit & evaluates both sides, which gives the same result as && for
        // these boolean tests.
        if (Build.VERSION.SDK_INT < 14 &
                (Build.DEVICE.equals("s100") || Build.DEVICE.equals("s120") || Build.DEVICE.equals("s200") || Build.DEVICE.equals("s220") || Build.DEVICE.equals("msm7627_surf")))
		{
			return newAdapter(new PantechTake(context));

		}

        if (Build.MANUFACTURER.equalsIgnoreCase("PANTECH"))
        {
            Cursor cur = context.getContentResolver().query(GeneticPhoneAdapter.URI_DEFAULT_CALL, null, null, null, null);
            // The three-column MirachA test comes first because such a call log also has type_ext1
            // and would otherwise match Sirius.
            if (cur != null && cur.getColumnIndex("type_ext1") >= 0 && cur.getColumnIndex("msgid") >= 0 && cur.getColumnIndex("msgtype") >= 0)
            {
                cur.close();
                return newAdapter(new PantechMirachA(context));
            }

            // Device ef13l is excluded from the Sirius adapter even when type_ext1 exists.
            if (cur != null && cur.getColumnIndex("type_ext1") >= 0 && !Build.DEVICE.equals("ef13l"))
            {
                cur.close();
                return newAdapter(new PantechSirius(context));
            }
            // The cursor is closed on the path where neither Pantech adapter matched.
            if (cur != null) cur.close();
        }

        if (Build.MANUFACTURER.contains("SK telesys") && checkContentProvider(context, SKTelesysWynn.CUSTOM_URI, null))
        {
            return newAdapter(new SKTelesysWynn(context));
        }

        if (Build.DEVICE.equals("ef12s"))
        {
            return newAdapter(new SkyVega(context));
        }

        // The vendor message provider is only probed on SDK versions above 14.
        if (Build.MANUFACTURER.equalsIgnoreCase("KTTech") && Build.VERSION.SDK_INT > 14 && checkContentProvider(context, KTTechTakeJellyBean.CUSTOM_URI, null))
        {
            return newAdapter(new KTTechTakeJellyBean(context));
        }


        // The fallback applies only when no adapter has been stored by this or an earlier call.
        if (mPhoneAdapter == null)
		{
			newAdapter(new GeneticPhoneAdapter(context));
		}

		return mPhoneAdapter;
	}

    /**
     * Returns true only when the query returns a non-null cursor, which is closed at once. A null
     * cursor or any exception from the query gives false, so a missing or inaccessible provider
     * never stops adapter selection.
     */
    public static boolean checkContentProvider(Context context, Uri uri, String[] projection)
    {
        Cons.log("custom " + uri);
        try
        {
            Cursor cur = context.getContentResolver().query(uri, projection, null, null, null);
            if (cur != null)
            {
                cur.close();
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
