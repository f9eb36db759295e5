package app.jsbridge

import java.util.concurrent.atomic.AtomicInteger

/**
 * Request codes of the activities the bridge starts for a result.
 */
object RequestCodes {

    private val codes = AtomicInteger(0x1000)
    private val imagePick = next()
    private val videoPick = next()
    private val camera = next()
    private val fileManager = next()

    fun next(): Int = codes.incrementAndGet()

    fun getImagePick() = imagePick

    fun getVideoPick() = videoPick

    fun getCamera() = camera

    fun getFileManager() = fileManager
}
