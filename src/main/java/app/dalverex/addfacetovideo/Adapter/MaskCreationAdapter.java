/*
 * Feeds an adapter view with one rounded square thumbnail per image path, laid over a play icon of
 * the same size, all scaled from a 1080-pixel-wide design to the screen width. Glide loads each
 * path and falls back to theme_thumb on error, and a tap passes the row position to the hosting
 * CreatedMaskActivity's preview.
 */
package app.dalverex.addfacetovideo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.dalverex.addfacetovideo.Activities.CreatedMaskActivity;
import app.dalverex.addfacetovideo.R;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class MaskCreationAdapter extends BaseAdapter {

    /**
     * Must be a CreatedMaskActivity; the click handler casts it to one and would throw
     * ClassCastException otherwise.
     */
    private Context mContext;
    LayoutInflater inflater = null;
    private ArrayList<String> image = null;

    public MaskCreationAdapter(Context context, ArrayList<String> images) {
        mContext = context;
        image = images;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return image.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.mask_creation_items, null);

        RelativeLayout relativeLayout = vi.findViewById(R.id.mainLay);
        RoundedImageView imageView = vi.findViewById(R.id.image);
        ImageView imageView1 = vi.findViewById(R.id.play_icon);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each cell is half the screen wide: on a 720-pixel screen that is 360 by 180, with the
        // image 180 square and its corners rounded by 6, which is 10 times 720 divided by 1080 and
        // truncated.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width/2,(270*width)/1080));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((270 * width) / 1080, (270 * width) / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(layoutParams);
        imageView.setCornerRadius((10 * width) / 1080);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((270 * width) / 1080, (270 * width) / 1080);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView1.setLayoutParams(layoutParams1);

        final String path = image.get(position);
        Glide.with(mContext).load(path).crossFade().error(R.drawable.theme_thumb).
                        into(imageView);

        // Rebuilt on every bind, so a recycled cell reports the position it currently shows rather
        // than an old one.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreatedMaskActivity) mContext).preview(position);
            }
        });

        return vi;
    }

}
