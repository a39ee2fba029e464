/*
 * OkHttp helpers. buildFormBody turns an HttpRequest's params map into a form POST.
 * appendQueryParams adds URL-encoded query pairs to a URL.
 */
package com.misarex.util;

import okhttp3.FormBody;
import okhttp3.Request;

import com.misarex.client.request.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class HttpRequestUtils {
	
	public static Request.Builder buildFormBody(HttpRequest request) {
		Request.Builder requestBuilder = new Request.Builder();
		// With no params, no body is set, so OkHttp's default GET method applies.
		if (!request.params.isEmpty()) {
			FormBody.Builder formEncodingBuilder = new FormBody.Builder();
			// A failure while adding stops the loop, but the entries added before it are still
			// posted.
			try{
				for (Map.Entry<String, String> entry : request.params.entrySet()) {
						formEncodingBuilder.add(entry.getKey(), entry.getValue());
				}
			}catch (Exception ex){
				HttpLog.logThrowable(ex);
			}
			requestBuilder.post(formEncodingBuilder.build());
		}
		return requestBuilder;
	}
	
	public static String appendQueryParams(String url, Map<String, List<String>> queryParams) {
    	try {	
    		StringBuilder sb = new StringBuilder();
    		sb.append(url);
    		
    		 // A URL with '?' or '&' after its first character gets '&'. For example, "a?x=1" with
    		 // {k:[v]} becomes "a?x=1&k=v".
    		 if (url.indexOf('&') > 0 || url.indexOf('?') > 0){
    			 sb.append("&");
    		 }else{
    			 sb.append("?");
    		 }
	    		
	    	for (Map.Entry<String, List<String>> entry : queryParams.entrySet()) {
	    	    for(String p : entry.getValue()){
	    	    	// Only values are encoded; keys are appended as is. A list yields one pair per
	    	    	// element.
	    	    	String value = URLEncoder.encode(p,"UTF-8");
	    	    	sb.append(entry.getKey()).append("=").append(value).append("&");
	    	    }
	    	}	 
	    	// Drops the trailing '&'. With an empty map, this removes the separator just added and
	    	// returns the URL unchanged.
	    	sb.deleteCharAt(sb.length()-1);
    		url = sb.toString();
    	} catch (UnsupportedEncodingException e) {
    		HttpLog.logThrowable(e);
		}
		return url;
    }
}
