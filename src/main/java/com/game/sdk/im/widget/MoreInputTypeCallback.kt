/*
 * Handles a choice from the chat's more-input panel. Photo, camera and question choices first
 * close the bottom area, then start the picker, the camera or the question flow. Photo and camera
 * results come back through callbacks that pass the media to the layout. Unlisted types do
 * nothing.
 */
package com.game.sdk.im.widget

import com.game.sdk.im.enums.ChatInputType
import com.game.sdk.im.manager.IMManager
import com.game.sdk.im.utils.PictureUtils

class MoreInputTypeCallback(val layout: ChatGroupLayout): Function1<ChatInputType,Unit>{

    override fun invoke(type: ChatInputType){
        when (type) {
            ChatInputType.PHOTO -> {
                layout.hideBottom()
                PictureUtils.selectPhoto(layout.activity, PhotoSelectCallback(this))
            }
            ChatInputType.CAMERA -> {
                layout.hideBottom()
                PictureUtils.withCamera(layout.activity, CameraCaptureCallback(this))
            }
            ChatInputType.QUESTION -> {
                layout.hideBottom()
                layout.onQuestion()
            }
            ChatInputType.VOICE -> {
                // Toggles group message notifications
                val notifyStatus = IMManager.getInstance().getNotifyStatus()
                // The new status is the inverse of the current one, and NotifyStatusCallback
                // reports the outcome.
                IMManager.getInstance().setNotifyStatus(!notifyStatus, NotifyStatusCallback(this))
            }
            else -> {
            }
        }
    }
}
