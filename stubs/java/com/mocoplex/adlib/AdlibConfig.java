/*
 * Stand-in for the Adlib ad-mediation SDK's configuration, which no package registry serves. It only
 * keeps what the app sets; there is no ad server to use it.
 */
package com.mocoplex.adlib;

import java.util.HashMap;
import java.util.Map;

public class AdlibConfig {
	private static AdlibConfig instance;

	private final Map<String, String> platforms = new HashMap<String, String>();
	private String adlibKey;

	public static synchronized AdlibConfig getInstance() {
		if (instance == null) instance = new AdlibConfig();
		return instance;
	}

	public void bindPlatform(String platform, String adapterClassName) {
		platforms.put(platform, adapterClassName);
	}

	public void setAdlibKey(String key) {
		adlibKey = key;
	}

	public void setAdInfo(String gender, String age, String latitude, String longitude) {
	}
}
