/*
 * Pins UrlBuilder's URL formats: the resource path, then the parameters in order, then t, k and v,
 * where k is an MD5 over a secret, the time and any payload. assertSigned rebuilds the expected
 * key from the t found in each URL, so the clock value does not matter.
 */
package com.melnovan.net;

import com.melnovan.AppTest;
import com.melnovan.common.InstallationId;
import com.melnovan.common.Md5Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UrlBuilderTest extends AppTest {
	/**
	 * The signing secret is the password's MD5, passed to the builder as its second constructor
	 * argument.
	 */
	private static final String SECRET = Md5Util.md5(PASSWORD);

	private static List<NameValuePair> params(String... pairs) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Reads the arguments as name, value pairs; an odd count throws ArrayIndexOutOfBounds at
		// the last name.
		for (int i = 0; i < pairs.length; i += 2) {
			list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return list;
	}

	/** Splits "…&t=<time>&k=<key>…" and checks the key against md5(prefix + time + suffix). */
	private static void assertSigned(String url, String prefix, String suffix) {
		Matcher m = Pattern.compile("&t=(\\d+)&k=([0-9a-f]{32})").matcher(url);
		assertTrue(url, m.find());
		// For example, with t=1700 in a login URL the key must equal md5(SECRET + ACCOUNT + "1700"
		// + "").
		assertEquals(Md5Util.md5(prefix + m.group(1) + suffix), m.group(2));
	}

	@Test
	public void loginUrlIsSignedWithThePasswordsMd5AndTheAccount() {
		String url = new UrlBuilder().buildAuthUrl("Login", ACCOUNT, PASSWORD);
		assertTrue(url, url.matches("http://api\\.example:8090/Login\\?account=admin&t=\\d+&k=[0-9a-f]{32}&v=1"));
		assertSigned(url, SECRET + ACCOUNT, "");
	}

	@Test
	public void queryUrlCarriesItsResourceAndParametersAndIsSignedOverTheResource() {
		String url = new UrlBuilder("1", SECRET).buildUrl("Equipment", "7", params("uid", "1", "type", "detail"));
		assertTrue(url, url.startsWith("http://api.example:8090/Equipment/7?uid=1&type=detail&t="));
		assertSigned(url, SECRET + "7", "");

		// Without uid and secret no t or k is added, the resource is percent-encoded (the space
		// becomes %20), and an empty id leaves a trailing slash.
		String unsigned = new UrlBuilder().buildUrl("Device List", "", params("l", "20"));
		assertEquals("http://api.example:8090/Device%20List/?l=20", unsigned);
	}

	@Test
	public void postUrlsAreSignedOverTheBase64Payload() {
		List<NameValuePair> payload = params("id", "5");
		// Base64.DEFAULT ends its output with a newline, and that newline is part of the text the
		// key is computed over.
		String payloadBase64 = android.util.Base64.encodeToString("id=5".getBytes(), android.util.Base64.DEFAULT);
		UrlBuilder builder = new UrlBuilder("1", SECRET);
		assertEquals("id=5", builder.buildPayload(payload));

		String url = builder.buildUrl("Message", "", params("uid", "1"), payload);
		assertTrue(url, url.startsWith("http://api.example:8090/Message/?uid=1&t=") && url.endsWith("&v=1"));
		assertSigned(url, SECRET, payloadBase64);

		String post = builder.buildPostUrl("AlterPwd", "", params("uid", "1"), params("newpwd", "x"));
		// Post URLs end with the installation id after v; it is read from the same Robolectric
		// application the builder uses.
		String uuid = InstallationId.getInstallationId(RuntimeEnvironment.getApplication());
		assertTrue(post, post.endsWith("&v=1&uuid=" + uuid));
		assertSigned(post, SECRET, android.util.Base64.encodeToString("newpwd=x".getBytes(), android.util.Base64.DEFAULT));
	}
}
