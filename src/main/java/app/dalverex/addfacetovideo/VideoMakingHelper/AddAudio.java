/*
 * Merges a video with an audio file into outputPath using mobile-ffmpeg, copying the video stream
 * and re-encoding the audio to AAC. doInBackground only deletes any old output and starts the
 * command from the UI thread, and the real outcome arrives later in the callback. On success it
 * removes the app folder's .temp working directory and calls Complete on the context, which must
 * therefore be a CreateVideoActivity.
 */
package app.dalverex.addfacetovideo.VideoMakingHelper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import app.dalverex.addfacetovideo.Activities.CreateVideoActivity;
import app.dalverex.addfacetovideo.R;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.util.Arrays;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

public class AddAudio extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    String inputFile;
    String audioStart;
    String audioPathName, VideoEnd, outputPath;
    String folder_path;
    Activity activity;

    /**
     * audioStart and VideoEnd go straight into -ss and -t, so they must be FFmpeg time values such
     * as 5 or 00:00:05.000.
     */
    public AddAudio(Activity a, Context mContext, String inputFile, String audioStart, String audioPathName, String VideoEnd, String outputPath) {
        this.mContext = mContext;
        this.inputFile = inputFile;
        this.audioStart = audioStart;
        this.audioPathName = audioPathName;
        this.VideoEnd = VideoEnd;
        this.outputPath = outputPath;
        activity = a;
        folder_path = Environment.getExternalStorageDirectory() + "/" + mContext.getResources().getString(R.string.app_name);
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }

    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, which is
     * read as not completed; a null process counts as completed.
     */
    public static boolean isProcessCompleted(Process process) {
        if (process == null)
            return true;
        try {
            process.exitValue();
            return true;

        } catch (IllegalThreadStateException e) {
            return false;
        }

    }

    @Override
    protected void onPreExecute() {
        Log.e("AddAudio", "Start");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // Removed first because the command carries no -y, so an existing file could make FFmpeg
        // stop instead of overwriting it.
        File file = new File(outputPath);
        if (file.exists())
            file.delete();

        String[] complexCommand = {getFFmpeg(mContext), "-i", inputFile, "-ss", audioStart, "-i", audioPathName, "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-t", VideoEnd, "-preset", "ultrafast", outputPath};

        // Element 0, the binary path from getFFmpeg, is dropped by copyOfRange, so the library
        // receives only the arguments. doInBackground returns true right after this call, whatever
        // FFmpeg later reports.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -ss sits before the second -i, so it seeks only the audio input; video is copied
                // as is, audio re-encoded to AAC, and -t limits the output to the VideoEnd
                // duration.
                FFmpeg.executeAsync(Arrays.copyOfRange(complexCommand, 1, complexCommand.length), new ExecuteCallback() {
                    @Override
                    public void apply(long executionId, int returnCode) {
                        if (returnCode == RETURN_CODE_SUCCESS) {
                            Log.e("VVV", "onSuccess: ");
                            // The working folder is removed only after a successful merge; on
                            // cancel or failure the temporary files stay on disk.
                            File temp_file = new File(folder_path + "/.temp");
                            deleteRecursive(temp_file);

                            ((CreateVideoActivity) mContext).Complete(outputPath);
                            Log.e("AddAudio", "End");

                        } else if (returnCode == RETURN_CODE_CANCEL) {
                            Log.e("VVV", "onError: ");
                        } else {
                            Log.e("VVV", String.format("Async command execution failed with rc=%d.", returnCode));
                        }
                    }
                });
            }
        });

        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }

    public String getFFmpeg(Context context) {
        File ffmpegFile = new File(getFilesDirectory(context).getAbsolutePath(), File.separator + "ffmpeg");
        return ffmpegFile.getAbsolutePath();
    }

    /**
     * Depth first: children are deleted before their directory, because File.delete fails on a
     * directory that is not empty.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }
}
