/*
 * Checks that Download.applyPatchToOldApk rebuilds a new file byte for byte from an old one and a
 * patch made by the bsdiff tool, which must be on the PATH.
 */
package com.solmera.owl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric like the app's other tests: a JNI library loads into one class loader per JVM.
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void patchFromBsdiffRebuildsNewApk() throws Exception {
		byte[] old = new byte[40000];
		// Seed 7 makes the 40000 bytes the same on every run.
		new Random(7).nextBytes(old);
		byte[] newer = old.clone();
		// Bytes 1000 to 1399 are flipped by XOR, giving the patch a 400-byte change to carry.
		for (int i = 1000; i < 1400; i++) {
			newer[i] ^= 0x5a;
		}
		File oldApk = tmp.newFile("old.apk");
		File newApk = tmp.newFile("new.apk");
		File patch = new File(tmp.getRoot(), "game.patch");
		File out = new File(tmp.getRoot(), "out.apk");
		Files.write(oldApk.toPath(), old);
		Files.write(newApk.toPath(), newer);
		Process bsdiff = new ProcessBuilder("bsdiff", oldApk.getPath(), newApk.getPath(), patch.getPath()).inheritIO().start();
		// A nonzero exit fails the test before the patch is applied.
		assertEquals(0, bsdiff.waitFor());

		// 0 is the success result.
		assertEquals(0, Download.create().applyPatchToOldApk(oldApk.getPath(), patch.getPath(), out.getPath()));

		assertArrayEquals(newer, Files.readAllBytes(out.toPath()));
	}
}
