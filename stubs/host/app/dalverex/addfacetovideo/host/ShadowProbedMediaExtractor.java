/*
 * Host stand-in (Robolectric shadow) for android.media.MediaExtractor: reports a real file's video
 * track with its frame rate from ffprobe, where Robolectric's reports no tracks.
 */
package app.dalverex.addfacetovideo.host;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaExtractor.class)
public class ShadowProbedMediaExtractor extends ShadowMediaExtractor {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        Probe probe = Probe.of(path);
        if (probe != null && probe.hasVideo) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, "video/avc");
            if (probe.frameRate > 0) {
                format.setInteger(MediaFormat.KEY_FRAME_RATE, probe.frameRate);
            }
            addTrack(DataSource.toDataSource(path), format, new byte[0]);
        }
        super.setDataSource(path);
    }
}
