/*
 * Feeds a ViewPager one image page per URL. The list passed in is used as is, so getCount follows
 * its current size. instantiateItem builds a new ImageView for each page and destroyItem removes
 * it. The ImageView itself is the page key, which isViewFromObject compares by identity.
 */
package com.evmemex.health.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One page per image URL of a content feed post; each page is an ImageView loaded by the image
 * loader.
 */
public class ContentFeedPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;

    public ContentFeedPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The page fills the whole container, and CENTER_CROP fills it without distorting the
        // image.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The load runs asynchronously, so the view is returned before its image arrives.
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }
}
