/*
 * Tests MyWebsocketApi with Robolectric against a chat server that echoes each text message to
 * every client. startChat starts it per test on a free port, plain or over TLS. opened binds the
 * shared page listener, checks open's immediate answer and waits for the opened event. The tests
 * cover the checks of open, close and send, ping data, reconnects on resume and network change but
 * not after close, a connection shared by two modules, and wss.
 */
package com.ixronex.mywebsocket;

import static com.ixronex.mywebsocket.Page.answer;
import static com.ixronex.mywebsocket.Page.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chatserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class MyWebsocketApiTest {

	final Application app = RuntimeEnvironment.getApplication();
	final Page page = new Page();
	ChatServer server;
	String url;

	@After
	public void stopServer() throws InterruptedException {
		// server is set only by startChat, so every test must call it first or this throws.
		server.stop();
	}

	void startChat(SSLContext tls) throws InterruptedException {
		server = startServer(0, tls);
		// The scheme follows tls, so the client speaks TLS exactly when the server does.
		url = (tls == null ? "ws" : "wss") + "://localhost:" + server.getPort();
	}

	MyWebsocketApi module() {
		return new MyWebsocketApi(new UZWebView(app));
	}

	/** Binds the page's listener, opens with these arguments and waits for the opened event. */
	MyWebsocketApi opened(MyWebsocketApi api, String... args) throws Exception {
		api.jsmethod_bindEvent(page.call());
		assertEquals("正在打开websocket...", answer(api::jsmethod_open, args).getString("data"));
		page.await("opened");
		return api;
	}

	static String refused(JSONObject answer) throws Exception {
		assertFalse(answer.getBoolean("status"));
		return answer.getString("data");
	}

	@Test
	public void opensSendsReceivesAndCloses() throws Exception {
		startChat(null);
		MyWebsocketApi api = opened(module(), "url", url);
		assertEquals("success", api.jsmethod_send_sync(page.call("msg", "hello")).value);
		assertEquals("hello", page.await("receive"));
		assertEquals(1, api.jsmethod_readyState_sync(page.call()).value);
		assertTrue(answer(api::jsmethod_close).getBoolean("status"));
	}

	@Test
	public void openAnswersItsChecks() throws Exception {
		startChat(null);
		MyWebsocketApi api = module();
		assertEquals("url不能为空", refused(answer(api::jsmethod_open, "url", "")));
		assertEquals("请使用 wss 或ws 协议的链接", refused(answer(api::jsmethod_open, "url", "ftp://localhost/chat")));
		// A url without a scheme gets the same refusal as one with a wrong scheme.
		assertEquals("请使用 wss 或ws 协议的链接", refused(answer(api::jsmethod_open, "url", "//localhost/chat")));
		assertEquals("pingInterval 取值范围[1-120]", refused(answer(api::jsmethod_open, "url", url, "pingInterval", "121")));
		// Before any open, close is refused and send answers fail.
		assertEquals("尚未初始化实例或已断开连接", refused(answer(api::jsmethod_close)));
		assertEquals("fail", api.jsmethod_send_sync(page.call("msg", "hello")).value);
		// The refused calls leave the instance usable: the same module still opens.
		opened(api, "url", url);
		assertEquals("已连接，请断开连接", refused(answer(api::jsmethod_open, "url", url)));
		answer(api::jsmethod_close);
	}

	@Test
	public void connectsAfterAMalformedUrl() throws Exception {
		startChat(null);
		MyWebsocketClient client = new MyWebsocketClient(app);
		client.addContextMap(page.call());
		// The space makes the url invalid, so the client reports an error event; the connect after
		// it must still succeed on the same client.
		client.connect("ws://local host");
		page.await("error");
		client.connect(url);
		page.await("opened");
		client.close();
	}

	@Test
	public void sendsPingDataEveryInterval() throws Exception {
		startChat(null);
		// The ping data must arrive within the 5 s that await allows per event, though the test
		// itself sends no message.
		opened(module(), "url", url, "pingInterval", "1", "pingData", "hb");
		// the chat server sends back what it receives
		assertEquals("hb", page.await("receive"));
	}

	@Test
	public void reconnectsOnResumeAndNetworkRecoveryButNotAfterClose() throws Exception {
		startChat(null);
		MyWebsocketApi api = opened(module(), "url", url, "autoReconnect", "true");
		MyWebSocketDelegate delegate = new MyWebSocketDelegate();
		// The delegate gets the application hook first, as at app start, before its resume hook
		// and the broadcast are driven.
		delegate.onApplicationCreate(app, new AppInfo());
		Intent networkChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

		dropConnections();
		delegate.onActivityResume(null, new AppInfo());
		// Robolectric runs work queued on the main looper only when idled, so broadcast delivery
		// and anything posted there happen here.
		shadowOf(Looper.getMainLooper()).idle();
		page.await("opened");

		dropConnections();
		app.sendBroadcast(networkChange);
		shadowOf(Looper.getMainLooper()).idle();
		page.await("opened");

		answer(api::jsmethod_close);
		page.await("closed");
		delegate.onActivityResume(null, new AppInfo());
		app.sendBroadcast(networkChange);
		shadowOf(Looper.getMainLooper()).idle();
		// After close neither hook may bring any event: the queue must stay empty for a full
		// second.
		assertNull(page.answers.poll(1, TimeUnit.SECONDS));
	}

	/** The server drops the connection once it has taken it on; the page gets the closed event. */
	void dropConnections() throws InterruptedException {
		// Right after opened the server may not yet list the connection, so this waits up to about
		// 5 s for it.
		for (int i = 0; i < 500 && server.getConnections().isEmpty(); i++) {
			Thread.sleep(10);
		}
		for (WebSocket connection : server.getConnections()) {
			connection.close();
		}
		// Waiting for closed makes sure the client saw the drop before the test asks for a
		// reconnect.
		page.await("closed");
	}

	@Test
	public void sharedConnectionClosesWithTheLastPage() throws Exception {
		startChat(null);
		UZWebView webView = new UZWebView(app);
		webView.setFeature("myWebSocket", "isGlobal", "true");
		MyWebsocketApi first = new MyWebsocketApi(webView);
		MyWebsocketApi second = new MyWebsocketApi(webView);
		Page other = new Page();
		second.jsmethod_bindEvent(other.call());
		opened(first, "url", url);
		// A message sent through the second module reaches both listeners.
		assertEquals("success", second.jsmethod_send_sync(other.call("msg", "hello")).value);
		assertEquals("hello", page.await("receive"));
		assertEquals("hello", other.await("receive"));
		// Cleaning the first module keeps the connection open (ready state 1); cleaning the second
		// ends it.
		first.onClean();
		assertEquals(1, second.jsmethod_readyState_sync(other.call()).value);
		second.onClean();
		assertNotEquals(1, second.jsmethod_readyState_sync(other.call()).value);
	}

	@Test
	public void wssConnectsWithTheTrustedCertificate() throws Exception {
		File keys = new File("target/localhost.p12");
		// Any earlier file is removed because keytool refuses to add an alias the keystore already
		// holds.
		keys.delete();
		// The SAN entry lets the certificate pass host name checks for localhost; it is valid for
		// one day.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
				"-validity", "1", "-keystore", keys.getPath(), "-storepass", "changeit").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// The client's trust store is the same file, so it trusts the server's self-signed
		// certificate; these JVM-wide properties stay set for later tests.
		System.setProperty("javax.net.ssl.trustStore", keys.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Null trust managers and randomness take the platform defaults; only the server's key is
		// supplied.
		tls.init(keyManagers.getKeyManagers(), null, null);
		startChat(tls);
		MyWebsocketApi api = opened(module(), "url", url);
		api.jsmethod_send_sync(page.call("msg", "hello"));
		assertEquals("hello", page.await("receive"));
		answer(api::jsmethod_close);
	}
}
