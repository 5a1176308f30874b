/*
 * Passes the photos chosen in the picker to the layout's analysisImage.
 */
package com.game.sdk.im.widget

import com.luck.picture.lib.entity.LocalMedia

internal class PhotoSelectCallback(private val handler: MoreInputTypeCallback) : Function1<List<LocalMedia>,Unit>{
    override fun invoke(paths: List<LocalMedia>){
        handler.layout.analysisImage(paths)
    }
}
