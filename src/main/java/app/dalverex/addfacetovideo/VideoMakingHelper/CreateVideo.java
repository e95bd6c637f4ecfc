/*
 * Encodes the numbered JPEG frames in the app's temp folder into temp.mp4 in that folder with
 * mobile-ffmpeg, at the frame rate given by fps. doInBackground makes sure the app folder exists,
 * builds the command and starts it from the UI thread, then returns at once, so completion is
 * known only in the callback. On success the temp.mp4 path goes to the context's AddAudio method,
 * so the context must be a CreateVideoActivity.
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

public class CreateVideo extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    String folder_path, opath;
    String fps;
    Activity activity;

    /**
     * fps is a string because it goes straight into the -r argument, for example 30.
     */
    public CreateVideo(Activity a, Context mContext, String fps) {
        this.mContext = mContext;
        activity = a;
        this.fps = fps;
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
        Log.e("Create", "Start");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        File folder = new File(folder_path);
        File folder1 = folder.getAbsoluteFile();
        // mkdir creates only this last level, not any missing parents.
        if (!folder1.exists()) {
            folder1.mkdir();
        }

        opath = folder1 + File.separator + "/" + mContext.getString(R.string.temp_folder) + "/temp.mp4";
        // Matches the pattern Video_To_Image writes, temp%03d.jpg in the same temp_folder, so the
        // frames are read back in number order as temp001.jpg, temp002.jpg and so on.
        final String inputImages = folder_path + "/" + mContext.getString(R.string.temp_folder) + "/temp%03d.jpg";
        // -r before -i sets the input rate, so each image lasts 1/fps seconds: 300 frames at 30
        // give a 10-second clip. -y overwrites an old temp.mp4, and yuv420p is the pixel format
        // most players accept for H.264.
        String[] complexCommand = {getFFmpeg(mContext), "-y", "-r", fps, "-i", inputImages, "-vcodec", "libx264", "-pix_fmt", "yuv420p", "-preset", "ultrafast", opath};

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // copyOfRange drops element 0, the binary path, leaving only the arguments that
                // FFmpeg.executeAsync takes.
                FFmpeg.executeAsync(Arrays.copyOfRange(complexCommand, 1, complexCommand.length), new ExecuteCallback() {

                    @Override
                    public void apply(long executionId, int returnCode) {
                        if (returnCode == RETURN_CODE_SUCCESS) {
                            Log.e("VVV", "onSuccess: ");
                            ((CreateVideoActivity) mContext).AddAudio(opath);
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

    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
}
