package app.dalverex.addfacetovideo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import app.dalverex.addfacetovideo.MyUtils.Utils;
import app.dalverex.addfacetovideo.R;

import java.io.File;

/**
 * Asks for a video, then hands it to CreateVideoActivity; a cancelled pick closes this screen.
 */
public class SelectVideoActivity extends AppCompatActivity {

    static final int PICK_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, PICK_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Utils.video_path = Utils.getPath(this, data.getData());
            // Video_To_Image and VideotoAudio write here without creating it, and AddAudio
            // deletes it after every finished video.
            new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name)
                    + "/" + getString(R.string.temp_folder)).mkdirs();
            startActivity(new Intent(this, CreateVideoActivity.class));
        }
        finish();
    }
}
