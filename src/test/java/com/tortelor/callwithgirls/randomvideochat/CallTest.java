package com.tortelor.callwithgirls.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.call.SignalingMessage;
import app.call.SocketManager;
import app.call.WebRtcClient;
import app.util.AppUtils;

import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class CallTest extends AppTest {

    /** The other person: a Socket.IO client with its own peer connection, speaking the app's protocol. */
    static class Partner implements PeerConnection.Observer, SdpObserver {
        final Gson gson = new Gson();
        final Socket socket;
        final PeerConnectionFactory factory = new PeerConnectionFactory(new PeerConnectionFactory.Options());
        final PeerConnection pc = factory.createPeerConnection(new ArrayList<>(), new MediaConstraints(), this);
        final List<IceCandidate> candidates = new ArrayList<>();
        final MediaStream local = factory.createLocalMediaStream("partner");
        volatile String partnerId;
        volatile MediaStream remote;
        volatile boolean ready, connected;

        Partner() throws Exception {
            local.addTrack(factory.createAudioTrack("partnerAudio", factory.createAudioSource(new MediaConstraints())));
            local.addTrack(factory.createVideoTrack("partnerVideo", factory.createVideoSource(null)));
            pc.addStream(local);
            IO.Options options = new IO.Options();
            options.forceNew = true;
            socket = IO.socket(System.getProperty("signaling.url"), options);
            socket.on("message", args -> onMessage(args[0]));
            socket.on(Socket.EVENT_CONNECT, args -> socket.emit("readytoconnect"));
            socket.connect();
        }

        void send(SignalingMessage message) {
            socket.emit("message", partnerId, gson.toJson(message));
        }

        void onMessage(Object payload) {
            try {
                if (payload instanceof JSONObject) {
                    partnerId = ((JSONObject) payload).getString("partnerId");
                    if (((JSONObject) payload).getInt("isSender") == 1) pc.createOffer(this, new MediaConstraints());
                    return;
                }
                SignalingMessage message = gson.fromJson((String) payload, SignalingMessage.class);
                if (message.sdp != null) {
                    SessionDescription sdp = gson.fromJson(message.sdp, SessionDescription.class);
                    pc.setRemoteDescription(this, sdp);
                    if (message.offer) pc.createAnswer(this, new MediaConstraints());
                    else send(new SignalingMessage(new ArrayList<>(candidates), true));
                } else if (message.candidates != null) {
                    for (IceCandidate candidate : message.candidates) pc.addIceCandidate(candidate);
                    if (message.offer) send(new SignalingMessage(new ArrayList<>(candidates), false));
                } else if (message.ready) {
                    ready = true;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override public void onCreateSuccess(SessionDescription sdp) {
            pc.setLocalDescription(this, sdp);
            send(new SignalingMessage(sdp, sdp.type == SessionDescription.Type.OFFER));
        }
        @Override public void onSetSuccess() {}
        @Override public void onCreateFailure(String s) {}
        @Override public void onSetFailure(String s) {}
        @Override public void onIceCandidate(IceCandidate candidate) { candidates.add(candidate); }
        @Override public void onAddStream(MediaStream stream) { remote = stream; }
        @Override public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            connected = state == PeerConnection.IceConnectionState.CONNECTED;
        }

        void leave() {
            pc.close();
            socket.close();
        }
    }

    CallingActty startCall() {
        AppUtils.preferences.edit().putString("gender", "female").commit();
        host.launch();
        host.run(Duration.ofSeconds(5));
        click(host.top(), R.id.btnStartNow);
        assertTrue(host.top() instanceof CallingActty);
        return (CallingActty) host.top();
    }

    @Test
    public void pairsAndShowsTheRemoteStream() throws Exception {
        Partner partner = new Partner();
        CallingActty call = startCall();
        await(() -> call.callActionsLayout.getVisibility() == View.VISIBLE && partner.connected);
        WebRtcClient client = call.callHandler;
        assertEquals("partner", client.mediaStream.id);
        String sdp = client.peerConnection.getRemoteDescription().description;
        assertTrue(sdp, sdp.contains("m=video 9 UDP/TLS/RTP/SAVPF 100 96 98"));
        assertTrue(sdp, sdp.contains("a=fmtp:96 x-google-start-bitrate=1000"));
        assertNotNull(partner.remote);
        click(call, R.id.imgEndCall);
        await(() -> partner.ready && host.top() instanceof ConnectiAity);
        partner.leave();
    }
}
