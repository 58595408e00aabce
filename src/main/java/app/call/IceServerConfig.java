/*
 * Holds the fixed ICE server list. It has a STUN entry with empty credentials and a TURN entry
 * with a username and password, both on the same host and port.
 */
package app.call;

import org.webrtc.PeerConnection;

public class IceServerConfig {
    public static final PeerConnection.IceServer[] iceServers = {
            PeerConnection.IceServer.builder("stun:203.0.113.10:3478")
                    .setUsername("")
                    .setPassword("")
                    .createIceServer(),
            PeerConnection.IceServer.builder("turn:203.0.113.10:3478")
                    .setUsername("YOUR_TURN_USERNAME")
                    .setPassword("YOUR_TURN_PASSWORD")
                    .createIceServer()
    };
}
