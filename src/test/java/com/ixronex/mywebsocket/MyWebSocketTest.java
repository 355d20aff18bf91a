/*
 * Tests MyWebSocket against a chat server on a free local port that sends each text message back
 * to every client. Each test gets a fresh module, page and server, and binds the page's listener
 * first, so opened and receive events queue there. The tests cover the round trip, the refusals of
 * open, and a second open made while the first connection is stuck in its handshake.
 */
package com.ixronex.mywebsocket;

import static com.ixronex.mywebsocket.Page.answer;
import static com.ixronex.mywebsocket.Page.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.UZWebView;

import java.net.ServerSocket;
import java.net.Socket;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chatserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class MyWebSocketTest {

	final MyWebSocket module = new MyWebSocket(new UZWebView(RuntimeEnvironment.getApplication()));
	final Page page = new Page();
	ChatServer server;
	String url;

	@Before
	public void bind() throws Exception {
		// Port 0 takes a free port; startServer returns only once the server has started, so
		// getPort gives the bound one.
		server = startServer(0, null);
		url = "ws://localhost:" + server.getPort();
		module.jsmethod_bindEvent(page.call());
	}

	@After
	public void stopServer() throws InterruptedException {
		server.stop();
	}

	@Test
	public void opensSendsReceivesAndCloses() throws Exception {
		// open answers at once while it connects; the opened event comes later, to the bound
		// listener.
		assertEquals("正在打开websocket...", answer(module::jsmethod_open, "url", url).getString("data"));
		page.await("opened");
		assertEquals("success", module.jsmethod_send_sync(page.call("msg", "hello")).value);
		assertEquals("hello", page.await("receive"));
		// 1 is the standard WebSocket OPEN ready state.
		assertEquals(1, module.jsmethod_readyState_sync(page.call()).value);
		assertTrue(answer(module::jsmethod_close).getBoolean("status"));
	}

	@Test
	public void openAnswersItsChecks() throws Exception {
		assertEquals("url不能为空", answer(module::jsmethod_open, "url", "").getString("data"));
		answer(module::jsmethod_open, "url", url);
		page.await("opened");
		JSONObject again = answer(module::jsmethod_open, "url", url);
		assertFalse(again.getBoolean("status"));
		assertEquals("请断开连接...", again.getString("data"));
		answer(module::jsmethod_close);
	}

	@Test
	public void sendFailsWhileConnectingAndOpeningAgainKeepsTheNewConnection() throws Exception {
		// This socket accepts connections but never answers the WebSocket handshake, so a client
		// opened on it stays connecting.
		try (ServerSocket silent = new ServerSocket(0)) {
			answer(module::jsmethod_open, "url", "ws://localhost:" + silent.getLocalPort());
			assertEquals("fail", module.jsmethod_send_sync(page.call("msg", "hello")).value);
			WebSocketClient old = MyWebSocketUtil.client;
			// Reading one byte blocks until the first client has begun its handshake, so the
			// second open surely meets it in progress.
			Socket handshaking = silent.accept();
			handshaking.getInputStream().read();
			answer(module::jsmethod_open, "url", url);
			page.await("opened");
			// Ending the stalled connection afterwards must leave the new one working: the send
			// below must still come back.
			handshaking.close();
			old.closeBlocking();
			module.jsmethod_send_sync(page.call("msg", "hello"));
			assertEquals("hello", page.await("receive"));
		}
		answer(module::jsmethod_close);
	}
}
