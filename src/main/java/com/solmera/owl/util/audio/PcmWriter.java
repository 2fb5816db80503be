package com.solmera.owl.util.audio;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Writes the recorded PCM to its file on a thread of its own, so that the recording loop only
 * queues what it reads. Run it on a thread after setRecording(true); setRecording(false) ends the
 * recording and returns once everything queued is in the file and the file is closed. A write
 * that fails stops the recording: isRecording() then turns false.
 */
class PcmWriter implements Runnable {
	private final OutputStream out;
	private final LinkedList<PcmChunk> queue = new LinkedList<PcmChunk>();
	private volatile boolean recording;
	private boolean closed;

	PcmWriter(String path) throws FileNotFoundException {
		out = new BufferedOutputStream(new FileOutputStream(path));
	}

	@Override
	public void run() {
		try {
			while (true) {
				PcmChunk chunk;
				synchronized (queue) {
					while (queue.isEmpty() && recording) {
						queue.wait();
					}
					if (queue.isEmpty()) {
						break;
					}
					chunk = queue.removeFirst();
				}
				out.write(chunk.data, 0, chunk.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			recording = false;
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			synchronized (queue) {
				queue.clear();
				closed = true;
				queue.notifyAll();
			}
		}
	}

	/** Queues a copy of the first length bytes: the caller reads into the same buffer again. */
	public void putData(byte[] data, int length) {
		PcmChunk chunk = new PcmChunk(this);
		chunk.data = new byte[length];
		System.arraycopy(data, 0, chunk.data, 0, length);
		chunk.length = length;
		synchronized (queue) {
			if (!closed) {
				queue.addLast(chunk);
				queue.notifyAll();
			}
		}
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		synchronized (queue) {
			this.recording = recording;
			queue.notifyAll();
			if (!recording) {
				while (!closed) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		}
	}
}
