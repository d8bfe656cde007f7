/*
 * Resolves classes and starts activities either through the host's own class loader or through
 * plugins managed by Zeus, depending on whether the core data marks this as a plugin SDK build.
 * The one-argument loadClass tries the host loader first and then walks the package list from
 * getPluginsPackage. For each package it asks the per-package overload, which picks that plugin's
 * class loader and passes it to the private loadClass that does the lookup. Every method first
 * calls PatchProxy.proxy with the shared changeQuickRedirect field, and when that returns a
 * result, the result is returned in place of the method body.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin

import android.content.Context
import android.content.Intent
import android.util.Log

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.volcengine.zeus.ComponentManager
import com.volcengine.zeus.Zeus

import jaldalix.common.host.PluginPackageProvider

class PluginService : IPluginService {
    override fun getPluginsPackage(): List<String> {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, "8da29e9dd9206b395a4f2643803c3b38")
        if (result != null) {
            return result.result as List<String>
        }
        // Plugin package names come from PluginPackageProvider, and their order sets the order in
        // which loadClass(className) searches plugins.
        return PluginPackageProvider.INSTANCE.getPluginPackages()
    }

    override fun loadClass(className: String, packageName: String): Class<*>? {
        val result = PatchProxy.proxy(arrayOf(className, packageName), this, changeQuickRedirect, false, "9cdf8d096c1210f35554ffcecb1a1967")
        if (result != null) {
            return result.result as Class<*>?
        }
        // When this is not a plugin SDK build or Zeus has not been initialised, packageName is
        // ignored and the lookup goes to the host loader.
        if (!isPluginSdk() || !Zeus.hasInit()) {
            return loadClass(null, className)
        }
        val plugin = Zeus.getPlugin(packageName)
        // If no plugin is registered for packageName, plugin is null and the private overload
        // falls back to Class.forName.
        return loadClass(plugin?.mClassLoader, className)
    }

    override fun loadClass(className: String): Class<*>? {
        val result = PatchProxy.proxy(arrayOf(className), this, changeQuickRedirect, false, "2e75ee331e4b46491a8a5abfabf08909")
        if (result != null) {
            return result.result as Class<*>?
        }
        val loadedImpl: Class<*>? = loadClass(null, className)
        if (loadedImpl != null) {
            return loadedImpl
        }
        Log.e(TAG, "Failed to load class[" + className + "] from host loader")
        // The first plugin package whose loader yields the class wins, and later packages are not
        // tried.
        for (packageName in getPluginsPackage()) {
            loadClass(className, packageName)?.let {
                return it
            }
        }
        Log.e(TAG, "Failed to load class[" + className + "] from all plugin loader")
        return null
    }

    override fun isPluginSdk(): Boolean {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, "d01923b7a8db8155eca9f2d9813eefc1")
        return if (result != null) {
            result.result as Boolean
        } else CommonCoreData.getInstance().isPluginSdk
    }

    override fun startActivity(context: Context, intent: Intent, pkgName: String) {
        if (PatchProxy.proxy(arrayOf(context, intent, pkgName), this, changeQuickRedirect, false, "e3355e5457e180f4619aaaae8f5d8e99") != null) {
            return
        }
        if (isPluginSdk()) {
            // In plugin mode the launch is routed through ComponentManager with pkgName; otherwise
            // pkgName is not used.
            ComponentManager.startActivity(context, intent, pkgName)
        } else {
            context.startActivity(intent)
        }
    }

    override fun isLoadedPlugin(pkgName: String?): Boolean {
        val result = PatchProxy.proxy(arrayOf(pkgName), this, changeQuickRedirect, false, "7c221e16fbd790c9f9030570f190e018")
        if (result != null) {
            return result.result as Boolean
        }
        // Zeus.getPlugin is reached only once Zeus.hasInit() is true, because && stops at the
        // first false operand.
        return Zeus.hasInit() && Zeus.getPlugin(pkgName) != null
    }

    private fun loadClass(loader: ClassLoader?, name: String): Class<*>? {
        val result = PatchProxy.proxy(arrayOf(loader, name), this, changeQuickRedirect, false, "0c5444a134dcc4ac6b43cc254f5c5dc3")
        if (result != null) {
            return result.result as Class<*>?
        }
        // Any Throwable from the lookup, not just ClassNotFoundException, becomes null, so callers
        // see every failure only as a null result.
        return try {
            if (loader == null) Class.forName(name) else loader.loadClass(name)
        } catch (e: Throwable) {
            null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private const val TAG = "PluginService"
    }
}
