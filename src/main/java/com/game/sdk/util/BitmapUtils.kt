package com.game.sdk.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The steps of ImageUtils.easyCompress: decode scaled down, turn upright, write as a JPEG of at most
 * outSize KB.
 */
object BitmapUtils {

    /** Decoding samples an image down by powers of two while its longer side stays at least this (px). */
    private const val MAX_SIDE = 1280

    /**
     * Decodes [from] with the largest power-of-two sample size that keeps the longer side at least
     * MAX_SIDE (a 4000x3000 photo decodes at 2000x1500), both sides by the same factor. Null when the
     * file is not an image.
     */
    fun uniformScale(from: File): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(from.absolutePath, options)
        var sampleSize = 1
        val longSide = maxOf(options.outWidth, options.outHeight)
        while (longSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(from.absolutePath, options)
    }

    /**
     * Rotates [bitmap] by the EXIF orientation of the file at [path] (camera photos are stored
     * sideways with an orientation tag).
     */
    fun rotateToNormal(bitmap: Bitmap?, path: String): Bitmap? {
        if (bitmap == null) return null
        val degrees = try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            e.printStackTrace()
            0
        }
        if (degrees == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Writes [bitmap] to [to] as a JPEG, lowering the quality in steps of 10 until it fits in
     * [outSize] KB (quality 10 is the floor).
     */
    fun compress(bitmap: Bitmap?, to: File, outSize: Int) {
        if (bitmap == null) return
        val os = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)
        while (os.size() > outSize * 1024 && quality > 10) {
            quality -= 10
            os.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)
        }
        try {
            FileOutputStream(to).use { it.write(os.toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
