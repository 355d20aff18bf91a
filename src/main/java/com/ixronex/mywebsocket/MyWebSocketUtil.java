/*
 * Holds one process-wide WebSocket client and its ping timer in static fields. open replaces any
 * earlier client. The anonymous client's callbacks forward events to MyWebSocket's static
 * handlers, start the timer on open and stop it on close or error. The timer sends pingData as an
 * ordinary text message through send, which writes only while the socket is open.
 */
package com.ixronex.mywebsocket;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

public class MyWebSocketUtil {

	public static String _url;
	public  static WebSocketClient client;
	public static ScheduledExecutorService serviceTimer;
	
	private static boolean timerSwitch=true;
	/**
	 * 秒
	 */
	public static int pingInterval=0;
	public static String pingData="ping";

	static void open(String url){
		
		try {
			_url=url;
			// The old client is closed first so only one connection stays live; its ping timer is
			// cleared here, as its own onClose and onError leave the new client's state alone.
			if(client!=null) client.close();
			clearPing();
			client=new WebSocketClient(new URI(url),new Draft_6455()) {
				@Override
				public void onOpen(ServerHandshake handshake) {
					System.out.println("onOpen....");
					MyWebSocket.onOpen(handshake);
					//开启ping定时器
					initPing();
				}
				
				@Override
				public void onMessage(String message) {
					System.out.println("onMessage:"+message);
					MyWebSocket.onMessage(message);
				}
				
				@Override
				public void onClose(int code, String reason, boolean remote) {
					System.out.println("onClose:"+reason);
					// Ignores callbacks from a client that open has already replaced. A client
					// nulled by close() still passes, so its close is reported.
					if(client!=null&&client!=this) return;
					MyWebSocket.onClose(code, reason,remote);
					//删除ping定时器
					clearPing();
				}
				
				@Override
				public void onError(Exception ex) {
					System.out.println("onError:"+ex.getMessage());
					if(client!=null&&client!=this) return;
					MyWebSocket.onError(ex);
					//删除ping定时器
					clearPing();
				}
				
			};
			// connect returns at once and the handshake runs on the library's own thread; the
			// result arrives through the callbacks above.
			client.connect();
		} catch (URISyntaxException ex) {
			// A malformed url is reported to JS as a "closed" event carrying the parser's message.
			MyWebSocket.onError(ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * 开始ping定时器
	 */
	 static void initPing() {
		// An interval of 0 or less starts no timer.
		if(pingInterval>0){
			clearPing();//清除上一次的定时器
			Runnable task=new Runnable() {
				
				@Override
				public void run() {
					MyWebSocketUtil.send(pingData);
					if(client==null){
						// After close() has nulled the client, the next tick shuts the timer down.
						clearPing();
					}
				}
			};
			serviceTimer=Executors.newSingleThreadScheduledExecutor();
			// The first send comes one full interval after opening; for example, 30 sends at 30 s,
			// 60 s, 90 s and so on.
			serviceTimer.scheduleAtFixedRate(task, pingInterval, pingInterval, TimeUnit.SECONDS);
		}
	}
	 
	 /**
	  * 清除ping定时器
	  */
	 static void clearPing() {
		if(serviceTimer!=null){
			// shutdown stops future runs without interrupting a run already in progress.
			serviceTimer.shutdown();
			serviceTimer=null;
		}
	}
	
	static void close(){
		if(client!=null){
			client.close();
			client=null;
		}
	}
	
	static boolean send(String msg){
		if(client!=null&&client.isOpen()){
			// true means the socket was open, not that the message was delivered.
			client.send(msg);
			return true;
		}else{
			return false;
		}
	}
	
	static int readyState(){
		// No client counts as state 0, the same as not yet connected.
		if(client==null) return 0;
		switch (client.getReadyState()) {
		case NOT_YET_CONNECTED:
			return 0;
		case OPEN:
			return 1;
		case CLOSED:
			return 3;
		case CLOSING:
			return 2;
		default:
			return 0;
		}
	}
	

	/**
	 * Standalone manual run that connects and sends "123" once open; the module paths do not call
	 * it.
	 */
	public static void main(String[] args) throws URISyntaxException {
		client=new WebSocketClient(new URI("ws://api.chat-server.example/webSocket/msg"),new Draft_6455()) {

			@Override
			public void onOpen(ServerHandshake handshake) {
				System.out.println("连接成功！");
				MyWebSocketUtil.client.send("123");
			}

			@Override
			public void onMessage(String message) {
				System.out.println("onMessage:"+message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				System.out.println("onClose:"+reason);
			}

			@Override
			public void onError(Exception ex) {
				ex.printStackTrace();
			}

			public void onWebsocketPong() {
				System.out.println("onPong");
			}

		};
		client.connect();
	}
}
