/*
 * Builds request URLs by appending a path and resource segment, joining query parameters,
 * optionally adding a timestamp and an MD5 signature derived from a shared secret, then prefixing
 * the fixed base address. The no-argument constructor turns signing off and the two-argument one
 * turns it on, and each buildUrl and buildPostUrl checks that flag. Within those builders,
 * buildPayload does the joining, signUrl the signing and fullUrl the final prefix, always in that
 * order. buildAuthUrl signs separately from a password hash and ignores the flag.
 */
package com.melnovan.net;

import android.util.Log;

import com.melnovan.BaseApp;
import com.melnovan.common.InstallationId;
import com.melnovan.common.Md5Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UrlBuilder{
  public UrlBuilder(){
		// Field initialisers run before constructor bodies, so the assignments in both
		// constructors override the false default.
		mUsesig = false;
	}
	public UrlBuilder(String appid, String secret) {
		mUsesig = true;
        myAppid = appid;
        mySecret = secret;
	}
	private String mBaseUrl = null;
	private Boolean mUsesig = false;
	private String myAppid = null;
	private String mySecret = null;
	private String myDeviceInfo = "Android"+":"
			+ android.os.Build.BRAND+"-"
			+ android.os.Build.MODEL+"(OS:"
			+ android.os.Build.VERSION.RELEASE+")";
	/**
	 * Evaluated once when each builder is constructed, not per request.
	 */
	private String uuidStr = InstallationId.getInstallationId(BaseApp.getAppContext());
	private String myPlatform = "&platform=android&uuid="+uuidStr;
	private String uuidParam = "&uuid="+uuidStr;
	private String fullUrl(String url){
		// Only spaces are escaped: "a b/c" becomes "a%20b/c", while & or = inside values pass
		// through unchanged.
		return "http://api.example:8090/"+url.replaceAll(" ", "%20");
	}
	private String signUrl(String url, String rsc, String payload){
		// Null rsc and payload become empty so the concatenation below does not put the text
		// "null" into the hash.
		if (payload == null){
			payload = "";
		}
		if (rsc == null){
			rsc = "";
		}
		//获取实时的时间戳
		Long timeStamp = System.currentTimeMillis();//当前时间的long值
		//添加时间戳
		url = url + "&t=" + String.valueOf(timeStamp);
		//生成签名
		String kStr = mySecret + rsc + timeStamp.toString() + payload;
		// The same millisecond value is written as t and hashed, so a receiver can recompute k as
		// MD5(secret + rsc + t + payload). For rsc "list", t 1000 and an empty payload, the hashed
		// string is the secret followed by "list1000"; query parameters are not part of it.
		String signature = Md5Util.md5(kStr);
		//添加签名
		url = url + "&k=" + signature;

		return url;
	}
	public String buildAuthUrl(String url, String user, String pwd){
		String new_url = null;
		// Returns null when either credential is missing.
		if ((user != null) && (pwd != null)){
			//添加用户名
			new_url = url + "?account=" + user;
			//添加时间戳
			Long timeStamp = System.currentTimeMillis();
			new_url = new_url + "&t=" + timeStamp.toString();
			//生成签名
			String kStr = Md5Util.md5(pwd) + user + timeStamp.toString();
			// The password itself is not put in the URL: k is MD5(MD5(pwd) + user + t), so user
			// "u" and t 1000 give MD5(MD5(pwd) + "u1000").
			String signature = Md5Util.md5(kStr);
			//添加签名
			new_url = new_url + "&k=" + signature;
			// builde full url
			new_url = fullUrl(new_url) + "&v=1";
		}
		return new_url;
	}
	/**
	 * 添加get请求参数 <br>
	 * @param url 接口路径
	 * @param rsc 资源标识
	 * @param urlParams 传递的数据参数
	 * @return new_url
	 */
	public String buildUrl(String url, String rsc, List<NameValuePair> urlParams){
		String new_url=    "";
		// A null or empty path yields an empty string, whereas buildAuthUrl returns null for
		// missing input.
		if (null == url || url.isEmpty()) {
			return new_url;
		}
		
		if (null != rsc) {
			// A trailing ? is always added, so with no parameters and signing on, the result looks
			// like path/rsc?&t=...&k=....
			new_url = url + "/" + rsc + "?";
		} else{
			new_url = url + "?";
		}
		if(null != urlParams){
			// For url "order", rsc "list" and params page=1, this gives order/list?page=1 before
			// signing.
			new_url = new_url + buildPayload(urlParams);
		}
		
		if(mUsesig){
			// A null payload means only the secret, rsc and timestamp are hashed. Unlike the
			// four-argument builders, no &v=1 is appended afterwards.
			new_url = signUrl(new_url,rsc,null);
		}

		// builde full url
		new_url = fullUrl(new_url);
		return new_url;
	}

	/**
	 *
	 * @param url 接口路径
	 * @param rsc 资源标识
	 * @param urlParams 拼加到底层的url参数
	 * @param payloadList 参与签名的负载数据
	 * @return new_url
	 */
	public String buildUrl(String url, String rsc, List<NameValuePair> urlParams, List<NameValuePair> payloadList){
		String new_url=    "";
		if (null == url || url.isEmpty()) {
			return new_url;
		}

		if (null != rsc) {
			new_url = url + "/" + rsc + "?";
		} else{
			new_url = url + "?";
		}
		if(null != urlParams){
			new_url = new_url + buildPayload(urlParams);
		}

		if(mUsesig){
			try {
				// The payload list is joined the same way as URL parameters, then Base64-encoded.
				// With DEFAULT flags Android's encoder wraps long output and ends it with a
				// newline, and those characters become part of the signed string.
				String request = buildPayload(payloadList);
				String payload = android.util.Base64.encodeToString( request.getBytes("UTF-8"), android.util.Base64.DEFAULT);
				// The encoded payload only feeds the signature; this overload does not append it
				// to the URL.
				new_url = signUrl(new_url,rsc,payload);

				Log.w("Rest", "url>>>>>>>>>>" + "" + fullUrl(new_url) + "");

				Log.w("Rest", "payload>>>>>>>>>>" + "" + payload + "");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// expected; if reached, the URL continues unsigned.
				e.printStackTrace();
			}
		}

		// builde full url
		new_url = fullUrl(new_url) + "&v=1";
		// The returned URL ends with the version marker &v=1, after any t and k.
		return new_url;
	}

	public String buildPayload(List<NameValuePair> urlParams) {
		String params = "";
		if (null == urlParams){
			return params;
		}
		// Names and values are joined without URL encoding: [a=1, b=2] gives "a=1&b=2", and a null
		// or empty list gives "".
		for(NameValuePair param : urlParams){
			if("".equals(params)){
				params = params+param.getName()+"="+param.getValue();
			}else{
				params = params+"&"+param.getName()+"="+param.getValue();
			}
		}
		return params;
	}
	public String buildPostUrl(String url, String rsc, List<NameValuePair> urlParams, List<NameValuePair> payloadList){
		String new_url=    "";
		if (null == url || url.isEmpty()) {
			return new_url;
		}
		
		if (null != rsc) {
			new_url = url + "/" + rsc + "?";
		} else{
			new_url = url + "?";
		}
		if(null != urlParams){
			new_url = new_url + buildPayload(urlParams);
		}
		
		if(mUsesig){
			try {
				String request = buildPayload(payloadList);
				String payload = android.util.Base64.encodeToString( request.getBytes("UTF-8"), android.util.Base64.DEFAULT);
				new_url = signUrl(new_url,rsc,payload);
				
				// Reassigning the parameter changes only the local reference, so the caller's list
				// is untouched and this single payload entry is used only by the log line below.
				payloadList = new ArrayList<NameValuePair>();
				payloadList.add(new BasicNameValuePair("payload",payload ));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		Log.w("Rest", "put"+">>>payload>>>>>>" + "" + payloadList + ""); //输出请求负载
		Log.w("Rest", "put"+">>>url>>>>>>" + "" +fullUrl(new_url) + "&v=1"); //输出请求地址

		// builde full url
		new_url = fullUrl(new_url) + "&v=1" + uuidParam;
		
		// The URL ends with &v=1 and then &uuid=<installation id>, both added after the signature,
		// so neither is part of the hashed string.
		return new_url;
	}
}
