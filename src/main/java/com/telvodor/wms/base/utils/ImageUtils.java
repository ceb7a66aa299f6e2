/*
 * Each constructor starts a Glide load of a URL into an ImageView and is used only for that side
 * effect. Results are cached on disk in all forms, and R.mipmap.error1 shows when a load fails.
 */
package com.telvodor.wms.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvodor.wms.base.R;

/**
 * 加载图片的工具类
 * 正在加载中的图片是R.mipmap.loading,加载失败的是R.mipmap.error1
 */

public class ImageUtils {


    //加载服务器图片时，可以使用这个
    public ImageUtils(Context context, String url, ImageView imageView) {


        // Uri.parse rejects null, so a missing URL becomes an empty string.
        if (url == null) {
            url = "";
        }


        Glide.with(context)
                .load(Uri.parse(url))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.loading)
                .error(R.mipmap.error1)
                .into(imageView);
    }


    //自定义加载中的图片时，可以使用这个
    public ImageUtils(Context context, String url, ImageView imageView,Drawable drawable){
        if (url == null){
            url = "";
        }
        Glide
                .with(context)
                .load(Uri.parse(url))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(drawable)
                .error(R.mipmap.error1)
                .into(imageView);

    }


}
