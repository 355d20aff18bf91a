/*
 * Drives both WebSocket modules as the app engine and a page would, printing each answer and event
 * rather than asserting. run performs the application hook and builds a web view whose isGlobal
 * feature comes from a system property. It then hands MyWebsocketApi, then MyWebSocket, to page.
 * page binds a printing listener, opens, waits for the opened event, sends each message, reads the
 * ready state, then closes and cleans the module.
 */
package com.ixronex.mywebsocket;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the engine's and a page's part, with both modules; asserts nothing. Run it with
 * mvn -q test -Dtest=Example -Durl=ws://localhost:8887 -Dmsg=hello,world
 * (also -DpingInterval, -DpingData, -DautoReconnect, -DisGlobal).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new MyWebSocketDelegate().onApplicationCreate(app, new AppInfo());
		UZWebView webView = new UZWebView(app);
		// With no -DisGlobal the value is null, which reads back the same as an unset feature.
		webView.setFeature("myWebSocket", "isGlobal", System.getProperty("isGlobal"));
		page(new MyWebsocketApi(webView));
		page(new MyWebSocket(webView));
	}

	/** A page's calls to one module, each made as the engine makes it: JS name NAME to jsmethod_NAME. */
	static void page(UZModule module) throws Exception {
		System.out.println("== " + module.getClass().getSimpleName());
		// Each event is printed as it comes, so events that no await consumes still show.
		Page page = new Page() {
			@Override
			public void call(JSONObject ret, JSONObject err) {
				System.out.println("event: " + ret);
				super.call(ret, err);
			}
		};
		call(module, "bindEvent", page.call());
		JSONObject args = new JSONObject();
		// putOpt skips null values, so properties not given stay out of the arguments.
		for (String arg : new String[] {"url", "pingInterval", "pingData", "autoReconnect"}) {
			args.putOpt(arg, System.getProperty(arg));
		}
		call(module, "open", printing("open", args));
		try {
			page.await("opened");
		} catch (AssertionError e) {
			System.out.println(e.getMessage());
		}
		// Without -Dmsg the split yields one empty string, so one empty message is still sent.
		for (String msg : System.getProperty("msg", "").split(",")) {
			System.out.println("send " + msg + ": " + call(module, "send_sync", page.call("msg", msg)));
		}
		System.out.println("readyState: " + call(module, "readyState_sync", page.call()));
		Thread.sleep(1000);
		call(module, "close", printing("close", new JSONObject()));
		module.onClean();
	}

	static UZModuleContext printing(String name, JSONObject args) {
		return new UZModuleContext(args, (ret, err) -> System.out.println(name + ": " + (ret != null ? ret : err)));
	}

	static Object call(UZModule module, String method, UZModuleContext context) throws Exception {
		// getMethod finds only public methods taking exactly one UZModuleContext; a thrown
		// exception arrives wrapped in InvocationTargetException.
		Object result = module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
		// The _sync methods hand back a ModuleResult; a void method gives null here.
		return result instanceof ModuleResult ? ((ModuleResult) result).value : result;
	}
}
