package com.dalbelia.cipher;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.util.Arrays;

/**
 * AES in ECB mode with PKCS#7 padding (the same as JCE's "AES/ECB/PKCS5Padding"), run by
 * BouncyCastle's lightweight engine, without JCE. The key is 16, 24 or 32 bytes (AES-128/192/256).
 */
public class AESWithoutJCE {

	public byte[] Encrypt(byte[] data, byte[] key) {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(AESEngine.newInstance(), new PKCS7Padding());
		cipher.init(true, new KeyParameter(key));
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int length = cipher.processBytes(data, 0, data.length, out, 0);
		try {
			length += cipher.doFinal(out, length);
		} catch (InvalidCipherTextException e) {
			// Only decryption can meet bad padding.
			throw new IllegalStateException(e);
		}
		return Arrays.copyOf(out, length);
	}
}
