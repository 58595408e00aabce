/*
 * Runs real calls between the app and a Partner, a second Socket.IO client with its own peer
 * connection. Partner answers server pairing notices by offering when told it is the sender,
 * answers offers, and swaps gathered ICE candidates with the app. It sets ready when the app
 * signals the end of the call. Each test reaches a call either through home's start button or by
 * starting CallingActty directly, then waits until the app shows its call controls and the
 * partner's ICE state is CONNECTED. It then drives ending, back, pause, mute, speaker, camera,
 * headset and proximity, and checks the after-call text and released resources. Every test closes
 * its Partner so the server can pair the next one.
 */
package com.tortelor.callwithgirls.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.View;

import app.call.SharedState;
import app.call.SignalingMessage;
import app.call.SocketManager;
import app.call.WebRtcClient;
import app.sensor.CallAudioManager;
import app.sensor.ProximitySensorListener;
import app.util.AppUtils;

import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.webrtc.CameraVideoCapturer;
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
        /**
         * The peer connection is created with no ICE servers and with this Partner as its
         * observer, so offer, answer, candidate and stream callbacks all land in the methods
         * below.
         */
        final PeerConnection pc = factory.createPeerConnection(new ArrayList<>(), new MediaConstraints(), this);
        final List<IceCandidate> candidates = new ArrayList<>();
        final MediaStream local = factory.createLocalMediaStream("partner");
        /**
         * These fields are written from socket and peer connection callbacks and read by the
         * test's await loops, hence volatile.
         */
        volatile String partnerId;
        volatile MediaStream remote;
        volatile SessionDescription created;
        volatile boolean ready, connected;

        Partner(boolean askForPartner) throws Exception {
            local.addTrack(factory.createAudioTrack("partnerAudio", factory.createAudioSource(new MediaConstraints())));
            local.addTrack(factory.createVideoTrack("partnerVideo", factory.createVideoSource(null)));
            // Audio and video tracks go into one local stream before any offer is made, so the app
            // sees a stream with id "partner".
            pc.addStream(local);
            IO.Options options = new IO.Options();
            // forceNew gives each Partner its own connection instead of sharing one with the app's
            // socket in the same JVM.
            options.forceNew = true;
            socket = IO.socket(System.getProperty("signaling.url"), options);
            socket.on("message", args -> onMessage(args[0]));
            // Only when askForPartner is set does the Partner emit readytoconnect on connecting; a
            // Partner built with false stays unpaired so a test can wire both sides by hand.
            if (askForPartner) socket.on(Socket.EVENT_CONNECT, args -> socket.emit("readytoconnect"));
            socket.connect();
        }

        void send(SignalingMessage message) {
            // partnerId is the first argument and stays null until a pairing notice or the test
            // sets it.
            socket.emit("message", partnerId, gson.toJson(message));
        }

        void onMessage(Object payload) {
            try {
                // A JSONObject payload is the pairing notice: it carries partnerId, and isSender 1
                // makes this side start with an offer.
                if (payload instanceof JSONObject) {
                    partnerId = ((JSONObject) payload).getString("partnerId");
                    if (((JSONObject) payload).getInt("isSender") == 1) pc.createOffer(this, new MediaConstraints());
                    return;
                }
                SignalingMessage message = gson.fromJson((String) payload, SignalingMessage.class);
                // An offer is answered; an answer is followed by this side's gathered candidates,
                // with the flag true so the app replies with its own.
                if (message.sdp != null) {
                    SessionDescription sdp = gson.fromJson(message.sdp, SessionDescription.class);
                    pc.setRemoteDescription(this, sdp);
                    if (message.offer) pc.createAnswer(this, new MediaConstraints());
                    else send(new SignalingMessage(new ArrayList<>(candidates), true));
                } else if (message.candidates != null) {
                    for (IceCandidate candidate : message.candidates) pc.addIceCandidate(candidate);
                    // Candidates arrive in bulk; when the flag is set the Partner replies with a
                    // copy of its own candidates, with the flag false so the exchange stops there.
                    if (message.offer) send(new SignalingMessage(new ArrayList<>(candidates), false));
                } else if (message.ready) {
                    ready = true;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override public void onCreateSuccess(SessionDescription sdp) {
            created = sdp;
            pc.setLocalDescription(this, sdp);
            // A description made before partnerId is known is kept in created and only set
            // locally; the last test passes it to the app through call_data instead.
            if (partnerId != null) send(new SignalingMessage(sdp, sdp.type == SessionDescription.Type.OFFER));
        }
        @Override public void onSetSuccess() {}
        @Override public void onCreateFailure(String s) {}
        @Override public void onSetFailure(String s) {}
        @Override public void onIceCandidate(IceCandidate candidate) { candidates.add(candidate); }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState state) {}
        @Override public void onAddStream(MediaStream stream) { remote = stream; }
        @Override public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            // connected is true only while the state is CONNECTED, so any later state clears it.
            connected = state == PeerConnection.IceConnectionState.CONNECTED;
        }

        void leave() {
            // Closing both the peer connection and the socket is what lets the server and the app
            // see this partner go.
            pc.close();
            socket.close();
        }
    }

    void launchToHome() {
        // With a stored gender, five seconds after launch the home screen is on top, as LaunchTest
        // shows for a relaunch.
        AppUtils.preferences.edit().putString("gender", "female").commit();
        host.launch();
        host.run(Duration.ofSeconds(5));
    }

    CallingActty startCall() {
        launchToHome();
        click(host.top(), R.id.btnStartNow);
        assertTrue(host.top() instanceof CallingActty);
        return (CallingActty) host.top();
    }

    void awaitConnected(CallingActty call, Partner partner) {
        // Both sides must agree: the app shows its call controls and the partner's ICE state is
        // CONNECTED.
        await(() -> call.callActionsLayout.getVisibility() == View.VISIBLE && partner.connected);
    }

    void awaitEnded(String by) {
        await(() -> host.top() instanceof ConnectiAity);
        // The after-call screen's text tells who ended the call.
        assertEquals(by, ((ConnectiAity) host.top()).disconnectInfoText.getText().toString());
    }

    @Test
    public void answersThePartnersOfferAndShowsTheRemoteStream() throws Exception {
        Partner partner = new Partner(true);
        CallingActty call = startCall();
        assertEquals(call.getString(R.string.finding), call.callNoteText.getText().toString());
        // The test waits for the app's socket to finish connecting before it waits for the call
        // itself.
        await(() -> SocketManager.isSocketConnected() && !SocketManager.connecting);
        awaitConnected(call, partner);
        WebRtcClient client = call.callHandler;
        assertEquals("partner", client.mediaStream.id);
        assertEquals(client.remoteView, client.mediaStream.videoTracks.get(0).renderers.get(0).view);
        assertEquals(View.GONE, call.callNoteText.getVisibility());
        String sdp = client.peerConnection.getRemoteDescription().description;
        // The remote description as the app keeps it must list video payloads 100, 96 and 98 and
        // carry the start-bitrate and audio fmtp parameters shown.
        assertTrue(sdp, sdp.contains("m=video 9 UDP/TLS/RTP/SAVPF 100 96 98"));
        assertTrue(sdp, sdp.contains("a=fmtp:96 x-google-start-bitrate=1000"));
        assertTrue(sdp, sdp.contains("a=fmtp:111 minptime=10;useinbandfec=1; maxaveragebitrate=32000"));
        assertEquals("102", partner.remote.id);
        click(call, R.id.imgEndCall);
        // Ending the call sends the partner a ready message, which sets ready in onMessage, before
        // the after-call screen appears.
        await(() -> partner.ready);
        awaitEnded("You disconnected the call.");
        assertNull(client.peerConnection);
        partner.leave();
    }

    @Test
    public void offersWhenPairedAsSenderAndEndsWhenThePartnerLeaves() throws Exception {
        CallingActty call = startCall();
        // The pause lets the app's socket wait at the server first, so when the partner joins, the
        // test expects the app to send the offer.
        Thread.sleep(300);
        Partner partner = new Partner(true);
        awaitConnected(call, partner);
        assertEquals(SessionDescription.Type.OFFER, partner.pc.getRemoteDescription().type);
        SignalingMessage ready = new SignalingMessage();
        ready.ready = true;
        // A ready message from the partner makes the app end the call as a partner disconnect.
        partner.send(ready);
        awaitEnded("Partner disconnected the call.");
        partner.leave();
    }

    @Test
    public void aPartnerWithoutVideoOrWithoutAudioStillShowsTheCall() throws Exception {
        launchToHome();
        for (boolean video : new boolean[] {false, true}) {
            Partner partner = new Partner(true);
            (video ? partner.local.audioTracks : partner.local.videoTracks).clear();
            // Each pass starts a fresh call from whatever screen is on top, the home screen first
            // and then the previous after-call screen.
            CallingActty.startCallActivity(host.top());
            host.step();
            CallingActty call = (CallingActty) host.top();
            awaitConnected(call, partner);
            assertEquals(video ? 1 : 0, call.callHandler.mediaStream.videoTracks.size());
            assertEquals(video ? 0 : 1, call.callHandler.mediaStream.audioTracks.size());
            click(call, R.id.imgEndCall);
            await(() -> partner.ready);
            partner.leave();
        }
    }

    @Test
    public void droppedConnectionEndsTheCall() throws Exception {
        Partner partner = new Partner(true);
        CallingActty call = startCall();
        awaitConnected(call, partner);
        // Closing the partner without any ready message still ends the call as a partner
        // disconnect.
        partner.leave();
        awaitEnded("Partner disconnected the call.");
    }

    @Test
    public void backAsksToExitOrStay() throws Exception {
        Partner partner = new Partner(true);
        CallingActty call = startCall();
        awaitConnected(call, partner);
        // Back only shows the exit dialog; Stay hides it and the call continues, while Exit
        // finishes the screen and drops the peer connection.
        call.onBackPressed();
        assertTrue(call.exitDialog.isShowing());
        call.exitDialog.findViewById(R.id.btnStayHere).performClick();
        assertFalse(call.exitDialog.isShowing());
        assertFalse(call.isFinishing());
        call.onBackPressed();
        call.exitDialog.findViewById(R.id.btnExit).performClick();
        assertTrue(call.isFinishing());
        assertNull(call.callHandler.peerConnection);
        await(() -> partner.ready);
        partner.leave();
    }

    @Test
    public void exitBeforeAPartnerReleasesTheCamera() throws Exception {
        CallingActty call = startCall();
        WebRtcClient client = call.callHandler;
        assertTrue(client.videoCapturer.capturing);
        call.onBackPressed();
        call.exitDialog.findViewById(R.id.btnExit).performClick();
        host.step();
        // After Exit and one step the camera capturer has stopped even though no partner ever
        // joined.
        assertFalse(client.videoCapturer.capturing);
        assertNull(client.peerConnection);
        // The app's socket still waits on the server: a partner takes that place, then leaves.
        Partner partner = new Partner(true);
        // Waiting for partnerId shows the server paired this partner with the app's still-waiting
        // socket.
        await(() -> partner.partnerId != null);
        partner.leave();
    }

    @Test
    public void leavingTheScreenEndsTheCall() throws Exception {
        Partner partner = new Partner(true);
        CallingActty call = startCall();
        awaitConnected(call, partner);
        // The last controller on the stack is paused, which the test expects to end the call as if
        // the user left.
        host.stack.get(host.stack.size() - 1).pause();
        await(() -> partner.ready);
        awaitEnded("You disconnected the call.");
        partner.leave();
    }

    @Test
    public void controlsMuteSpeakerAndCamera() throws Exception {
        Partner partner = new Partner(true);
        CallingActty call = startCall();
        awaitConnected(call, partner);
        WebRtcClient client = call.callHandler;
        click(call, R.id.imgMute);
        assertFalse(client.localAudioTrack.enabled());
        assertTrue(AppUtils.getBoolean("mute_audio", false));
        // Muting disables the local audio track, stores mute_audio and swaps the mute icon to
        // speaker_off.
        assertEquals(R.drawable.speaker_off, shadowOf(call.muteButton.getDrawable()).getCreatedFromResId());
        click(call, R.id.imgMute);
        assertTrue(client.localAudioTrack.enabled());
        click(call, R.id.imgSpeaker);
        // The speaker button disables the remote stream's first audio track and shows volume_off.
        assertFalse(client.mediaStream.audioTracks.get(0).enabled());
        assertEquals(R.drawable.volume_off, shadowOf(call.speakerButton.getDrawable()).getCreatedFromResId());
        String camera = ((CameraVideoCapturer) client.videoCapturer).cameraName;
        assertTrue(camera, camera.contains("front"));
        click(call, R.id.imgSwitchCamera);
        // The capturer starts on a camera whose name contains "front", and switching must give a
        // different name.
        assertNotEquals(camera, ((CameraVideoCapturer) client.videoCapturer).cameraName);
        click(call, R.id.imgEndCall);
        await(() -> partner.ready);
        partner.leave();
    }

    @Test
    public void aCallAfterAMutedOneStartsMutedAndShowsIt() throws Exception {
        // Both mute flags are stored before the call, so the new call starts with its local track
        // disabled and both off icons shown.
        AppUtils.putBoolean("mute_audio", true);
        AppUtils.putBoolean("mute_speaker", true);
        Partner partner = new Partner(true);
        CallingActty call = startCall();
        assertFalse(call.callHandler.localAudioTrack.enabled());
        assertEquals(R.drawable.speaker_off, shadowOf(call.muteButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.volume_off, shadowOf(call.speakerButton.getDrawable()).getCreatedFromResId());
        awaitConnected(call, partner);
        click(call, R.id.imgEndCall);
        await(() -> partner.ready);
        partner.leave();
    }

    @Test
    public void audioFollowsTheCall() throws Exception {
        AudioManager audio = host.app.getSystemService(AudioManager.class);
        SensorManager sensors = host.app.getSystemService(SensorManager.class);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // The maximum range is 5, so the readings below test a value just under it and one equal
        // to it.
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        Partner partner = new Partner(true);
        CallingActty call = startCall();
        awaitConnected(call, partner);
        CallAudioManager manager = call.callHandler.audioManager;
        assertEquals(CallAudioManager.AudioManagerState.RUNNING, manager.state);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        ProximitySensorListener listener = manager.proximitySensor;
        assertTrue(shadowOf(sensors).hasListener(listener));
        // A headset plugged in, state 1, turns the speakerphone off, and unplugging, state 0,
        // turns it back on.
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.step();
        assertFalse(audio.isSpeakerphoneOn());
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        host.step();
        assertTrue(audio.isSpeakerphoneOn());
        for (float distance : new float[] {4.9f, 5f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] {distance}).build());
            // 4.9 is below the maximum range and turns the speakerphone off; 5, equal to it, turns
            // it on.
            assertEquals(distance == 5f, audio.isSpeakerphoneOn());
        }
        click(call, R.id.imgEndCall);
        awaitEnded("You disconnected the call.");
        // After the call the audio mode is back to normal, the speakerphone is off, and neither
        // the proximity listener nor the headset or bluetooth receiver stays registered.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(shadowOf(sensors).hasListener(listener));
        for (ShadowApplication.Wrapper wrapper : shadowOf(host.app).getRegisteredReceivers()) {
            assertNotEquals(manager.headsetReceiver, wrapper.broadcastReceiver);
            assertNotEquals(manager.bluetoothManager.receiver, wrapper.broadcastReceiver);
        }
        partner.leave();
    }

    @Test
    public void startedWithCallDataItAnswersAnOfferElseOffers() throws Exception {
        launchToHome();
        for (boolean offer : new boolean[] {true, false}) {
            // Partner(false) is never paired by the server, so the test sets both ids by hand: the
            // app's SharedState gets the partner's socket id, and the partner gets the app's.
            Partner partner = new Partner(false);
            await(() -> SocketManager.getSocket().connected() && partner.socket.connected());
            SharedState.getInstance().partnerId = partner.socket.id();
            SignalingMessage data = new SignalingMessage();
            if (offer) {
                partner.pc.createOffer(partner, new MediaConstraints());
                // In the offer pass call_data carries the partner's offer for the app to answer;
                // otherwise it is an empty message and the app is expected to offer.
                data = new SignalingMessage(partner.created, true);
            }
            // partnerId is set only after createOffer, so an offer created before this point is
            // carried only in call_data.
            partner.partnerId = SocketManager.socket.id();
            CallingActty call = (CallingActty) host.start(new Intent(host.app, CallingActty.class)
                    .putExtra("call_data", new Gson().toJson(data)));
            awaitConnected(call, partner);
            assertEquals(offer ? SessionDescription.Type.ANSWER : SessionDescription.Type.OFFER,
                    partner.pc.getRemoteDescription().type);
            click(call, R.id.imgEndCall);
            await(() -> partner.ready);
            partner.leave();
        }
    }
}
