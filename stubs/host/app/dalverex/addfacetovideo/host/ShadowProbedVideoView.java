/*
 * Host stand-in (Robolectric shadow) for android.widget.VideoView: reports a real file's duration
 * from ffprobe, where Robolectric's reports none.
 */
package app.dalverex.addfacetovideo.host;

import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class ShadowProbedVideoView extends ShadowVideoView {

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        Probe probe = Probe.of(path);
        setDuration(probe == null ? 0 : probe.durationMs);
    }
}
