/*
 * Opens the PictureSelector library to pick one image from the gallery or take one with the
 * camera. Both paths use the Glide engine, with compression on and cropping off. The selected
 * media list is passed to the caller's callback. Cancelling invokes nothing, so the caller gets no
 * signal when the user backs out.
 */
package com.game.sdk.im.utils

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

object PictureUtils {
    fun selectPhoto(activity : Activity, callback: (MutableList<LocalMedia>) -> Unit) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .isCamera(false)
            .isEnableCrop(false)
            .isCompress(true)
            .isPreviewEggs(true)
            .withAspectRatio(1, 1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(data: MutableList<LocalMedia>) {
                    callback.invoke(data)
                }

                override fun onCancel() {}
            })
    }

    /**
     * Same settings as selectPhoto, but it captures a new photo instead of opening the gallery.
     */
    fun withCamera(activity : Activity,callback: (MutableList<LocalMedia>) -> Unit){
        PictureSelector.create(activity)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .isEnableCrop(false)
            .isPreviewEggs(true)
            .withAspectRatio(1, 1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(data: MutableList<LocalMedia>) {
                    callback(data)
                }

                override fun onCancel() {}
            })
    }
}
