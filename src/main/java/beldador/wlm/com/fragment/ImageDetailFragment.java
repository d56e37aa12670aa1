/*
 * newInstance stores an image URL and a link URL in the fragment arguments, and onCreate reads
 * them back into fields. onCreateView then rewrites both with Tools.getNewString, loads the image
 * through Glide and sets the tap handler, so the fields must be set before the view is built. A
 * fragment with no arguments ends up with empty strings in both fields.
 */
package beldador.wlm.com.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.Tools;

/**
 * Shows one image from a URL passed in arguments; tapping it opens a second URL through an
 * ACTION_VIEW intent, when an installed app handles it.
 */
public class ImageDetailFragment extends Fragment {
    private String url;

    private static final String IMAGE_DATA_EXTRA = "urls";
    private String toUrl;
    private static final String IMAGE_DATA_EXTRA_TO = "toUrl";

    /**
     * The URLs travel in the arguments Bundle because it is kept when the system re-creates the
     * fragment, unlike constructor parameters.
     */
    public static ImageDetailFragment newInstance(String imageUrl, String toUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        args.putString(IMAGE_DATA_EXTRA_TO, toUrl);
        f.setArguments(args);

        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both URLs are ""; with arguments that lack a key, getString returns
        // null for that field.
        url = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : "";
        toUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA_TO) : "";

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.item_guidegallery, container, false);
        ImageView img = (ImageView) v.findViewById(R.id.gallery_image);
        // The count passed is the number of backslash-separated parts minus one: a\b\c splits into
        // 3 parts, giving 2. split drops trailing empty parts, so a\b\ gives 1, and "" gives 0.
        url = Tools.getNewString(url,"\\",url.split("\\\\").length-1);
        toUrl = Tools.getNewString(toUrl,"\\",toUrl.split("\\\\").length-1);
        imgZanshi(url,img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(toUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    // no app opens this link (an empty one included): the tap does nothing
                }
            }
        });

        String imageUrl = url;
        if ((url!=null && url.startsWith("http://")) || (url!=null && url.startsWith("https://"))) {
            imageUrl = url;
        } else if (url.startsWith("content://")) {
            imageUrl = url;
        } else {
            imageUrl = "file://" + url;
        }
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //加载图片
    public void imgZanshi(String url, final ImageView img){
        // Glide decodes the bitmap for a 250 by 250 target, and onResourceReady puts it on the
        // view directly.
        SimpleTarget<Bitmap> bitmapSimpleTarget = new SimpleTarget<Bitmap>(250,250) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                img.setImageBitmap(bitmap);
            }
        };
        // Glide.with(this) ties the request to this fragment's lifecycle, so it is paused or
        // cleared along with the fragment.
        Glide.with(this).load(url).asBitmap().into(bitmapSimpleTarget);
    }
}
