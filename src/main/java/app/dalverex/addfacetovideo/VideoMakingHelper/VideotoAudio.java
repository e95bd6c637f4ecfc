/*
 * Extracts the sound of a video as an MP3 in the app folder's .temp directory with mobile-ffmpeg.
 * Utils.music_path is cleared before the run and set again only in the success callback, so while
 * it is null the file is not ready: the run is still going, was cancelled or failed.
 * doInBackground only prepares the folder and starts the command from the UI thread, then returns
 * true straight away.
 */
package app.dalverex.addfacetovideo.VideoMakingHelper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import app.dalverex.addfacetovideo.MyUtils.Utils;
import app.dalverex.addfacetovideo.R;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.util.Arrays;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

/**
 * Extracts the audio track of inputVideo to .temp/sound.mp3 and publishes that path in
 * Utils.music_path.
 */
public class VideotoAudio extends AsyncTask<Void, Void, Boolean> {


    Context mContext;
    String inputVideo;
    String folder_path, outputpath;
    File filePath;
    Activity activity;

    /**
     * inputVideo goes to -i as given; folder_path is fixed at construction from the external
     * storage root and the app name.
     */
    public VideotoAudio(Activity a, Context mContext, String inputVideo) {
        this.mContext = mContext;
        activity = a;
        this.inputVideo = inputVideo;
        folder_path = Environment.getExternalStorageDirectory() + "/" + mContext.getResources().getString(R.string.app_name);
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }

    }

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
        Log.e("Audio", "Start");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        filePath = new File(folder_path);
        // mkdirs also creates the app folder when it is missing, so a first run works before any
        // other step has made it.
        File dir = new File(filePath, ".temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        outputpath = filePath + File.separator +".temp/sound.mp3";
        // The path is stored only once FFmpeg has written the file.
        Utils.music_path = null;
        File file = new File(outputpath);
        // Deleting the old file matters because the command carries no -y, so an existing output
        // could make FFmpeg stop instead of overwriting.
        if (file.exists())
            file.delete();

        // -map a selects every audio stream, so a video with no audio fails and music_path stays
        // null; -q:a 0 asks the MP3 encoder for its highest variable-bitrate quality.
        String[] complexCommand = {getFFmpeg(mContext), "-i", inputVideo, "-q:a", "0", "-map", "a", "-preset", "ultrafast", outputpath};

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // copyOfRange skips element 0, the binary path, and passes only the arguments to
                // the library.
                FFmpeg.executeAsync(Arrays.copyOfRange(complexCommand, 1, complexCommand.length), new ExecuteCallback() {
                    @Override
                    public void apply(long executionId, int returnCode) {
                        if (returnCode == RETURN_CODE_SUCCESS) {
                            Utils.music_path = outputpath;
                            Log.e("VVV", "onSuccess: ");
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

    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

}
