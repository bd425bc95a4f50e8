/*
 * Turns Base64 text into bytes with the JDK's basic decoder.
 */
package com.melnorix.NetUserAttr;

import java.util.Base64;

public class CLSBase64 {

	public static byte[] decode(String data) {
		return Base64.getDecoder().decode(data);
	}
}
