package app.dalverex.addfacetovideo.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.dalverex.addfacetovideo.R;

import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.util.ArrayList;

public class Theme_Adapter extends BaseAdapter {
    private Context mContext;
    Drawable d;
    LayoutInflater inflater = null;
    private ArrayList<String> posterimgs = null;

    InputStream is;
    String folder;

    /**
     * folder names a subdirectory of the assets, and poster holds file names relative to it, not
     * full paths.
     */
    public Theme_Adapter(Context context, ArrayList<String> poster, String folder) {
        mContext = context;
        posterimgs = poster;
        this.folder = folder;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return posterimgs.size();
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
            vi = inflater.inflate(R.layout.theme_adapter, null);

        RelativeLayout mainlay = vi.findViewById(R.id.mainlay);
        ImageView imageView = vi.findViewById(R.id.img);
        ImageView imageView1 = vi.findViewById(R.id.play_icon);
        ImageView iv_prev = vi.findViewById(R.id.iv_prev);


        int width = mContext.getResources().getDisplayMetrics().widthPixels;

        // On a 720-pixel screen the tile is 318 by 455, the poster 294 by 428, the play icon 58
        // square and the bottom view 172 by 71, each truncated by integer division.
        int i_width = (478 * width) / 1080;
        int i_height = (683 * width) / 1080;
        mainlay.setLayoutParams(new RelativeLayout.LayoutParams(i_width, i_height));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((442 * width) / 1080, (642 * width) / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((88 * width) / 1080, (88 * width) / 1080);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView1.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((259 * width) / 1080, (107 * width) / 1080);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        iv_prev.setLayoutParams(layoutParams2);

        final String path = "file:///android_asset/" + folder + "/" + posterimgs.get(position);
        Glide.with(mContext).load(path)
                .into(imageView);

        return vi;
    }
}
