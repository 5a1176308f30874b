/*
 * Single-method callback interface whose onLoadMore takes no arguments and returns nothing.
 */
package com.game.sdk.im.callback

interface LoadCallback {
    fun onLoadMore()
}
