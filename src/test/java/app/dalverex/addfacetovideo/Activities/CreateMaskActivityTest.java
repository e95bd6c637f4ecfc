/*
 * Robolectric tests for CreateMaskActivity, driven through its fields. A face image is written
 * with Host, its path is put in Utils, and the activity is built, then the test waits until its
 * image has loaded. The first test drags and pinches the image with raw touch events, checks the
 * translation and scale, then presses done and checks the saved files, the Utils state and the
 * next screen. The second makes the temp folder impossible to create and checks that the screen
 * stays open.
 */
package app.dalverex.addfacetovideo.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.dalverex.addfacetovideo.Host;
import app.dalverex.addfacetovideo.MyUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateMaskActivityTest {

    @Test
    public void dragAndPinchThenDoneSavesTheMaskAndOpensSelectVideo() throws Exception {
        Utils.image_path = Host.face(new File(Host.app().getParentFile(), "DCIM/face.png")).getAbsolutePath();
        Utils.from_mask = 1;
        CreateMaskActivity activity = Robolectric.buildActivity(CreateMaskActivity.class).setup().get();
        // Touch and save both need the loaded image, and the drawable need not be set when setup
        // returns, so the test polls for it.
        Host.waitUntil(() -> activity.img.getDrawable() != null);

        long t = SystemClock.uptimeMillis();
        // The drag is the raw move minus the last raw point: 130 - 100 = 30 across and 90 - 100 =
        // -10 down.
        activity.img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 130, 90, 0));
        assertEquals(30f, activity.img.getTranslationX(), 0.01f);
        assertEquals(-10f, activity.img.getTranslationY(), 0.01f);

        // The pointer index 1 is shifted into the action to mark the second finger going down;
        // pinch places the fingers 100 apart at scale 1, which becomes the starting distance.
        activity.img.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        // The fingers are now 150 apart, so the scale becomes 1 × 150 / 100 = 1.5.
        activity.img.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 150));
        assertEquals(1.5f, activity.img.getScaleX(), 0.01f);
        // The second finger lifts; the next one-finger move should only take a new starting point.
        activity.img.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150));
        // A jump to (10, 10) right after the lift must not move the image, so translation X is
        // still 30.
        activity.img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertEquals(30f, activity.img.getTranslationX(), 0.01f);

        // Null when the Masks folder does not exist yet; counted as 0 below.
        File[] before = new File(Host.app(), "Masks").listFiles();
        activity.done.performClick();
        // Polls instead of checking right after the click, leaving the save time to finish.
        Host.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SelectVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File img = new File(Host.app(), ".temp/img.png");
        // After a save, image_path points at the temp img.png and from_mask is back to 0, the
        // state that makes CreateVideoActivity decode the temp file.
        assertEquals(img.getAbsolutePath(), Utils.image_path);
        assertEquals(0, Utils.from_mask);
        assertEquals((before == null ? 0 : before.length) + 1, new File(Host.app(), "Masks").listFiles().length);
        // Outside the mask's oval the saved face is transparent.
        Bitmap mask = BitmapFactory.decodeFile(img.getPath());
        // The saved image must be as wide as the activity's w field.
        assertEquals(activity.w, mask.getWidth());
        // The top 8 bits of an ARGB pixel are alpha, so 0 means the corner pixel is fully
        // transparent.
        assertEquals(0, mask.getPixel(0, 0) >>> 24);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedSaveStaysOnTheScreenAndSaysSo() throws Exception {
        Utils.image_path = Host.face(new File(Host.app().getParentFile(), "DCIM/face.png")).getAbsolutePath();
        // A file where the temp folder should be: neither image can be written.
        Host.app().mkdirs();
        new File(Host.app(), ".temp").createNewFile();
        CreateMaskActivity activity = Robolectric.buildActivity(CreateMaskActivity.class).setup().get();
        Host.waitUntil(() -> activity.img.getDrawable() != null);
        activity.done.performClick();
        // The failure is reported by a toast; waiting for it ensures the save attempt is over
        // before the checks below.
        Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.mask.getVisibility());
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 on one horizontal line at x = 100 and x = 100 +
     * spread, y = 100. Their distance is therefore spread and their angle 0. The trailing obtain
     * arguments are meta state, buttons, x/y precision 1, device, edge flags, source and flags.
     */
    static MotionEvent pinch(long t, int action, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i * spread;
            coords[i].y = 100;
        }
        return MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
