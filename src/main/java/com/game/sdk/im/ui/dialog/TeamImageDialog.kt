/*
 * Shows a single image from a URL in a PhotoView. Sizing and outside-touch dismissal come from
 * BasePageDialog. Its init hook runs three steps in order: look up the views, attach the
 * back-button listener, then start a Glide load. A progress bar stays visible until the load
 * either succeeds or fails.
 */
package com.game.sdk.im.ui.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.game.sdk.im.utils.extension.toResId
import com.game.sdk.im.utils.extension.toResLayoutId
import com.luck.picture.lib.photoview.PhotoView

class TeamImageDialog(
    mContext: Context,
    private val imageUrl: String
) : BasePageDialog(mContext) {
    /**
     * These lateinit views are assigned in initView, which init calls before initListener and
     * loadImage use them.
     */
    private lateinit var loading: ProgressBar
    private lateinit var ivPhoto: PhotoView
    private lateinit var ivBack: ImageView

    override fun getLayoutId(): Int {
        return "a_sdk_dialog_team_image".toResLayoutId()
    }

    override fun init() {
        initView()
        initListener()
        loadImage()
    }

    /**
     * onCreate's base call with true reaches this override, which runs the base sizing with false
     * instead.
     */
    override fun initDialogSize(pageMode: Boolean) {
        super.initDialogSize(false)
    }

    private fun initView() {
        loading = rootView.findViewById("loading".toResId())
        ivPhoto = rootView.findViewById("iv_photo".toResId())
        ivBack = rootView.findViewById("iv_back".toResId())
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            dismiss()
        }
    }

    private fun loadImage() {
        loading.visibility = View.VISIBLE
        // Keeps the spinner from consuming clicks aimed at views beneath it.
        loading.isClickable = false
        // Glide.with ties the request to the lifecycle of the view's context.
        Glide.with(rootView.context).load(imageUrl)
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    // The spinner is hidden on both outcomes, so it never stays visible once the
                    // request ends.
                    loading.visibility = View.GONE
                    // Returning false lets Glide continue its default handling of the target, so a
                    // failure still goes through its normal error path.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    loading.visibility = View.GONE
                    // Returning false lets Glide place the loaded drawable into ivPhoto itself.
                    return false
                }
            }).into(ivPhoto)
    }
}
