/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 uppercase hex characters, treating null
 * as an empty string.
 */
package hainan.com.cn.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为32位大写十六进制字符串
 */
public class MD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	public String getMD5ofStr(String inbuf) {
		if (inbuf == null) {
			inbuf = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(inbuf.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two characters, high nibble first; masking with 0x0f drops the
				// sign bits kept by >>, so the byte -1 becomes "FF".
				sb.append(HEX[(b >> 4) & 0x0f]);
				sb.append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If either exception is caught, the result is an empty string.
		return "";
	}
}
