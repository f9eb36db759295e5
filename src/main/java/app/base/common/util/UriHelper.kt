/*
 * Resolves a Uri to a path string through PathUtil; the result may be null.
 */
package app.base.common.util

import android.content.Context
import android.net.Uri
import app.storage.path.PathUtil

object UriHelper {
    fun resolvePath(context: Context, uri: Uri): String? = PathUtil(context).resolvePath(uri)
}
