/*
 * Robolectric tests of the path from SelectVideoActivity into CreateVideoActivity, using a
 * generated test video and face image from Host. Each test sets Utils' static image state, feeds
 * SelectVideoActivity a file URI, and builds CreateVideoActivity from the intent it started. It
 * then polls activity fields such as the percentage text, the frame lists and the next started
 * activity rather than reading them once. The finished video is checked with the ffmpeg and
 * ffprobe command-line tools, which must be on the host's path.
 */
package app.dalverex.addfacetovideo.Activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Looper;

import app.dalverex.addfacetovideo.Host;
import app.dalverex.addfacetovideo.MyUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateVideoActivityTest {

    /**
     * Kept so a test can drive the lifecycle, such as the pause that leads to the notification.
     */
    ActivityController<CreateVideoActivity> controller;
    CreateVideoActivity activity;

    /**
     * Leaves Utils as the mask path does, then picks the test video.
     */
    void pickVideo() throws Exception {
        // With from_mask 0 the temp img.png, not Utils.image_path, is the face that gets used.
        Host.face(new File(Host.app(), ".temp/img.png"));
        Utils.from_mask = 0;
        pickVideo(Host.video(new File(Host.app().getParentFile(), "source.mp4")));
    }

    /**
     * Picks the video in SelectVideoActivity and opens the CreateVideoActivity that it starts.
     */
    void pickVideo(File source) throws Exception {
        SelectVideoActivity select = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        // The file URI becomes Utils.video_path in SelectVideoActivity before it starts
        // CreateVideoActivity.
        shadowOf(select).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        // Building from the started intent gives CreateVideoActivity that intent as getIntent.
        controller = Robolectric.buildActivity(CreateVideoActivity.class, shadowOf(select).getNextStartedActivity()).setup();
        activity = controller.get();
        // Cleared so later checks see only what CreateVideoActivity starts from here on.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void putsTheFaceOnEveryFrameThenMakesTheVideo() throws Exception {
        pickVideo();
        // At 5 frames per second, the 10 frames checked below make the 2000 ms duration asserted
        // further down.
        assertEquals(5, activity.frameRate);
        Host.waitUntil(() -> activity.txt_per.getText().toString().equals("100%"));
        assertEquals(10, activity.photo.size());
        assertEquals(10, activity.saved_frames);
        assertEquals(1, activity.numberOfFaceDetected);
        PointF eyes = new PointF();
        ((FaceDetector.Face[]) ReflectionHelpers.getField(activity, "myFace"))[0].getMidPoint(eyes);
        // The midpoint between the eyes of the one detected face must fall in the box x 100 to
        // 150, y 80 to 130.
        assertTrue(eyes.x > 100 && eyes.x < 150 && eyes.y > 80 && eyes.y < 130);

        Host.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("create", player.getStringExtra("from"));
        File made = new File(player.getStringExtra("path"));
        assertEquals(new File(Host.app(), "Videos"), made.getParentFile());
        assertTrue(made.getName().matches("video_\\d+\\.mp4"));
        // Decodes the first audio stream to the null muxer; -map 0:a:0 fails when there is no
        // audio, so exit code 0 means the made video has a readable audio track.
        assertEquals(0, Host.ffmpeg("-v", "error", "-i", made.getPath(), "-map", "0:a:0", "-f", "null", "-"));
        // Duration in seconds times 1000, rounded, must be within 150 ms of 2000.
        assertEquals(2000, Math.round(Float.parseFloat(probe(made, "format=duration")) * 1000), 150);
        assertEquals("h264,yuv420p", probe(made, "stream=codec_name,pix_fmt"));
        // Success must leave no temp folder behind.
        assertFalse(new File(Host.app(), ".temp").exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPausedScreenPostsTheVideoSavedNotification() throws Exception {
        pickVideo();
        // Pausing mid-work must start no screen and instead post notification 1212, whose intent
        // carries the new file's path and from "create".
        controller.pause();
        Host.waitUntil(() -> activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1212);
        assertNotNull(notification);
        // getSavedIntent returns the intent wrapped inside the notification's PendingIntent.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(new File(intent.getStringExtra("path")).isFile());
        assertEquals("create", intent.getStringExtra("from"));
    }

    @Test
    public void previewPlaysTheFramesWithTheSoundAndASecondTapResets() throws Exception {
        pickVideo();
        Host.waitUntil(() -> activity.txt_per.getText().toString().equals("100%"));
        activity.play_pause.performClick();
        assertTrue(activity.player.isPlaying());
        assertEquals(0, activity.pos);
        // Each frame lasts 1000 / 5 = 200 ms, so 3 × 200 ms plus a 10 ms margin brings the
        // position from 0 to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * 200 + 10));
        assertEquals(3, activity.pos);
        activity.play_pause.performClick();
        assertFalse(activity.player.isPlaying());
        // The second tap stops playback and moves the position to the frame count, so the next tap
        // starts again from 0.
        assertEquals(activity.photo.size(), activity.pos);
    }

    @Test
    public void backStopsTheFrameTasks() throws Exception {
        pickVideo();
        // Waits until the frame task exists, so back is pressed while frames are still being
        // handled.
        Host.waitUntil(() -> activity.getBitmapAsync != null);
        activity.onBackPressed();
        // cancel is static, so it also stays set for any later activity in the same run.
        assertTrue(CreateVideoActivity.cancel);
        assertTrue(activity.isFinishing());
        int saved = activity.saved_frames;
        // About a second of both looper time and wall time, giving any task that ignored cancel
        // room to keep saving frames.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // At most one frame already in progress may finish after back, and never all of them.
        assertTrue(activity.saved_frames <= saved + 1);
        assertTrue(activity.saved_frames < activity.photo.size());
    }

    @Test
    public void doneBeforeAnyFrameStillEndsInTheVideo() throws Exception {
        pickVideo();
        // Checked straight after setup, so done is pressed before any frame exists.
        assertTrue(activity.photo.isEmpty());
        activity.done.performClick();
        Host.waitUntil(() -> activity.isFinishing());
    }

    @Test
    public void aSavedMaskAndPathsWithSpacesWithNoTempFolderYetMakeTheVideo() throws Exception {
        // Moves external storage under a folder whose name has a space, so the app's folder paths
        // contain spaces; the source video's name has one too.
        ShadowEnvironment.setExternalStorageDirectory(new File(Host.app().getParentFile(), "my storage").toPath());
        Utils.image_path = Host.face(new File(Host.app(), "Masks/img1.png")).getPath();
        Utils.from_mask = 1;
        pickVideo(Host.video(new File(Host.app().getParentFile(), "my video.mp4")));
        Host.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(10, activity.saved_frames);
        File made = new File(shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
        assertEquals(0, Host.ffmpeg("-v", "error", "-i", made.getPath(), "-map", "0:a:0", "-f", "null", "-"));
    }

    @Test
    public void aVideoWithNoSoundLeavesNoMusicPath() throws Exception {
        File source = Host.video(new File(Host.app().getParentFile(), "source.mp4"));
        File silent = new File(source.getParentFile(), "silent.mp4");
        // -an drops the audio and -c copy keeps the video stream as it is.
        assertEquals(0, Host.ffmpeg("-y", "-i", source.getPath(), "-an", "-c", "copy", silent.getPath()));
        Host.face(new File(Host.app(), ".temp/img.png"));
        Utils.from_mask = 0;
        pickVideo(silent);
        Host.waitUntil(() -> activity.txt_per.getText().toString().equals("100%"));
        // A source with no audio stream must leave Utils.music_path null.
        assertNull(Utils.music_path);
    }

    /**
     * Runs ffprobe on stream 0 and prints only the requested entries as bare CSV, such as
     * "h264,yuv420p".
     */
    static String probe(File file, String entries) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "0", "-show_entries", entries,
                "-of", "csv=p=0", file.getPath()).start();
        // Standard output is read to the end before waitFor, so a full pipe cannot stall the
        // process.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }
}
