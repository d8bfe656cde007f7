/*
 * Downloads one URL to a file on a background executor, trying the main URL and then each backup
 * URL. startDownload queues startDownloadSubThread. It builds the attempt list, calls downloadOnce
 * for each entry until one succeeds, and reports start, progress, success or failure to the
 * listener. downloadOnce streams into the temp file and renames it to the final name. It maps
 * failures to DownloaderException codes: 1 for opening the stream, 2 for the output file, 3 for
 * IO, 4 for the interceptor and -1 for anything else. cancelDownload may run on another thread; it
 * sets a volatile flag and cancels the stream that the worker shares through the downloaderStream
 * field.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.download.http.DownloaderStream
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderExecutors
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * hasCanceled is never reset, so starting a canceled task again fails at its first attempt with
 * code 5.
 */
class DownloaderTask(private val initConfig: DownloaderInitConfig) {

    /**
     * Written by the worker thread for the attempt in progress and read by cancelDownload from any
     * thread; it is null between attempts.
     */
    @Volatile
    private var downloaderStream: DownloaderStream? = null
    /**
     * Set by cancelDownload. It stops further attempts and turns the final failure into code 5.
     */
    @Volatile
    private var hasCanceled = false

    /**
     * Returns at once; all attempts and listener callbacks run on the download IO executor thread.
     */
    fun startDownload() {
        ALogger.i(TAG, "startDownload!")
        DownloaderExecutors.getDownloadIO().execute {
            startDownloadSubThread(initConfig)
        }
    }

    /**
     * Sets the flag before cancelling the request, so any failure the worker then sees is judged
     * with the flag already set. Exceptions from cancelRequest are swallowed.
     */
    fun cancelDownload() {
        hasCanceled = true

        runCatching {
            downloaderStream?.cancelRequest()
        }
    }

    /**
     * Example: url A with backUrls [B] and retryCount 2 gives the attempts A, A, B, B. Each entry
     * gets one downloadOnce call, with a 100 ms pause after each failure that is retried.
     */
    private fun startDownloadSubThread(initConfig: DownloaderInitConfig) {
        val startTime = System.nanoTime()
        val downloaderInfo = DownloaderInfo(
            DownloaderUtils.genDownloaderId(initConfig),
            initConfig.url,
            initConfig.savePath,
            initConfig.fileName,
            initConfig.tempFileName
        )
        val attemptUrls = arrayListOf<String>()
        // With retryCount 0 the list is empty, so only onStart is sent and neither onSuccess nor
        // onFail follows.
        addRepeat(attemptUrls, initConfig.url, initConfig.retryCount)
        initConfig.backUrls.forEach { backUrl ->
            addRepeat(attemptUrls, backUrl, initConfig.retryCount)
        }

        // on start
        initConfig.downloaderListener?.onStart(
            downloaderInfo.withDownloadTime(
                getDownloadTime(
                    startTime
                )
            )
        )

        // Tracks the current entry, so the last one can be recognised when deciding whether to
        // retry.
        var retryIndex = 0
        attemptUrls.forEach download@{ url ->
            try {
                // A cancel before this attempt, or during the pause, ends the task as canceled.
                if (hasCanceled) throw DownloaderException(5, "download has been canceled!")
                // Any failure from this call reaches the catch below as a DownloaderException.
                downloadOnce(url, startTime, downloaderInfo, initConfig)

                // on success
                initConfig.downloaderListener?.onSuccess(
                    downloaderInfo.withDownloadTime(
                        getDownloadTime(
                            startTime
                        )
                    )
                )

                // forEach is inline, so this returns from startDownloadSubThread and skips the
                // remaining entries.
                return
            } catch (e: DownloaderException) {
                ALogger.d(
                    TAG, "downloader error, index = $retryIndex, " + "url = $url", e
                )

                // Retries only when an entry remains, the code is not in completeCodeList and no
                // cancel is pending. For example, code 3 on entry 0 of 4 moves on to entry 1,
                // while code 4 ends the task at once.
                if (retryIndex != attemptUrls.size - 1
                    && !isCompleteCode(e.code)
                    && !hasCanceled
                ) {
                    try {
                        // An interrupted sleep is ignored; the cancel flag is checked again at the
                        // start of the next attempt.
                        Thread.sleep(WAIT_TIME)
                    } catch (e: Throwable) {
                    }
                    retryIndex++

                    return@download
                }

                // A cancel replaces the attempt's own code with code 5 and keeps the original
                // exception as the cause.
                if (hasCanceled) {
                    // on fail by cancel
                    initConfig.downloaderListener?.onFail(
                        downloaderInfo.withDownloadTime(getDownloadTime(startTime)),
                        DownloaderException(5,
                            "download has been canceled!", e)
                    )
                } else {
                    // on fail
                    initConfig.downloaderListener?.onFail(
                        downloaderInfo.withDownloadTime(
                            getDownloadTime(
                                startTime
                            )
                        ), e
                    )
                }

                // Ends the task after exactly one onFail.
                return
            }
        }
    }

    private fun isCompleteCode(code: Int): Boolean {
        return completeCodeList.contains(code)
    }

    /**
     * Streams one URL into the temp file, then puts it in place of the final file. On any error it
     * calls deleteAll, closes the streams, clears the field and rethrows as a DownloaderException.
     */
    private fun downloadOnce(
        url: String,
        startTime: Long,
        downloaderInfo: DownloaderInfo,
        initConfig: DownloaderInitConfig
    ) {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        var tmpFile: File
        var targetFile: File
        var readCount: Long = 0
        var lastProgress: Long = 0
        var lastPostProcessTime: Long = 0
        try {
            // Stored in the field so cancelDownload can reach this request.
            downloaderStream = getDownloaderStream(url)
            inputStream = downloaderStream!!.inputStream
            tmpFile = File(downloaderInfo.fullTempFileName)
            outputStream = getOutputStream(tmpFile)
            val buffer = ByteArray(BUFFER_SIZE)
            var n = 0
            var current: Long = 0
            val totalSize = downloaderStream!!.contentLength
            while (inputStream.read(buffer).also { n = it } != -1) {
                outputStream.write(buffer, 0, n)
                current += n.toLong()

                // CHECK_COUNT 63 is used as a bit mask, so this holds once every 64 reads.
                // readCount counts reads, not bytes: with the 8 KB buffer that is at most 512
                // KB between checks.
                if (++readCount and CHECK_COUNT.toLong() == 0L) {
                    // Integer percentage: 3 MB of 10 MB gives 30. A totalSize of zero makes this
                    // division throw, which the catch reports as code -1.
                    val progress = 100 * current / totalSize
                    val postProcessTime = System.currentTimeMillis()
                    // Both gates must pass: at least 3 percentage points and at least 1200 ms
                    // since the last callback. lastPostProcessTime starts at 0, so the first check
                    // always passes the time gate.
                    if (progress - lastProgress >= CALLBACK_PROCESS_INTERVAL
                        && postProcessTime - lastPostProcessTime >= CALLBACK_PROCESS_INTERVAL_TIME
                    ) {
                        // The interceptor is consulted only after a progress callback, so it is
                        // asked at most as often as progress is reported.
                        initConfig.downloaderListener?.onProgress(
                            downloaderInfo.withProcessInfo(
                                current, totalSize, getDownloadTime(
                                    startTime
                                )
                            )
                        )
                        // intercept by download interceptor
                        checkIntercept(initConfig.downloaderInterceptor)
                        lastPostProcessTime = postProcessTime
                        lastProgress = progress
                    }
                }
            }
            // After the loop ends, one more progress callback reports the final count, whatever
            // the intervals.
            outputStream.flush()
            initConfig.downloaderListener?.onProgress(
                downloaderInfo.withProcessInfo(
                    current, totalSize, getDownloadTime(
                        startTime
                    )
                )
            )
            // Any existing target is deleted before the temp file is renamed onto it.
            targetFile = File(downloaderInfo.fullFileName)
            if (targetFile.exists()) {
                targetFile.delete()
            }
            if (tmpFile.exists()) {
                tmpFile.renameTo(targetFile)
            }
        } catch (e: Throwable) {
            // The finally block runs the cleanup even though this block always throws.
            try {
                downloaderInfo.deleteAll()
                // DownloaderExceptions from the helpers keep their own codes; other IO errors
                // become 3, and everything else becomes -1.
                when (e) {
                    is DownloaderException -> {
                        throw e
                    }
                    is IOException -> {
                        throw DownloaderException(3,
                            "io exception when download!", e)
                    }
                    else -> {
                        throw DownloaderException(-1,
                            "unknown error when download!", e)
                    }
                }
            } finally {
                DownloaderUtils.closeSafely(outputStream)
                DownloaderUtils.closeSafely(inputStream)
                downloaderStream?.readEnd()
                downloaderStream = null
            }
        }

        // On success, this repeats the cleanup that the catch path does in its finally block.
        DownloaderUtils.closeSafely(outputStream)
        DownloaderUtils.closeSafely(inputStream)
        downloaderStream?.readEnd()
        downloaderStream = null
    }

    /**
     * 1..repeatCount is an empty range for zero or negative counts, so nothing is added then.
     */
    private fun addRepeat(attemptUrls: ArrayList<String>, url: String, repeatCount: Int) {
        for (i in 1..repeatCount) {
            attemptUrls.add(url)
        }
    }

    /**
     * Elapsed milliseconds: the nanoTime difference divided by 1,000,000, so 2,500,000 ns gives 2.
     */
    private fun getDownloadTime(startTime: Long): Long {
        return (System.nanoTime() - startTime) / NANO_UNIT
    }

    /**
     * Any failure while opening the request becomes code 1.
     */
    private fun getDownloaderStream(url: String): DownloaderStream {
        try {
            return DownloaderStream.createDownloaderStream(url)
        } catch (e: Throwable) {
            throw DownloaderException(
                1,
                "create downloader stream error!",
                e
            )
        }
    }

    /**
     * Removes a leftover temp file and creates the parent directories. The second exists check
     * covers a directory made elsewhere between the calls. Any failure becomes code 2.
     */
    private fun getOutputStream(tmpFile: File): FileOutputStream {
        try {
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            val tempDir = tmpFile.parentFile
            if (tempDir != null && !tempDir.exists() && !tempDir.mkdirs() && !tempDir.exists()) {
                throw IOException("can not create file path, parent path = " + tempDir.absolutePath)
            }
            tmpFile.createNewFile()
            return FileOutputStream(tmpFile)
        } catch (e: Throwable) {
            throw DownloaderException(
                2,
                "get output stream error!", e
            )
        }
    }

    /**
     * Code 4 is in completeCodeList, so an interception ends the task with no further attempts.
     */
    private fun checkIntercept(interceptor: DownloaderInterceptor?) {
        if (interceptor != null && interceptor.intercept()) {
            throw DownloaderException(4,
                "download fail by downloader interceptor!")
        }
    }

    companion object {
        private const val TAG = "DownloaderTask"

        private const val BUFFER_SIZE = 8 * 1024        // 8K
        private const val CHECK_COUNT = 63
        private const val CALLBACK_PROCESS_INTERVAL = 3 // 3%
        private const val CALLBACK_PROCESS_INTERVAL_TIME = 1200 // 1.2s
        /**
         * Pause in milliseconds between a failed attempt and the next one.
         */
        private const val WAIT_TIME: Long = 100
        private const val NANO_UNIT: Long = 1000000

        // error codes after which no further retry is made
        private val completeCodeList = listOf(
            4
        )
    }
}
