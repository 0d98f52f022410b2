/*
 * Builds an encoded request: the public key string is Base64-encoded, and the UTF-8 JSON is
 * AES-encrypted and then Base64-encoded. Both results are written into the caller's
 * EncodedPayload.
 */
package com.dalbelia.crypto;

import com.dalbelia.cipher.AESWithoutJCE;
import com.dalbelia.cipher.Base64;

import java.io.UnsupportedEncodingException;

/**
 * request格式轉換
 * 
 *
 */
public class RequestEncoder {
	public void encode(String publicKey,String AESKey,String jsonStr,EncodedPayload encodedPayload) throws UnsupportedEncodingException {
		Base64 base64=new Base64();		
		String key=base64.encodeStrFromStr(publicKey);
		encodedPayload.encodedKey=key;
				
		byte data[] = jsonStr.getBytes("UTF-8");
		AESWithoutJCE aes = new AESWithoutJCE();
		// The AES key bytes come from the platform default charset.
		byte[] encData = aes.Encrypt(data, AESKey.getBytes());
		String jsonData=base64.encodeStrFromArray(encData);
		
		encodedPayload.encodedData=jsonData;
	}
}
