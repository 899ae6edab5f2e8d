package com.bridenix.dragonapp.helper

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lxj.xpopup.interfaces.XPopupImageLoader

/**
 * Loads the pictures of the image viewer with Glide.
 */
class ImageLoader : XPopupImageLoader {
    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        Glide.with(imageView).load(uri).apply(options).into(imageView)
    }
}
