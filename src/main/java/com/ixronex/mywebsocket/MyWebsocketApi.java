/*
 * JS module that talks to a MyWebsocketClient. The client is one shared instance when the app's
 * "isGlobal" feature value is "true", otherwise one per module. bindEvent registers this page's
 * listener with the client under an index, and onClean removes that entry. onClean closes the
 * client once no listeners remain, so a shared socket stays up while other pages still use it.
 * open checks the URL scheme and ping interval before connecting; send and readyState answer
 * synchronously.
 */
package com.ixronex.mywebsocket;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebsocketApi extends UZModule{

	boolean _isGlobal;
	MyWebsocketClient thisClient;
	/**
	 * Index of this module's listener in the client, taken from MyWebsocketClient.index right
	 * after each registration.
	 */
	private int currIndex;
	
	public MyWebsocketApi(UZWebView webView) {
		super(webView);
		String isGlobalValue=getFeatureValue("myWebSocket", "isGlobal");
		// Boolean.valueOf is true only for "true" in any case; a missing value means false.
		_isGlobal=isGlobalValue!=null?Boolean.valueOf(isGlobalValue):false;
		if(_isGlobal){
			thisClient=MyWebsocketClient.getInstance(context());
		}else{
			thisClient=new MyWebsocketClient(context());
		}
	}


	@Override
	public void onClean() {
		System.out.println("onClean...............");
		thisClient.deleteContextValue(currIndex);
		thisClient.unRegisterReceiver();
		// Closes only when the last listener is gone, so a shared client outlives pages that are
		// cleaned up earlier.
		if(thisClient.getMethodContextSize()==0) thisClient.close();
	}
	

	/**
	 * JS 获取 js listener
	 */
	public void jsmethod_bindEvent(UZModuleContext moduleContext) {
		// The earlier listener is removed first, so binding again replaces it instead of adding a
		// second one.
		thisClient.deleteContextValue(currIndex);
		if(thisClient==null) thisClient=new MyWebsocketClient(context());
		thisClient.addContextMap(moduleContext);
		currIndex=MyWebsocketClient.index;
	}


	/**
	 * JS 关闭连接
	 */
	public void jsmethod_close(UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
		// The socket must be connected; otherwise the call fails with a "not initialized or
		// disconnected" message.
		if(thisClient!=null&&thisClient.isConnected()){
			thisClient.close();
			try {
				ret.put("status", true);
				ret.put("data", "关闭成功");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		}else{
			try {
				ret.put("status", false);
				ret.put("data", "尚未初始化实例或已断开连接");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(null, ret, true);
		}
	}

	/**
	 * JS Client 发送信息到 服务器
	 */
	public ModuleResult jsmethod_send_sync(UZModuleContext moduleContext) {
		String res="";
		if(thisClient!=null&&thisClient.isConnected()){
			String msg = moduleContext.optString("msg");
			res = thisClient.send(msg) ? "success" : "fail";
			return new ModuleResult(res);
		}else{
			return new ModuleResult("fail");
		}
	}

	/**
	 * JS 同步返回对应状态，JS上生命周期
	 */
	public ModuleResult jsmethod_readyState_sync(UZModuleContext moduleContext) {
		// Returns an empty string when there is no client, otherwise the client's own state
		// number.
		return thisClient==null?new ModuleResult(""):new ModuleResult(thisClient.readyState());
	}

	/**
	 * JS 打开到服务器连接
	 */
	public void jsmethod_open(UZModuleContext moduleContext) {

		String pingInterval = moduleContext.optString("pingInterval");
		String pingData= moduleContext.optString("pingData");
		// Only the exact string "true" turns reconnecting on.
		boolean autoReconnect="true".equals(moduleContext.optString("autoReconnect"));
		
		int _pingInterval;
		try {
			// An empty interval means 0, no pings.
			_pingInterval=!TextUtils.isEmpty(pingInterval)?Integer.valueOf(pingInterval):0;
		} catch (NumberFormatException e) {
			// A non-numeric interval gets the range answer below.
			_pingInterval=Integer.MAX_VALUE;
		}
		final String url = moduleContext.optString("url");
		
		JSONObject ret = new JSONObject();
		
		try {
			URI uri = new URI(url);
			String scheme=uri.getScheme();
			// An empty url is answered by the check below.
			if(!TextUtils.isEmpty(url)&&!"wss".equals(scheme)&&!"ws".equals(scheme)){
				ret.put("status", false);
				ret.put("data", "请使用 wss 或ws 协议的链接");
				moduleContext.error(null, ret, true);
				return;
			}
			// Only the upper bound is checked: "300" fails here, and so does "abc" through
			// MAX_VALUE.
			if(_pingInterval>120){
				ret.put("status", false);
				ret.put("data", "pingInterval 取值范围[1-120]");
				moduleContext.error(null, ret, true);
				return;
			}
			
			if (TextUtils.isEmpty(url)) {
				ret.put("status", false);
				ret.put("data", "url不能为空");
				moduleContext.error(null, ret, true);
			}else{
				
				ret.put("status", true);
				
				// 是否是单例
				if(_isGlobal){
					// The shared instance is fetched again on each open.
					thisClient=MyWebsocketClient.getInstance(context());
				}else{
					if(thisClient==null) thisClient=new MyWebsocketClient(context());
				}
				// 是否连接
				if(thisClient.isConnected()){
					ret.put("status", false);
					ret.put("data", "已连接，请断开连接");
					moduleContext.error(null, ret, true);
					return;
				}else{
					ret.put("data", "正在打开websocket...");
				}
				
				thisClient.setAutoReconnect(autoReconnect);
				thisClient.connect(url,_pingInterval , pingData);
				// Success means the connection attempt started, not that it opened.
				moduleContext.success(ret, true);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
