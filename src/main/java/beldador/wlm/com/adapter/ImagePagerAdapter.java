package beldador.wlm.com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import beldador.wlm.com.fragment.ImageDetailFragment;

/**
 * 功能：首页轮播图适配器（无限轮播）
 * The count is Integer.MAX_VALUE so that MainsActivity can start in the middle (size*3000) and
 * keep advancing; each page shows the image at position % size. An empty list gives no pages.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> imgs;//图片地址
    private ArrayList<String> urls;//点击跳转的地址

    public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imgs, ArrayList<String> urls) {
        super(fm);
        this.imgs = imgs;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return (imgs == null || imgs.size() == 0) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Fragment getItem(int position) {
        int p = position % imgs.size();//取余得到真实位置
        return ImageDetailFragment.newInstance(imgs.get(p), urls.get(p));
    }
}
