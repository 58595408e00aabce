/*
 * Holds the WebRTC state for one call: the peer connection and its factory, local media sources
 * and tracks, both surface renderers, ICE servers, gathered candidates and the call audio manager.
 * The constructor prepares both surfaces on one shared EGL context. Fields the class reads but
 * never assigns itself, such as peerConnection, videoTrack and activity, must be set before the
 * methods that use them. Remote SDP goes through setRemoteDescription, which reorders codecs and
 * adds bitrate attributes. Early candidates wait in pendingCandidates for waitForCandidates, and
 * release tears everything down.
 */
package app.call;

import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.hardware.Sensor;
import android.view.View;

import app.sensor.CallAudioManager;
import app.sensor.CallBluetoothManager;
import app.sensor.ProximitySensorListener;
import app.util.AppUtils;
import app.webrtc.events.LoggingRendererEvents;
import app.webrtc.events.LoggingSdpObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class WebRtcClient {

    /**
     * The lock is static, so every instance shares one monitor. waitForCandidates holds it while
     * reading pendingCandidates and iceGatheringState.
     */
    public static final Object lock = new Object();

    public PeerConnectionFactory peerConnectionFactory;

    public PeerConnection peerConnection;

    public CandidatesListener candidatesListener;

    public final ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>(2);

    /**
     * Candidates held until waitForCandidates hands them over; read and change this list only
     * under lock.
     */
    public final ArrayList<IceCandidate> pendingCandidates = new ArrayList<>();

    /**
     * Once this is COMPLETE, waitForCandidates still delivers pending candidates but does not keep
     * the listener.
     */
    public PeerConnection.IceGatheringState iceGatheringState = PeerConnection.IceGatheringState.NEW;

    public static final String TAG = "CALL_HANDLER";

    // properties:

    public boolean useVideo = true, preferIsac = false, useH264 = true;

    /**
     * Both flags start true unless the stored mute_audio or mute_speaker preference is true.
     */
    public boolean audioEnabled, speakerEnabled;

    // Display views:

    public SurfaceViewRenderer remoteView, localView;

    public VideoRenderer localRenderer, remoteRenderer;

    public EglBase eglBase;

    // Video

    public CallViewCallback uiListener;

    public VideoCapturer videoCapturer;

    public VideoTrack videoTrack;

    public VideoSource videoSource;

    // Audio
    public MediaConstraints audioConstraints;

    public AudioSource audioSource;

    public AudioTrack localAudioTrack;

    public CallAudioManager audioManager;

    public MediaConstraints sdpConstraints, videoConstraints;

    public MediaStream mediaStream;

    public Activity activity;

    /**
     * Both views must not be initialized yet. Each one is initialized on the same EGL context with
     * a logging event handler.
     */
    public WebRtcClient(SurfaceViewRenderer remoteView, SurfaceViewRenderer localView) {
        // Display views:
        this.remoteView = remoteView;
        this.localView = localView;

        this.iceServers.addAll(Arrays.asList(IceServerConfig.iceServers));

        audioEnabled = !AppUtils.getBoolean("mute_audio",false);
        speakerEnabled = !AppUtils.getBoolean("mute_speaker",false);

        {
            eglBase = EglBase.create();

            this.remoteView.init(
                    eglBase.getEglBaseContext(),
                    new LoggingRendererEvents(TAG, "surfaceCallFull"));

            this.localView.init(
                    eglBase.getEglBaseContext(),
                    new LoggingRendererEvents(TAG, "surfaceLocal"));

            // The local preview is marked as a media overlay so it draws above the full-screen
            // remote view.
            this.remoteView.setZOrderMediaOverlay(false);
            this.localView.setZOrderMediaOverlay(true);

            this.remoteView.setEnableHardwareScaler(true);
            this.localView.setEnableHardwareScaler(true);
        }
    }

    // Preferred formats:

    public static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        // Moves the codec's payload type to the front of the first audio or video m-line, which
        // makes it the preferred format. For example, "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with
        // "a=rtpmap:98 H264/90000" becomes "m=video 9 UDP/TLS/RTP/SAVPF 98 96 97".
        String[] lines = sdpDescription.split("\r\n");

        // The pattern accepts one or more /number parts after the codec name; for example,
        // "a=rtpmap:111 opus/48000/2" yields payload 111.
        Pattern compile = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");

        String mLineOld = isAudio ? "m=audio " : "m=video ";

        String codecPayload = null;
        int lineMediaStart = -1;

        // Scanning stops once both are found. The payload comes from the first matching rtpmap
        // line anywhere in the description, whether before or after the m-line.
        for (int i = 0; i < lines.length && (lineMediaStart == -1 || codecPayload == null); ++i) {
            if (lines[i].startsWith(mLineOld)) {
                lineMediaStart = i;
            } else {
                Matcher compliant = compile.matcher(lines[i]);
                if (compliant.matches()) {
                    codecPayload = compliant.group(1);
                }
            }
        }
        // If either the m-line or the codec is missing, the input is returned unchanged.
        if (lineMediaStart == -1) {
            return sdpDescription;
        }

        if (codecPayload == null) {
            return sdpDescription;
        }

        String mLineArr[] = lines[lineMediaStart].split(" ");

        // Media, port and protocol are kept as they are; m-lines with three or fewer fields are
        // left unchanged.
        if (mLineArr.length > 3) {
            StringBuilder mLine = new StringBuilder();
            mLine.append(mLineArr[0])
                    .append(" ")
                    .append(mLineArr[1])
                    .append(" ")
                    .append(mLineArr[2])
                    .append(" ")
                    .append(codecPayload);

            // The other payloads keep their order, and the moved payload is dropped here so it is
            // not listed twice.
            for (int i = 3; i < mLineArr.length; ++i) {
                if (!mLineArr[i].equals(codecPayload)) {
                    mLine.append(" ").append(mLineArr[i]);
                }
            }
            lines[lineMediaStart] = mLine.toString();
        }

        StringBuilder newSdpDescription = new StringBuilder();

        // Every output line, the last included, ends with CRLF, even if the input's last line did
        // not.
        for (String line : lines) {
            newSdpDescription.append(line).append("\r\n");
        }

        return newSdpDescription.toString();
    }

    // Set start and max bitrates:
    public static String setMaxBitrate(String codec, boolean isVideo, String sdpDescription, int bitrateKbps) {
        // Adds a bitrate parameter for the codec's first rtpmap payload. Video gets
        // x-google-start-bitrate in kbps; audio gets maxaveragebitrate in bits per second, which
        // is bitrateKbps times 1000.
        String[] lines = sdpDescription.split("\r\n");

        Pattern compile = Pattern.compile("^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$");

        String codecPayload = null;
        int lineMedia = 0;

        // The index of the matching line is where a new fmtp line goes if no usable one exists.
        for (int i = 0; i < lines.length; ++i) {
            Matcher compliant = compile.matcher(lines[i]);
            if (compliant.matches()) {
                codecPayload = compliant.group(1);
                lineMedia = i;
                break;
            }
        }
        if (codecPayload == null) {
            return sdpDescription;
        }

        // Matches an fmtp line for this payload whose first parameter is name=number, such as
        // "a=fmtp:111 minptime=10;useinbandfec=1".
        Pattern pattern = Pattern.compile("^a=fmtp:" + codecPayload + " \\w+=\\d+.*[\r]?$");

        boolean metAddSoloFMTP = false;

        for (int i = 0; i < lines.length; ++i) {
            Matcher matcher = pattern.matcher(lines[i]);
            // Only the first match is extended; for example, opus at 32 kbps gives "a=fmtp:111
            // minptime=10;useinbandfec=1; maxaveragebitrate=32000".
            if (matcher.matches()) {
                metAddSoloFMTP = true;
                if (isVideo) {
                    lines[i] += "; x-google-start-bitrate=" + bitrateKbps;
                } else {
                    lines[i] += "; maxaveragebitrate=" + bitrateKbps * 1000;
                }
                break;
            }
        }

        StringBuilder sdpDescriptionMultiLine = new StringBuilder();

        for (int i = 0; i < lines.length; ++i) {
            sdpDescriptionMultiLine.append(lines[i]).append("\r\n");
            // If no fmtp line matched, a new one is inserted right after the rtpmap line, for
            // example "a=fmtp:96 x-google-start-bitrate=1000" for VP8 at payload 96.
            if (!metAddSoloFMTP && i == lineMedia) {
                if (isVideo) {
                    sdpDescriptionMultiLine.append("a=fmtp:").append(codecPayload).append(" x-google-start-bitrate=").append(bitrateKbps);
                } else {
                    sdpDescriptionMultiLine.append("a=fmtp:").append(codecPayload).append(" maxaveragebitrate=").append(bitrateKbps * 1000);
                }
                sdpDescriptionMultiLine.append("\r\n");
            }
        }

        return sdpDescriptionMultiLine.toString();
    }

    /**
     * Tears down in this order: capture is stopped before the video source is disposed, the audio
     * manager restores the device audio settings it saved, tracing is stopped, and the peer
     * connection is closed last.
     */
    public void release() {
        // If there is no peer connection, nothing is released, including sources and the audio
        // manager. Nulling the connection at the end makes a second call do nothing.
        if (peerConnection == null) {
            return;
        }

        if (peerConnectionFactory != null)
            peerConnectionFactory.stopAecDump();

        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }

        // An interrupted stop is printed and teardown continues; videoCapturer keeps its
        // reference.
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }

        if (audioManager != null) {
            CallAudioManager manager = audioManager;
            // ThreadUtils.checkIsOnMainThread requires release to run on the main thread whenever
            // an audio manager exists.
            ThreadUtils.checkIsOnMainThread();
            // Only a RUNNING manager is stopped. In any other state, its receivers and settings
            // are left as they are, but the field is still cleared below.
            if (manager.state != CallAudioManager.AudioManagerState.RUNNING) {
                // log text is built but never written
                String msg = "Trying to stop AudioManager in incorrect state: " + manager.state;
            } else {
                manager.state = CallAudioManager.AudioManagerState.UNINITIALIZED;
                BroadcastReceiver headsetReceiver = manager.headsetReceiver;
                manager.context.unregisterReceiver(headsetReceiver);

                CallBluetoothManager bluetoothManager = manager.bluetoothManager;
                CallBluetoothManager.State uninitialized = CallBluetoothManager.State.UNINITIALIZED;
                ThreadUtils.checkIsOnMainThread();
                BroadcastReceiver bluetoothReceiver = bluetoothManager.receiver;
                bluetoothManager.context.unregisterReceiver(bluetoothReceiver);
                String stopMsg = "stop: BT state=" + bluetoothManager.state;
                if (bluetoothManager.bluetoothAdapter != null) {
                    bluetoothManager.stopHeadsetAudio();
                    // Headset proxy, adapter and device are released only when Bluetooth was
                    // initialized, and the state ends as UNINITIALIZED.
                    if (bluetoothManager.state != uninitialized) {
                        bluetoothManager.cancelStateCheck();
                        BluetoothHeadset headset = bluetoothManager.bluetoothHeadset;
                        if (headset != null) {
                            bluetoothManager.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                            bluetoothManager.bluetoothHeadset = null;
                        }
                        bluetoothManager.bluetoothAdapter = null;
                        bluetoothManager.bluetoothDevice = null;
                        bluetoothManager.state = uninitialized;
                    }
                }
                String doneMsg = "stop done: BT state=" + bluetoothManager.state;

                // restore the audio settings saved on start
                manager.setSpeakerphoneOn(manager.savedSpeakerphoneOn);
                boolean savedMicrophoneMute = manager.savedMicrophoneMute;
                // Mute is written only when it differs from the saved value.
                if (manager.systemAudioManager.isMicrophoneMute() != savedMicrophoneMute) {
                    manager.systemAudioManager.setMicrophoneMute(savedMicrophoneMute);
                }
                manager.systemAudioManager.setMode(manager.savedAudioMode);
                manager.systemAudioManager.abandonAudioFocus(manager.focusChangeListener);
                manager.focusChangeListener = null;

                ProximitySensorListener proximitySensor = manager.proximitySensor;
                // Stops the proximity sensor, unregisters its listener when a sensor exists, and
                // drops the reference.
                if (proximitySensor != null) {
                    proximitySensor.threadChecker.checkIsOnValidThread();
                    AppUtils.onProximitySensorStopped();
                    Sensor sensor = proximitySensor.proximitySensor;
                    if (sensor != null) {
                        proximitySensor.sensorManager.unregisterListener(proximitySensor, sensor);
                    }
                    manager.proximitySensor = null;
                }
                manager.devicesListener = null;
            }
            audioManager = null;
        }

        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();

        peerConnection.close();
        peerConnection = null;
    }

    /**
     * Delivers the candidates gathered so far, then keeps the listener for later ones unless
     * gathering is already COMPLETE. The listener receives the shared list itself, which is
     * cleared as soon as onCandidates returns, so it must copy anything it keeps.
     */
    public void waitForCandidates(CandidatesListener candidatesListener) {
        synchronized (lock) {
            if (pendingCandidates.size() > 0) {
                candidatesListener.onCandidates(pendingCandidates);
                pendingCandidates.clear();
            }
            if (iceGatheringState != PeerConnection.IceGatheringState.COMPLETE) {
                this.candidatesListener = candidatesListener;
            }
        }
    }

    /**
     * Re-attaches the local preview, shows the call UI, and then replaces the remote renderer when
     * the partner sends video. uiListener must be a CallUiController for the cast to succeed.
     * Errors from swapping the renderer are printed and swallowed.
     */
    public void swapRemoteRenderer(final VideoTrack remote) {
        updateLocalRenderer();

        if (uiListener != null) {
            ((CallUiController) uiListener).showCallUi();
        }
        // A null track still gets the local preview and call UI; only the remote swap is skipped.
        if (remote == null) return;
        try {
            // The old renderer is detached before a new one for remoteView is attached, so only
            // the new renderer draws from this track.
            remote.removeRenderer(remoteRenderer);
            remoteRenderer = new VideoRenderer(remoteView);
            remote.addRenderer(remoteRenderer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * activity must be set first; device changes are reported to onAudioDevicesChanged.
     */
    public void initAudioManager() {
        audioManager = CallAudioManager.create(activity);
        audioManager.start(this::onAudioDevicesChanged);
    }

    public final void onAudioDevicesChanged(CallAudioManager.AudioDevice currentDevice, Set<CallAudioManager.AudioDevice> availableDevices) {
        String msg = "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + currentDevice;
    }

    // Util methods:

    public void setRemoteDescription(PeerConnection peerConnection, SessionDescription sdp, LoggingSdpObserver observer) {
        // Codec preference is applied first, then bitrate parameters. The result goes, as a new
        // SessionDescription of the same type, to the peer connection passed in, which need not be
        // the field.
        String description = sdp.description;

        if (preferIsac)
            description = preferCodec(description, "ISAC", true);

        // With the defaults, where useVideo and useH264 are true, H264 leads the video m-line.
        // ISAC is preferred only when preferIsac is set.
        if (useVideo && useH264)
            description = preferCodec(description, "H264", false);

        // Each video codec gets a 1000 kbps start bitrate; codecs absent from the SDP leave the
        // text unchanged.
        description = setMaxBitrate("VP8", true, description, 1000);
        description = setMaxBitrate("VP9", true, description, 1000);
        description = setMaxBitrate("H264", true, description, 1000);

        // 32 kbps becomes maxaveragebitrate=32000 on the opus fmtp line.
        description = setMaxBitrate("opus", false, description, 32);

        SessionDescription description2 = new SessionDescription(sdp.type, description);

        peerConnection.setRemoteDescription(observer, description2);
    }

    /**
     * Re-attaches the local preview with a fresh renderer; videoTrack and activity must be set.
     * Removal runs on the calling thread, while the add is posted to the UI thread.
     */
    public void updateLocalRenderer() {
        localView.setVisibility(View.VISIBLE);
        videoTrack.removeRenderer(localRenderer);
        localRenderer = new VideoRenderer(localView);

        activity.runOnUiThread(() -> {
            videoTrack.addRenderer(localRenderer);
        });
    }

    public interface CallViewCallback {
        // receives call UI events; implemented by CallUiController
    }

    /**
     * Receives batches of gathered ICE candidates from waitForCandidates.
     */
    public interface CandidatesListener {
        public void onCandidates(ArrayList<IceCandidate> candidates);
    }
}
