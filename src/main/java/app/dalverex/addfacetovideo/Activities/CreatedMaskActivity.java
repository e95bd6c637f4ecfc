/*
 * Lists every file in the app's mask folder on external storage as a grid and, on a tap, leaves
 * the chosen file's path and a flag in Utils' static fields before opening the video picker
 * screen. The intent carries no extras, so those static fields are the only hand-off to the next
 * screens.
 */
package app.dalverex.addfacetovideo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import app.dalverex.addfacetovideo.Adapter.MaskCreationAdapter;
import app.dalverex.addfacetovideo.MyUtils.Utils;
import app.dalverex.addfacetovideo.R;

import java.util.ArrayList;

/**
 * Grid of the masks that CreateMaskActivity saved; a tap uses that mask for a new video.
 */
public class CreatedMaskActivity extends AppCompatActivity {

    GridView grid;
    ArrayList<String> masks = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_grid);
        grid = findViewById(R.id.grid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so masks saved while this screen was hidden appear
        // on return.
        masks = Utils.listFiles(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + getString(R.string.mask_folder));
        grid.setAdapter(new MaskCreationAdapter(this, masks));
    }

    /**
     * from_mask 1 makes CreateVideoActivity decode Utils.image_path instead of the temp img.png.
     */
    public void preview(int position) {
        // The position must index the list given to the adapter in the latest onResume; the field
        // is reassigned there, so the two stay in step.
        Utils.image_path = masks.get(position);
        Utils.from_mask = 1;
        startActivity(new Intent(this, SelectVideoActivity.class));
    }
}
