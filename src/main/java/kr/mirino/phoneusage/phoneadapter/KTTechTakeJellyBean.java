/*
 * Gathers the message records whose timestamps fall in a time window from three stores: the
 * default SMS store, the default MMS store and a vendor message provider. It writes them to the
 * app's message log with a single bulk insert. copyMsgLog drives the work, and each copy step
 * appends to one shared list. Long SMS get their type adjusted before the other stores add their
 * records.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;

public class KTTechTakeJellyBean extends GeneticPhoneAdapter
{
    /**
     * Also probed by PhoneAdapter.getAdapter to decide whether this adapter applies to the device.
     */
    public final static Uri CUSTOM_URI = Uri.parse("content://com.kt.mmsclient/messages");

    public KTTechTakeJellyBean(Context context)
    {
        super(context);
    }

    /**
     * Returns the collected records, or null when nothing was found or the provider reports no
     * rows inserted.
     */
    @Override
    public ArrayList<CallMsgLog> copyMsgLog(long lastTimeStamp, long thisTimeStamp) throws Exception
    {

        ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
        ArrayList<CallMsgLog> phoneDataList = new ArrayList<CallMsgLog>();

        // The length loop below runs before the MMS and vendor records are appended, so only SMS
        // entries can be shifted.
        copyDefaultSMSLog(phoneDataList, lastTimeStamp, thisTimeStamp);
        // SMS longer than 80 bytes in EUC-KR get their type shifted by 10
        for (CallMsgLog m: phoneDataList)
        {
                // Hangul takes two bytes in EUC-KR, so a 41-character Korean text (82 bytes) is
                // shifted and a 40-character one (80 bytes) is not. getBytes with a charset name
                // can throw, which is one reason the method declares Exception.
                if (m.message != null && m.message.getBytes("EUC-KR").length > 80) m.type += 10;
        }
        copyDefaultMMSLog(phoneDataList, lastTimeStamp, thisTimeStamp);
        // The return value is ignored, because the records are added straight into the passed
        // list.
        copyKTTechMessage(phoneDataList, lastTimeStamp, thisTimeStamp);

        for (CallMsgLog m: phoneDataList)
        {
            cvs.add(m.getContentValuesForSMS());
            Cons.log("msg_text " + m.toString());
        }

        // Nothing collected means no insert is attempted.
        if (cvs.size() == 0) return null;

        ContentValues[] cvsArray = new ContentValues[cvs.size()];
        int i = mContext.getContentResolver().bulkInsert(MessageUsageProvider.URI_MSG_LOG, cvs.toArray(cvsArray));
        Cons.log("processSmsLog bulk unsert " + i);

        // The list is discarded if the provider inserted nothing, even though it was built.
        if (i <= 0) return null;

        return phoneDataList;
    }

    /**
     * Reads the vendor provider's rows for the window, converts each to a CallMsgLog and appends
     * it to the given list.
     */
    private ArrayList<CallMsgLog> copyKTTechMessage(ArrayList<CallMsgLog> phoneDataList, long lastTimeStamp, long thisTimeStamp)
    {
        // The lower bound is exclusive and the upper bound inclusive. With last=1000 and this=2000
        // a record at 1000 is skipped and one at 2000 is taken, so back-to-back windows never
        // count a boundary record twice.
        final String selection = MessageColumns.TimeStamp + " > ? AND " + MessageColumns.TimeStamp + " <= ? ";
        final String[] selectionArgs = new String[] {String.valueOf(lastTimeStamp), String.valueOf(thisTimeStamp)};
        final String sortOrder = MessageColumns.TimeStamp + " ASC";

        Cursor cur = mContext.getContentResolver().query(CUSTOM_URI, null, selection, selectionArgs, sortOrder);
        if(cur != null)
        {
            Cons.log("copyKTTechMessage cur "  + cur.getCount() + " " + lastTimeStamp + " e " + thisTimeStamp);

            for(int i=0; i<cur.getCount(); i++)
            {
                Cons.log("copyKTTechMessage cur pos "  + i);
                cur.moveToPosition(i);

                long date = cur.getLong(cur.getColumnIndex(MessageColumns.TimeStamp));
                // The Headline2 column supplies the counterpart number.
                String number = cur.getString(cur.getColumnIndex(MessageColumns.Headline2));

                int type = cur.getInt(cur.getColumnIndex(MessageColumns.MsgType));
                String msg = cur.getString(cur.getColumnIndex(MessageColumns.Content));

                // Map KT message types to the app's message types
                switch (type)
                {
                    // Type codes not listed here keep their vendor value. For example 2 and 3 both
                    // become 31, while 22 and 23 become 32.
                    case 1:
                        type = 21;
                        break;
                    case 2:
                    case 3:
                        type = 31;
                        break;

                    case 21:
                        type = 22;
                        break;
                    case 22:
                    case 23:
                        type = 32;
                        break;
                }

                CallMsgLog data = new CallMsgLog(type, number, date, msg);

                Cons.log("copyKTTechMessage cur " + data.toString());
                phoneDataList.add(data);
            }


            if(cur != null && cur.isClosed() == false){
                cur.close();
            }

        }
        else
        {
            // Only the local reference is cleared, so the caller's list keeps whatever the other
            // stores added.
            phoneDataList = null;
        }

        return phoneDataList;
    }

    /**
     * Column names of the vendor message provider used in the query and row reads.
     */
    interface MessageColumns
    {
        public static final String TimeStamp = "TimeStamp";
        public static final String Headline2 = "Headline2";
        public static final String Content = "Content";
        public static final String MsgType = "MsgType";
    }



}
