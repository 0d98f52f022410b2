package com.dalbelia.cipher;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, no line breaks).
 */
public class Base64 {

	/** Encodes the UTF-8 bytes of the text. */
	public String encodeStrFromStr(String text) {
		return encodeStrFromArray(text.getBytes(StandardCharsets.UTF_8));
	}

	public String encodeStrFromArray(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
