/*
 * Encodes a known PCM tone to a Speex file, decodes it back, and checks the compressed size, the
 * decoded length and how closely the decoded wave follows the input.
 */
package com.solmera.owl.util.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric like the app's other tests: a JNI library loads into one class loader per JVM.
@RunWith(RobolectricTestRunner.class)
public class SpeexTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void encodedSineDecodesToSameLengthAndShape() throws Exception {
		// 1.01 s of a 500 Hz tone, as AudioRecordTask records it: 16-bit LE mono at 8 kHz.
		short[] in = new short[8077];
		for (int i = 0; i < in.length; i++) {
			// Amplitude 8000 of the 32767 a short holds leaves headroom, so no sample clips.
			in[i] = (short) (8000 * Math.sin(2 * Math.PI * 500 * i / 8000.0));
		}
		// Samples are written little-endian, 2 bytes each, so the raw file is 16154 bytes.
		ByteBuffer pcm = ByteBuffer.allocate(in.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		pcm.asShortBuffer().put(in);
		File raw = tmp.newFile("recorder.pcm");
		Files.write(raw.toPath(), pcm.array());
		File spx = new File(tmp.getRoot(), "recorder1.xy");
		File track = new File(tmp.getRoot(), "track.pcm");

		Speex speex = new Speex();
		assertEquals(0, speex.encodeFile(raw.getPath(), spx.getPath()));
		assertEquals(0, speex.decodeFile(spx.getPath(), track.getPath()));

		// Speex narrowband is about 15 kbit/s against 128 kbit/s of PCM.
		assertTrue("spx " + spx.length(), spx.length() * 5 < raw.length());
		// The decoded file must match the input length exactly, 16154 bytes.
		assertEquals(raw.length(), track.length());
		short[] out = new short[in.length];
		ByteBuffer.wrap(Files.readAllBytes(track.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out);
		// Best match within half a millisecond: the codec keeps the tone but not its exact phase.
		double best = -1;
		// At 500 Hz a period is 16 samples, so lags of -4 to 4 cover a quarter period either way
		// without reaching the half-period shift that would invert the tone.
		for (int lag = -4; lag <= 4; lag++) {
			double xy = 0, xx = 0, yy = 0;
			// The first and last 800 samples, 0.1 s each, are left out, which also keeps i + lag
			// in bounds for every lag tried.
			for (int i = 800; i < in.length - 800; i++) {
				xy += in[i] * (double) out[i + lag];
				xx += in[i] * (double) in[i];
				yy += out[i + lag] * (double) out[i + lag];
			}
			// Normalized correlation is 1 for the same shape at any gain, so a quieter decoded
			// tone still passes.
			best = Math.max(best, xy / Math.sqrt(xx * yy));
		}
		assertTrue("correlation " + best, best > 0.95);
	}
}
