/*
 * Turns resource names into resource ids and values by type. Each receiver function asks
 * MResource.getIdentifier for the id of one resource type under the name, using the
 * applicationContext of whatever GameSDKApi.getAcontext() returns, so that call must already yield
 * a usable object. The value getters first fetch the id through the matching id function and treat
 * 0 as no resource, returning null, color 0 or an empty string without touching the resources. The
 * plain functions at the end forward a name argument to the receiver forms.
 */
package com.game.sdk.im.utils.extension

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.game.sdk.GameSDKApi
import com.game.sdk.util.MResource

fun String.toResId(): Int {
    val activity = GameSDKApi.getAcontext()
    return MResource.getIdentifier(activity.applicationContext, "id", this)
}

fun String.toResLayoutId(): Int {
    val activity = GameSDKApi.getAcontext()
    return MResource.getIdentifier(activity.applicationContext, "layout", this)
}
fun String.toResDrawableId():Int{
    val activity = GameSDKApi.getAcontext()
    return MResource.getIdentifier(activity.applicationContext, "drawable", this)
}
/**
 * Gets the id through toResDrawableId, so getAcontext is called twice per lookup; a zero id skips
 * ContextCompat and returns null.
 */
fun String.toResDrawable():Drawable?{
    val activity = GameSDKApi.getAcontext()
    val context:Context = activity.applicationContext
    val resId = toResDrawableId()
    return if(resId != 0){
        ContextCompat.getDrawable(context,resId)
    }else null
}
fun String.toResColorId():Int{
    val activity = GameSDKApi.getAcontext()
    return MResource.getIdentifier(activity.applicationContext, "color", this)
}
/**
 * A missing color and a color resource whose value is 0 (fully transparent black) both give 0, so
 * callers cannot tell them apart.
 */
fun String.toResColor():Int{
    val activity = GameSDKApi.getAcontext()
    val context:Context = activity.applicationContext
    val resId = toResColorId()
    return if(resId != 0){
        ContextCompat.getColor(context,resId)
    }else 0
}
fun String.toResStyleId():Int{
    val activity = GameSDKApi.getAcontext()
    return MResource.getIdentifier(activity.applicationContext, "style", this)
}
fun String.toResStringId():Int{
    val activity = GameSDKApi.getAcontext()
    return MResource.getIdentifier(activity.applicationContext, "string", this)
}
fun String.toResString(): String {
    val activity = GameSDKApi.getAcontext()
    val context:Context = activity.applicationContext
    val resId = toResStringId()
    return if (resId != 0) context.getString(resId)
    else ""
}
/**
 * The arguments are spread into Context.getString as format arguments; when no id is found they
 * are ignored and the result is empty.
 */
fun String.toResString(vararg formatArgs: Any): String {
    val activity = GameSDKApi.getAcontext()
    val context:Context = activity.applicationContext
    val resId = toResStringId()
    return if (resId != 0) {
        context.getString(resId, *formatArgs)
    } else ""
}
fun String.toResArrayId(): Int {
    val activity = GameSDKApi.getAcontext()
    return MResource.getIdentifier(activity.applicationContext, "array", this)
}

/*
 * The same look-ups called with the name as argument. Each has the JVM signature of its receiver form above,
 * hence another JVM name.
 */
@JvmName("resId")
fun toResId(name: String): Int = name.toResId()

@JvmName("resDrawableId")
fun toResDrawableId(name: String): Int = name.toResDrawableId()

@JvmName("resDrawable")
fun toResDrawable(name: String): Drawable? = name.toResDrawable()

@JvmName("resColorId")
fun toResColorId(name: String): Int = name.toResColorId()

@JvmName("resString")
fun toResString(name: String): String = name.toResString()

@JvmName("resString")
fun toResString(name: String, vararg formatArgs: Any): String = name.toResString(*formatArgs)
