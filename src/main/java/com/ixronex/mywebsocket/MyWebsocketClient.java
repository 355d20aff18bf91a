/*
 * Keeps one WebSocket connection and reports each of its events to every registered
 * UZModuleContext callback as a JSON object with "type" and "data". connect builds a
 * WebSocketClient whose onOpen, onMessage, onClose and onError hand off to this class's methods.
 * Those methods clear the connecting and isReconnect flags, which stop connect attempts from
 * overlapping. When autoReconnect is set, connect also registers two broadcast receivers that call
 * reconnect after a connectivity change or a resume broadcast while the device is online. onOpen
 * starts an optional fixed-rate ping timer, and close drops the client, resets the flags and
 * unregisters the receivers.
 */
package com.ixronex.mywebsocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebsocketClient {
	static int index = 0;
	static MyWebsocketClient instance;
	/**
	 * Creates the instance lazily on the first call; later calls return that same instance, and
	 * their context argument is not used.
	 */
	public static MyWebsocketClient getInstance(Context context){
		if (instance == null) {
			instance = new MyWebsocketClient(context);
		}
		return instance;
	}
	Context context;
	public MyWebsocketClient(Context context){
		this.context =context;
	}
	private WebSocketClient client;
	private String url;
	private boolean connecting;
	boolean isClose;
	private int keepAlive = 30;  //心跳
	private boolean autoReconnect;
	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

    public int pingInterval = 0;      //ping时间间隔，为0表示不ping
    public String pingData = "ping";
	private Map<Integer, UZModuleContext> contextMap = new HashMap<Integer, UZModuleContext>();
	
	private NetworkConnectionIntentReceiver networkConnectionIntentReceiver;
	private OnResumeReceiver onResumeReceiver;
	private boolean receiverRegistered;
	// 心跳
	public ScheduledExecutorService serviceTimer;
	/**
	 * Holds a partial wake lock while it checks connectivity, so the device stays awake until
	 * reconnect returns. reconnect itself decides whether a new attempt starts.
	 */
	private class NetworkConnectionIntentReceiver extends BroadcastReceiver {
        private static final String TAG = "NetworkConnectionIntentReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"NetworkConnectionIntentReceiver");
            wakeLock.acquire();
            if (isOnline())
            {
            	System.out.println("NetworkConnectionIntentReceiver:网络恢复：Reconnect for Network recovery.");
                reconnect();
            }else{
            	System.out.println("NetworkConnectionIntentReceiver:断线了：  Online,reconnect.");
            }
            wakeLock.release();
        }
    }
	
	/**
	 * Fires for the custom action registered in registerReceiver and reconnects only while a
	 * network is available.
	 */
	private class OnResumeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("进入前台");
			if(isOnline()){
				reconnect();
			}
		}
	}
	
	/**
	 * The receiverRegistered flag means repeated connects with autoReconnect register each
	 * receiver only once. unRegisterReceiver undoes both registrations and clears the flag, so a
	 * later call registers them again.
	 */
	public void registerReceiver(){
		if (!receiverRegistered) {
			//networkConnectionIntentReceiver
			networkConnectionIntentReceiver = new NetworkConnectionIntentReceiver();
			IntentFilter networkConnectionIntentFilter = new IntentFilter();
			networkConnectionIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(networkConnectionIntentReceiver, networkConnectionIntentFilter);
			//onResumeReceiver
			onResumeReceiver = new OnResumeReceiver();
			IntentFilter onResumeIntentFilter = new IntentFilter();
			onResumeIntentFilter.addAction("com.ixronex.mywebsocket.onResumeReceiver");
			context.registerReceiver(onResumeReceiver,onResumeIntentFilter);
			
			receiverRegistered = true;
		}
	}
	
	public void unRegisterReceiver(){
		if (receiverRegistered) {
			context.unregisterReceiver(onResumeReceiver);
			context.unregisterReceiver(networkConnectionIntentReceiver);
			receiverRegistered = false;
		}
	}
	
	/**
	 * Keys come from the static counter, which all instances share. The first callback gets key 1
	 * and the next gets key 2, and a key is not reused after deleteContextValue removes its entry.
	 */
	public void addContextMap(UZModuleContext cbContext){
		this.index +=1;
		contextMap.put(this.index, cbContext);
	}
	public void deleteContextValue(Integer key){
		if (contextMap.containsKey(key)) {
			contextMap.remove(key);
		}
	}
	public int getMethodContextSize(){
		return contextMap.size();
	}
	
	public int getKeepAlive(){
		return keepAlive;
	}
	
	public void setKeepAlive(int keepAlive){
		this.keepAlive = keepAlive;
	}
	
	/**
	 * Calls success on each stored callback in HashMap key order. Every caller in this class
	 * passes isKeep as false.
	 */
	public void callContextFunction(JSONObject jsonObject,boolean isKeep){
		Iterator<Integer> keys = contextMap.keySet().iterator();
		while (keys.hasNext()) {
			int key = keys.next();
			contextMap.get(key).success(jsonObject, isKeep);
		}
	}
	/**
	 * Returns at once while an attempt is in flight; only onOpen, onClose or the catch below clear
	 * the flag. client.connect() starts the handshake without waiting, so the outcome arrives
	 * through the callbacks. url is stored after the start so that reconnect can reuse it.
	 */
	public synchronized void connect(String url) {
		try {
			if (connecting) {
				return;
			}
			connecting = true;
			if (client != null && isConnected()) {
				client.close();
			}

			// The anonymous subclass only hands each library callback to the matching method of
			// this object.
			this.client = new WebSocketClient(new URI(url), new Draft_6455()) {
				@Override
				public void onOpen(ServerHandshake handshake) {
					MyWebsocketClient.this.onOpen(handshake);
				}

				@Override
				public void onMessage(String message) {
					MyWebsocketClient.this.onMessage(message);
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
					MyWebsocketClient.this.onClose(code, reason, remote);
				}

				@Override
				public void onError(Exception ex) {
					MyWebsocketClient.this.onError(ex);
				}
			};
			if ("wss".equals(client.getURI().getScheme())) { // 如果是wss则启用ssl
				MyWebsocketClient.enableSsl(client);
			}
			client.connect();
			this.url = url;
			if (this.autoReconnect) {
				registerReceiver();
			}
		} catch (Exception ex) {
			// A bad URI or a connect failure is reported to the callbacks as an "error" event and
			// is not thrown; no onClose follows, so connecting is cleared here.
			connecting = false;
			onError(ex);
		}
	}
    
    /**
     * interval is in seconds, and 0 turns pinging off. Both values are read by initPing when the
     * socket opens, so they must be set before that.
     */
    public void connect(String url, int interval, String data) {
        pingInterval = interval;
        pingData = data;
        connect(url);
    }
	public void onOpen(ServerHandshake handshake) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "opened");
			jsonObject.put("data", "connected");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Callbacks receive "opened" before the ping timer starts and before the flags are reset.
		callContextFunction(jsonObject, false);
		initPing();
		this.isClose = false;
		isReconnect = false;
		connecting = false;
	}
	public void onMessage(String message){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "receive");
			jsonObject.put("data", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callContextFunction(jsonObject, false);
	}
	public void onClose(int code, String reason, boolean remote){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "closed");
			jsonObject.put("data", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callContextFunction(jsonObject, false);
		// Clearing connecting lets connect or reconnect start a new attempt. The ping timer is not
		// stopped here; its task shuts the timer down on its next tick once the client is no
		// longer connected.
		connecting = false;
		this.isReconnect = false;
	}
	public void onError(Exception ex){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "error");
			// ex.getMessage() can be null, and org.json's put with a null value leaves "data" out
			// of the object.
			jsonObject.put("data", ex.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callContextFunction(jsonObject, false);
		this.isReconnect = false;
	}
	
	public boolean isConnected() {
		if (client !=null) {
			return client.isOpen();
		}else{
			return false;
		}
		
	}
	
	/**
	 * Returns false without sending when no client is open; nothing is queued for later.
	 */
	public boolean send(String data) {
		if (isConnected()) {
			client.send(data);
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Setting isClose and nulling client both block reconnect until a new connect. onOpen clears
	 * isClose once that new connection opens.
	 */
	public void close() {
		if (client != null) {
			client.close();
		}
		isClose = true;
		client= null;
		connecting = false;
		unRegisterReceiver();
	}

	
	boolean isReconnect;
	public void reconnect(){
		// Reconnects only a client that was created, was not closed through close, is not open,
		// and has no attempt running. isReconnect is set before connect, so a second broadcast
		// arriving in the meantime is ignored.
		if (client != null && !isClose && !isConnected() && !isReconnect && !connecting) {
			isReconnect = true;
			connect(url);
		}
	}
	
	/**
	 * Maps the library state to 0 to 3. With no client the result is 0, the same as
	 * NOT_YET_CONNECTED.
	 */
	public int readyState(){
		if (client == null) {
			return 0;
		}else{
			ReadyState state = client.getReadyState();
			switch (state) {
				case NOT_YET_CONNECTED:
					return 0;
				case OPEN:
					return 1;
				case CLOSING:
					return 2;
				case CLOSED:
					return 3;
				default:
					return 0;
			}
		}
	}
	
    //心跳
    void initPing(){
        if (pingInterval > 0) {
            // Clearing first means a repeat onOpen does not leave an older timer running. For
            // example, with pingInterval 30, pingData is first sent after 30 seconds and then
            // every 30 seconds.
            clearPing();
            Runnable serviceTask = new Runnable() {
                @Override
                public void run() {
                    if (client != null && isConnected()) {
                        send(pingData);
                    }else{
                        clearPing();
                    }
                }
            };
            serviceTimer = Executors.newSingleThreadScheduledExecutor();
            serviceTimer.scheduleAtFixedRate(serviceTask, pingInterval, pingInterval, TimeUnit.SECONDS);
        }
    }
    void clearPing(){
        if (serviceTimer != null) {
            // shutdown cancels further periodic runs of the scheduled task. It does not interrupt
            // a run that is already in progress.
            serviceTimer.shutdown();
            serviceTimer = null;
        }
    }
    
    public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns true only when there is an active network that is both available and connected.
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	/**
	 * Any failure is printed and swallowed. The client then connects without the socket this
	 * method would have set.
	 */
	private static void enableSsl(WebSocketClient client) {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// null trust managers: the platform's default certificate validation is used
			sc.init(null, null, new java.security.SecureRandom());
			client.setSocket(sc.getSocketFactory().createSocket());
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
