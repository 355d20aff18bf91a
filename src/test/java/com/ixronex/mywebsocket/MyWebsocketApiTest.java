package com.ixronex.mywebsocket;

import static com.ixronex.mywebsocket.Page.answer;
import static com.ixronex.mywebsocket.Page.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.UZWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chatserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class MyWebsocketApiTest {

	ChatServer server;
	final Page page = new Page();

	@After
	public void stopServer() throws InterruptedException {
		server.stop();
	}

	MyWebsocketApi module() {
		return new MyWebsocketApi(new UZWebView(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void opensSendsReceivesAndCloses() throws Exception {
		server = startServer(0, null);
		String url = "ws://localhost:" + server.getPort();
		MyWebsocketApi api = module();
		api.jsmethod_bindEvent(page.call());
		assertEquals("正在打开websocket...", answer(api::jsmethod_open, "url", url).getString("data"));
		page.await("opened");
		assertEquals("success", api.jsmethod_send_sync(page.call("msg", "hello")).value);
		assertEquals("hello", page.await("receive"));
		assertEquals(1, api.jsmethod_readyState_sync(page.call()).value);
		assertTrue(answer(api::jsmethod_close).getBoolean("status"));
	}
}
