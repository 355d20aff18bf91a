/*
 * Bridges one shared WebSocket connection, held in MyWebSocketUtil, to JavaScript callers through
 * the module's jsmethod_ entry points. JS first registers a listener with bindEvent. The static
 * on* handlers, called from the socket's callbacks, wrap each event as JSON with "type" and "data"
 * and hand it through callbackFunc to that listener. The listener is kept in a static field shared
 * by all module instances. Close and error events and an explicit close drop the listener, so no
 * events reach JS until bindEvent is called again.
 */
package com.ixronex.mywebsocket;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebSocket extends UZModule {

	/**
	 * Holds one listener for the whole process; while it is null, callbackFunc drops every event.
	 */
	public static UZModuleContext listenerContext;

	public MyWebSocket(UZWebView webView) {
		super(webView);
	}
	
	/**
	 * 连接打开回调消息
	 */
	static void onOpen(ServerHandshake handshake) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("type", "opened");
			ret.put("data", "");
			// The listener is called with false, while open and close pass true for their single
			// reply, because this context receives a call for every event.
			callbackFunc(ret,null);
		} catch (Exception e) {
		}
	}

	/**
	 * 连接关闭回调消息
	 */
	static void onClose(int code, String reason, boolean remote) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("type", "closed");
			ret.put("data", reason);
			callbackFunc(ret,null);
			// The listener is cleared after the close is delivered, so further events wait for a
			// new bindEvent.
			listenerContext = null;
		} catch (Exception e) {
		}
	}

	/**
	 * 连接错误回调消息
	 */
	static void onError(Exception ex) {
		JSONObject ret = new JSONObject();
		try {
			// Errors reuse the "closed" type, so JS handles both endings in one branch; the data
			// is the exception message, which can be null.
			ret.put("type", "closed");
			ret.put("data", ex.getMessage());
			callbackFunc(ret,null);
			listenerContext = null;
		} catch (Exception e) {
		}
	}

	/**
	 * 服务器消息
	 */
	static void onMessage(String message) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("type", "receive");
			ret.put("data", message);
			callbackFunc(ret,null);
		} catch (Exception e) {
		}
	}

	/**
	 * 返回数据
	 * @param ret
	 * @param err
	 */
	static void callbackFunc(JSONObject ret, JSONObject err) {
		// Every caller here passes a non-null ret, so the error branch is not reached from this
		// class.
		if (listenerContext != null) {
			if (ret != null) {
				listenerContext.success(ret, false);
			} else {
				listenerContext.error(null, err, false);
			}
		}
	}


	/**
	 * JS 同步返回对应状态，JS上生命周期
	 */
	public ModuleResult jsmethod_readyState_sync(UZModuleContext moduleContext) {
		// Uses the browser WebSocket numbering: 0 no client or connecting, 1 open, 2 closing, 3
		// closed.
		int status = MyWebSocketUtil.readyState();
		return new ModuleResult(status);
	}
	
	
	/**
	 * JS Client 发送信息到 服务器
	 */
	public ModuleResult jsmethod_send_sync(UZModuleContext moduleContext) {
		String res = MyWebSocketUtil.send(moduleContext.optString("msg")) ? "success" : "fail";
		return new ModuleResult(res);
	}
	
	
	/**
	 * JS Client 打开到服务器连接
	 */
	public void jsmethod_open(UZModuleContext moduleContext) {
		final String url = moduleContext.optString("url");
		String pingInterval = moduleContext.optString("pingInterval");
		String pingData= moduleContext.optString("pingData");
		
		try {
			// An empty interval becomes 0, which turns the ping timer off. A non-number throws
			// before pingData is set, so both keep their earlier values.
			MyWebSocketUtil.pingInterval=Integer.valueOf(TextUtils.isEmpty(pingInterval)?"0":pingInterval);
			MyWebSocketUtil.pingData= pingData;
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject ret = new JSONObject();
		
		try {
			if (TextUtils.isEmpty(url)) {
				ret.put("status", false);
				ret.put("data", "url不能为空");
				moduleContext.error(null, ret, true);
			}else if(MyWebSocketUtil.readyState()==1){
				ret.put("status", false);
				ret.put("data", "请断开连接...");
				moduleContext.error(null, ret, true);
			}else{
				ret.put("status", true);
				ret.put("data", "正在打开websocket...");
				MyWebSocketUtil.open(url);
				// Success only means the attempt started; the outcome reaches the bound listener
				// later as "opened" or "closed".
				moduleContext.success(ret, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * JS 关闭连接， 并且null掉 js listener
	 */
	public void jsmethod_close(UZModuleContext moduleContext) {
		MyWebSocketUtil.close();
		
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", true);
			ret.put("data", "关闭成功");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The listener is dropped before replying, so this reply, not an event, tells JS the
		// socket is closed.
		listenerContext = null;
		
		moduleContext.success(ret, true);
	}

	/**
	 * JS 获取 js listener
	 */
	public void jsmethod_bindEvent(UZModuleContext moduleContext) {
		// Replaces any earlier listener, so only the most recent binding receives events.
		listenerContext = moduleContext;
	}
}
