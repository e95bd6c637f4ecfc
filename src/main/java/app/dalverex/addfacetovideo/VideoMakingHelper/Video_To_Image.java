/*
 * Splits inputVideo into numbered JPEG frames in the app's temp folder using mobile-ffmpeg, in the
 * naming pattern CreateVideo later reads back. doInBackground creates the folder, starts the
 * command from the UI thread and returns at once, so the AsyncTask finishing says nothing about
 * the frames. When FFmpeg succeeds the callback calls getFromSdcard on the context, which must be
 * a CreateVideoActivity; a cancel or failure is only logged.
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

public class Video_To_Image extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    String inputVideo;
    String folder_path;
    Activity activity;

    /**
     * inputVideo is passed to FFmpeg unchanged, so it must be a path FFmpeg can open; the
     * constructor only stores it.
     */
    public Video_To_Image(Activity a, Context mContext, String inputVideo) {
        this.mContext = mContext;
        this.inputVideo = inputVideo;
        activity = a;
        folder_path = Environment.getExternalStorageDirectory() + "/" + mContext.getResources().getString(R.string.app_name);
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }

    }

    /**
     * A null process counts as finished; for a live one exitValue throws
     * IllegalThreadStateException, which is read as still running.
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
        Log.e("Video_To_Image", "Start");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // Frames are named from temp001.jpg upward; past 999 the names grow to four digits.
        String destFrames = folder_path + "/" + mContext.getString(R.string.temp_folder) + "/temp%03d.jpg";
        // Element 0 is never run: copyOfRange below passes only the remaining arguments to the
        // library.
        String[] complexCommand = {"ffmpeg", "-i", inputVideo, "-vsync", "0", "-preset", "ultrafast", destFrames};
        // The %03d pattern is only the file name, so getParentFile is the temp folder itself,
        // created with any missing parents before FFmpeg writes into it.
        new File(destFrames).getParentFile().mkdirs();

        activity.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       // -vsync 0 passes each frame through with its own
                                       // timestamp, so none are duplicated or dropped and the
                                       // frame count follows the source.
                                       FFmpeg.executeAsync(Arrays.copyOfRange(complexCommand, 1, complexCommand.length), new ExecuteCallback() {

                                           @Override
                                           public void apply(long executionId, int returnCode) {
                                               // getFromSdcard runs only after FFmpeg has exited
                                               // successfully, when every frame is already on disk.
                                               if (returnCode == RETURN_CODE_SUCCESS) {
                                                   Log.e("VVV", "onSuccess: ");
                                                   Log.e("Video_To_Image", "End");
                                                   ((CreateVideoActivity) mContext).getFromSdcard();
                                               } else if (returnCode == RETURN_CODE_CANCEL) {
                                                   Log.e("VVV", "onError: ");
                                               } else {
                                                   Log.e("VVV", String.format("Async command execution failed with rc=%d.", returnCode));
                                               }
                                           }
                                       });
                                   }
                               }
        );

        // Returned as soon as the command is queued; onPostExecute therefore runs while FFmpeg may
        // still be extracting.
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

    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
}
