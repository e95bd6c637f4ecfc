/*
 * Robolectric tests of the saved-video grid, the saved-mask grid and the theme adapter. Files are
 * written with Host in the app folder, the activity is set up, and the grid's adapter count and
 * cell views are checked. Taps are made on cells taken from the adapter and judged by what gets
 * started or stored in Utils.
 */
package app.dalverex.addfacetovideo.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalverex.addfacetovideo.Adapter.Theme_Adapter;
import app.dalverex.addfacetovideo.Host;
import app.dalverex.addfacetovideo.MyUtils.Utils;
import app.dalverex.addfacetovideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridsTest {

    @Test
    public void myCreationsListsTheVideosAndATapPlaysOne() throws Exception {
        File first = Host.video(new File(Host.app(), "Videos/video_1.mp4"));
        File second = Host.video(new File(Host.app(), "Videos/video_2.mp4"));
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.grid);
        // Two files in Videos give two cells, and index 1 is expected to be video_2.mp4.
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("video_2.mp4", ((TextView) cell.findViewById(R.id.file_name)).getText().toString());

        cell.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), player.getStringExtra("path"));
        // The grid opens the player with "creation", never "create", the value that leads to the
        // rating dialog on back.
        assertNotEquals("create", player.getStringExtra("from"));

        // Deleted in the player, gone on return.
        second.delete();
        // pause then resume runs onResume again, which lists the folder anew.
        controller.pause().resume();
        assertEquals(1, ((GridView) activity.findViewById(R.id.grid)).getAdapter().getCount());
    }

    @Test
    public void savedMasksListsTheMasksAndATapUsesOne() throws Exception {
        Host.face(new File(Host.app(), "Masks/img1.png"));
        File mask = Host.face(new File(Host.app(), "Masks/img2.png"));
        CreatedMaskActivity activity = Robolectric.buildActivity(CreatedMaskActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());

        // Reset first, so the check that it becomes 1 shows the tap set it.
        Utils.from_mask = 0;
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(mask.getAbsolutePath(), Utils.image_path);
        assertEquals(1, Utils.from_mask);
        assertEquals(SelectVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeAdapterShowsOneCellPerAssetImage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Names under the assets' mask folder; the test expects exactly two.
        ArrayList<String> names = new ArrayList<String>(Arrays.asList(activity.getAssets().list("mask")));
        GridView grid = new GridView(activity);
        grid.setAdapter(new Theme_Adapter(activity, names, "mask"));
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < names.size(); i++) {
            ImageView img = grid.getAdapter().getView(i, null, grid).findViewById(R.id.img);
            // Polled for each cell, since the drawable need not be set when getView returns.
            Host.waitUntil(() -> img.getDrawable() != null);
        }
    }
}
