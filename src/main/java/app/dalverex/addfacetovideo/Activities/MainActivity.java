/*
 * Home screen with three entry points: picking a photo from any app that offers images, the
 * saved-mask grid, and the created-video grid. A picked photo's content URI is turned into a file
 * path by Utils.getPath and stored in the static Utils.image_path. CreateMaskActivity is then
 * started with an intent that has no extras, so that static field is the only way the photo
 * reaches it.
 */
package app.dalverex.addfacetovideo.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.dalverex.addfacetovideo.MyUtils.Utils;
import app.dalverex.addfacetovideo.R;

public class MainActivity extends AppCompatActivity {

    /**
     * Matched again in onActivityResult; SelectVideoActivity uses 2 for its own pick.
     */
    static final int PICK_IMAGE = 1;
    /**
     * Kept because `this` inside the anonymous click listeners below would be the listener, not a
     * Context.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        mContext = this;
        init();
    }

    private void init() {
        findViewById(R.id.new_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        findViewById(R.id.saved_masks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, CreatedMaskActivity.class));
            }
        });

        findViewById(R.id.my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, MyCreationActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null intent or one without a URI starts nothing and leaves
        // Utils.image_path as it was.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Utils.image_path = Utils.getPath(mContext, data.getData());
            startActivity(new Intent(mContext, CreateMaskActivity.class));
        }
    }
}
