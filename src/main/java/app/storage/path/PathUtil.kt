/*
 * Turns an Android Uri into a filesystem path string by trying several strategies in a fixed order
 * and returning the first non-null result. It first calls resolveFile, which wraps a file URI's
 * path or copies a content URI's bytes into the external cache directory. Only when that gives
 * null does it fall back to MediaStore _data lookups (a direct query, then a CursorLoader) and to
 * decoding DocumentsContract IDs from the external storage, downloads and media providers. The
 * only shared state is the Context used for the content resolver, package manager and cache
 * directory.
 */
package app.storage.path

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.loader.content.CursorLoader
import app.util.FileUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.random.Random

class PathUtil(private var context: Context) {

    /**
     * 通过uri获取文件路径
     */
    fun resolvePath(uri: Uri): String? {
        // 第一步 判断文件是否存在 存在直接复制到应用私有目录下
        val file = resolveFile(context, uri)
        // For file URIs this is the original path; for content URIs it is the copy in the external
        // cache, so callers get that copy rather than the provider's own location.
        if (file != null) {
            Log.d("PathUtil", "uriToFileQ--> ：" + file.absolutePath)
            return file.absolutePath
        }

        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }

        //解析其他文档类Uri
        if (isStoragePath(uri)) {
            // A plain prefix test on the path, e.g. "/storage/emulated/0/a.mp3" is returned
            // unchanged.
            Log.d("PathUtil", "isOtherDocument--> ：" + uri.path)
            return uri.path
        }

        //通过Android内置的ContentProvider存储数据库解析路径
        var filePath: String?
        filePath = getPathFromContent(uri)
        // Reads the _data column of the first row; an empty result or a missing column gives null
        // and moves on to the next strategy.
        if (filePath != null) {
            Log.d("PathUtil", "getFilePathByUri_BELOWAPI11--> ：$filePath")
            return filePath
        }

        //API level 11-18的解析算法
        filePath = queryDataWithLoader(uri)
        // The same _data lookup again, this time through CursorLoader.
        if (filePath != null) {
            Log.d("PathUtil", "getFilePathByUri_API11to18-->：$filePath")
            return filePath
        }

        //API level 19及以上的解析算法
        filePath = getPathFromDocument(uri)
        // Decodes document IDs only for the three known document provider authorities.
        if (filePath != null) {
            Log.d("PathUtil", "getFilePathByUri_API19-->：$filePath")
            return filePath
        }
        // Last resort is the raw path made absolute; uri.path!! throws NullPointerException when
        // the Uri has no path component.
        return File(uri.path!!).absolutePath
    }


    /**
     * Prefixes RELATIVE_PATH (or "" when it is unavailable) to DISPLAY_NAME, e.g. "Download/" and
     * "a.pdf" give "Download/a.pdf". No cursor or no rows gives null.
     */
    private fun queryDisplayName(uri: Uri): String? {
        val relativePath = getRelativePath(uri) ?: ""
        val projections = arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)
        val resolver: ContentResolver = context.contentResolver
        resolver.query(
            uri, projections, null, null, null
        ).use { cursor ->
            return if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val displayName = cursor.getString(
                        cursor.getColumnIndexOrThrow(
                            MediaStore.MediaColumns.DISPLAY_NAME
                        )
                    )
                    relativePath + displayName
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    private fun getRelativePath(uri: Uri): String? {
        var path: String? = null
        // RELATIVE_PATH exists only from Android Q (API 29), so older devices always get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val projections = arrayOf(MediaStore.MediaColumns.RELATIVE_PATH)
            val resolver: ContentResolver = context.contentResolver
            resolver.query(
                uri, projections, null, null, null
            ).use { cursor ->
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                MediaStore.MediaColumns.RELATIVE_PATH
                            )
                        )
                        // Returning from inside use still closes the cursor.
                        return path
                    }
                }
            }
        }
        return path
    }

    /**
     * Reads the _data column of the first row that matches selection. A null uri, no cursor or no
     * rows gives null, and an IllegalArgumentException, which getColumnIndexOrThrow raises for a
     * missing column, is logged and also becomes null.
     */
    private fun queryDataColumn(uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        if (uri == null) {
            return null
        }
        val projections = arrayOf(MediaStore.MediaColumns.DATA)
        val resolver: ContentResolver = context.contentResolver
        try {
            resolver.query(
                uri,
                projections, selection, selectionArgs, null
            ).use { cursor ->
                return if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        } catch (iae: IllegalArgumentException) {
            iae.printStackTrace()
        }
        return null
    }

    /**
     * loadInBackground is called directly, so the query runs on the calling thread; getColumnIndex
     * returns -1 for a missing column, which is checked before reading.
     */
    private fun queryDataWithLoader(aUri: Uri): String? {
        var path: String? = null
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val loader = CursorLoader(context, aUri, proj, null, null, null)
        loader.loadInBackground()?.use { cursor ->
            val column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (column_index > -1 && cursor.moveToFirst()) {
                path = cursor.getString(column_index)
            }
        }
        return path
    }

    /**
     * 4.4及以上系统解析文档类Uri的路径
     */
    private fun getPathFromDocument(uri: Uri): String? {
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        val isContentUri = ContentResolver.SCHEME_CONTENT == uri.scheme

        // Only content URIs that DocumentsContract recognises as document URIs on API 19+ are
        // decoded; everything else returns null.
        if (isContentUri && isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // External storage IDs look like "primary:Music/a.mp3" and map to <external
                // storage>/Music/a.mp3; IDs of other volumes fall through to null.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                if ("primary".equals(split[0], ignoreCase = true)) {
                    return if (split.size > 1) {
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    } else {
                        Environment.getExternalStorageDirectory().toString() + "/"
                    }
                }
            } else if (isDownloadsDocument(uri)) {
                val packageManager = context.packageManager
                // The downloads provider package must be in its default or enabled state;
                // otherwise this branch resolves nothing.
                val pinStatus = packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
                if (pinStatus == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||
                    pinStatus == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                ) {
                    var id = DocumentsContract.getDocumentId(uri)
                    // IDs like "raw:/storage/emulated/0/Download/a.pdf" already carry the path, so
                    // removing "raw:" yields it.
                    if (id.startsWith("raw:")) {
                        val raw = Regex("raw:")
                        return id.replace(raw, "")
                    }
                    // For a prefixed ID such as "msf:123", only the text after the first colon
                    // ("123") is kept as the row id.
                    if (id.contains(":")) {
                        val split = id.split(":").toTypedArray()
                        if (split.size > 1) {
                            id = split[1]
                        }
                    }
                    val contentUri = Uri.parse("content://downloads/public_downloads")
                    // A non-numeric id makes toLong throw; the exception is logged and uriResult
                    // becomes null, which queryDataColumn answers with null.
                    val uriResult: Uri? = try {
                        ContentUris.withAppendedId(contentUri, id.toLong())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }

                    uriResult.let {
                        val path = queryDataColumn(uriResult, null, null)
                        if (path != null) return path
                    }

                    // Fallback built from the display name. A name containing '/' (a relative path
                    // was prefixed) goes under the storage root, otherwise under /Download, e.g.
                    // "a.pdf" gives <root>/Download/a.pdf and "Music/a.pdf" gives
                    // <root>/Music/a.pdf.
                    val displayName = queryDisplayName(uri)
                    if (displayName != null) {
                        val relativePath = if (displayName.contains('/')) "/$displayName" else "/Download/$displayName"
                        return Environment.getExternalStorageDirectory().toString() + relativePath
                    }
                }
            } else if (isMediaDocument(uri)) {
                // Media IDs look like "image:42": the prefix picks the MediaStore table and the
                // number is matched against _id. An unrecognised prefix leaves contentUri null, so
                // the lookup returns null.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                return queryDataColumn(contentUri, "_id=?", arrayOf(split[1]))
            }
        }

        return null
    }

    /**
     * 查询_data列获取绝对路径
     */
    private fun getPathFromContent(uri: Uri): String? {
        // Only content URIs are queried. The cursor is closed explicitly after reading the first
        // row's _data, or null when there are no rows or no such column.
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val projection: Array<String?> = arrayOf(MediaStore.MediaColumns.DATA)
            val loader = context.contentResolver.query(uri, projection, null, null, null)
            if (loader != null) {
                var data: String? = null
                if (loader.moveToFirst()) {
                    val index = loader.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index > -1) {
                        data = loader.getString(index)
                    }
                }
                loader.close()
                return data
            }
        }
        return null
    }

    /**
     * These three authority checks choose the decoding branch in getPathFromDocument.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    // 自定义硬编码路径 appName/external_files/xxxxx
    private fun isStoragePath(uri: Uri?): Boolean {
        // True when the path starts with "/storage" or "/external_files"; a null Uri or path gives
        // false.
        val path = uri?.path
        if (path != null) {
            if (path.startsWith("/storage")) {
                return true
            } else if (path.startsWith("/external_files")) {
                return true
            }
        }
        return false
    }


    /**
     * 通过uri获取文件
     */
    private fun resolveFile(context: Context, uri: Uri): File? {
        // File URIs are returned without copying, and content URIs are copied into
        // externalCacheDir. Other schemes, or a null input stream, leave the result null.
        var file: File? = null
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            // requireNotNull throws IllegalArgumentException when the file URI has no path.
            file = File(requireNotNull(uri.path))
        } else if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val contentResolver = context.contentResolver
            var fileName: String? = null

            contentResolver.query(
                uri, null, null, null, null
            ).use { cursor ->

                if (cursor != null && cursor.moveToFirst()){
                    val fileNameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                    // File(it).name keeps only the last path segment, e.g. "a/b.mp3" becomes
                    // "b.mp3", so the copy lands directly in the cache directory. Empty, "." and
                    // ".." are rejected in favour of a generated name.
                    fileName  = cursor.getString(fileNameIndex)?.let { File(it).name }
                        ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
                }
            }

            // The generated name joins the current millis, a random number from 0 to 9998 and the
            // MIME extension, e.g. 1000, 42 and "mp3" give "100042.mp3". An unknown MIME type
            // makes ext null, which concatenates as the text "null".
            if (fileName == null) {
                val ext = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(contentResolver.getType(uri))
                fileName = System.currentTimeMillis().toString() + Random.nextInt(0, 9999) + "." + ext
            }

            // FileOutputStream overwrites an existing file, so two picks with the same display
            // name share one cache file. externalCacheDir!! throws when external storage is
            // unavailable.
            contentResolver.openInputStream(uri)?.let { inputStream ->
                val targetPath = "${context.externalCacheDir!!.absolutePath}/$fileName"
                file = File(targetPath)
                // use closes both streams even if copying throws.
                inputStream.use { FileOutputStream(file).use { FileUtils.copyStream(inputStream, it) } }
            }
        }
        return file
    }
}
