/*
 * Checks Crypt against plain Java: fileMd5 must equal a MessageDigest MD5 of the same bytes as 32
 * lowercase hex digits, and encrypt must return the input length and an output that XORs back to
 * the input with the key from getKey.
 */
package com.solmera.framework.util.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric like the app's other tests: a JNI library loads into one class loader per JVM.
@RunWith(RobolectricTestRunner.class)
public class CryptTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileMd5IsTheFilesMd5() throws Exception {
		// The length 70001 is odd, so the file does not end on any power-of-two boundary.
		byte[] data = new byte[70001];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 31 + i / 7);
		}
		File file = tmp.newFile("game.apk");
		Files.write(file.toPath(), data);
		// The %032x padding is needed because BigInteger drops leading zero bytes, so a digest
		// starting with 0x0f would otherwise print fewer than 32 digits.
		String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));

		assertEquals(expected, new Crypt().fileMd5(file.getPath()));
	}

	@Test
	public void encryptedBodyXoredWithKeyGivesTheQuery() throws Exception {
		Crypt crypt = new Crypt();
		byte[] query = "c=user&a=login&name=猫头鹰".getBytes("UTF-8");
		// The output buffer is twice the input, so its size never limits the result.
		byte[] out = new byte[query.length * 2];
		byte[] key = crypt.getKey();

		int r = crypt.encrypt(query, query.length, out, out.length, key);

		assertEquals(query.length, r);
		byte[] back = new byte[r];
		for (int i = 0; i < r; i++) {
			// The key repeats every key.length bytes; with a 16-byte key, byte 17 uses key[1].
			back[i] = (byte) (out[i] ^ key[i % key.length]);
		}
		assertArrayEquals(query, back);
	}
}
