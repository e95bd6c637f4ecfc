package app.dalverex.addfacetovideo.MyUtils;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Process-wide static state passed between screens; it is lost when the process is killed.
 */
public class Utils {

    public static Uri mUri;
    public static Bitmap selected_Bitmap;
    public static int from_mask = 0;
    public static String music_path, video_path, image_path;
    public static int pos;
}
