/*
 * Checks that RequestEncoder puts the public key into encodedKey as Base64 of its UTF-8 text,
 * encrypts the JSON into Base64 encodedData with AES/ECB/PKCS5 under the given key, and leaves
 * remark empty.
 */
package com.dalbelia.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class RequestEncoderTest {

    @Test
    public void encodesTheKeyAndEncryptsTheJson() throws Exception {
        // The non-ASCII note checks that the JSON passes through as UTF-8 without loss.
        String json = "{\"fileName\":\"full.jpg\",\"image\":\"/9j/4AAQ+==\",\"note\":\"营业执照\"}";
        EncodedPayload payload = new EncodedPayload();
        new RequestEncoder().encode("public-key", "0123456789abcdef", json, payload);

        assertEquals("public-key", new String(Base64.getDecoder().decode(payload.encodedKey), StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Decrypting with JCE checks the encoder against the standard cipher, not only against its
        // own code.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
        assertEquals(json, new String(cipher.doFinal(Base64.getDecoder().decode(payload.encodedData)), StandardCharsets.UTF_8));
        assertEquals("", payload.remark);
    }
}
