/*
 * Forwards the media captured by the camera to the layout's analysisImage, the same path picked
 * photos take.
 */
package com.game.sdk.im.widget

import com.luck.picture.lib.entity.LocalMedia

internal class CameraCaptureCallback(private val handler: MoreInputTypeCallback) : Function1<List<LocalMedia>,Unit>{
    override fun invoke(paths: List<LocalMedia>){
        handler.layout.analysisImage(paths)
    }
}
