package app.dalverex.addfacetovideo;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's folder, test media, and waiting on the app's background work.
 */
public class Host {

    public static File app() {
        return new File(Environment.getExternalStorageDirectory(), "AddFaceToVideo");
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * The test photo of a face, copied to the given file.
     */
    public static File face(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (InputStream in = Host.class.getResourceAsStream("/face.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * A two-second video of the face photo at 5 frames a second, with a tone as its sound.
     */
    public static File video(File file) throws Exception {
        File photo = face(new File(file.getParentFile(), "photo.png"));
        assertEquals(0, ffmpeg("-y", "-loop", "1", "-i", photo.getPath(), "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", "2", "-r", "5", "-pix_fmt", "yuv420p", "-c:a", "aac", file.getPath()));
        photo.delete();
        return file;
    }

    public static int ffmpeg(String... arguments) throws Exception {
        String[] command = new String[arguments.length + 1];
        command[0] = "ffmpeg";
        System.arraycopy(arguments, 0, command, 1, arguments.length);
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }
}
