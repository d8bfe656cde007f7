/*
 * Declares the image service contract: asynchronous loads into an ImageView from a path or an
 * ImageSourceStruct, GIF loads, blocking bitmap loads and resizes, and a file cache addressed by
 * string keys. Each load takes an optional ImageOption that defaults to null.
 */
package com.bytedance.ttgame.tob.common.host.base.api.glide

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.bytedance.ttgame.tob.common.host.base.api.glide.cache.IWriter
import com.bytedance.ttgame.tob.framework.service.annotation.IService

import java.io.File

interface IImageLoaderService : IService {

    fun loadBitmap(
        context: Context,
        source: ImageSourceStruct, imageView: ImageView,
        option: ImageOption? = null,
    )

    fun loadBitmap(
        context: Context,
        path: String, imageView: ImageView,
        option: ImageOption? = null,
    )

    fun loadBitmapSync(
        context: Context,
        path: String,
        option: ImageOption? = null,
    ): Bitmap

    fun loadGif(
        context: Context,
        path: String, imageView: ImageView,
        option: ImageOption? = null,
    )

    /**
     * Unlike loadBitmapSync, this returns a nullable Bitmap.
     */
    fun resizeBitmapSync(
        context: Context,
        bitmap: Bitmap,
        width: Int,
        height: Int,
    ): Bitmap?

    fun putCache(key: String, writer: IWriter)

    fun getCache(key: String): File?
}
