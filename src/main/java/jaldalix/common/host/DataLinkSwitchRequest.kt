/*
 * Fetches the startup switch settings from a server once, falls back to a locally cached copy when
 * fetching fails, and publishes the result to CommonCoreData before invoking a completion callback
 * on the main thread. start decides whether a request is needed at all, and if the network is down
 * it waits for a connectivity callback. The request runs on the network executor with up to three
 * attempts and per-attempt timeouts from AppConfigs. Every outcome stores an InitSwitchData whose
 * useType marks its source: -1 when no request was needed, 1 for fresh server data and 2 for
 * cached data.
 */
package jaldalix.common.host

import android.content.Context
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData
import com.bytedance.ttgame.tob.common.host.base.api.utils.NetworkChangeManager
import com.bytedance.ttgame.tob.common.host.base.api.utils.NetworkChangeReceiver
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import osdk.okhttp3.FormBody
import osdk.okhttp3.OkHttpClient
import osdk.okhttp3.Request

/**
 * 请求初始化开关数据
 */
class DataLinkSwitchRequest : NetworkChangeReceiver.INetworkAvailable {
    /**
     * Set by start and read again by isAvailable, so start must run first or isAvailable throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onCompleted: (() -> Unit)
    private lateinit var context: Context

    /**
     * Shared by response parsing, cache writing and cache reading.
     */
    private val gson = Gson()

    /**
     * 拉取下行开关数据
     * @param context
     * @param onCompleted 数据拉取完成后回调
     */
    fun start(context: Context, onCompleted: (() -> Unit)) {
        this.context = context
        this.onCompleted = onCompleted

        if (CommonCoreData.getInstance().needRequestDataLinkSwitch()) {
            // When offline, this object registers as a listener and the request is deferred until
            // isAvailable(true) arrives.
            if (NetworkChangeReceiver.isNetworkAvailable(context)) {
                requestSwitch(context, onCompleted)
            } else {
                NetworkChangeManager.getInstance().register(context, this)
            }
        }else{
            ALogger.i(TAG, "[initSwitch]No need to request DataLinkSwitch")
            CommonCoreData.getInstance().setInitSwitchData(
                InitSwitchData(useType = -1)//网络初始化状态默认设置成不使用
            )
            // Called on the caller's thread here, so the callback runs directly if start was
            // called on the main thread.
            notifyCompleted(onCompleted)
        }
    }

    /**
     * 网络可用性变化回调
     */
    override fun isAvailable(isAvailable: Boolean) {
        ALogger.i(TAG, "[initSwitch]Network is changed available：$isAvailable")
        if (isAvailable) {
            // Unregisters before requesting, so a later connectivity change does not start a
            // second request.
            NetworkChangeManager.getInstance().unRegisterNetworkChangeReceiver(context, this)
            requestSwitch(context, onCompleted)
        }
    }

    private fun requestSwitch(mContext: Context, onCompleted: () -> Unit) {
        ALogger.i(TAG, "[initSwitch]Request DataLinkSwitch")
        // Captured before the task is queued, so total_duration also counts time spent waiting on
        // the executor.
        val startTime = System.currentTimeMillis()
        CommonCoreData.getInstance().sendLog("init_switch_request", null)

        AppExecutors.getInstance().networkIO().execute {
            requestWithRetry(mContext, startTime, onCompleted)
        }
    }

    /**
     * Runs on the network IO thread and blocks it for all attempts, because each call uses
     * synchronous execute().
     */
    private fun requestWithRetry(mContext: Context, startTime: Long, onCompleted: () -> Unit) {
        val request = buildRequest(mContext)
        val client = OkHttpClient().newBuilder()
            .retryOnConnectionFailure(true)
            .followRedirects(true)

        val timeouts = getRetryTimeouts()
        var retryCount = 0

        // retryCount takes the values 0, 1 and 2, giving three attempts in all.
        while (retryCount <= MAX_RETRY_COUNT) {
            try {
                // With timeouts [3000, 5000], attempt 0 uses 3000 ms and attempts 1 and 2 both
                // reuse 5000 ms.
                val timeout = if (retryCount < timeouts.size) {
                    timeouts[retryCount]
                } else {
                    timeouts.last() // 超出列表长度时使用最后一个超时时间
                }

                ALogger.i(TAG, "[initSwitch]Retrying request with timeout: $timeout ms")
                // The same builder is reused, so each build() picks up only the timeout set for
                // the current attempt.
                client.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                client.readTimeout(timeout, TimeUnit.MILLISECONDS)
                client.writeTimeout(timeout, TimeUnit.MILLISECONDS)

                val currentTime = System.currentTimeMillis()
                val response = client.build().newCall(request).execute()

                val logId = response.headers()["x-tt-logid"]
                val duration = System.currentTimeMillis() - currentTime
                val totalDuration = System.currentTimeMillis() - startTime

                if (!response.isSuccessful) {
                    ALogger.e(TAG, "[initSwitch]Request failed with code: ${response.code()}, log_id: $logId")
                    // is_last_time is true only when the third attempt, index 2, gets a non-2xx
                    // code.
                    reportResult(false, response.code(), "网络请求失败", duration,retryCount,retryCount == MAX_RETRY_COUNT,totalDuration,timeout)
                    // The body is closed before retrying so the failed response's connection is
                    // released.
                    response.body()?.close()
                    retryCount++
                    continue
                }

                if (response.body() != null) {
                    val responseData = response.body()?.string()?.let { JSONObject(it) }
                    responseData?.let {
                        // A missing status_code key makes JSONObject throw JSONException, and that
                        // attempt is retried by the catch blocks below.
                        if (it["status_code"] != 0) {
                            ALogger.w(TAG, "[initSwitch]Request Success with status_code！=0, log_id: $logId responseData: $it")
                            onRequestFail(onCompleted)
                        } else {
                            val data = it["data"].toString()
                            ALogger.i(TAG, "[initSwitch]Request Success ,data $data, log_id: $logId")
                            // copy(useType = 1) marks the data as freshly fetched before it is
                            // cached and published.
                            onRequestSuccess(gson.fromJson(data, InitSwitchData::class.java).copy(useType = 1), onCompleted)
                        }
                    }
                    reportResult(true, 0, "", duration,retryCount,true,totalDuration,timeout)
                    return
                } else {
                    ALogger.w(TAG, "[initSwitch]Request Fail with RespondBody null, log_id: $logId")
                    onRequestFail(onCompleted)
                    return
                }
            } catch (e: IOException) {
                // Each exception is only logged, and the loop then moves on to the next attempt.
                // No result is reported for that attempt.
                ALogger.e(TAG, "[initSwitch]Request failed with exception: ${e.message}")
            } catch (e: JsonSyntaxException) {
                ALogger.e(TAG, "[initSwitch]Json Parse with exception: ${e.message}")
            } catch (e: JSONException) {
                ALogger.e(TAG, "[initSwitch]Json Exception with exception: ${e.message}")
            } catch (e: Exception) {
                ALogger.e(TAG, "[initSwitch]Exception with exception: ${e.message}")
            }

            retryCount++
        }

        // 所有重试都失败后调用 onRequestFail
        onRequestFail(onCompleted)
    }

    private fun onRequestSuccess(data: InitSwitchData, onCompleted: () -> Unit) {
        ALogger.i(TAG, "[initSwitch]onRequestSuccess $data")
        cacheSwitchData(data)
        CommonCoreData.getInstance().setInitSwitchData(data)
        notifyCompleted(onCompleted)
    }

    /**
     * A server-side status_code error, a null body and exhausted attempts all end here, so the
     * callback still fires.
     */
    private fun onRequestFail(onCompleted: () -> Unit) {
        // 使用缓存数据
        val cacheData = loadCachedSwitchData()
        CommonCoreData.getInstance().setInitSwitchData(cacheData)
        ALogger.i(TAG, "[initSwitch]onRequestFail use cache $cacheData")
        notifyCompleted(onCompleted)
    }

    private fun notifyCompleted(onCompleted: () -> Unit) {
        // Keeps the callback on the main thread whether completion comes from start or from the
        // network thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            onCompleted()
        } else {
            AppExecutors.getInstance().mainThread().execute {
                onCompleted()
            }
        }
    }

    private fun cacheSwitchData(data: InitSwitchData) {
        // runCatching drops any serialization or storage error, so a cache failure never blocks
        // publishing the data or the callback.
        runCatching {
            CachedDataUtils.putString(CACHE_KEY, gson.toJson(data))
        }
    }

    private fun loadCachedSwitchData(): InitSwitchData {
        // A null or empty cached string skips parsing and yields a default InitSwitchData.
        return CachedDataUtils.getString(CACHE_KEY)?.takeIf { it.isNotEmpty() }?.let {
            try {
                val cacheData = gson.fromJson(it, InitSwitchData::class.java)
                // Gson returns null for the JSON literal null, which also falls back to the
                // default object.
                cacheData?.copy(useType = 2) ?: InitSwitchData()
            } catch (e: Exception) {
                ALogger.e(TAG, "[initSwitch]Json Parse with exception: ${e.message}")
                InitSwitchData()
            }
        } ?: InitSwitchData()
    }

    private fun getRetryTimeouts(): List<Long> {
        return AppConfigs.getInstance().requestTimeouts
    }

    private fun buildRequest(context: Context): Request {
        val appID = CommonCoreData.getInstance().config.appId
        // The platform code for the os field is fixed and sent as the string "1".
        val osType = "1"

        val formBody = FormBody.Builder()
            .add("app_id", appID)
            .add("os", osType)
            .add("package_name", context.packageName)
            .add("modules", buildModulesJson().toString())
            .add("is_data_check", isDataCheck().toString())
            .add("osdk_type", CommonCoreData.getInstance().config.osdkType)
            .add("osdk_version", CommonCoreData.getInstance().hostVersion.first)
            .build()

        var record = ""
        // Builds a one-line log of all form fields, for example "[app_id]: 123 [os]: 1 ".
        for (i in 0 until formBody.size()) {
            record += "[${formBody.name(i)}]: ${formBody.value(i)} "
        }
        ALogger.i(TAG, "[initSwitch]request form body: $record")

        val request: Request = Request.Builder()
            .url(SDK_INIT_PARAMS_URL)
            .post(formBody)
            .build()

        return request

    }

    /**
     * IDs come out in enum declaration order regardless of component order. For example,
     * components "share" and "datalink" give [1,3].
     */
    private fun buildModulesJson(): JSONArray {
        val components = CommonCoreData.getInstance().components
        val moduleIds = mutableListOf<Int>()
        Module.values().forEach {
            // Names missing from Module are ignored, so the array can be empty.
            if (components.contains(it.moduleName)) {
                moduleIds.add(it.moduleId)
            }
        }
        ALogger.i(TAG, "[initSwitch]module: $moduleIds")
        return JSONArray(moduleIds)
    }

    private fun isDataCheck(): Boolean {
        return DataCheckUtils.isDataCheck()
    }

    /**
     * requestTime is the zero-based attempt index. code and fail_status both carry statusCode, and
     * msg and fail_msg both carry message.
     */
    private fun reportResult(
        isSuccess: Boolean,
        statusCode: Int,
        message: String,
        duration: Long,
        requestTime: Int,
        isLastTime: Boolean,
        totalDuration: Long,
        timeoutInterval: Long
    ) {
        val params = JSONObject()
        params.put("result", if (isSuccess) "success" else "fail")
        params.put("code", statusCode)
        params.put("msg", message)
        params.put("fail_status", statusCode)
        params.put("fail_msg", message)
        params.put("duration", duration)
        params.put("request_time", requestTime)
        params.put("is_last_time", isLastTime)
        params.put("total_duration", totalDuration)
        params.put("timeout_interval", timeoutInterval)
        CommonCoreData.getInstance().sendLog("init_switch_result", params)
    }

    /**
     * Maps component names, as found in CommonCoreData components, to the numeric IDs sent in the
     * modules field.
     */
    internal enum class Module(@JvmField val moduleId: Int, @JvmField val moduleName: String) {
        DataLink(1, "datalink"),
        Douyin(2, "aweme"),
        Share(3, "share"),
        ScreenRecord(4, "screenrecord"),
        CloudGame(5, "cloudgame"),
        Broadcast(6, "livebroadcast"),
        TeamPlay(7, "teamplay"),
        Profile(8, "profile"),
    }


    companion object {
        private const val SDK_INIT_PARAMS_URL = "https://api.sdk.example/osdk/gamecp/account/v1/get_sdk_init_params/"
        /**
         * Counts retries, not attempts, so the first request plus two retries gives three calls.
         */
        private const val MAX_RETRY_COUNT = 2
        private const val CACHE_KEY = "key_cached_init_switch_data"
        private const val TAG = "DataLinkSwitchRequest"

        /**
         * A lazily created, synchronized shared instance whose listener registration and lateinit
         * fields persist across calls.
         */
        val instance: DataLinkSwitchRequest by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DataLinkSwitchRequest() }
    }
}
