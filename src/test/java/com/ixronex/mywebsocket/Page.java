package com.ixronex.mywebsocket;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.json.JSONObject;

import chatserver.ChatServer;

/** A page's side of the JS calls: a JS callback that records what it is handed. */
class Page implements UZModuleContext.Callback {

	/**
	 * Holds every answer and event given to this page, in arrival order.
	 */
	final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<JSONObject>();

	@Override
	public void call(JSONObject ret, JSONObject err) {
		answers.add(ret != null ? ret : err);
	}

	/** A call with the arguments given as name, value, name, value... */
	UZModuleContext call(String... args) throws JSONException {
		JSONObject json = new JSONObject();
		for (int i = 0; i < args.length; i += 2) {
			json.put(args[i], args[i + 1]);
		}
		return new UZModuleContext(json, this);
	}

	/** The data of the next answer of this type, skipping others; fails when 5 s pass with none. */
	String await(String type) throws InterruptedException {
		// Each poll may wait 5 s, so other events arriving can stretch the total. Skipped events
		// are dropped.
		for (JSONObject event; (event = answers.poll(5, TimeUnit.SECONDS)) != null;) {
			if (type.equals(event.optString("type"))) {
				return event.optString("data");
			}
		}
		throw new AssertionError("no " + type + " event");
	}

	/** What a JS method hands the callback of a call with these arguments. */
	static JSONObject answer(Consumer<UZModuleContext> method, String... args) throws Exception {
		// A fresh page keeps the method's answer apart from events of a bound page.
		Page page = new Page();
		method.accept(page.call(args));
		// Only the first answer is returned.
		JSONObject answer = page.answers.poll(5, TimeUnit.SECONDS);
		assertNotNull("no answer", answer);
		return answer;
	}

	/** A started chat server stand-in on this port (0: a free one), over TLS when given. */
	static ChatServer startServer(int port, SSLContext tls) throws InterruptedException {
		final CountDownLatch started = new CountDownLatch(1);
		// onStart is replaced, so the latch is counted down once the server is listening. start()
		// returns before that, and getPort is read only after it.
		ChatServer server = new ChatServer(port) {
			@Override
			public void onStart() {
				started.countDown();
			}
		};
		if (tls != null) {
			// The factory must be set before start.
			server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
		}
		server.start();
		assertTrue("the chat server did not start", started.await(5, TimeUnit.SECONDS));
		return server;
	}
}
