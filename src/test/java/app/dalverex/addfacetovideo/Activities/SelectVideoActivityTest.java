/*
 * Robolectric tests of SelectVideoActivity, where setup alone opens the picker and the test then
 * feeds a result back for that picker intent. A picked file must fill Utils.video_path and start
 * CreateVideoActivity; a cancelled pick must start nothing and finish the screen.
 */
package app.dalverex.addfacetovideo.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.dalverex.addfacetovideo.Host;
import app.dalverex.addfacetovideo.MyUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {

    @Test
    public void aPickedVideoOpensCreateVideoActivity() {
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals("video/*", picker.getType());
        // The picker is also recorded as a started activity, so it is cleared before checking what
        // the result starts.
        shadow.clearNextStartedActivities();
        // The file need not exist; only its path has to come back in Utils.video_path.
        File video = new File(Host.app().getParentFile(), "Movies/clip.mp4");

        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals(video.getAbsolutePath(), Utils.video_path);
        assertEquals(CreateVideoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledPickClosesTheScreen() {
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.clearNextStartedActivities();
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        // Finishing on cancel keeps an empty screen off the back stack.
        assertTrue(activity.isFinishing());
    }
}
