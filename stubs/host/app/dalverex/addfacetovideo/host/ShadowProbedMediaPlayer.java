/*
 * Host stand-in (Robolectric shadow) for android.media.MediaPlayer: Robolectric's player throws on a
 * file it was not told about; this one tells it each real file's duration from ffprobe.
 */
package app.dalverex.addfacetovideo.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@Implements(MediaPlayer.class)
public class ShadowProbedMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        Probe probe = Probe.of(path);
        if (probe != null) {
            addMediaInfo(DataSource.toDataSource(path), new MediaInfo(probe.durationMs, 0));
        }
        super.setDataSource(path);
    }
}
