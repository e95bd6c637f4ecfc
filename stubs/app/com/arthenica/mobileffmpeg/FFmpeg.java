/*
 * Stand-in for the Android FFmpeg library (not served, and its native code cannot run on the JVM):
 * runs Debian's ffmpeg with the same arguments and reports its real exit code on the main thread.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong executionIds = new AtomicLong(3000);

    /**
     * Runs ffmpeg with these arguments, each passed as it is, off the main thread.
     */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<String>();
                command.add("ffmpeg");
                command.addAll(Arrays.asList(arguments));
                int returnCode;
                try {
                    // Without a closed stdin, ffmpeg waits at its overwrite prompt.
                    Process process = new ProcessBuilder(command)
                            .redirectInput(new File("/dev/null"))
                            .redirectErrorStream(true)
                            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                            .start();
                    returnCode = process.waitFor();
                } catch (Exception e) {
                    returnCode = 1;
                }
                final int rc = returnCode;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, rc);
                    }
                });
            }
        }).start();
        return executionId;
    }
}
