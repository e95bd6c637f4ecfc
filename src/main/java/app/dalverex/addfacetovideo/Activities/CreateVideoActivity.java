/*
 * Loads an overlay picture, starts audio and frame extraction from Utils.video_path, and then
 * pushes each extracted frame through three AsyncTasks in turn: detect one face, paint the overlay
 * over it, and write the result back as a JPEG. getFromSdcard fills photo and starts the chain.
 * saved_frames is the shared index that each SaveBitmap advances and the next GetBitmapAsync
 * reads. Once every frame is written, a simulated tap on done starts CreateVideo at the detected
 * frame rate, while AddAudio and Complete handle the music track and the final hand-off to the
 * player or a notification. The play button previews frames against the music through the shared
 * handler, and the static cancel and paused flags, set by lifecycle callbacks and back press, stop
 * the chain or redirect the result.
 */
package app.dalverex.addfacetovideo.Activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dalverex.addfacetovideo.MyUtils.Utils;
import app.dalverex.addfacetovideo.R;
import app.dalverex.addfacetovideo.VideoMakingHelper.AddAudio;
import app.dalverex.addfacetovideo.VideoMakingHelper.CreateVideo;
import app.dalverex.addfacetovideo.VideoMakingHelper.Video_To_Image;
import app.dalverex.addfacetovideo.VideoMakingHelper.VideotoAudio;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Each task in the frame chain starts the next one only from onPostExecute, so myBitmap, drawBit,
 * myFace and numberOfFaceDetected are touched by one task at a time.
 */
public class CreateVideoActivity extends AppCompatActivity {

    ImageView image,play_pause,done,back,gif;
    TextView title,txt_converting,tv_progress,txt_note,txt_per;
    MediaPlayer player;
    Handler handler = new Handler();
    /**
     * saved_frames is both the index of the next frame to edit and the count already written. pos
     * is the index of the next frame shown by the preview.
     */
    int saved_frames,pos;
    ImageLoader imageLoader;
    /**
     * These flags are static, so every instance shares them. onResume clears both.
     */
    static boolean  paused;
    static boolean  cancel;
    LinearLayout gif_bg;
    File[] listFile=null;
    /**
     * Holds the absolute frame paths, sorted by name. The edit chain, the preview and resetPlayer
     * all index into it.
     */
    ArrayList<String> photo = new ArrayList<String>();
    SeekBar progress_seek;
    int w,h,frameRate;
    String folder_path;
    Context mContext;
    private int imageWidth,imageHeight;
    /**
     * Both the detector and the result array are sized by this value, so at most one face per
     * frame receives the overlay.
     */
    private int   numberOfFace = 1;
    Bitmap myBitmap,drawBit;
    private FaceDetector myFaceDetect;
    private FaceDetector.Face[] myFace;
    float myEyesDistance;
    Bitmap myImage;
    int numberOfFaceDetected;
    GetBitmapAsync getBitmapAsync;
    DrawBitmapAsync drawBitmapAsync;
    SaveBitmap saveBitmap;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_create_video);
        mContext = this;
        init();
        resize();
        loadInterstitial();
    }

    private void resize() {
        int width=getResources().getDisplayMetrics().widthPixels;
        int height=getResources().getDisplayMetrics().heightPixels;

        // Scales a 1080x1920 design to the screen with integer math, multiplying before dividing.
        // On a 720x1280 screen this gives 793*720/1080 = 528 by 973*1280/1920 = 648.
        RelativeLayout.LayoutParams params1 = new  RelativeLayout.LayoutParams(793*width/1080,973*height/1920);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        gif_bg.setLayoutParams(params1);
        // The gif box is square, using only the width. At 720 px wide that is 500*720/1080 = 333.
        LinearLayout.LayoutParams params2 = new  LinearLayout.LayoutParams(500*width/1080,500*width/1080);
        gif.setLayoutParams(params2);
    }

    private void init() {
        gif =findViewById(R.id.gif);
        tv_progress =findViewById(R.id.tv_progress);
        Glide.with(mContext).load(R.drawable.gif).asGif().into(gif);

        MediaExtractor extractor = new MediaExtractor();
        // Default used when there is no video track, the track has no frame rate, or the extractor
        // throws. It sets the preview step in showNextFrame and the rate passed to CreateVideo.
        frameRate = 15;
        try {
            extractor.setDataSource(Utils.video_path);
            int numTracks = extractor.getTrackCount();
            // Every video track is checked, so if several carry a frame rate, the last one wins.
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //Release stuff
            extractor.release();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        // Base folder for AddAudio's output, which goes into a Videos subfolder.
        folder_path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name);

        initImageLoader();
        new VideotoAudio(this, CreateVideoActivity.this, Utils.video_path).execute();
        new Video_To_Image(this, CreateVideoActivity.this, Utils.video_path).execute();
        // The overlay comes from img.png in the temp folder when from_mask is 0, or from
        // Utils.image_path when it is 1. Any other value leaves myImage null.
        if (Utils.from_mask == 0) {
            File file = new File(Environment.getExternalStorageDirectory()+File.separator+getString(R.string.app_name)+ "/" + getString(R.string.temp_folder));
            myImage = BitmapFactory.decodeFile(new File(file,"img.png").toString());
        } else if (Utils.from_mask == 1) {
            myImage = BitmapFactory.decodeFile(Utils.image_path);
        }

        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        play_pause = findViewById(R.id.play_pause);
        image = findViewById(R.id.image);
        gif_bg = findViewById(R.id.gif_bg);
        title = findViewById(R.id.title);
        txt_note=findViewById(R.id.txt_note);
        txt_converting = findViewById(R.id.txt_converting);
        txt_per = findViewById(R.id.txt_per);
        progress_seek = findViewById(R.id.progress_seek);
        progress_seek.setMax(100);

        player = new MediaPlayer();

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The handler is replaced on each tap. showNextFrame and resetPlayer use whichever
                // handler is current.
                handler = new Handler();
                // The same button toggles: a tap while music plays stops the preview, and
                // otherwise restarts it from the first frame.
                if (player.isPlaying()) {
                    resetPlayer();
                } else {
                    setPlayer();
                    if (player.isPlaying()) play_pause.setImageResource(R.drawable.pause_state_pressed);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview is stopped first so its queued steps no longer touch the frame list.
                // CreateVideo receives the frame rate as text, for example "30".
                resetPlayer();
                txt_converting.setText("Creating Video...");
                new CreateVideo(CreateVideoActivity.this, mContext,frameRate+"").execute();
            }
        });

        // Wraps the phrase "editing process" in a red font tag, which Html.fromHtml then renders
        // as styled text.
        String note = getResources().getString(R.string.note).replace("editing process","<font color=#F10D2F>Editing Process</font>");
        txt_note.setText(Html.fromHtml(note));
        // Must run after back, done and play_pause are looked up above, because it sets their
        // layout params.
        setLayout();
    }

    public void setLayout() {
        // The buttons are squares of 60, 72 and 112 design pixels per 1080 of screen width. At
        // 1440 px wide they become 80, 96 and 149 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(60*w/1080,60*w/1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        back.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(72*w/1080, 72*w/1080);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        done.setLayoutParams(params2);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(112*w/1080, 112*w/1080);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        play_pause.setLayoutParams(params3);
    }

    /**
     * Runs on a background thread from GetBitmapAsync. It decodes the frame into myBitmap and
     * stores the face count in numberOfFaceDetected, which DrawBit then reads.
     */
    public  void getBitmap(String nm) {
        String path=nm;
        // A path ending in .mp4 is not decoded itself. Utils.image_path is decoded in its place.
        if(nm.endsWith(".mp4")){
            path= Utils.image_path;
        }
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        // android.media.FaceDetector only accepts RGB_565 bitmaps, so the frame is decoded in that
        // format.
        bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        myBitmap = BitmapFactory.decodeFile(path,bitmapFactoryOptions);
        imageWidth = myBitmap.getWidth();
        imageHeight = myBitmap.getHeight();

        myFace = new FaceDetector.Face[numberOfFace];
        myFaceDetect = new FaceDetector(
                imageWidth, imageHeight,
                numberOfFace);

        // With a one-slot array, the result is 0 or 1.
        numberOfFaceDetected = myFaceDetect.findFaces(myBitmap, myFace);
    }

    /**
     * Builds drawBit from myBitmap and the face found by getBitmap. A frame with no detected face
     * is copied without any overlay.
     */
    public void DrawBit(){
        // A new mutable ARGB_8888 bitmap is needed because a Canvas cannot draw into the decoded
        // bitmap.
        drawBit = Bitmap.createBitmap(myBitmap.getWidth(), myBitmap.getHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(drawBit);
        canvas.drawBitmap(myBitmap, 0, 0, null);

        Paint myPaint = new Paint();
        myPaint.setColor(Color.GREEN);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(3);

        for(int i=0; i<numberOfFaceDetected; i++){
            FaceDetector.Face face = myFace[i];
            PointF myMidPoint = new PointF();
            face.getMidPoint(myMidPoint);
            myEyesDistance = face.eyesDistance();
            Log.e("distance",myEyesDistance+"");

            // The overlay is a square centred on the eyes' midpoint with half-side sizeFactor *
            // eyes distance, i.e. 3.1 * d² / 45, so it grows with the square of the face size. With
            // d = 45 px, sizeFactor = 3.1 and the square is about 279 px wide.
            float sizeFactor = (3.1f * myEyesDistance) / 45.0f;

            // With a null source rect, the whole overlay is stretched into the square, whatever
            // its own aspect ratio.
            canvas.drawBitmap(myImage,null, new Rect((int) (myMidPoint.x - sizeFactor * myEyesDistance),
                    (int) (myMidPoint.y - sizeFactor * myEyesDistance),
                    (int) (myMidPoint.x + sizeFactor * myEyesDistance),
                    (int) (myMidPoint.y + sizeFactor* myEyesDistance)),null);
        }

    }

    /**
     * The one-second delay runs on the main thread. When paused, a notification is posted
     * instead of opening the player. The activity finishes either way.
     */
    public void Complete(final String outputPath){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set before showNotification runs, because the notification intent reads
                // Utils.video_path.
                Utils.video_path=outputPath;
                if(paused){
                    File file =new File(outputPath);
                    showNotification(mContext,"Video Saved",file.getName());
                }else {
                    // When the ad is loaded, the player opens only after the ad is closed.
                    // Otherwise it opens at once.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                                intent.putExtra("path", outputPath);
                                intent.putExtra("from","create");
                                startActivity(intent);
                            }
                        });
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("path", outputPath);
                        intent.putExtra("from","create");
                        startActivity(intent);
                    }
                }
                // Runs right after the ad is shown or the player is started, without waiting for
                // the ad to close.
                finish();
            }
        },1000);
    }
    /**
     * Needs the video's length in seconds before it can start the AddAudio task, so it reads the
     * length with a temporary MediaPlayer.
     */
    public void AddAudio(final String videopath){
        File file = new File(folder_path + "/Videos");
        file.mkdirs();
        // The timestamp in the name keeps each output distinct, for example video_<millis>.mp4 in
        // the Videos folder.
        final String output = new File(file.getAbsolutePath(), "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(videopath);
            // prepare is synchronous, so getDuration is valid once it returns. If it throws, no
            // AddAudio task is started.
            player.prepare();
            // Posted on the shared handler field, so a resetPlayer call on that same handler
            // within 100 ms removes it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Duration is passed as whole seconds: 12500 ms becomes "12". The temporary
                    // player is released only after that value is read.
                    new AddAudio(CreateVideoActivity.this, mContext,videopath, "0", Utils.music_path, (player.getDuration() / 1000) + "", output).execute();
                    player.release();
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before build is first called, because build uses the shared ImageLoader instance
     * that this configures. init calls it before any preview or reset.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions imageoptions =
                new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisc(true).resetViewBeforeLoading(true).build();
        ImageLoaderConfiguration imgconfig = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(imageoptions).build();
        imageLoader.init(imgconfig);
    }

    /**
     * Last stage of the per-frame chain: it writes the edited bitmap, then starts the next frame
     * or, after the last one, video creation.
     */
    public class SaveBitmap extends AsyncTask<String,String,String>{

        Bitmap bit;

        SaveBitmap(Bitmap bit){
            this.bit = bit;
        }

        @Override
        protected void onPreExecute() {
            // saved_frames counts frames saved so far. With 3 of 12 done this shows 25%. 100% is
            // held back until the completion branch in onPostExecute.
            int prog=saved_frames*100/photo.size();
            if(prog<100) {
                tv_progress.setText(prog + "%");
                progress_seek.setProgress(prog);
                txt_per.setText(prog + "%");
            }
            txt_converting.setText("Editing Frames...");
            Log.e("SaveAsyc","Start " + saved_frames);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // Both bitmaps of the finished frame are released here, before the next frame is
            // decoded.
            myBitmap.recycle();
            drawBit.recycle();

            // When cancel is set by back press, nothing further is scheduled and the chain ends
            // here.
            if(!cancel){
                if(saved_frames < photo.size()){
                    getBitmapAsync = new GetBitmapAsync(photo.get(saved_frames));
                    getBitmapAsync.execute();
                }
                else {
                    // Reaches done's click listener exactly as a user tap would, so it stops the
                    // preview and starts CreateVideo.
                    done.performClick();
                    progress_seek.setProgress(100);
                    txt_per.setText("100%");
                    tv_progress.setText("100%");
                    // Refreshes the preview with the first frame, which by now holds the edited
                    // version.
                    build(photo.get(0),image);
                }
            }
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {

            if (!isCancelled() && !cancel) {



                String appFolderPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                // The output keeps the source file's name.
                File file = new File(photo.get(saved_frames));
                final String name = file.getName();
                // This is the same folder getFromSdcard reads, so each edited frame replaces its
                // source file.
                File tempFolder = new File(appFolderPath + File.separator + getString(R.string.temp_folder));
                tempFolder.mkdirs();


                File gen = new File(tempFolder, name);
                if (gen.exists()) {
                    gen.delete();
                }

                try {
                    FileOutputStream fos = new FileOutputStream(gen);

                    // JPEG at quality 70, whatever the extension of the file name.
                    bit.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();
                    // saved_frames only advances after a successful write. If the write fails, the
                    // same frame index is processed again.
                    saved_frames++;
                    bit.recycle();
                } catch (Exception e1) {
                    Log.e("Save : ", "Failed" + e1.toString());
                }
            }
            return null;
        }
    }
    /**
     * First stage: decodes the frame at mPath and runs face detection, then hands off to
     * DrawBitmapAsync on the main thread.
     */
    public class GetBitmapAsync extends AsyncTask<String,String,String>{

        String mPath;

        GetBitmapAsync(String path){
            mPath = path;
        }

        @Override
        protected void onPreExecute() {
            Log.e("Start","Detect");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            if(!cancel){
                drawBitmapAsync = new DrawBitmapAsync();
                drawBitmapAsync.execute();
            }
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // When cancel is set, no frame is decoded, but onPostExecute still runs and checks
            // cancel again.
            if(!cancel)
                getBitmap(mPath);
            return null;
        }
    }
    /**
     * Middle stage: draws the overlay, then passes drawBit to a new SaveBitmap.
     */
    public class DrawBitmapAsync extends AsyncTask<String,String,String>{

        DrawBitmapAsync(){
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            if(!cancel){
                saveBitmap = new SaveBitmap(drawBit);
                saveBitmap.execute();
            }
            Log.e("End","Detect");
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {

            if (!cancel)
                DrawBit();

            return null;
        }
    }

    /**
     * Entry point of the edit chain. It collects the frame files and starts processing at index 0,
     * doing nothing while cancel is set.
     */
    public void getFromSdcard() {
        if(!cancel) {
            txt_converting.setText("Editing Frames...");
            photo.clear();
            String tempFolderPath = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.temp_folder);
            File tempFolder = new File(tempFolderPath);
            if (tempFolder.isDirectory()) {
                listFile = tempFolder.listFiles();
                for (int i = listFile.length - 1; i >= 0; i--) {
                    // Only names containing "temp" count, so img.png in the same folder is never
                    // treated as a frame.
                    if (listFile[i].getName().contains("temp")) {
                        photo.add(listFile[i].getAbsolutePath());
                    }
                }
                // Ordering is by character ignoring case, so "temp10" comes before "temp2". The
                // reverse loop above does not affect the final order.
                Collections.sort(photo, new Comparator<String>() {
                    @Override
                    public int compare(final String object1, final String object2) {
                        return object1.compareToIgnoreCase(object2);
                    }
                });
            }

            saved_frames = 0;
            getBitmapAsync = null;
            // With no frames found, no task is started and the chain never reaches CreateVideo.
            if (photo.size() > 0) {
                getBitmapAsync = new GetBitmapAsync(photo.get(saved_frames));
                getBitmapAsync.execute();
            }
        }
    }

    /**
     * Plays the music and starts the frame preview from index 0. Any failure leaves the player
     * stopped and the preview not started.
     */
    public void setPlayer() {
        try {
            // reset returns the player to the idle state, which setDataSource requires even if it
            // has played before.
            player.reset();
            player.setDataSource(Utils.music_path);
            player.prepare();
            player.start();
            // When the music ends first, the preview stops with it.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    resetPlayer();
                }
            });
            pos = 0;
            showNextFrame();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Each step shows one frame and schedules the next on the current handler until the list is
     * nearly used up.
     */
    private void showNextFrame() {

        // The step is 1000/frameRate in integer milliseconds: 15 fps gives 66 ms and 30 fps gives
        // 33 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops once pos reaches the last index. resetPlayer then shows the first frame
                // again.
                if (pos < photo.size()-1) {
                    build(photo.get(pos), image);
                    pos++;
                    showNextFrame();
                } else {
                    resetPlayer();
                }
            }
        }, 1000/frameRate);
    }

    /**
     * Setting pos to size makes any step already queued fall into the reset branch. Before any
     * frame is extracted there is no first frame to show.
     */
    void  resetPlayer(){
        // Any step that is still queued then falls into the reset branch.
        pos = photo.size();
        player.reset();
        // Clears every pending runnable on the current handler, including the one posted by
        // AddAudio.
        handler.removeCallbacksAndMessages(null);
        if (photo.size() > 0) build(photo.get(0),image);
        play_pause.setImageResource(R.drawable.play_state_pressed);
    }

    /**
     * Re-entering the activity clears the back-press cancel and the paused state.
     */
    @Override
    protected void onResume() {
        cancel = false;
        paused = false;
        super.onResume();
    }

    /**
     * paused is read by Complete to choose between a notification and opening the player.
     */
    @Override
    protected void onPause() {
        paused = true;
        // Skips resetPlayer when no frames exist yet.
        if (photo.size() > 0) {
            resetPlayer();
        }
        super.onPause();
    }

    /**
     * Loads the file through the shared ImageLoader with default options, so it follows the memory
     * and disk caching set in initImageLoader.
     */
    public void build(String path,ImageView img){
        final DisplayImageOptions imageoptions =
                new DisplayImageOptions.Builder().build();

        ImageLoader.getInstance().displayImage("file:///"+path,img,imageoptions);
    }

    /**
     * Posts a notification that opens VideoPlayerActivity with the current Utils.video_path. It is
     * used by Complete when the activity is paused.
     */
    public void showNotification(Context context,String title, String Text) {
        Intent notificationIntent = new Intent(context,VideoPlayerActivity.class);
        notificationIntent.putExtra("path",Utils.video_path);
        notificationIntent.putExtra("from","create");
        // Uses request code 0 and flags 0, so each call reuses the same PendingIntent slot.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a channel must be registered before notifications can show. Creating
            // it again with the same id has no added effect.
            NotificationChannel channel = new NotificationChannel("notification_id", "notification", NotificationManager.IMPORTANCE_HIGH);
            builder = new Notification.Builder(context,"notification_id")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId("notification_id")
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(Text)
                    .setAutoCancel(true);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            builder = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(Text)
                    .setAutoCancel(true);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        }

        // Sets the accent color to black on Lollipop and later. Earlier versions only get the
        // icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setColor(context.getResources().getColor(android.R.color.black));
        }
        else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        if (notificationManager != null) {
            // The fixed id 1212 means each saved video replaces the previous notification rather
            // than adding a new one.
            notificationManager.notify(1212, builder.build());
        }
    }

    /**
     * Sets the static cancel before cancelling the tasks, so a stage that is already running stops
     * at its next cancel check and schedules nothing more.
     */
    @Override
    public void onBackPressed() {
        CreateVideoActivity.cancel = true;
        if (getBitmapAsync != null) getBitmapAsync.cancel(true);
        if (drawBitmapAsync != null) drawBitmapAsync.cancel(true);
        if (saveBitmap != null) saveBitmap.cancel(true);
        super.onBackPressed();
    }
    /**
     * Loads the ad in onCreate so it may be ready by the time Complete checks isLoaded. If it is
     * not ready, Complete opens the player directly.
     */
    private void loadInterstitial() {
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_create_video_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
