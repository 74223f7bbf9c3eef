/*
 * Copies src to dst one byte at a time and overwrites dst. An IOException is printed and
 * swallowed, which can leave dst partly written.
 */
package kr.mirino.phoneusage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopy {
	public static void fileCopy(String src, String dst) {
		final File srcFile = new File(src);
		Cons.log("copy file " + srcFile.getName() + " " + DateUtil.getReadableTime(srcFile.lastModified()) +
				" length " + srcFile.length());
		
		try (FileInputStream fis = new FileInputStream(srcFile);
				FileOutputStream fos = new FileOutputStream(dst, false)) {
			
			int c;
			for(;;) {
				c = fis.read();
				if( c == -1) break;
				else fos.write(c);
			}
			
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
