/*
 * Unit tests for WebRtcClient's SDP string rewriting, run on a fixed offer with one audio section
 * and one video section.
 */
package app.call;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SdpRewriteTest {
    /**
     * Audio lists payloads 103 and 111 and video lists 96 and 100; only 111 has an fmtp line, so
     * the tests cover both extending a line and inserting one.
     */
    static final String SDP = "v=0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 103 111\r\na=rtpmap:103 ISAC/16000\r\na=rtpmap:111 opus/48000/2\r\n"
            + "a=fmtp:111 minptime=10\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96 100\r\na=rtpmap:96 VP8/90000\r\na=rtpmap:100 H264/90000\r\n";

    @Test
    public void preferCodecMovesItsPayloadToTheFrontOfItsMediaLine() {
        // The named codec's payload moves to the front of its own m-line, while an absent codec or
        // an absent video section leaves the text unchanged.
        String video = WebRtcClient.preferCodec(SDP, "H264", false);
        assertEquals(SDP.replace("SAVPF 96 100", "SAVPF 100 96"), video);
        String audio = WebRtcClient.preferCodec(SDP, "opus", true);
        assertEquals(SDP.replace("SAVPF 103 111", "SAVPF 111 103"), audio);
        assertEquals(SDP, WebRtcClient.preferCodec(SDP, "AV1", false));
        String noVideo = SDP.substring(0, SDP.indexOf("m=video"));
        assertEquals(noVideo, WebRtcClient.preferCodec(noVideo, "H264", false));
    }

    @Test
    public void setMaxBitrateExtendsTheFmtpLineOrAddsOne() {
        // Audio gets maxaveragebitrate appended to its existing fmtp line in bit/s, so 32 becomes
        // 32000. Video gets a new fmtp line after its rtpmap carrying x-google-start-bitrate as
        // given. An unknown codec changes nothing.
        assertEquals(SDP.replace("minptime=10", "minptime=10; maxaveragebitrate=32000"),
                WebRtcClient.setMaxBitrate("opus", false, SDP, 32));
        assertEquals(SDP.replace("VP8/90000\r\n", "VP8/90000\r\na=fmtp:96 x-google-start-bitrate=1000\r\n"),
                WebRtcClient.setMaxBitrate("VP8", true, SDP, 1000));
        assertEquals(SDP, WebRtcClient.setMaxBitrate("VP9", true, SDP, 1000));
    }
}
