/*
 * Mutable result holder that RequestEncoder fills; every field starts as an empty string.
 */
package com.dalbelia.crypto;

public class EncodedPayload {
	public String encodedKey="";
	public String encodedData="";	
	public String remark ="";	
}
