/*
 * Feeds an adapter view with one tile per file path: each tile shows the file's name on a caption
 * strip along the bottom, a Glide thumbnail and a centred play icon. Every size is scaled from a
 * 1080-pixel-wide design to the screen width, so tiles keep their proportions on any device.
 * Tapping a tile hands its position back to the hosting MyCreationActivity through preview, which
 * must then look the item up itself.
 */
package app.dalverex.addfacetovideo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dalverex.addfacetovideo.Activities.MyCreationActivity;
import app.dalverex.addfacetovideo.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class CreationAdapter extends BaseAdapter {

    /**
     * Must be a MyCreationActivity, since the click handler casts it to one; any other context
     * throws ClassCastException on the first tap.
     */
    private Context mContext;
    LayoutInflater inflater = null;
    private ArrayList<String> image = null;

    public CreationAdapter(Context context, ArrayList<String> images) {
        mContext = context;
        image = images;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return image.size();
    }

    /**
     * Returns the position, not the path, so callers needing the file must index the list they
     * passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Recycled rows skip inflation but still get their sizes, text, image and listener reset
        // below, so content from an earlier position does not linger.
        if (convertView == null)
            vi = inflater.inflate(R.layout.creation_items, null);

        RelativeLayout relativeLayout = vi.findViewById(R.id.mainLay);
        ImageView imageView = vi.findViewById(R.id.image);
        ImageView imageView1 = vi.findViewById(R.id.play_icon);
        LinearLayout text_bg = vi.findViewById(R.id.text_bg);
        TextView file_name = vi.findViewById(R.id.file_name);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;

        File f = new File(image.get(position));
        String name = f.getName();
        file_name.setText(name);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Integer division truncates: on a 720-pixel-wide screen the tile is 318 by 452 and the
        // strip 84 high, while a 1080 screen gets the design values exactly.
        int image_width = (478 * width) / 1080;
        int image_height = (678 * width) / 1080;

        int bg_height = (127 * width) / 1080;

        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(image_width, image_height));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((444 * width) / 1080, (645 * width) / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams_bg = new RelativeLayout.LayoutParams(image_width, bg_height);
        layoutParams_bg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        text_bg.setLayoutParams(layoutParams_bg);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((91 * width) / 1080, (91 * width) / 1080);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView1.setLayoutParams(layoutParams1);

        // When the path cannot be loaded, for example a deleted file, Glide shows theme_thumb
        // instead.
        final String path = image.get(position);
        Glide.with(mContext).load(path).crossFade().error(R.drawable.theme_thumb).
                        into(imageView);

        // A new listener per bind captures the current position, so a recycled row reports the
        // item it now shows.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyCreationActivity) mContext).preview(position);
            }
        });

        return vi;
    }

}
