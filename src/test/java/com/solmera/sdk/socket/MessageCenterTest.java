/*
 * Exercises the socket layer with a real loopback ServerSocket as the peer. One test reads the
 * frame MessageCenter sends. Another passes an object naming a local file from ObjectSender to an
 * ObjectReceiver and checks where the file is saved. The last shuts the socket's output before
 * ObjectSender writes, then checks its callback.
 */
package com.solmera.sdk.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solmera.owl.modules.sendapp.entity.ClientInfoEntity;
import com.solmera.sdk.socket.receiver.ObjectReceiver;
import com.solmera.sdk.socket.sender.ObjectSender;
import com.solmera.sdk.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** What goes over the app-sending sockets: raw bytes, and an object with the files it names. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	@Test
	public void bytesGoAsTheyAre() throws IOException {
		// Binds an ephemeral loopback port with a backlog of one; the 10 second timeout keeps
		// accept from hanging the test if nothing connects.
		try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			peer.setSoTimeout(10000);
			new MessageCenter().sendAsync("127.0.0.1", peer.getLocalPort(), 13, ByteUtils.intToBytes(7));
			try (Socket s = peer.accept()) {
				InputStream in = s.getInputStream();
				// The frame is three ints: type 13, payload length 4 for the one int sent, then
				// the value 7.
				assertEquals(13, ByteUtils.readInt(in));
				assertEquals(4, ByteUtils.readInt(in));
				assertEquals(7, ByteUtils.readInt(in));
			}
		}
	}

	@Test
	public void aFileNamedOutsideSharedStorageLandsInItsTempFolder() throws Exception {
		File head = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		Files.write(head.toPath(), "face".getBytes(StandardCharsets.UTF_8));
		ClientInfoEntity info = new ClientInfoEntity();
		info.headlocalpath = head.getPath();
		// Only onSocket is exercised here, so the two overrides are left empty.
		ObjectReceiver<ClientInfoEntity> receiver = new ObjectReceiver<ClientInfoEntity>(ClientInfoEntity.class) {
			@Override
			public void handleSocket(Socket socket) {
			}

			@Override
			public void deliver(String ip, ClientInfoEntity data) {
			}
		};
		try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			peer.setSoTimeout(10000);
			// The sender writes on its own thread so that writing and the reading below can run at
			// once on the same connection.
			Thread sender = new Thread(() -> {
				try (Socket s = new Socket(peer.getInetAddress(), peer.getLocalPort())) {
					new ObjectSender<ClientInfoEntity>(info, 5).write(s);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			});
			sender.start();
			try (Socket s = peer.accept()) {
				// The leading int is the type 5 given to ObjectSender; it is read here so onSocket
				// starts at what follows.
				assertEquals(5, ByteUtils.readInt(s.getInputStream()));
				receiver.onSocket(s);
			}
			sender.join();
		}
		// The head file, named by a cache path, is saved under its own name in the temp folder.
		File received = new File(StoragePaths.getTempPath(), "head.png");
		assertEquals("face", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aSendThatFailsIsNotToldAsWritten() throws IOException {
		// A one-element array lets the lambda record the call, since captured locals must be
		// effectively final.
		boolean[] written = { false };
		ObjectSender<ClientInfoEntity> sender = new ObjectSender<ClientInfoEntity>(new ClientInfoEntity(), 1);
		sender.setCallback(socket -> written[0] = true);
		try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket s = new Socket(peer.getInetAddress(), peer.getLocalPort())) {
			// With output shut, the write cannot reach the peer; write is expected to return
			// without throwing and without running the callback.
			s.shutdownOutput();
			sender.write(s);
		}
		assertFalse(written[0]);
	}
}
