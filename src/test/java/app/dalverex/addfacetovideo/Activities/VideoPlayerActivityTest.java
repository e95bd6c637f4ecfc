/*
 * Robolectric tests of VideoPlayerActivity, opened with a generated two-second video in Videos and
 * a "from" extra. They cover the time label and seek bar range, the play and pause toggle and its
 * icon, removal of the seek bar callback on destroy, sharing, the delete dialog, and the rating
 * dialog shown on back after a new video. Dialog buttons are reached through ShadowDialog's latest
 * dialog.
 */
package app.dalverex.addfacetovideo.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import app.dalverex.addfacetovideo.Host;
import app.dalverex.addfacetovideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Made again before each test, because the delete test removes it.
     */
    File video;

    @Before
    public void makeVideo() throws Exception {
        video = Host.video(new File(Host.app(), "Videos/video_1.mp4"));
    }

    VideoPlayerActivity open(String from) {
        Intent intent = new Intent().putExtra("path", video.getAbsolutePath()).putExtra("from", from);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Cleared so checks see only what the test's own actions start.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void playPauseTogglesPlaybackAndShowsTheTimes() {
        VideoPlayerActivity activity = open("creation");
        VideoView view = activity.bg_video;
        // 2000 ms shows as "00:02", and the seek bar's range is in milliseconds.
        assertEquals("00:02", activity.end_time.getText().toString());
        assertEquals(2000, activity.player_seek.getMax());
        activity.play_pause.performClick();
        // The first tap pauses, so playback is expected to be running right after setup.
        assertFalse(view.isPlaying());
        assertEquals(R.drawable.play_state_pressed, shadowOf(activity.play_pause.getDrawable()).getCreatedFromResId());
        activity.play_pause.performClick();
        assertTrue(view.isPlaying());
        assertEquals(R.drawable.pause_state_pressed, shadowOf(activity.play_pause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void closingTheScreenStopsTheSeekBarUpdates() {
        Intent intent = new Intent().putExtra("path", video.getAbsolutePath()).putExtra("from", "creation");
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // run must be queued on seekHandler after setup and gone after destroy, so no updates are
        // posted after the screen is closed.
        assertTrue(controller.get().seekHandler.hasCallbacks(controller.get().run));
        controller.pause().stop().destroy();
        assertFalse(controller.get().seekHandler.hasCallbacks(controller.get().run));
    }

    @Test
    public void shareOffersTheVideoFile() {
        VideoPlayerActivity activity = open("creation");
        activity.share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream must be the video's file URI.
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteThenCancelKeepsTheFileAndOkRemovesItAndLeaves() {
        VideoPlayerActivity activity = open("creation");
        activity.delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        assertTrue(video.exists());
        assertFalse(activity.isFinishing());

        activity.delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(video.exists());
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterANewVideoAsksForARatingUntilRated() {
        VideoPlayerActivity activity = open("create");
        activity.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.notnow).performClick();
        // "Not now" goes back to MainActivity without storing a rating.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = open("create");
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateus).performClick();
        // Rating stores the string "true" under "rate" in the "sp" preferences, which stay set for
        // the next open below.
        assertEquals("true", activity.getSharedPreferences("sp", Context.MODE_PRIVATE).getString("rate", null));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("id=app.dalverex.addfacetovideo"));

        activity = open("create");
        // Clears the earlier dialogs, so a null latest dialog shows that a rated app goes straight
        // to MainActivity.
        ShadowDialog.reset();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
