/*
 * Host helper for the media shadows: reads a real media file's duration and video frame rate with
 * Debian's ffprobe, as the device's media framework would.
 */
package app.dalverex.addfacetovideo.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

class Probe {

    int durationMs;
    int frameRate;
    boolean hasVideo;

    /**
     * What ffprobe tells of the file, or null when it is no readable media file.
     */
    static Probe of(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=codec_type,avg_frame_rate", "-of", "default=noprint_wrappers=1", path)
                    .redirectInput(new File("/dev/null")).start();
            Probe probe = new Probe();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            String type = "";
            while ((line = reader.readLine()) != null) {
                String[] pair = line.split("=", 2);
                if (pair[0].equals("codec_type")) {
                    type = pair[1];
                    probe.hasVideo |= type.equals("video");
                } else if (pair[0].equals("avg_frame_rate") && type.equals("video")) {
                    String[] fraction = pair[1].split("/");
                    if (!fraction[1].equals("0")) {
                        probe.frameRate = Math.round(Float.parseFloat(fraction[0]) / Float.parseFloat(fraction[1]));
                    }
                } else if (pair[0].equals("duration") && !pair[1].equals("N/A")) {
                    probe.durationMs = Math.round(Float.parseFloat(pair[1]) * 1000);
                }
            }
            return process.waitFor() == 0 ? probe : null;
        } catch (Exception e) {
            return null;
        }
    }
}
