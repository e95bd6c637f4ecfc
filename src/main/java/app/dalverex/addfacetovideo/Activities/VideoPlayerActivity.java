/*
 * Plays one video file full-screen with a seek bar, elapsed and total time labels, and buttons for
 * back, share, delete and play/pause. onCreate calls init, which wires the views and listeners,
 * starts playback and begins a refresh loop in which seekUpdation and the run field repost each
 * other. resize and setLayout then scale the controls against a 1080x1920 reference screen. When
 * the "from" extra equals "create", leaving may first show a rating prompt whose answer is kept in
 * the "sp" preferences. onPause shows a still frame captured in init, and onDestroy stops the
 * refresh loop.
 */
package app.dalverex.addfacetovideo.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.dalverex.addfacetovideo.MyUtils.Utils;
import app.dalverex.addfacetovideo.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoPlayerActivity extends AppCompatActivity {
    Context mContext;
    VideoView bg_video;
    RelativeLayout center_lay;
    ImageView share, delete, back, play_pause;
    TextView start_time, end_time;
    String video_path;
    SeekBar player_seek;
    /**
     * Created when the activity is constructed, so run is posted to the thread that builds
     * activities and seek bar updates happen there.
     */
    Handler seekHandler = new Handler();
    RelativeLayout unt;
    /**
     * Frame grabbed in init and shown as the video background by onPause; it stays null if the
     * grab throws.
     */
    Bitmap bitmap;
    /**
     * Screen size in pixels, cached by init for the dialog and thumb scaling.
     */
    int w, h;
    LinearLayout top_bar, play_lay;
    String from;
    /**
     * Set to 1 by "Not now", so later back presses in this instance skip the rating prompt.
     */
    int not_now = 0;
    /**
     * Rate flag as stored when the screen opened; onBackPressed reads the preference again
     * instead.
     */
    String for_rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        mContext = VideoPlayerActivity.this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // init must run first, because resize sizes views that init looks up.
        init();
        resize();
    }

    private void resize() {
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;

        // Top bar height is 150 px on a 1920-high reference; for example, h = 2400 gives 150 *
        // 2400 / 1920 = 187 px.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (150 * h / 1920));
        top_bar.setLayoutParams(layoutParams2);

        // One square size shared by the three icons, 90 px per 1080 of width; w = 720 gives 60 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(90 * w / 1080, 90 * w / 1080);
        back.setLayoutParams(layoutParams);
        delete.setLayoutParams(layoutParams);
        share.setLayoutParams(layoutParams);

        // Centered play/pause button, 112 px at 1080 width.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(112 * w / 1080, 112 * w / 1080);
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        play_pause.setLayoutParams(layoutParams3);
    }

    private void init() {
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        top_bar = findViewById(R.id.top_bar);
        bg_video = findViewById(R.id.bg_video);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        back = findViewById(R.id.back);
        unt = findViewById(R.id.unt);

        center_lay = findViewById(R.id.video_bg);
        play_lay = findViewById(R.id.play_lay);

        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);

        play_pause = findViewById(R.id.play_pause);

        player_seek = findViewById(R.id.player_seek);

        // The path extra wins; Utils.video_path is used only when the extra is absent.
        video_path = getIntent().getStringExtra("path");

        from = getIntent().getStringExtra("from");

        for_rate = get_STRING("rate", "false");

        if (video_path == null) {
            video_path = Utils.video_path;
        }
        bg_video.setVideoPath(video_path);

        // Puts the icon back to "play" and rewinds the bar at the end; the refresh loop keeps
        // overwriting progress from the current position.
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                play_pause.setImageResource(R.drawable.play_state_pressed);
                player_seek.setProgress(0);
            }
        });

        bg_video.start();
        // Each pass resets the seek bar max and the total-time label, so both pick up the duration
        // once the player reports it.
        seekUpdation();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + new File(video_path).getAbsolutePath()));
                startActivity(Intent.createChooser(shareIntent, "Share Video"));
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the still frame that onPause set, so the video surface shows again.
                bg_video.setBackgroundDrawable(null);
                if (bg_video.isPlaying()) {
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play_state_pressed);

                } else {
                    bg_video.start();
                    play_pause.setImageResource(R.drawable.pause_state_pressed);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called directly to pause playback, show the still frame and set the play icon
                // behind the dialog.
                onPause();
                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.delete_dialog);

                // Dialog parts are scaled like the screen; at 1080x1920 the popup is exactly
                // 846x546 px.
                dialog.findViewById(R.id.popup).setLayoutParams(new LinearLayout.LayoutParams(w * 846 / 1080, h * 546 / 1920));
                dialog.findViewById(R.id.ic_delete).setLayoutParams(new LinearLayout.LayoutParams(w * 108 / 1080, h * 131 / 1920));

                ImageView cancel = dialog.findViewById(R.id.cancle);
                ImageView ok = dialog.findViewById(R.id.ok);
                cancel.setLayoutParams(new LinearLayout.LayoutParams(w * 250 / 1080, h * 90 / 1920));
                ok.setLayoutParams(new LinearLayout.LayoutParams(w * 250 / 1080, h * 90 / 1920));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The toast appears only if the delete succeeds, but onBackPressed runs
                        // either way, which stops playback and may show the rating prompt.
                        File file = new File(video_path);
                        if (file.delete()) {
                            Toast.makeText(mContext, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        onBackPressed();
                    }
                });

                dialog.show();
            }
        });

        // An empty listener makes this layout clickable, so taps on it are consumed and do not
        // reach the views beneath it.
        unt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // getFrameAtTime takes microseconds, so 1000 asks for a frame near the first millisecond;
        // any failure is swallowed and leaves bitmap unchanged.
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(video_path);
            bitmap = media.getFrameAtTime(1000);
            media.release();
        } catch (Exception e) {
            e.toString();
        }


        setLayout();
    }

    /**
     * Shown only from onBackPressed; each button decides whether back is offered again.
     */
    public void rating_dialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rating_dialog);

        dialog.findViewById(R.id.popup).setLayoutParams(new LinearLayout.LayoutParams(w * 962 / 1080, h * 546 / 1920));
        dialog.findViewById(R.id.ic_delete).setLayoutParams(new LinearLayout.LayoutParams(w * 239 / 1080, h * 150 / 1920));

        ImageView rate_now = dialog.findViewById(R.id.rateus);
        ImageView notnow = dialog.findViewById(R.id.notnow);
        rate_now.setLayoutParams(new LinearLayout.LayoutParams(w * 286 / 1080, h * 90 / 1920));
        notnow.setLayoutParams(new LinearLayout.LayoutParams(w * 286 / 1080, h * 90 / 1920));
        rate_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is saved before the store opens, so later back presses go straight to
                // MainActivity.
                save_STRING("rate", "true");
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The store screen is kept out of history and opened as its own document in a
                // separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Falls back to the web store page when no app handles the market: scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                not_now = 1;
                // Runs back handling again; with not_now now 1 it goes to MainActivity.
                onBackPressed();
            }
        });

        dialog.show();
    }


    /**
     * Bottom control bar is 160 px per 1080 of width, and the seek thumb is rescaled to match.
     */
    void setLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 160 * w / 1080);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        play_lay.setLayoutParams(layoutParams);

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.thumb);
        thumb = createThumb(thumb);
        BitmapDrawable thumbDrawable = new BitmapDrawable(getResources(), thumb);
        player_seek.setThumb(thumbDrawable);
    }

    public void seekUpdation() {

        player_seek.setMax(bg_video.getDuration());

        // Minutes and the leftover seconds; 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
        // shown as "02:05". Minutes do not wrap at 60, so 3725000 ms shows "62:05".
        String start_long = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(bg_video.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition())));
        start_time.setText(start_long);

        String end_long = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()), TimeUnit.MILLISECONDS.toSeconds(bg_video.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration())));
        end_time.setText(end_long);

        // Progress and max are both in milliseconds, so they match the time labels.
        player_seek.setProgress(bg_video.getCurrentPosition());

        // Schedule the next refresh of the seek bar and time labels
        seekHandler.postDelayed(run, 10);
    }

    /**
     * seekUpdation posts this runnable again on every call, so the two form a loop that refreshes
     * roughly every 10 ms until the screen is destroyed.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Produces a square whose side is the source height scaled by w/1080; a 48 px tall resource at
     * w = 720 becomes 32x32, and a non-square source is stretched.
     */
    public Bitmap createThumb(Bitmap thumb) {
        int side = thumb.getHeight() * w / 1080;

        return Bitmap.createScaledBitmap(thumb, side, side, true);
    }

    @Override
    public void onBackPressed() {
        // Stops the player before either branch, so the video does not keep playing behind the
        // dialog or the next screen.
        bg_video.stopPlayback();
        if (from.equalsIgnoreCase("create")) {
            // The prompt is skipped once "Rate now" has saved "true", or after "Not now" set
            // not_now to 1 in this screen.
            if (get_STRING("rate", "false").equalsIgnoreCase("false") && not_now == 0) {
                rating_dialog();
            } else {
                // Opens MainActivity with NEW_TASK and does not finish this activity.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public boolean save_STRING(String key, String val) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE).edit();
        editor.putString(key, val);
        return editor.commit();
    }

    public String get_STRING(String key, String val) {
        SharedPreferences sharedPrefed = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
        return sharedPrefed.getString(key, val);
    }

    @Override
    protected void onDestroy() {
        // Breaks the seekUpdation/run loop; without this it would keep touching views after the
        // activity is gone.
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        bg_video.pause();
        // Puts the frame captured in init behind the paused video so the paused screen does not go
        // blank.
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        play_pause.setImageResource(R.drawable.play_state_pressed);
        super.onPause();
    }
}
