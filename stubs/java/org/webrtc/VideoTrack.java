package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for WebRTC's video track: keeps the renderers attached to it. */
public class VideoTrack extends MediaStreamTrack {
    public final List<VideoRenderer> renderers = new CopyOnWriteArrayList<>();

    VideoTrack(String id) {
        super(id);
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    /**
     * Unlike the real track, this does not dispose the removed renderer.
     */
    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }
}
