package com.misarex.client.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of one request, in the order they were put; HttpRequestUtils.buildFormBody reads
 * them.
 */
public class HttpRequest {
	/**
	 * LinkedHashMap keeps the put order. Putting a key again replaces its value but keeps its
	 * first position.
	 */
	public Map<String, String> params = new LinkedHashMap<String, String>();
}
