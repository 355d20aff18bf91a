// Stand-in for the chat server that MyWebSocketUtil.main talks to, which can't be had: one chat
// room on Java-WebSocket's server, on any path; every text message goes to every connected client.
package chatserver;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ChatServer extends WebSocketServer {

	public ChatServer(int port) {
		super(new InetSocketAddress(port));
		setReuseAddr(true);
		// The library's server at times leaves a reply queued until its next write; the pings
		// sent each second are such writes.
		setConnectionLostTimeout(1);
	}

	@Override
	public void onStart() {
		System.out.println("chat server listening on port " + getPort());
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		broadcast(message);
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	/** Listens on the port given as the argument, 80 when none. */
	public static void main(String[] args) {
		new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 80).start();
	}
}
