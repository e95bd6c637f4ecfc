/*
 * Robolectric tests of MainActivity's buttons and its photo-pick result, and of Utils.getPath for
 * a MediaStore content URI. Results are fed back with receiveResult against the intent the
 * activity started, so onActivityResult sees its own request code. A small content provider
 * registered under the "media" authority answers the path query.
 */
package app.dalverex.addfacetovideo.Activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.dalverex.addfacetovideo.Host;
import app.dalverex.addfacetovideo.MyUtils.Utils;
import app.dalverex.addfacetovideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void entriesOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.saved_masks).performClick();
        // getNextStartedActivity removes what it returns, so the next check sees only the second
        // click's screen.
        assertEquals(CreatedMaskActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.my_creations).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedPhotoOpensCreateMaskActivityAndACancelledPickDoesNot() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.new_face).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        // The picker is also recorded as a started activity; clearing it leaves only what the
        // result starts.
        shadow.clearNextStartedActivities();

        // Set to null first, so the check below shows a cancelled pick leaves it untouched.
        Utils.image_path = null;
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertNull(Utils.image_path);

        File photo = Host.face(new File(Host.app().getParentFile(), "DCIM/face.png"));
        // A file URI gives the file's absolute path back.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(CreateMaskActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), Utils.image_path);
    }

    @Test
    public void aMediaStorePickGivesTheFilesPath() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The URI's last segment 7 goes into the row, giving "/storage/DCIM/face7.png".
        assertEquals("/storage/DCIM/face7.png", Utils.getPath(activity, picked));
    }

    /**
     * Its cursor has exactly the requested columns, and a row is added only when the first one is
     * MediaStore's DATA column; any other query gets an empty cursor.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (projection[0].equals(MediaStore.MediaColumns.DATA)) {
                cursor.addRow(new Object[]{"/storage/DCIM/face" + uri.getLastPathSegment() + ".png"});
            }
            return cursor;
        }

        /**
         * The other provider methods return fixed values; onCreate returning true lets the
         * provider load.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }
}
