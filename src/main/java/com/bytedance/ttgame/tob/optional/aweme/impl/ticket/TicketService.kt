/*
 * Exposes Douyin access-ticket and client-ticket operations by delegating to the open SDK's
 * DouYinTicketApi, using a client key read from the core configuration. onPrepare must run first,
 * since it is the only place configClientKey is set. While that key is blank, the update calls
 * fail (with -2003 once the SDK is initialised), getAccessTicket returns null, getClientTicket
 * returns an empty string and the remove calls do nothing. Update calls validate their input,
 * re-initialise DouYinOpenApiFactory with the client key and hand an asynchronous callback wrapper
 * carrying the start time to the API. Get and remove calls run synchronously, and each operation
 * reports its outcome to TicketMonitor.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl.ticket

import android.content.Context

import com.bytedance.sdk.open.aweme.openticket.api.DouYinTicketApi
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback
import com.bytedance.ttgame.tob.optional.aweme.api.data.TicketEntity
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import jaldalix.optional.aweme.TicketDelegateHolder
import jaldalix.optional.aweme.TicketEntityConverter
import jaldalix.optional.aweme.TicketErrorMessages
import jaldalix.optional.aweme.TicketMonitor

class TicketService : AbsOptionalService() , ITicketService {
    /**
     * Holds the Douyin client key from the config's DY_KEY entry. It stays null if onPrepare never
     * runs or the entry is missing.
     */
    private var configClientKey: String? = null

    override fun onPrepare(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, "27e870337b6a3196c050379c0bebe42b") != null) {
            return
        }
        super.onPrepare(context)
        ALogger.i(TAG, "onPrepare!")
        // The config's clientKey may be null or may lack DY_KEY; in either case configClientKey
        // keeps its previous value.
        val clientKey = ServiceManager.getService(ICoreDataService::class.java).config.clientKey
        if (clientKey != null && clientKey.has(DY_KEY)) {
            configClientKey = clientKey.get(DY_KEY).asString
        }
        ALogger.i(TAG, "init clientKey: $configClientKey")
    }

    override fun setTicketDelegate(delegate: ITicketDelegate?) {
        if (PatchProxy.proxy(arrayOf(delegate), this, changeQuickRedirect, false, "3f7221bd4591bb93092a850eef6c851b") != null) {
            return
        }

        ALogger.i(TAG, "setTicketDelegate $delegate")
        // The delegate, including null, is stored in the TicketDelegateHolder singleton rather
        // than in this service.
        TicketDelegateHolder.getInstance().setTicketDelegate(delegate)
    }

    override fun tryUpdateAccessTicket(openId: String?, callback: ITicketCallback<TicketEntity>?) {
        if (PatchProxy.proxy(arrayOf(openId, callback), this, changeQuickRedirect, false, "82f71f0de194741b91b2e9863a0a0e5c") != null) {
            return
        }

        ALogger.i(TAG, "updateAccessTicket openId: $openId clientKey:$configClientKey")
        // The start event is reported before any validation, so calls that fail the checks below
        // are still counted as started.
        TicketMonitor.INSTANCE.reportUpdateAccessTicketStart()
        val startTime = System.currentTimeMillis()
        // Checks run in a fixed order, with SDK initialisation and client key first and openId
        // second. An uninitialised SDK with a blank openId therefore fails with -200001 rather
        // than -2004.
        val errCode = commonCheckErrCode()
        if (errCode != 0) {
            val errMsg = TicketErrorMessages.INSTANCE.getMessage(errCode)
            ALogger.i(TAG, errMsg)
            TicketMonitor.INSTANCE.reportUpdateAccessTicket(false, errCode, errMsg)
            callback?.onFail(errCode, errMsg)
            return
        }

        if (openId.isNullOrBlank()) {
            ALogger.i(TAG, "openId is null")
            TicketMonitor.INSTANCE.reportUpdateAccessTicket(false, -2004, "openId is null")
            callback?.onFail(-2004, "openId is null")
            return
        }

        // The factory is re-initialised with the current client key before every update. If
        // getTicketApi returns null, the request is not sent and callback is not invoked.
        updateOpenSdkClientKey()
        getTicketApi()?.tryUpdateAccessTicket(configClientKey, openId, TicketAccessCallback(startTime, this, callback))
    }

    override fun getAccessTicket(openId: String?): TicketEntity? {
        val result = PatchProxy.proxy(arrayOf(openId), this, changeQuickRedirect, false, "146ab6eee3175f26215971ab18165eb3")
        if (result != null) {
            return result.result as TicketEntity?
        }
        ALogger.i(TAG, "getAccessTicket openId: $openId clientKey:$configClientKey")
        val errCode = commonCheckErrCode()
        if (errCode != 0) {
            ALogger.i(TAG, TicketErrorMessages.INSTANCE.getMessage(errCode))
            TicketMonitor.INSTANCE.reportGetAccessTicket(false)
            return null
        }

        // Unlike tryUpdateAccessTicket, failures here carry no error code, so the caller only sees
        // null.
        if (openId.isNullOrBlank()) {
            ALogger.i(TAG, "openId is null")
            TicketMonitor.INSTANCE.reportGetAccessTicket(false)
            return null
        }

        // This path reads the ticket without re-initialising the factory with the client key
        // first.
        val accessTicketData = getTicketApi()?.getAccessTicket(configClientKey, openId)
        // The ticket value itself is not logged; the log shows only whether it is null, as null or
        // ***.
        ALogger.i(TAG, "getAccessTicket success openId:${accessTicketData?.openId}, ticket:${if (accessTicketData?.ticket == null) null else "***"}")
        // Success is reported once both checks pass, whatever the API returns, including when
        // getTicketApi yields null.
        TicketMonitor.INSTANCE.reportGetAccessTicket(true)
        return TicketEntityConverter.INSTANCE.toTicketEntity(accessTicketData)
    }


    override fun removeAccessTicket(openId: String?) {
        if (PatchProxy.proxy(arrayOf(openId), this, changeQuickRedirect, false, "6f7ea131adb37cb8f3e7a4a87f2a217c") != null) {
            return
        }
        ALogger.i(TAG, "removeAccessTicket openId: $openId clientKey:$configClientKey")
        // Removal skips commonCheckErrCode, so it does not require GBCommonSDK to be initialised.
        // It needs only a non-blank openId and client key.
        if (openId.isNullOrBlank() || configClientKey.isNullOrBlank()) {
            ALogger.i(TAG, "openId or clientKey is null")
            return
        }
        getTicketApi()?.removeAccessTicket(configClientKey, openId)
        TicketMonitor.INSTANCE.reportRemoveAccessTicket()
        ALogger.i(TAG, "removeAccessTicket success")
    }

    override fun tryUpdateClientTicket(callback: ITicketCallback<String?>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, "17e44786fba5d7e140dace2a180e8bc6") != null) {
            return
        }

        ALogger.i(TAG, "updateClientTicket clientKey:$configClientKey")
        TicketMonitor.INSTANCE.reportUpdateClientTicketStart()
        val startTime = System.currentTimeMillis()
        // This follows the same order as tryUpdateAccessTicket but has no openId check, so only
        // -200001 or -2003 can be reported before the request is sent.
        val errCode = commonCheckErrCode()
        if (errCode != 0) {
            val errMsg = TicketErrorMessages.INSTANCE.getMessage(errCode)
            ALogger.i(TAG, errMsg)
            TicketMonitor.INSTANCE.reportUpdateClientTicket(false, errCode, errMsg)
            callback?.onFail(errCode, errMsg)
            return
        }

        updateOpenSdkClientKey()
        getTicketApi()?.tryUpdateClientTicket(configClientKey, TicketClientCallback(startTime, this, callback))
    }

    override fun getClientTicket(): String? {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, "8e71e35e5832ee16df9262d44156595c")
        if (result != null) {
            return result.result as String?
        }
        // A blank client key returns an empty string, whereas an unavailable API or a missing
        // ticket returns null, so callers must handle both.
        if (configClientKey.isNullOrBlank()) {
            ALogger.i(TAG, "getClientTicket clientKey error")
            TicketMonitor.INSTANCE.reportGetClientTicket(false)
            return ""
        }
        val clientTicketData = getTicketApi()?.getClientTicket(configClientKey)
        ALogger.i(TAG, "getClientTicket : ${if (clientTicketData == null) null else "***"}")
        TicketMonitor.INSTANCE.reportGetClientTicket(true)
        return clientTicketData
    }

    override fun removeClientTicket() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, "e2e84575777ca3715400f85ac44f303b") != null) {
            return
        }
        // Without a client key nothing is removed and nothing is reported to the monitor.
        if (configClientKey.isNullOrBlank()) {
            ALogger.i(TAG, "removeClientTicket clientKey error")
            return
        }
        getTicketApi()?.removeClientTicket(configClientKey)
        TicketMonitor.INSTANCE.reportRemoveClientTicket()
        ALogger.i(TAG, "removeClientTicket success")
    }

    private fun getTicketApi(): DouYinTicketApi? {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, "2b099c327448eaa85022270590819d48")
        if (result != null) {
            return result.result as DouYinTicketApi?
        }
        // A new DouYinTicketApi is requested from the factory on each call, using the application
        // context from ICoreDataService.
        val context = ServiceManager.getService(ICoreDataService::class.java).appContext
        return DouYinOpenApiFactory.createOpenApi(context, DouYinTicketApi::class.java)
    }

    private fun updateOpenSdkClientKey() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, "0ff5446ba198dd1505db246aa44da54a") != null) {
            return
        }
        // A blank key leaves the factory's existing configuration untouched. In the update paths
        // commonCheckErrCode has already rejected blank keys, so init runs there.
        if (!configClientKey.isNullOrBlank()) {
            val douYinOpenConfig = DouYinOpenConfig(configClientKey)
            DouYinOpenApiFactory.init(douYinOpenConfig)
        }
    }

    private fun commonCheckErrCode(): Int {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, "a8abc8c2e2bb122f625b87f45bd8ca14")
        if (result != null) {
            return result.result as Int
        }
        var errCode = 0

        // SDK initialisation is checked before the client key, so -200001 takes precedence over
        // -2003. A result of 0 means both checks passed.
        if (!GBCommonSDK.isInited()) {
            errCode = -200001
        } else if (configClientKey.isNullOrBlank()) {
            errCode = -2003
        }
        ALogger.i(TAG, "commonCheckErrCode: $errCode")
        return errCode
    }

    // Maps an open SDK error code to this SDK's error code
    internal fun getErrCode(code: Int, isHost: Boolean): Int {
        // 10007 appears in both branches, so isHost decides it: (10007, true) gives -2006 and
        // (10007, false) gives -2005. 41102 maps to -2006 only when isHost is true and otherwise
        // gives -9999, as does every unlisted code.
        return if (isHost && (code == 41102 || code == 10007)) {
            -2006
        } else if (code == 41001 || code == 10007) {
            -2005
        } else {
            -9999
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private const val TAG = "TicketService"
        /**
         * Names the entry in the config's clientKey object that holds the Douyin client key.
         */
        private const val DY_KEY = "douyin_key"
    }
}
