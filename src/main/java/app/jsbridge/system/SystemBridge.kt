/*
 * Serves JavaScript bridge calls under the /system path from a single object whose init block
 * registers one ActionHandler per action name. Each handler reads arguments from request.params,
 * calls Android APIs or helper utilities, and answers through the optional ResultCallback with a
 * success flag and optional JSON data. The params map is shared state: initParams fills it and
 * get_params reads from it. Handlers that need a permission request it and report false straight
 * away rather than waiting for the grant. Handlers that launch a picker or the camera store their
 * callback through PendingCallback instead of answering right away.
 */
package app.jsbridge.system

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import app.jsbridge.RequestCodes
import app.jsbridge.core.ActionHandler
import app.jsbridge.core.BridgeRequest
import app.jsbridge.core.JsBridgeModule
import app.jsbridge.core.ResultCallback
import app.util.BitmapUtils
import app.util.DateUtils
import app.util.DeviceInfo
import app.util.PermissionUtils
import app.util.StoragePaths
import app.util.SystemUtils
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.HashMap
import org.json.JSONObject

object SystemBridge : JsBridgeModule("/system") {

    /**
     * Synchronized map of device and app values: initParams fills it and get_params reads it, so
     * keys are absent until initParams has run.
     */
    val params: MutableMap<String, Any?> = Collections.synchronizedMap(HashMap())

    /**
     * A NameNotFoundException from getPackageInfo means not installed; the returned package info
     * itself is never used.
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Compares canonical paths by walking up from the file's parent, e.g. root /a/b and file
     * /a/b/c/x.jpg visits /a/b/c then /a/b and returns true, while /a/b/../x.jpg becomes /a/x.jpg,
     * visits /a and / and returns false.
     */
    fun isInsideDir(baseDir: File, file: File): Boolean {
        val root = baseDir.canonicalFile
        // Starting from the parent means a file equal to the root yields false; only entries
        // strictly below it pass.
        var current: File? = file.canonicalFile.parentFile
        while (current != null) {
            if (current == root) return true
            current = current.parentFile
        }
        return false
    }

    /**
     * Must run before get_params is served; each call overwrites the same keys with fresh values.
     */
    fun initParams(context: Context) {
        params["fingerprint"] = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        params["client_type"] = "android"
        params["app_version"] = DeviceInfo.appVersionName(context)
        params["app_version_code"] = DeviceInfo.appVersionCode(context).toString()
        params["device_name"] = DeviceInfo.deviceName()
        params["os_name"] = DeviceInfo.osName()
        params["os_version"] = DeviceInfo.osVersion()
        params["os_version_code"] = DeviceInfo.osVersionCode()
        params["package_name"] = context.packageName
        params["app_type"] = "cbg"
    }

    /**
     * Returns false when the package is not installed or when fetching or starting its launch
     * intent throws.
     */
    fun startApp(context: Context, packageName: String): Boolean {
        if (!isPackageInstalled(context, packageName)) return false
        return try {
            val intent = context.packageManager.getLaunchIntentForPackage(packageName)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Writes bmp as a JPEG at quality 100 under StoragePaths.getRootDir() and returns the absolute
     * path, or an empty string when the name resolves outside that directory or any step throws;
     * callers treat an empty result as failure.
     */
    fun saveBitmap(context: Context, bmp: Bitmap, fileName: String): String {
        val storePath = StoragePaths.getRootDir()
        return try {
            val appDir = File(storePath)
            if (!appDir.exists()) appDir.mkdirs()
            val file = File("$storePath/$fileName")
            // fileName is joined as given, so a name such as ../x.jpg canonicalizes outside appDir
            // and is rejected here, before any file is opened.
            if (!isInsideDir(appDir, file)) return ""
            FileOutputStream(file).use { fos ->
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun openVideoPicker(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "video/*"
            // This assignment replaces the ACTION_PICK passed to the constructor, so the chooser
            // is built around ACTION_GET_CONTENT for video types.
            action = Intent.ACTION_GET_CONTENT
        }
        activity.startActivityForResult(Intent.createChooser(intent, "选择视频"), requestCode)
    }

    /**
     * Asks the media scanner, through a broadcast, to index the file, and returns true without
     * checking that the path exists.
     */
    fun scanMediaFile(context: Context, path: String): Boolean {
        val file = File(path)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.setData(Uri.fromFile(file))
        context.sendBroadcast(intent)
        return true
    }

    /**
     * Each handler is keyed by its action name; a null callback means the result is simply
     * dropped.
     */
    init {
        register(DefaultHandler())

        // 检测应用是否安装
        register(object : ActionHandler("check_app_install") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                // optString does not throw when package_name is missing, unlike the getString
                // calls in other handlers.
                val packageName = request.params.optString("package_name")
                val installed = isPackageInstalled(request.context, packageName)
                callback?.onResult(installed, null)
            }
        })

        // 启动应用
        register(object : ActionHandler("start_app") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                val packageName = request.params.optString("package_name")
                val result = startApp(request.context, packageName)
                callback?.onResult(result, null)
            }
        })

        // 设置剪贴板
        register(object : ActionHandler("set_clipboard") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                val data = request.params.optString("data")
                SystemUtils.copyToClipboard(request.context, data)
                callback?.onResult(true, null)
            }
        })

        // 读取剪贴板
        register(object : ActionHandler("read_clipboard") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                val clipboard = SystemUtils.getClipboardText(request.context)
                // If the clipboard text is null, org.json's put removes the key, so the reply then
                // carries no data field.
                callback?.onResult(true, JSONObject().put("data", clipboard))
            }
        })

        // 保存图片到相册（JS 层面，传 base64 数据）
        register(object : ActionHandler("save_to_album") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                // getString throws on a missing file_name or data, and Base64.decode throws on
                // malformed input; both end in the catch and report false.
                try {
                    val fileName = request.params.getString("file_name")
                    val imageData = request.params.getString("data")
                    val decodedData = Base64.decode(imageData, Base64.DEFAULT)
                    val bmp = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.size)
                    val file = StoragePaths.getFile(fileName)
                    // Creates the parent folder of StoragePaths.getFile(fileName) before the
                    // gallery save, which receives the name with .jpg appended.
                    if (!file.parentFile.exists()) file.parentFile.mkdirs()
                    BitmapUtils.saveToGallery(request.context, bmp, "$fileName.jpg")
                    callback?.onResult(true, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.onResult(false, null)
                }
            }
        })

        // 视频保存到相册（触发系统扫描）
        register(object : ActionHandler("video_to_album") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                try {
                    val filePath = request.params.getString("file_path")
                    // Success only means the scan broadcast was sent; a missing file_path is the
                    // failure path, through getString.
                    scanMediaFile(request.context, filePath)
                    callback?.onResult(true, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.onResult(false, null)
                }
            }
        })

        // 图片保存到本地文件（JS 层面）
        register(object : ActionHandler("image_save_to_file") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                // Without write permission the handler requests it with request code 0 and reports
                // false at once, so the caller must retry after the user grants it.
                if (!PermissionUtils.hasWriteStoragePermission(request.context)) {
                    // request.context must be an Activity here and in the other permission and
                    // picker branches; the cast throws otherwise.
                    PermissionUtils.requestWriteStoragePermission(request.context as Activity, 0)
                    callback?.onResult(false, null)
                    return
                }
                try {
                    val fileName = request.params.getString("file_name")
                    val imageData = request.params.getString("data")
                    val decodedData = Base64.decode(imageData, Base64.DEFAULT)
                    val bmp = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.size)
                    val imagePath = saveBitmap(request.context, bmp, "$fileName.jpg")
                    // Success mirrors saveBitmap's non-empty path, and image_path is included even
                    // when it is empty.
                    callback?.onResult(imagePath.isNotEmpty(), JSONObject().put("image_path", imagePath))
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.onResult(false, null)
                }
            }
        })

        // 选择图片
        register(object : ActionHandler("pick_image") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                if (!PermissionUtils.hasReadStoragePermission(request.context)) {
                    PermissionUtils.requestReadStoragePermission(request.context as Activity, 0)
                    callback?.onResult(false, null)
                    return
                }
                // The callback goes to PendingCallback instead of being answered here; nothing is
                // reported when the picker starts.
                PendingCallback.set(callback)
                SystemUtils.startImagePicker(request.context as Activity, RequestCodes.getImagePick())
            }
        })

        // 选择视频
        register(object : ActionHandler("pick_video") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                if (!PermissionUtils.hasReadStoragePermission(request.context)) {
                    PermissionUtils.requestReadStoragePermission(request.context as Activity, 0)
                    callback?.onResult(false, null)
                    return
                }
                // Same hand-off as pick_image, but the picker is launched with the video request
                // code.
                PendingCallback.set(callback)
                openVideoPicker(request.context as Activity, RequestCodes.getVideoPick())
            }
        })

        // 拍照
        register(object : ActionHandler("take_camera") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                // Camera permission is checked before storage read permission, and each missing
                // one ends the call with false, so a device lacking both may need two attempts.
                if (!PermissionUtils.hasPermission(request.context, Manifest.permission.CAMERA)) {
                    PermissionUtils.requestPermission(request.context as Activity, Manifest.permission.CAMERA, 0)
                    callback?.onResult(false, null)
                    return
                }
                if (!PermissionUtils.hasReadStoragePermission(request.context)) {
                    PermissionUtils.requestReadStoragePermission(request.context as Activity, 0)
                    callback?.onResult(false, null)
                    return
                }
                // A caller-supplied image_path becomes the capture target; otherwise a name
                // formatted from the current time as yyyy_MM_dd_HH_mm_ss.jpg is placed in the
                // app's external Pictures directory.
                var imagePath = request.params.optString("image_path")
                if (TextUtils.isEmpty(imagePath)) {
                    val fileName = DateUtils.formatDate(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".jpg"
                    imagePath = File(request.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName).absolutePath
                }
                // Wrapping in CameraResultCallback makes success depend on a file existing at
                // imagePath once the capture reports back.
                PendingCallback.set(CameraResultCallback(imagePath, callback))
                SystemUtils.captureImage(request.context as Activity, RequestCodes.getCamera(), imagePath)
            }
        })

        // 获取参数
        register(object : ActionHandler("get_params") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                val paramResult = JSONObject()
                // getString is outside any try here, so a missing keys parameter throws out of
                // handle before the callback is called.
                val keysStr = request.params.getString("keys")
                // Keys are split on commas without trimming: "os_name, os_version" yields os_name
                // and " os_version", and the second matches nothing.
                val keys = keysStr.split(",")
                for (key in keys) {
                    // Unknown keys are skipped silently, and a key whose stored value is null is
                    // also dropped, because put with null removes it.
                    if (params.containsKey(key)) {
                        paramResult.put(key, params[key])
                    }
                }
                callback?.onResult(true, JSONObject().put("result", paramResult))
            }
        })

        // 打开文件管理
        register(object : ActionHandler("open_file_manager") {
            override fun handle(request: BridgeRequest, callback: ResultCallback?) {
                if (!PermissionUtils.hasReadStoragePermission(request.context)) {
                    PermissionUtils.requestReadStoragePermission(request.context as Activity, 0)
                    callback?.onResult(false, null)
                    return
                }
                // Same hand-off as the pickers; the result is expected under the file-manager
                // request code.
                PendingCallback.set(callback)
                val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    // Any MIME type is allowed, while CATEGORY_OPENABLE limits choices to content
                    // that can be opened as a stream.
                    type = "*/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
                (request.context as Activity).startActivityForResult(intent, RequestCodes.getFileManager())
            }
        })
    }
}
