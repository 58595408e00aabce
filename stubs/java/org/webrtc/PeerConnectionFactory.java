package org.webrtc;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for WebRTC's PeerConnectionFactory: makes sources, tracks, local streams and peer
 * connections. There is no native engine, tracer or AEC dump, so those calls do nothing.
 */
public class PeerConnectionFactory {
    public static class InitializationOptions {
        public final Context context;
        public final boolean enableVideoHwAcceleration;

        InitializationOptions(Context context, boolean enableVideoHwAcceleration) {
            this.context = context;
            this.enableVideoHwAcceleration = enableVideoHwAcceleration;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private boolean enableVideoHwAcceleration;

            Builder(Context context) {
                this.context = context;
            }

            public Builder setEnableVideoHwAcceleration(boolean enable) {
                enableVideoHwAcceleration = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context, enableVideoHwAcceleration);
            }
        }
    }

    public static class Options {
        public boolean disableNetworkMonitor;
        public boolean disableEncryption;
    }

    /** The options of the last initialize call. */
    public static volatile InitializationOptions initializationOptions;

    public final Options options;

    public PeerConnectionFactory(Options options) {
        this.options = options;
    }

    /**
     * Only records the options; the real initialize also loads and initializes the native WebRTC
     * library.
     */
    public static void initialize(InitializationOptions options) {
        initializationOptions = options;
    }

    public static void stopInternalTracingCapture() {
    }

    public static void shutdownInternalTracer() {
    }

    public void setVideoHwAccelerationOptions(EglBase.Context localContext, EglBase.Context remoteContext) {
    }

    public void stopAecDump() {
    }

    /**
     * The capturer is ignored, so nothing feeds the returned source, unlike the real factory,
     * which binds the capturer's output to the source.
     */
    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public MediaStream createLocalMediaStream(String id) {
        return new MediaStream(id);
    }

    /** No STUN or TURN here: the connection's candidates are loopback host ones. */
    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
            MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }
}
