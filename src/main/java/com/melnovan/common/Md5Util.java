/*
 * Returns the lowercase hex MD5 digest of a string's bytes in the platform default charset, or an
 * empty string if MD5 is unavailable.
 */
package com.melnovan.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5计算
 *
 */
public class Md5Util {
	public final static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5"); 
			md.update(s.getBytes());
			byte[] bytes = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i=0;i<bytes.length;i++) {
				// Masking with 0xFF turns a signed byte like -1 into 255 ("ff"); a value such as
				// 10 gives "a" and is padded to "0a", so a successful result is 32 characters.
				String str = Integer.toHexString(bytes[i] &0xFF);
				while (str.length()<2) {
					str = "0"+str;
				}
				sb.append(str);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}
}
