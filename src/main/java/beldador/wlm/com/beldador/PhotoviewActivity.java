/*
 * Shows the images listed in the shared static listImg as swipeable full-screen pages, starting at
 * the "photo_position" extra. An "n/total" counter follows the selected page. Callers fill listImg
 * before starting this activity, and the pager adapter reads that list for both the page count and
 * each page. Tapping any image closes the preview. When the activity finishes, the list is cleared
 * only if BaskInInfoActivity.baskList is empty.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览：左右滑动查看listImg中的图片，从"photo_position"开始
 */
public class PhotoviewActivity extends Activity {
    /**
     * Static and shared across activities: openers add image addresses here beforehand. Its size
     * is both the page count and the denominator of the counter.
     */
    public static List<String> listImg = new ArrayList<String>();
    private TextView tv_photoview_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        tv_photoview_index = (TextView) findViewById(R.id.tv_photoview_index);
        ViewPager vp_photoview = (ViewPager) findViewById(R.id.vp_photoview);
        vp_photoview.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return listImg.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView returned by instantiateItem, so an
                // identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Position indexes straight into listImg, so the list must not shrink while the
                // pager is showing; Glide.with(activity) ties the load to this activity's
                // lifecycle.
                Glide.with(PhotoviewActivity.this).load(listImg.get(position)).into(imageView);
                //点击图片关闭预览
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the same ImageView that instantiateItem added and returned.
                container.removeView((View) object);
            }
        });
        vp_photoview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions start at 0, so the first of three pages shows "1/3".
                tv_photoview_index.setText((position + 1) + "/" + listImg.size());
            }
        });
        int position = getIntent().getIntExtra("photo_position", 0);
        vp_photoview.setCurrentItem(position);
        // Set directly because selecting the page that is already current (position 0 by default)
        // fires no page-selected callback.
        tv_photoview_index.setText((position + 1) + "/" + listImg.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 晒晒列表每次点击都往listImg追加图片，退出时清空；晒晒详情打开时由详情页自己在退出时清空
        if (isFinishing() && BaskInInfoActivity.baskList.isEmpty()) {
            listImg.clear();
        }
    }
}
