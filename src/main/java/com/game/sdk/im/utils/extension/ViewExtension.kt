/*
 * Finds views by id name: each overload resolves the name through MResource.getIdentifier with the
 * receiver's context and passes the id to the platform findViewById, typed as the caller's T.
 */
package com.game.sdk.im.utils.extension

import android.app.Activity
import android.app.Dialog
import android.view.View

import com.game.sdk.util.MResource

fun <T : View> View.findViewById(name: String): T? {
    return findViewById(MResource.getIdentifier(context, "id", name))
}
fun <T : View> Activity.findViewById(name: String): T? {
    return findViewById(MResource.getIdentifier(this, "id", name))
}
fun <T : View> Dialog.findViewById(name: String): T? {
    return findViewById(MResource.getIdentifier(context, "id", name))
}
