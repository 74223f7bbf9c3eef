/*
 * Top-level object Gson parses from the stored banner JSON; only list is read.
 */
package kr.mirino.phoneusage.dodolapps;

import java.util.ArrayList;

public class JsonBannerV2List {

	int size;
	ArrayList<JsonBannerV2> list;
	boolean random;
	
	
	public ArrayList<JsonBannerV2> getList() {
		return list;
	}
	
	
	
}
