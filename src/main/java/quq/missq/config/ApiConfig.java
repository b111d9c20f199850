/*
 * Builds request parameter maps holding a version under key v and, except in the no-page variant,
 * a page size under maxResults. Each call returns a new HashMap, so callers may add their own
 * entries without affecting other callers. Values are stored as Strings, and defaults come from
 * mutable static fields read at call time.
 */
package quq.missq.config;

import java.util.HashMap;
import java.util.Map;

public class ApiConfig {

	/**
	 * Not final, so reassigning it changes maxResults for every later call to the first two
	 * overloads.
	 */
	public static int DEFAULT_PAGESIZE = 10;
	public static int DEFAULT_VERSIOIN = 1;
	public static int NOWNEW_VERSION = 2;

	/**
	 * With the defaults unchanged this yields v=1 and maxResults=10.
	 */
	public static Map<String, String> getBaseParams() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("v", String.valueOf(DEFAULT_VERSIOIN));
		param.put("maxResults", String.valueOf(DEFAULT_PAGESIZE));
		return param;
	}

	public static Map<String, String> getBaseParams(int versitonCode) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("v", String.valueOf(versitonCode));
		param.put("maxResults", String.valueOf(DEFAULT_PAGESIZE));
		return param;
	}

	public static Map<String, String> getBaseParams(int versitonCode,int pageSize) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("v", String.valueOf(versitonCode));
		param.put("maxResults", String.valueOf(pageSize));
		return param;
	}

	/**
	 * Omits maxResults entirely rather than sending an empty value.
	 */
	public static Map<String, String> getBaseParamsNoPage(int versitonCode) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("v", String.valueOf(versitonCode));
		return param;
	}

}
