/*
 * Writes images to files. easyCompress scales the source file into a bitmap, passes that bitmap
 * and the source path to rotateToNormal, then writes the result to the target with an output size
 * bound. The three size helpers only choose that bound. toFile and toJPEGFile write an existing
 * Bitmap directly, printing I/O errors instead of rethrowing them.
 */
package com.game.sdk.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {

    private const val OUTPUT_SIZE_LARGE = 500
    private const val OUTPUT_SIZE_SMALL = 50
    private const val OUTPUT_SIZE_MIDDLE = 150

    fun easyCompressInSmallSize(from: File, to: File): File {
        return easyCompress(from, to, OUTPUT_SIZE_SMALL)
    }

    fun easyCompressInMidSize(from: File, to: File): File {
        return easyCompress(from, to, OUTPUT_SIZE_MIDDLE)
    }

    fun easyCompressInLargeSize(from: File, to: File): File {
        return easyCompress(from, to, OUTPUT_SIZE_LARGE)
    }

    fun toFile(bitmap: Bitmap, to: File, format: Bitmap.CompressFormat, quality: Int) {
        try {
            val fileOutputStream = FileOutputStream(to)
            // Bitmap.compress ignores quality for lossless formats such as PNG, so quality matters
            // only for formats like JPEG.
            bitmap.compress(format, quality, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun toJPEGFile(bitmap: Bitmap, to: File, quality: Int) {
        toFile(bitmap, to, Bitmap.CompressFormat.JPEG, quality)
    }

    /**
     * The returned file is always the to argument, and nothing here checks that it was written.
     */
    fun easyCompress(from: File, to: File, outSize: Int): File {
        val tempBitmap = BitmapUtils.uniformScale(from)
        val outBitmap = BitmapUtils.rotateToNormal(tempBitmap, from.absolutePath)
        BitmapUtils.compress(outBitmap, to, outSize)
        return to
    }
}
