/*
 * Lets the banner library display each image by passing its path to ImageView.load.
 */
package com.bridenix.dragonapp.helper

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        imageView.load(path)
    }
}
