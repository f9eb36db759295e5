/*
 * Static front for a native socket library. NetCoreInit starts the library and registers its
 * callbacks. NetCoreConnect returns a connection id. request wraps a JSON body into a
 * header-plus-body envelope, registers the call with timeoutHandler and sends it. The native side
 * calls back onConnect, onRecv and onClose, which forward to the CallBack handler. All state is
 * static and shared: updateHeader and setHandler must run before requests and callbacks.
 * ConnectTAG and CloseTAG tell a first connect or close apart from later ones until reset.
 */
package com.netease.ntunisdk.ngnetcore;

import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

public class NetCore {
	private static String version = "1.0.1_beta";
	/**
	 * Must be set through updateHeader before any request. With no header, request fails while
	 * building the envelope, prints the error and sends nothing.
	 */
	private static LobbyRequest.LobbyRequestHeader reqHeader;
	private static TimeoutHandler timeoutHandler = new TimeoutHandler();
	/**
	 * Each native callback calls this without a null check, so setHandler must run before
	 * connecting. clearCache sets it back to null.
	 */
	private static CallBack handler = null;


	/**
	 * Last id reported by onConnect, where 0 means none. onClose uses it to choose between
	 * onReconnectFailed and a plain log line.
	 */
	private static long connectId = 0;

	public static final String TAG = "InGameChatSDK NetCore";
	public static boolean DEBUG = false;

	/**
	 * Counts onConnect calls since the last reset. At 0 the next connect goes to onConnected; at
	 * any other value it goes to onReconnect.
	 */
	private static int ConnectTAG = 0;
	/**
	 * Becomes true at the first onClose and stays true until reset, which sends every later close
	 * to the reconnect-failed branch.
	 */
	private static boolean CloseTAG = false;

	public static long NetCoreConnect(String ip, int port){
		return ngsocialConnect(ip, port);
	}

	public static void NetCoreDisconnect(long connectId){
		Log.d(TAG, "NetCoreDisconnect");
		ngsocialDisconnect(connectId);
	}

	public static void NetCoreInit(){
		ngsocialInit();
		// The library is started before its callbacks are registered.
		ngsocialRegisterCallback();
	}

	public static void NetCorePoll(){
		ngsocialPoll();
	}

	public static void NetCoreSetSecure(int secureType, String pubKey, int secureLevel){
		ngsocialNetSetSecure(secureType, pubKey, secureLevel);
	}

	public static void NetCoreShutdown(){
		ngsocialShutdown();
	}

	public static void clearCache() {
        // reset makes the next connect report as a first connection and the next close as a first
        // close.
        reset();
		handler = null;
	}

	public static String getBase64(String src) {
		if(src == null) {
			return "";
		}
		// Encodes with the platform default charset. With Base64.DEFAULT the output includes line
		// breaks.
		return Base64.encodeToString(src.getBytes(), Base64.DEFAULT);
	}

	public static String getDecode(String base64) {
		if(base64 == null) {
			return "";
		}

		byte[] decode = Base64.decode(base64, Base64.DEFAULT);
		return new String(decode);
	}

	public static LobbyRequest.LobbyRequestHeader getReqHeader() {
		return reqHeader;
	}

	public static void nativeRequest(int cmd, long connectId, String reqStr, String rpcId) {
		if(reqStr == null) {
			return;
		}

		if(DEBUG) {
			Log.d(TAG, reqStr);
		}

		// The command, rpc id, connection id and handler go to timeoutHandler before the data is
		// sent. The length argument is the Java char count of reqStr.
		timeoutHandler.handleTimeout(cmd, rpcId, connectId, handler);
		ngsocialSendData(connectId, reqStr, reqStr.length(), true);
	}

	public static void onClose(long connectId) {
		Log.d(TAG, "onClose:" + CloseTAG);
		// Example: the first close clears connectId, calls onClose and sets CloseTAG. A later
		// close then calls onReconnectFailed if onConnect had recorded an id, or only logs if not.
		// Both ways the id is cleared.
		if(CloseTAG){
			if(0 != NetCore.connectId){
				handler.onReconnectFailed(connectId);
			}else{
				Log.d(TAG, "have closed");
			}
			NetCore.connectId = 0;
			return;
		}
		NetCore.connectId = 0;
		handler.onClose(connectId);
		CloseTAG = true;
	}

	public static void onConnect(long connectId, int cn_id) {
		NetCore.connectId = connectId;
		// Example: after reset, the first onConnect calls onConnected and ConnectTAG becomes 1;
		// every onConnect after that calls onReconnect.
		if(ConnectTAG != 0){
			handler.onReconnect(connectId);
			ConnectTAG ++;
			return;
		}
		handler.onConnected(connectId);
		ConnectTAG ++;
	}

	public static void onRecv(long connectId, String reqStr, long rpcId) {
		// A reply that timeoutHandler reports as timed out is dropped. Any other reply goes as the
		// raw string to handler.onResult.
		if(timeoutHandler.checkResponseTimeout(reqStr)) {
			return;
		}
		else {
			handler.onResult(connectId, reqStr);
		}
	}

	public static void ngsocialLogger(String content) {
	}

	private static native long ngsocialConnect(String ip, int port);
	private static native void ngsocialDisconnect(long connectId);
	private static native void ngsocialInit();
	private static native void ngsocialPoll();
	private static native void ngsocialRegisterCallback();
	private static native void ngsocialSendData(long connectId, String data, int len, boolean isTcp);
	private static native void ngsocialNetSetSecure(int secureType,String pubKey, int secureLevel);
	private static native void ngsocialShutdown();

	public static void request(long connectId, int cmd, JSONObject body, RpcId id) {
		try {
			// The rpc id is read first. It goes into the header via getJsonObject and, as a
			// string, to nativeRequest for timeout tracking.
			String jsonId = String.valueOf(id.getRpcId());
			JSONObject obj = new JSONObject();
			obj.put("header", reqHeader.getJsonObject(id));
			LobbyRequest.LobbyRequestBody bodyVo = new LobbyRequest.LobbyRequestBody();
			bodyVo.cmd = cmd;

			// The cmd stays plain in the body, while the caller's JSON travels only as Base64 text
			// in payload.
			bodyVo.payload = getBase64(body.toString());
			obj.put("body", bodyVo.getJsonObject());
			nativeRequest(cmd, connectId, obj.toString(), jsonId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reset() {
		ConnectTAG = 0;
		CloseTAG = false;
	}

	public static void setHandler(CallBack cb) {
		handler = cb;
	}

	public static void updateHeader(LobbyRequest.LobbyRequestHeader header) {
		reqHeader = header;
	}

	public static String version() {
		return version;
	}
}
