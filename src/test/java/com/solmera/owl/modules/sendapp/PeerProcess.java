/*
 * Starts SendAppHostPeer as a JUnit run in a child JVM and talks to it over its standard streams.
 * A daemon thread copies every output line to the log file and collects lines starting with "PEER
 * " as events. await scans those events on the test thread, and each match moves a cursor past it,
 * so events are consumed in order. send writes one command line to the peer's input, and close
 * ends that input and waits for the process.
 */
package com.solmera.owl.modules.sendapp;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The second instance of the app, SendAppHostPeer, in its own JVM with the same class path and
 * JVM options as this one, on its own loopback address. Its "PEER ..." lines are the events it
 * reports; everything it prints also goes to target/sendapp-peer-ADDRESS.log.
 */
final class PeerProcess implements Closeable {

	private final Process process;
	private final Writer commands;
	/**
	 * The reader thread appends to this list while the test thread reads it, hence a copy-on-write
	 * list.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	/**
	 * Index of the first event that await has not yet passed; it is used only on the test thread.
	 */
	private int seen = 0;

	private PeerProcess(Process process, File log) throws IOException {
		this.process = process;
		this.commands = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(),
				StandardCharsets.UTF_8));
		final PrintWriter logWriter = new PrintWriter(new FileWriter(log));
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The loop ends when the child's output closes, normally when it exits. The
					// log is then closed in finally.
					for (String line; (line = out.readLine()) != null;) {
						logWriter.println(line);
						logWriter.flush();
						if (line.startsWith("PEER ")) {
							// Only the text after "PEER " is kept; for example, "PEER USERS 2"
							// becomes "USERS 2".
							events.add(line.substring(5));
						}
					}
				} catch (IOException e) {
					logWriter.println(e);
				} finally {
					logWriter.close();
				}
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Starts a host on address, whose search target is searchTarget, signed in as uid/nickname.
	 */
	static PeerProcess startHost(String address, String searchTarget, int uid, String nickname) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			// This JVM's options are reused except Java agents and -Dowl. settings. The peer
			// therefore gets only the owl settings added below, not this side's own.
			if (!arg.startsWith("-agentlib") && !arg.startsWith("-javaagent") && !arg.startsWith("-Dowl.")) {
				command.add(arg);
			}
		}
		command.add("-Dowl.socket.address=" + address);
		command.add("-Dowl.socket.broadcast=" + searchTarget);
		command.add("-Dowl.peer.uid=" + uid);
		command.add("-Dowl.peer.nickname=" + nickname);
		command.add("-Dfile.encoding=UTF-8");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		// JUnitCore runs the named class's tests, so the peer runs hostARoom under the same
		// Robolectric setup as any test.
		command.add("org.junit.runner.JUnitCore");
		command.add(SendAppHostPeer.class.getName());
		File dir = new File(System.getProperty("user.dir"));
		// Standard error is merged into standard output, so the reader thread logs it too.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		return new PeerProcess(process, new File(dir, "target/sendapp-peer-" + address + ".log"));
	}

	/**
	 * Waits, running this instance's main looper, for an event after those already awaited that
	 * starts with prefix, and returns it.
	 */
	String await(final String prefix, long timeoutMs) {
		final String[] found = new String[1];
		try {
			SendAppPhone.runUntil(() -> {
				// Scanning starts at seen, so an event already returned is never matched again.
				// Earlier events that did not match stay skipped.
				for (int i = seen; i < events.size(); i++) {
					if (events.get(i).startsWith(prefix)) {
						found[0] = events.get(i);
						seen = i + 1;
						return true;
					}
				}
				// A peer that has exited fails the wait at once instead of running out the
				// timeout.
				if (!process.isAlive()) {
					throw new AssertionError("the peer ended; events: " + events);
				}
				return false;
			}, timeoutMs);
		} catch (AssertionError e) {
			// The failure names the awaited prefix and lists every event collected.
			throw new AssertionError("no peer event " + prefix + "; events: " + events, e);
		}
		return found[0];
	}

	void send(String command) throws IOException {
		commands.write(command + "\n");
		commands.flush();
	}

	/**
	 * Ends the peer: its input closes, and it finishes its test.
	 */
	@Override
	public void close() throws IOException {
		try {
			commands.close();
		} catch (IOException e) {
			// already gone
		}
		try {
			// Closing the input makes the peer's reader queue END, and its test then returns. The
			// peer gets 20 seconds to do so before it is destroyed.
			if (!process.waitFor(20, TimeUnit.SECONDS)) {
				process.destroy();
				process.waitFor(5, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
