/*
 * Replaces the default call log copy for a device whose call log uses extended type codes. The
 * time window is read from the system call log, and types 6501 to 6514 are brought back down by
 * 6500. The rows are then bulk-inserted into the app's call log provider. The static checkVOLTE
 * probe lets PhoneAdapter recognise such a device by the presence of these codes.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.callusage.CallUsageProvider;

public class LGEOptimusVu2 extends GeneticPhoneAdapter
{
    public LGEOptimusVu2(Context context)
    {
        super(context);
    }

    @Override
    protected ArrayList<CallMsgLog> copyDefaultCallLog(long lastTimeStamp, long thisTimeStamp)
    {
        ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
        ArrayList<CallMsgLog> phoneDataList = new ArrayList<CallMsgLog>();

        final String[] projection = new String[] {
                android.provider.CallLog.Calls.DATE,
                android.provider.CallLog.Calls.DURATION,
                android.provider.CallLog.Calls.NUMBER,
                android.provider.CallLog.Calls.TYPE
        };

        // The window is exclusive at lastTimeStamp and inclusive at thisTimeStamp, and rows are
        // ordered oldest first.
        final String selection = android.provider.CallLog.Calls.DATE + " > ? AND "
                + android.provider.CallLog.Calls.DATE + " <= ? ";
        final String[] selectionArgs = new String[] {String.valueOf(lastTimeStamp), String.valueOf(thisTimeStamp)};
        final String sortOrder = android.provider.CallLog.Calls.DATE + " ASC";

        Cursor cur = mContext.getContentResolver().query(URI_DEFAULT_CALL, projection, selection, selectionArgs, sortOrder);
        if(cur != null)
        {
            Cons.log("cur "  + cur.getCount() + " " + lastTimeStamp + " e " + thisTimeStamp);

            for(int i=0; i<cur.getCount(); i++)
            {
                cur.moveToPosition(i);
                // Reads the row at the current cursor position, so moveToPosition must come first.
                CallMsgLog data = getDefaultCallDataFromCursor(cur);
                // The object is added before its type is adjusted, but the list holds the same
                // reference, so the stored entry sees the adjusted type.
                phoneDataList.add(data);

                // Remove the 6500 offset from the device's extended call types
                if (data.type > 6500 && data.type < 6515) data.type -= 6500;
                // E.g. 6502 becomes 2 and 6512 becomes 12; 6501 to 6514 are the only values
                // changed, everything else passes through.
                ContentValues cv = data.getContentValuesForCall();
                cvs.add(cv);
                Cons.log("call iasd " + i + " data " + data.number + " type " + data.type);
            }

            // An empty window closes the cursor and returns null without touching the provider.
            if (cvs.size() == 0)
            {
                if(cur != null && cur.isClosed() == false){
                    cur.close();
                }
                return null;
            }

            ContentValues[] cvsArray = new ContentValues[cvs.size()];
            int i = mContext.getContentResolver().bulkInsert(CallUsageProvider.URI_CALL_LOG, cvs.toArray(cvsArray));

            if(cur != null && cur.isClosed() == false){
                cur.close();
            }
            if (i <= 0) phoneDataList = null;
        }
        else
        {
            phoneDataList = null;
        }
        return phoneDataList;
    }

    /**
     * Returns true if the whole call log, with no time limit, holds any call of type 6501, 6502 or
     * 6503. A failed query, including a null cursor, lands in the catch and yields false.
     */
    public static boolean checkVOLTE(Context context)
    {
        try
        {
            final String selection = android.provider.CallLog.Calls.TYPE + " = 6501 OR " + android.provider.CallLog.Calls.TYPE + " = 6502 OR " + android.provider.CallLog.Calls.TYPE + " = 6503";
            Cursor cur = context.getContentResolver().query(URI_DEFAULT_CALL, null, selection, null, null);
            boolean exsist = cur.getCount() > 0;
            cur.close();

            Cons.log("volte " + exsist);
            return exsist;
        }
        catch (Exception e)
        {

        }
        return false;
    }
}
