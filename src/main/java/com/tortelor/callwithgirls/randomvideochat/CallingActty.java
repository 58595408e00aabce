/*
 * Runs one side of a random video call. onCreate registers messageListener on the socket and asks
 * for permissions, and initCall then builds the WebRTC client from the camera, microphone,
 * constraints and a peer connection. messageListener routes each signaling message to the offer,
 * answer, candidate or end handler. The side flagged as sender in the readytoconnect event sends
 * the offer and the other side answers; the offerer then sends its candidates, and the answerer
 * adds them and replies with its own. The end button, the exit dialog and onPause all test whether
 * callActionsLayout is visible. finish unregisters the listener, and endCall then opens
 * ConnectiAity with the elapsed time.
 */
package com.tortelor.callwithgirls.randomvideochat;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import app.util.AppUtils;

import app.call.SharedState;
import app.call.VideoChatActivity;
import app.call.SocketManager;
import app.call.SignalingMessage;
import app.call.PeerObserver;
import app.webrtc.events.SessionDescriptionCallback;
import app.webrtc.events.LoggingCameraEventsHandler;
import app.webrtc.events.LoggingSdpObserver;
import app.call.CreateOfferObserver;
import app.call.CreateAnswerObserver;
import app.call.WebRtcClient;
import app.call.CallUiController;
import app.call.ClearClickListener;
import app.call.ConnectListener;

import com.google.gson.Gson;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;

public class CallingActty extends VideoChatActivity {
    // Static constants and fields
    private static final String TAG = "CALL_HANDLER";
    /**
     * Static and assigned from the "rating_pref" file in onCreate, so getIntPreference works only
     * after some instance's onCreate has run.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor preferencesEditor;
    /**
     * endCall sets this when the stored rating is below 2; ConnectiAity.onCreate reads it and
     * clears it.
     */
    public static boolean showRateDialog;

    // UI Elements
    public WebRtcClient callHandler;
    /**
     * endCall draws this from the inclusive range minRandomChoice..maxRandomChoice. With 0 and 1
     * it is 0 or 1, each with equal chance.
     */
    public int randomCallResult;
    public int minRandomChoice = 0;
    public int maxRandomChoice = 1; // 2 options: 0 = Connect Activity, 1 = Rating/Connect
    public LinearLayout callActionsLayout;
    public CardView miniSurfaceCard;
    public TextView callNoteText;

    public ImageView muteButton;
    public ImageView endCallButton;
    public ImageView switchCameraButton;
    public ImageView speakerButton;
    public SurfaceViewRenderer fullSurface, miniSurface;
    public AlertDialog exitDialog;

    /**
     * Taken when the activity object is created, not when a partner joins, so the duration passed
     * on includes the time spent searching.
     */
    public long callStartTime = System.currentTimeMillis();

    /**
     * Dispatches each socket "message" by payload type. A String is parsed by Gson into a
     * SignalingMessage and routed by which of sdp, candidates or ready it carries. A JSONObject is
     * a readytoconnect event. The ready case is moved onto the UI thread because endCall finishes
     * this activity and starts another.
     */
    public final Emitter.Listener messageListener = args -> {
        if (args.length > 0) {
            Object message = args[0];
            SignalingMessage signalingMessage;
            if (message instanceof String) {
                signalingMessage = gson.fromJson((String) message, SignalingMessage.class);
                try {
                    new JSONObject((String) message).toString(4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Gson can yield no object for some inputs; such messages are dropped here.
                if (signalingMessage == null) return;

                // An sdp flagged as offer comes from the partner's sendOffer, so this side answers
                // it; an unflagged sdp is the partner's answer to this side's offer.
                if (signalingMessage.getSdp() != null) {
                    // Handle Offer or Answer SDP
                    if (signalingMessage.isOffer()) {
                        handleRemoteOffer(signalingMessage);
                    } else {
                        handleRemoteAnswerSdp(signalingMessage);
                    }
                } else if (signalingMessage.getCandidates() != null) {
                    // Handle ICE candidates
                    if (signalingMessage.isOffer()) {
                        // Candidates flagged as offer come from the offering side, so this side
                        // adds them and replies with its own. Unflagged candidates are that reply
                        // and are only added, which ends the exchange.
                        handleRemoteCandidates(signalingMessage);
                    } else {
                        addIceCandidates(signalingMessage);
                    }
                } else if (signalingMessage.isReady()) {
                    // Partner disconnected
                    runOnUiThread(() -> endCall(false));
                }

            } else if (message instanceof JSONObject) {
                try {
                    JSONObject participantInfo = (JSONObject) message;
                    // Only readytoconnect events with statusCode 1 are acted on. optString's empty
                    // default makes a missing event name skip quietly, while a missing statusCode,
                    // isSender or partnerId throws and is printed at the catch.
                    if (participantInfo.optString("en","").equals("readytoconnect")){
                        if (participantInfo.getInt("statusCode") == 1) {
                            // Only the side with isSender 1 creates the offer, and only once every
                            // permission is granted; the other side waits for that offer in the
                            // String branch.
                            boolean isSender = participantInfo.getInt("isSender") == 1;
                            SharedState.getInstance().partnerId = participantInfo.getString("partnerId");
                            if (isSender) {
                                requestPermissions(allGranted -> {
                                    if (allGranted) sendOffer();
                                });
                            }
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The "ready_to_connect" value makes onCreate show the finding note and wait for a partner
     * instead of reading a SignalingMessage from the extra.
     */
    public static void startCallActivity(Context context) {
        Intent intent = new Intent(context, CallingActty.class);
        intent.putExtra("call_data", "ready_to_connect");

        context.startActivity(intent);
    }

    /**
     * Needs initCall to have set peerConnection and sdpConstraints. The audio manager is started
     * on the UI thread, and the created offer goes to AppUtils.sendMessage with the offer flag
     * true, so the partner's messageListener routes it to handleRemoteOffer.
     */
    public final void sendOffer() {
        WebRtcClient client = this.callHandler;
        SessionDescriptionCallback callback = description -> 
                AppUtils.sendMessage(new SignalingMessage(description, true));

        client.activity.runOnUiThread(() -> client.initAudioManager());
        client.peerConnection.createOffer(
                new CreateOfferObserver(client, TAG, "localCreateOffer", callback), client.sdpConstraints);
    }

    /**
     * Permission callback: without every permission the activity finishes. Otherwise the steps
     * follow the order the WebRTC objects need: factory initialization before the factory, the
     * capturer before its video source, the tracks before the local stream, and the peer
     * connection before the stream is added to it.
     */
    public void initCall(boolean allGranted) {
        if (allGranted) {
            callHandler = new WebRtcClient(fullSurface, miniSurface);

            callHandler.uiListener = new CallUiController(this);

            WebRtcClient client = callHandler;
            client.activity = this;
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this)
                    .setEnableVideoHwAcceleration(true).createInitializationOptions());
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            options.disableNetworkMonitor = false;
            options.disableEncryption = false;
            client.peerConnectionFactory = new PeerConnectionFactory(options);
            client.peerConnectionFactory.setVideoHwAccelerationOptions(
                    client.eglBase.getEglBaseContext(), client.eglBase.getEglBaseContext());

            // Prefer a front-facing camera, then fall back to any other camera
            LoggingCameraEventsHandler cameraEventsHandler =
                    new LoggingCameraEventsHandler(TAG, "CreateVideoCapturer");
            // Front-facing cameras are tried first and the rest only when none yields a capturer;
            // a device whose createCapturer returns null is passed over.
            Camera1Enumerator enumerator = new Camera1Enumerator(false);
            String[] deviceNames = enumerator.getDeviceNames();
            CameraVideoCapturer capturer = null;
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    capturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
                    if (capturer != null) {
                        break;
                    }
                }
            }
            if (capturer == null) {
                for (String deviceName : deviceNames) {
                    if (!enumerator.isFrontFacing(deviceName)) {
                        capturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
                        if (capturer != null) {
                            break;
                        }
                    }
                }
            }
            client.videoCapturer = capturer;

            // The microphone source is created with noise suppression and echo cancellation
            // required.
            client.audioConstraints = new MediaConstraints();
            client.audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            client.audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            // Video is bounded between 360x640 and 720x1280 at 10 to 15 frames per second; capture
            // itself starts below at 480x640 and 10 fps.
            client.videoConstraints = new MediaConstraints();
            client.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", "360"));
            client.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", "640"));
            client.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minFrameRate", "10"));
            client.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", "720"));
            client.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", "1280"));
            client.videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxFrameRate", "15"));

            client.videoSource = client.peerConnectionFactory.createVideoSource(client.videoCapturer);
            client.videoTrack = client.peerConnectionFactory.createVideoTrack("100", client.videoSource);
            client.videoCapturer.startCapture(480, 640, 10);
            client.audioSource = client.peerConnectionFactory.createAudioSource(client.audioConstraints);
            client.localAudioTrack = client.peerConnectionFactory.createAudioTrack("101", client.audioSource);
            // Local video is drawn into localView through localRenderer, and the microphone track
            // starts enabled or not according to client.audioEnabled.
            client.localRenderer = new VideoRenderer(client.localView);
            client.remoteView.setMirror(true);
            client.localView.setMirror(true);
            client.videoTrack.addRenderer(client.localRenderer);
            client.localAudioTrack.setEnabled(client.audioEnabled);

            // These constraints are used for the peer connection here and again for createOffer in
            // sendOffer, asking to receive both audio and video.
            client.sdpConstraints = new MediaConstraints();
            client.sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("offerToReceiveAudio", "true"));
            client.sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("offerToReceiveVideo", "true"));
            client.peerConnection = client.peerConnectionFactory.createPeerConnection(
                    client.iceServers, client.sdpConstraints, new PeerObserver(client, TAG, "localPeerCreate"));
            MediaStream localStream = client.peerConnectionFactory.createLocalMediaStream("102");
            localStream.addTrack(client.localAudioTrack);
            localStream.addTrack(client.videoTrack);
            client.peerConnection.addStream(localStream);

            // With a stored gender, the finding screen shows the click-to-find note and swaps the
            // one-shot surface listener from onCreate for ClearClickListener. It also sets the
            // mute and speaker icons from their stored flags.
            if(AppUtils.getString("gender",null)!=null) {
                callNoteText.setVisibility(View.VISIBLE);
                callNoteText.setText(getResources().getString(R.string.click_to_find));
                fullSurface.setOnClickListener(new ClearClickListener(this));

                setupLayoutTransitions();

                if (AppUtils.getBoolean("mute_audio", false)) {
                    muteButton.setImageResource(R.drawable.speaker_off);
                } else {
                    muteButton.setImageResource(R.drawable.speaker_on);
                }

                if (AppUtils.getBoolean("mute_speaker", false)) {
                    speakerButton.setImageResource(R.drawable.volume_off);
                } else {
                    speakerButton.setImageResource(R.drawable.volume_on);
                }
            }else {
                setupLayoutTransitions();
            }

        } else {
            finish();
        }
    }

    /**
     * Adds each received candidate to the peer connection in list order; a message without a
     * candidate list adds nothing.
     */
    public final void addIceCandidates(SignalingMessage signalingMessage) {
        WebRtcClient client = callHandler;
        ArrayList<IceCandidate> candidates = signalingMessage.candidates;
        if (candidates != null) {
            for (int i = 0; i < candidates.size(); i++) {
                client.peerConnection.addIceCandidate(candidates.get(i));
            }
        }
    }

    /**
     * Adds the partner's candidates, then hands this side's candidates to AppUtils.sendMessage with
     * the offer flag false, so the partner only adds them and does not reply again.
     */
    public final void handleRemoteCandidates(SignalingMessage signalingMessage) {
        addIceCandidates(signalingMessage);
        callHandler.waitForCandidates(candidates -> {
            AppUtils.sendMessage(new SignalingMessage(candidates, false));
        });
    }

    /**
     * Confirmation dialog. Exit releases the client only while the call controls are visible,
     * sends a ready message, then finishes; before that, onDestroy releases it.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.call_end_dfdfrt, null, false);
        builder.setView(dialogView);

        TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
        Button btnExit = dialogView.findViewById(R.id.btnExit);
        Button btnStayhere = dialogView.findViewById(R.id.btnStayHere);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // Released under the activity lock, which synchronized endCall also holds, so the
                // two end paths never release at the same time.
                if (callActionsLayout.getVisibility() == View.VISIBLE) {
                    synchronized (CallingActty.this) {
                        callHandler.uiListener = null;
                        callHandler.release();
                    }
                }
                // The ready message tells the partner this side has left; the partner's
                // messageListener ends its own call when it sees ready.
                SignalingMessage signalingMessage = new SignalingMessage();
                signalingMessage.ready = true;
                AppUtils.sendMessage(signalingMessage);
                finish();
            }
        });

        btnStayhere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        exitDialog = builder.create();
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A dialog cannot be shown on an activity that is finishing, so it is shown only while
        // this one is still alive.
        if (!isFinishing()) {
            exitDialog.show();
        }

    }

    /**
     * The isFinishing guard lets only the first of the partner's ready message, the end button and
     * onPause do the work. Example: 0 and 1 give nextInt(2) + 0, so 0 or 1. Both start
     * ConnectiAity with byUser and the elapsed time. For 1, showRateDialog is also set when the
     * stored rating is below 2, which includes no rating stored.
     */
    public final synchronized void endCall(boolean byUser) {
        if (isFinishing()) return;
        
        if (callHandler != null) {
            callHandler.uiListener = null;
            callHandler.release();
        }
        // finish also unregisters messageListener, so no later signaling reaches this call while
        // the next screen starts.
        finish();
        // Pick the next screen at random; low-rated users may be asked to rate
        Random random = new Random();
        randomCallResult = random.nextInt((maxRandomChoice - minRandomChoice) + 1) + minRandomChoice;

        if (randomCallResult == 0) {
            ConnectiAity.startConnectingActivity(CallingActty.this, byUser ,System.currentTimeMillis()-callStartTime);

        } else if (randomCallResult == 1) {
            if (getIntPreference("rating") < 2) {
                CallingActty.showRateDialog = true;
                ConnectiAity.startConnectingActivity(CallingActty.this, byUser ,System.currentTimeMillis()-callStartTime);
            } else {
                ConnectiAity.startConnectingActivity(CallingActty.this, byUser ,System.currentTimeMillis()-callStartTime);
            }
        }
    }

    @Override
    public void finish() {
        // Every finish path unregisters messageListener from socket, so a closed call screen stops
        // handling signaling.
        socket.off("message", messageListener);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the call directly; it always goes through the confirmation dialog.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socket.on("message", messageListener);
        setContentView(R.layout.acty_calling);

        endCallButton = findViewById(R.id.imgEndCall);
        callActionsLayout = findViewById(R.id.callActionsLayout);
        miniSurfaceCard = findViewById(R.id.miniSurfaceCard);
        muteButton = findViewById(R.id.imgMute);
        switchCameraButton = findViewById(R.id.imgSwitchCamera);
        speakerButton = findViewById(R.id.imgSpeaker);
        callNoteText = findViewById(R.id.txtCallNote);
        fullSurface = findViewById(R.id.surfaceCallFull);
        miniSurface = findViewById(R.id.surfaceMini);

        CallingActty.preferences = getSharedPreferences("rating_pref", Context.MODE_PRIVATE);

        // Starts in the searching state with only the end button showing. callActionsLayout and
        // the mini view stay hidden here.
        endCallButton.setVisibility(View.VISIBLE);
        callActionsLayout.setVisibility(View.GONE);
        miniSurfaceCard.setVisibility(View.GONE);

        // One-shot listener that removes itself on the first tap; initCall replaces it with
        // ClearClickListener when a gender is stored.
        fullSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullSurface.setOnClickListener(null);
            }
        });

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a call the partner is sent a ready message and the call ends as ended by
                // the user; while searching, the exit dialog asks first.
                if (callActionsLayout.getVisibility() == View.VISIBLE) {
                    SignalingMessage signalingMessage = new SignalingMessage();
                    signalingMessage.ready = true;
                    AppUtils.sendMessage(signalingMessage);
                    endCall(true);
                } else {
                    showExitDialog();
                }
            }
        });

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and stored "mute" flag show the state after the toggle; audioEnabled is
                // flipped afterwards and applied to the local track. Requires initCall to have
                // run.
                if (callHandler.audioEnabled) {
                    muteButton.setImageResource(R.drawable.speaker_off);
                    AppUtils.putBoolean("mute_audio", true);
                } else {
                    muteButton.setImageResource(R.drawable.speaker_on);
                    AppUtils.putBoolean("mute_audio", false);
                }
                WebRtcClient client = callHandler;
                client.audioEnabled = !client.audioEnabled;
                client.localAudioTrack.setEnabled(client.audioEnabled);
            }
        });

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a CameraVideoCapturer can switch cameras; passing null means no completion
                // callback.
                VideoCapturer videoCapturer = callHandler.videoCapturer;
                if (videoCapturer instanceof CameraVideoCapturer) {
                    if (videoCapturer == null) {
                        return;
                    }
                    ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                }
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with mute, the icon and stored "mute_speaker" flag show the state after the
                // toggle. The flipped speakerEnabled is then applied to every audio track of
                // callHandler.mediaStream. Without a stream only the flag and icon change. This
                // needs initCall to have run.
                if (callHandler.speakerEnabled) {
                    speakerButton.setImageResource(R.drawable.volume_off);
                    AppUtils.putBoolean("mute_speaker", true);
                } else {
                    speakerButton.setImageResource(R.drawable.volume_on);
                    AppUtils.putBoolean("mute_speaker", false);
                }

                callHandler.speakerEnabled=!callHandler.speakerEnabled;

                MediaStream mediaStream = callHandler.mediaStream;
                if (mediaStream != null) {
                    List<AudioTrack> audioTracks = mediaStream.audioTracks;
                    if (audioTracks == null) {
                        return;
                    }
                    for(AudioTrack audioTrack : audioTracks) {
                        audioTrack.setEnabled(callHandler.speakerEnabled);
                    }
                }

            }
        });

        // initCall receives the permission result and builds callHandler, which the button
        // handlers above and the branches below rely on.
        requestPermissions(allGranted -> initCall(allGranted));

        // Without extras the screen simply stays up. With extras, call_data decides: empty or
        // absent finishes, "ready_to_connect" waits for the socket, and any other value is read as
        // a SignalingMessage that is answered or that triggers an offer.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("call_data")) {
                String globalCallData = bundle.getString("call_data");
                if (globalCallData.length() <= 0) {
                    finish();
                    return;
                }
                if (globalCallData.equals("ready_to_connect")) {
                    callNoteText.setText(getResources().getString(R.string.finding));
                    // If the socket is already connected, the connected handler runs now;
                    // otherwise ConnectListener waits for the "connect" event.
                    if (SocketManager.isSocketConnected()) {
                        AppUtils.onCallSocketConnected();
                    } else {
                        socket.on("connect", new ConnectListener(CallingActty.this));
                    }
                } else {
                    // Both branches use callHandler, so they need initCall to have built it by
                    // this point.
                    SignalingMessage signalingMessage = gson.fromJson(globalCallData, SignalingMessage.class);
                    if (signalingMessage.offer) {
                            handleRemoteOffer(signalingMessage);
                    } else {
                        sendOffer();
                    }
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Applies the partner's answer, whose sdp field is itself JSON for a SessionDescription. It
     * then waits for this side's candidates and sends them with the offer flag true, so the
     * partner adds them and replies with its own through handleRemoteCandidates.
     */
    public final void handleRemoteAnswerSdp(SignalingMessage signalingMessage) {
            SessionDescription answer = new Gson().fromJson(
                    signalingMessage.sdp, SessionDescription.class
            );
            callHandler.setRemoteDescription(
                    callHandler.peerConnection, answer, new LoggingSdpObserver(TAG, "onRemoteDescriptionACCEPTED")
            );

        callHandler.waitForCandidates(candidates -> {
            AppUtils.sendMessage(new SignalingMessage(candidates, true));
        });
    }



    /**
     * Answering side: sets the partner's offer as remote description and creates an answer with
     * empty constraints. CreateAnswerObserver hands the answer to the listener, which sends it
     * with the offer flag false, so the partner routes it to handleRemoteAnswerSdp. If the sdp
     * yields no offer, only the audio manager is started.
     */
    public final void handleRemoteOffer(SignalingMessage signalingMessage) {
            SessionDescription offer = gson.fromJson(signalingMessage.sdp, SessionDescription.class);
            WebRtcClient client = callHandler;

            SessionDescriptionCallback listener = description -> 
                    AppUtils.sendMessage(new SignalingMessage(description, false));

            client.activity.runOnUiThread(() -> client.initAudioManager());
            if (offer != null) {
                client.setRemoteDescription(
                        client.peerConnection, offer, new LoggingSdpObserver(TAG, "onRemoteDescriptionOFFER"));
                client.peerConnection.createAnswer(
                        new CreateAnswerObserver(client, TAG, "onCreateAnswer", listener), new MediaConstraints());
            }

    }

    @Override
    public void onDestroy() {
        // Releases a call that no end path released, such as one left before a partner came.
        if (callHandler != null) {
            callHandler.uiListener = null;
            callHandler.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

        // Leaving the screen during a call ends it: the partner gets a ready message and endCall
        // records it as ended by the user. While searching, pausing does nothing here.
        if (callActionsLayout.getVisibility() == View.VISIBLE) {
            SignalingMessage signalingMessage = new SignalingMessage();
            signalingMessage.ready = true;
            AppUtils.sendMessage(signalingMessage);
            endCall(true);
        }
    }

    public final void setupLayoutTransitions() {
        final LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);
    }

    /**
     * Reads from the rating_pref file assigned in onCreate and returns 0 when the key is missing;
     * endCall compares the result with 2.
     */
    public static int getIntPreference(String key) {
        return preferences.getInt(key, 0);
    }
}
