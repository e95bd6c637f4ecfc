package app.dalverex.addfacetovideo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import app.dalverex.addfacetovideo.Adapter.CreationAdapter;
import app.dalverex.addfacetovideo.MyUtils.Utils;
import app.dalverex.addfacetovideo.R;

import java.util.ArrayList;

/**
 * Grid of the videos that AddAudio wrote to the Videos folder.
 */
public class MyCreationActivity extends AppCompatActivity {

    GridView grid;
    ArrayList<String> videos = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_grid);
        grid = findViewById(R.id.grid);
    }

    /**
     * Lists the folder again each time, so a video deleted in the player is gone on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videos = Utils.listFiles(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Videos");
        grid.setAdapter(new CreationAdapter(this, videos));
    }

    public void preview(int position) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("path", videos.get(position));
        intent.putExtra("from", "creation");
        startActivity(intent);
    }
}
