/*
 * Dumps a content provider table to a CSV file and shows a toast with the result. flush calls
 * asCsvFormat, which queries every row sorted by date and stores the row count in the static count
 * field. It then calls writeToSdCard, which names the file after the URI's last path segment and
 * reads count for its toast.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class FlushDB {
		
	public static int flush(Context c, Uri uri) {
		StringBuilder sb = asCsvFormat(c, uri);
		writeToSdCard(c, uri.getLastPathSegment(), sb);
		return count;
	}
	
	/**
	 * Row count from the latest asCsvFormat call, read by flush and the toast.
	 */
	public static int count;
	private static StringBuilder asCsvFormat(Context c, Uri uri) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(DateUtil.getReadableTime(System.currentTimeMillis())+",");
		sb.append(uri.toString()+",");

		// The sort needs a date column in the queried table.
		Cursor cur = c.getContentResolver().query(uri, null, null, null, "date DESC");
		// The first line holds the export time, the URI and the row count. The second holds the
		// column names, and then comes one line per row.
		sb.append("count: " + cur.getCount()+",");
		sb.append("\n");
		
		count = cur.getCount();
		
		

		for (int i = 0; i < cur.getColumnCount(); i++) {
			String columnName = cur.getColumnName(i);
			sb.append(columnName+",");
		}
		
		for (int j = 0; j < cur.getCount(); j++) {
			sb.append("\n");
			cur.moveToPosition(j);
			for (int i = 0; i < cur.getColumnCount(); i++) {
				// Every value, including the last in a row, is followed by a comma. A value holding a
				// comma, quote or line break is quoted, its quotes doubled.
				String value = cur.getString(i);
				if (value != null && value.matches("(?s).*[,\"\r\n].*"))
					value = "\"" + value.replace("\"", "\"\"") + "\"";
				sb.append(value+",");
			}
		}
		
		cur.close();
		
		
		return sb;
	}
	
	public static void writeToSdCard(Context c, String tag, StringBuilder sb) {

		try {	
		    
	        // Opening the stream below truncates any earlier file with this name.
	        File myFile = new File("/sdcard/" + tag + ".csv");
	        myFile.createNewFile();
	        FileOutputStream fOut = new FileOutputStream(myFile);
	        
	        
	        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
	        try {
	        	myOutWriter.append(sb.toString());
	        } finally {
	        	myOutWriter.close();
	        	fOut.close();
	        }
	        
	        Toast.makeText(c, count + " Done writing SD '" + myFile + "'", Toast.LENGTH_SHORT).show();
	    }
	    catch (Exception e) {
	    	Toast.makeText(c, e.getMessage(), Toast.LENGTH_SHORT).show();
	    }
	}
}
