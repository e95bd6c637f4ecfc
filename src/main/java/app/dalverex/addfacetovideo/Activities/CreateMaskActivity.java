/*
 * Lets the user drag and scale the chosen image under a face-shaped guide, then cuts the framed
 * area to a face mask and saves it as a PNG. The init method loads the guide asset and the image
 * at Utils.image_path and attaches multi-touch to the image. Then resize runs, so its sizes for
 * back and done replace the ones setLayout gave them. Tapping done snapshots the square save_lay,
 * keeps only the pixels inside mask_face.png in the field result, and starts SaveBitmap.
 * SaveBitmap reads result on a background thread, writes it to two files and opens
 * SelectVideoActivity.
 */
package app.dalverex.addfacetovideo.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.dalverex.addfacetovideo.MyUtils.Utils;
import app.dalverex.addfacetovideo.R;
import app.dalverex.addfacetovideo.touch.MultiTouchListener;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

public class CreateMaskActivity extends AppCompatActivity {

    RelativeLayout save_lay;
    ImageView img, back, done;
    LinearLayout top_bar;
    ImageView mask;
    ProgressDialog progress;
    Context mContext;
    /**
     * Screen size in pixels, read once in init; w is the side of the square save_lay and of the
     * scaled mask, so both bitmaps line up.
     */
    int w, h;
    /**
     * result is written on the UI thread before SaveBitmap starts and is only read by it
     * afterwards.
     */
    Bitmap result, result1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_create_mask);
        mContext = this;
        init();
        resize();

    }

    private void resize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // Sizes scale from a 1080-pixel-wide reference, e.g. on a 720-pixel-wide screen 90 * 720 /
        // 1080 gives 60-pixel icons.
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(width * 90 / 1080, width * 90 / 1080);
        back.setLayoutParams(Params);
        done.setLayoutParams(Params);

        // Bar height scales from a 1920-pixel-tall reference, e.g. 1280 tall gives 150 * 1280 /
        // 1920 = 100 pixels.
        Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * 150 / 1920);
        top_bar.setLayoutParams(Params);
    }

    private void init() {
        img = findViewById(R.id.img);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        mask = findViewById(R.id.mask);
        save_lay = findViewById(R.id.save_lay);
        top_bar = findViewById(R.id.top_bar);

        progress = new ProgressDialog(mContext);
        progress.setMessage("Loading...");
        progress.setCancelable(false);

        w = this.getResources().getDisplayMetrics().widthPixels;
        h = this.getResources().getDisplayMetrics().heightPixels;

        Glide.with(mContext).load("file:///android_asset/mask/show_mark.png").into(mask);
        Glide.with(mContext).load(Utils.image_path).into(img);

        img.setOnTouchListener(new MultiTouchListener());
        setLayout();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.show();
                // Hides the guide overlay so it is not captured in the snapshot of save_lay.
                mask.setVisibility(View.GONE);
                // Turning the cache off and back on drops any earlier cached bitmap, so the
                // capture shows the image's current position.
                save_lay.setDrawingCacheEnabled(false);
                save_lay.setDrawingCacheEnabled(true);
                save_lay.buildDrawingCache();
                Bitmap bitmap = save_lay.getDrawingCache();
                try {
                    // The mask is scaled to w by w to match the square save_lay, so both bitmaps
                    // align at the origin.
                    Bitmap scaled = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(getAssets().open("mask/mask_face.png")), w, w, true);

                    result = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // DST_IN keeps the destination (the snapshot) only where the mask is opaque,
                    // scaling its alpha by the mask's alpha; pixels outside the face become
                    // transparent.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    // The snapshot must be drawn first so it is the destination that the mask draw
                    // then cuts.
                    canvas.drawBitmap(bitmap, 0f, 0f, null);
                    canvas.drawBitmap(scaled, 0f, 0f, paint);
                    paint.setXfermode(null);

                    new SaveBitmap().execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    public class SaveBitmap extends AsyncTask<String, String, String> {
        File file, file1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String error) {
            // A non-null string from doInBackground means a write failed; the guide is shown again
            // and the user stays here.
            progress.dismiss();
            if (error != null) {
                mask.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "Mask not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Utils.from_mask = 0;

            Intent i = new Intent(getApplicationContext(), SelectVideoActivity.class);

            startActivity(i);
            finish();

            super.onPostExecute(error);
        }

        @Override
        protected String doInBackground(String... params) {
            File mytempDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + getString(R.string.app_name) + "/" + getString(R.string.temp_folder));
            File mydir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + getString(R.string.app_name) + "/" + getString(R.string.mask_folder));
            mytempDir.mkdirs();
            mydir.mkdirs();
            // The timestamp gives each saved mask its own file in the mask folder, while the temp
            // copy is always named img.png and replaced.
            String maskName = "img" + System.currentTimeMillis() + ".png";
            file = new File(mytempDir, "img.png");
            file1 = new File(mydir, maskName);
            if (file.exists())
                file.delete();
            try {
                FileOutputStream fos = new FileOutputStream(file);
                result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                FileOutputStream fos1 = new FileOutputStream(file1);
                result.compress(Bitmap.CompressFormat.PNG, 100, fos1);
                fos1.flush();
                fos1.close();
                // Set only when both writes succeed; on failure the old path stays, and
                // onPostExecute stays on this screen.
                Utils.image_path = file.getAbsolutePath();
            } catch (Exception e) {
                // The exception text is passed to onPostExecute as the failure signal; null means
                // both files were written.
                return e.toString();
            }
            return null;
        }

    }

    public void setLayout() {
        RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
                60 * w / 1080, 60 * w / 1080);
        Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(Params);
        Params = new RelativeLayout.LayoutParams(
                72 * w / 1080, 72 * w / 1080);
        Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        done.setLayoutParams(Params);

        // A centred square as wide as the screen; the snapshot and the saved mask take this size.
        Params = new RelativeLayout.LayoutParams(w, w);
        Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        save_lay.setLayoutParams(Params);
    }
}
