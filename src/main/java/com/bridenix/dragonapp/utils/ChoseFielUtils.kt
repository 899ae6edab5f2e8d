package com.bridenix.dragonapp.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * Turns a picked file's uri into a path that can be uploaded.
 */
object ChoseFielUtils {
    /**
     * The file's own path where the provider tells it, else a copy of the content in the cache folder.
     */
    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if ("file".equals(uri.scheme, true)) return uri.path ?: ""
        val path = getRealPathFromURI(context, uri)
        if (path.isNotEmpty() && File(path).canRead()) return path
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "file"
        val copy = File(context.cacheDir, File(name).name)
        context.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy.absolutePath
    }

    /**
     * The media store's path of the content, or "" where it has none.
     */
    fun getRealPathFromURI(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
