/*
 * Has no layout of its own: it opens the system video picker as soon as it is created. A picked
 * URI becomes a file path in the static Utils.video_path, which is set before CreateVideoActivity
 * starts so that screen can read it.
 */
package app.dalverex.addfacetovideo.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.dalverex.addfacetovideo.MyUtils.Utils;

/**
 * Asks for a video, then hands it to CreateVideoActivity; a cancelled pick closes this screen.
 */
public class SelectVideoActivity extends AppCompatActivity {

    /**
     * MainActivity's photo pick uses 1.
     */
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
            startActivity(new Intent(this, CreateVideoActivity.class));
        }
        // Runs for every result, success included, so back from CreateVideoActivity skips this
        // empty screen.
        finish();
    }
}
