package com.ixronex.mywebsocket;

import static com.ixronex.mywebsocket.Page.answer;
import static com.ixronex.mywebsocket.Page.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.UZWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chatserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class MyWebSocketTest {

	@Test
	public void opensSendsReceivesAndCloses() throws Exception {
		ChatServer server = startServer(0, null);
		MyWebSocket module = new MyWebSocket(new UZWebView(RuntimeEnvironment.getApplication()));
		Page page = new Page();
		module.jsmethod_bindEvent(page.call());
		String url = "ws://localhost:" + server.getPort();
		assertEquals("正在打开websocket...", answer(module::jsmethod_open, "url", url).getString("data"));
		page.await("opened");
		assertEquals("success", module.jsmethod_send_sync(page.call("msg", "hello")).value);
		assertEquals("hello", page.await("receive"));
		assertEquals(1, module.jsmethod_readyState_sync(page.call()).value);
		assertTrue(answer(module::jsmethod_close).getBoolean("status"));
		server.stop();
	}
}
