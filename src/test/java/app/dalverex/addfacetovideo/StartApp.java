/*
 * Builds MainActivity with Robolectric's setup(), which drives it through create, start and resume
 * and makes it visible, so its views exist and are attached. Then print walks the decor view's
 * tree depth first, writing the text of each shown TextView in tree order.
 */
package app.dalverex.addfacetovideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dalverex.addfacetovideo.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Without setup() the activity would not be made visible, so isShown in print would be
        // false for every view.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // isShown needs the view and all its ancestors visible and attached, so text inside hidden
        // parents is skipped; subclasses such as Button print too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
