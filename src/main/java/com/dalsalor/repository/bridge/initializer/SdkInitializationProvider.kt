/*
 * Uses the ContentProvider lifecycle as a startup hook: onCreate starts discovery through
 * SdkInitializer, and every data operation throws IllegalStateException. SdkInitializer looks up
 * this class's manifest entry by name to read the meta-data that lists the initializer classes.
 */
package com.dalsalor.repository.bridge.initializer

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * 一个 ContentProvider，其唯一目的是在应用程序启动期间尽早初始化 SDK。
 */
class SdkInitializationProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // A null context throws SdkInitializerException instead of returning false, so startup
        // fails loudly rather than skipping SDK setup.
        val context = context ?: throw SdkInitializerException("Context cannot be null")
        // The else branch only logs. Nothing in this class runs initialization later.
        if (context.applicationContext != null) SdkInitializer.getInstance(context).discoverAndInitialize()
        else InitializerLogger.e("Deferring initialization because `applicationContext` is null.")
        // Returns true whether or not initialization ran.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        throw IllegalStateException("Not allowed.")
    }

    override fun getType(uri: Uri): String? {
        throw IllegalStateException("Not allowed.")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw IllegalStateException("Not allowed.")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw IllegalStateException("Not allowed.")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw IllegalStateException("Not allowed.")
    }
}
