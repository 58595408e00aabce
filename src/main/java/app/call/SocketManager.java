/*
 * Owns the single socket.io connection to the signaling server. The first getSocket call creates
 * the socket, registers its event listeners and starts connecting. Later calls reuse it while it
 * is connected or a connect is in progress, and otherwise connect it again. connecting and
 * reconnectAttempts are shared with the reconnect handlers so the code can tell when retries are
 * used up.
 */
package app.call;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

public class SocketManager {

    public static Socket socket;
    public static boolean connecting;
    public static int reconnectAttempts;

    // Thread-safe lazy getter
    public synchronized static Socket getSocket() {
        if (socket == null) {
            IO.Options options = new IO.Options();
            // forceNew asks socket.io for a fresh manager instead of reusing a cached one for this
            // URL.
            options.forceNew = true;
            options.reconnection = true;
            // Up to three automatic reconnection attempts are made, starting 5000 ms apart.
            options.reconnectionAttempts = 3;
            options.reconnectionDelay = 5000;
            try {
                // The "signaling.url" system property points the app at another signaling server.
                socket = IO.socket(System.getProperty("signaling.url", "http://203.0.113.10:4100/"), options);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            socket
                    .on("connect", SocketConnectListener.instance)
                    .on("disconnect", DisconnectListener.instance)
                    .on("connect_error", ConnectErrorListener.instance)
                    .on("connect_timeout", ConnectTimeoutListener.instance)
                    .on("connecting", EmptyListener.INSTANCE)
                    .on("error", ErrorListener.instance)
                    .on("ping", PingListener.instance)
                    .on("pong", PongListener.instance)
                    .on("reconnect", ReconnectListener.instance)
                    .on("message", args -> new StringBuilder("socket message received ").append(args[0]).toString())
                    .on("reconnect_attempt", args -> reconnectAttempts++)
                    .on("reconnect_error", args -> {
                        // The reconnect_attempt handler counts 1, 2, 3; the error after the third
                        // clears connecting, so the next getSocket call starts a fresh connect.
                        if (reconnectAttempts == 3)
                            connecting = false;
                    })
                    .on("reconnecting", ReconnectingListener.instance);
        } else {
            // Reuse socket if already connected or being connected
            if (socket.connected() || connecting) return socket;
        }
        // The counter resets on each connect started here, so the three-attempt limit applies per
        // connect.
        reconnectAttempts = 0;
        connecting = true;
        socket.connect();
        return socket;
    }


    /**
     * Returns false before the first getSocket call, and never creates or connects the socket
     * itself.
     */
    public synchronized static boolean isSocketConnected() {
        if (socket != null)
            return socket.connected();

        return false;
    }
}
