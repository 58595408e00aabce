/*
 * Tracks can only be added: there is no removeTrack or dispose, which the library's MediaStream
 * has.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for WebRTC's MediaStream: an id with its audio and video tracks. */
public class MediaStream {
    public final String id;
    public final List<AudioTrack> audioTracks = new CopyOnWriteArrayList<>();
    public final List<VideoTrack> videoTracks = new CopyOnWriteArrayList<>();

    MediaStream(String id) {
        this.id = id;
    }

    public void addTrack(AudioTrack track) {
        audioTracks.add(track);
    }

    public void addTrack(VideoTrack track) {
        videoTracks.add(track);
    }
}
