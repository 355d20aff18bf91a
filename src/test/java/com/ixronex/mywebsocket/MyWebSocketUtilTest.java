/*
 * Checks MyWebSocketUtil.main end to end by capturing System.out in a UTF-8 buffer and polling it
 * up to 500 times at 10 ms for the echoed message. Afterwards it restores the stream, closes the
 * client and stops the server, even when main throws.
 */
package com.ixronex.mywebsocket;

import static com.ixronex.mywebsocket.Page.startServer;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import chatserver.ChatServer;

/** MyWebSocketUtil.main against the chat server stand-in on port 80, its name from stubs/hosts. */
public class MyWebSocketUtilTest {

	@Test
	public void mainSendsAndPrintsWhatComesBack() throws Exception {
		ChatServer server = startServer(80, null);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			MyWebSocketUtil.main(new String[0]);
			for (int i = 0; i < 500 && !printed.toString("UTF-8").contains("onMessage:123"); i++) {
				Thread.sleep(10);
			}
		} finally {
			System.setOut(out);
			MyWebSocketUtil.close();
			server.stop();
		}
		// The printed text is the failure message, so a failure shows everything main printed.
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("连接成功！\nonMessage:123"));
	}
}
