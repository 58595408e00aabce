/*
 * Both ends must run on one host, since every link is a loopback socket whatever address a
 * candidate names; the library instead tries the candidate's real address. No media flows: a link
 * only shows the partner is reachable.
 */
package org.webrtc;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for WebRTC's PeerConnection, without media. Offers and answers are SDP text built from
 * the added local stream; the remote SDP's msid lines give the remote stream. ICE is one loopback
 * TCP server socket per connection: its port is the host candidate of each section,
 * addIceCandidate connects to the partner's port, and links going up or all going down are
 * reported as CONNECTED or DISCONNECTED. Callbacks run on the calling thread, except those link
 * events, which run on the link's own daemon thread.
 */
public class PeerConnection {
    /**
     * Only three states; the library also has CHECKING, COMPLETED, FAILED and CLOSED, which this
     * stub never reports, and its SignalingState also has the PRANSWER and CLOSED states.
     */
    public enum IceConnectionState { NEW, CONNECTED, DISCONNECTED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER }

    public static class IceServer {
        public final String url, username, password;

        IceServer(String url, String username, String password) {
            this.url = url;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "", password = "";

            Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(url, username, password);
            }
        }
    }

    /**
     * Connection events. The ICE and added stream events must be implemented, as in the library;
     * here the others do nothing unless overridden.
     */
    public interface Observer {
        default void onSignalingChange(SignalingState state) {}

        void onIceConnectionChange(IceConnectionState state);

        default void onIceConnectionReceivingChange(boolean receiving) {}

        void onIceGatheringChange(IceGatheringState state);

        void onIceCandidate(IceCandidate candidate);

        default void onIceCandidatesRemoved(IceCandidate[] candidates) {}

        void onAddStream(MediaStream stream);

        default void onRemoveStream(MediaStream stream) {}

        default void onDataChannel(DataChannel dataChannel) {}

        default void onRenegotiationNeeded() {}

        default void onAddTrack(RtpReceiver receiver, MediaStream[] streams) {}
    }

    private final Observer observer;
    private final ServerSocket server;
    private final long sessionId = new Random().nextLong() & Long.MAX_VALUE;
    private volatile MediaStream localStream;
    private volatile SessionDescription remoteDescription;
    /** Guarded by this: open links, partner ports already linked, and whether close() ran. */
    private final List<Socket> links = new ArrayList<>();
    private final Set<Integer> remotePorts = new HashSet<>();
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
        try {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        start(this::acceptLinks);
    }

    public void addStream(MediaStream stream) {
        localStream = stream;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Answers at once on the calling thread and ignores the constraints; the library creates
        // the description later on its signaling thread.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, localSdp()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, localSdp()));
    }

    /** Applies the description, then gathers one host candidate per media section. */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        // Signaling, gathering and candidates are all reported before this returns; the library
        // gathers candidates in the background after the call.
        observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        int index = 0;
        for (String line : sdp.description.split("\r\n")) {
            if (line.startsWith("m=")) {
                observer.onIceCandidate(new IceCandidate(line.substring(2, line.indexOf(' ')), index++,
                        "candidate:1 1 tcp 1518280447 " + server.getInetAddress().getHostAddress() + " "
                                + server.getLocalPort() + " typ host tcptype passive"));
            }
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /** Applies the description and reports the remote stream named by its msid lines. */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        // Only m= and msid lines are read and nothing is checked, so onSetFailure is never called,
        // where the library refuses malformed SDP through it.
        remoteDescription = sdp;
        observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        MediaStream stream = null;
        String media = "";
        for (String line : sdp.description.split("\r\n")) {
            if (line.startsWith("m=")) {
                media = line.substring(2, line.indexOf(' '));
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).split(" ");
                if (stream == null) {
                    stream = new MediaStream(ids[0]);
                }
                if (media.equals("audio")) {
                    stream.addTrack(new AudioTrack(ids[1]));
                } else if (media.equals("video")) {
                    stream.addTrack(new VideoTrack(ids[1]));
                }
            }
        }
        if (stream != null) {
            observer.onAddStream(stream);
        }
        sdpObserver.onSetSuccess();
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /** Links to the candidate's port, once per port; the link always goes to loopback. */
    public boolean addIceCandidate(IceCandidate candidate) {
        // "candidate:1 1 tcp <priority> <address> <port> typ host ..."
        int port = Integer.parseInt(candidate.sdp.split(" ")[5]);
        boolean connect;
        synchronized (this) {
            if (closed) {
                return false;
            }
            connect = remotePorts.add(port);
        }
        if (connect) {
            try {
                Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
                start(() -> runLink(socket));
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /** Closes the server socket and the links; this side reports nothing more. */
    public void close() {
        List<Socket> open;
        synchronized (this) {
            closed = true;
            open = new ArrayList<>(links);
        }
        closeQuietly(server);
        for (Socket socket : open) {
            closeQuietly(socket);
        }
    }

    private String localSdp() {
        MediaStream stream = localStream;
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\n")
                .append("a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n");
        if (stream != null) {
            for (AudioTrack track : stream.audioTracks) {
                sdp.append("a=msid:").append(stream.id).append(' ').append(track.id).append("\r\n");
            }
        }
        sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96 98 100\r\nc=IN IP4 0.0.0.0\r\na=mid:video\r\n")
                .append("a=rtpmap:96 VP8/90000\r\na=rtpmap:98 VP9/90000\r\na=rtpmap:100 H264/90000\r\n");
        if (stream != null) {
            for (VideoTrack track : stream.videoTracks) {
                sdp.append("a=msid:").append(stream.id).append(' ').append(track.id).append("\r\n");
            }
        }
        return sdp.toString();
    }

    private void acceptLinks() {
        try {
            while (true) {
                Socket socket = server.accept();
                start(() -> runLink(socket));
            }
        } catch (IOException e) {
            // close() closed the server socket
        }
    }

    /** Holds one link until either end closes it; the first link up and the last down are reported. */
    private void runLink(Socket socket) {
        boolean first;
        synchronized (this) {
            if (closed) {
                closeQuietly(socket);
                return;
            }
            links.add(socket);
            first = links.size() == 1;
        }
        if (first) {
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
        try {
            InputStream in = socket.getInputStream();
            while (in.read() != -1) {
                // nothing is sent; this waits for the end of the link
            }
        } catch (IOException e) {
            // the link was reset or closed on this side
        }
        boolean last;
        synchronized (this) {
            links.remove(socket);
            last = links.isEmpty() && !closed;
        }
        closeQuietly(socket);
        if (last) {
            observer.onIceConnectionChange(IceConnectionState.DISCONNECTED);
        }
    }

    private static void start(Runnable task) {
        Thread thread = new Thread(task, "PeerConnection");
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
