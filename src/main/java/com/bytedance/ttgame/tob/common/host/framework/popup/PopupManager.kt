/*
 * Shows popup windows in rising layers by type: a new window is shown at once only if its type
 * exceeds the last showing window's type, otherwise it waits in a list sorted by descending type.
 * Windows added while the app is in the background are parked and replayed through the same rule
 * when it returns to the foreground. Each dismissal removes the window and may promote the head of
 * the waiting list. Ids come from a counter starting at 1 and are returned to callers for
 * dismissal.
 */
package com.bytedance.ttgame.tob.common.host.framework.popup

import com.bytedance.ttgame.tob.common.host.framework.lifecycle.AppLifecycleManager
import java.util.ArrayList
import java.util.LinkedList

object PopupManager {
    /**
     * Incremented for every added window, including background ones, so ids stay unique.
     */
    private var mWindowIndex = 1
    private val mWaitingWindows = LinkedList<PopupWindowWrapper>()
    private val mShowingWindows = ArrayList<PopupWindowWrapper>()
    @JvmField
    val mWaitingWrapperBackground = LinkedList<PopupWindowWrapper>()

    interface IPopupWindow {
        fun onShow(id: Int)
    }

    init {
        AppLifecycleManager.getInstance().registerLifecycleListener(
            object : AppLifecycleManager.LifecycleAdapter() {
                override fun enterForeground() {
                    // Replays windows in the order they were added.
                    if (mWaitingWrapperBackground.isNotEmpty()) {
                        mWaitingWrapperBackground.forEach {
                            addPopupWindowActual(it)
                        }
                        mWaitingWrapperBackground.clear()
                    }
                }
            })
    }

    fun addPopupWindow(type: Int, window: IPopupWindow): Int {
        val popupWindowWrapper = PopupWindowWrapper(mWindowIndex++, type, window)
        //如果在后台就先存起来
        if (AppLifecycleManager.getInstance().isBackground()) {
            mWaitingWrapperBackground.add(popupWindowWrapper)
        } else {
            addPopupWindowActual(popupWindowWrapper)
        }
        return popupWindowWrapper.id
    }

    fun addPopupWindowActual(popupWindowWrapper: PopupWindowWrapper) {
        if (mShowingWindows.isEmpty()) {
            mShowingWindows.add(popupWindowWrapper)
            popupWindowWrapper.window.onShow(popupWindowWrapper.id)
        } else {
            // Equal types do not stack; the new window waits.
            if (popupWindowWrapper.type > mShowingWindows.last().type) {
                mShowingWindows.add(popupWindowWrapper)
                popupWindowWrapper.window.onShow(popupWindowWrapper.id)
            } else {
                // Waiting windows are kept ordered by descending type
                var index = 0
                // Waiting types [5,3,1] with a new type 4: it passes 5, then 4>3 inserts it at
                // index 1, giving [5,4,3,1]; equal types go after existing ones.
                for (window in mWaitingWindows) {
                    if (popupWindowWrapper.type > window.type) {
                        mWaitingWindows.add(index, popupWindowWrapper)
                        return
                    }
                    index++
                }
                mWaitingWindows.add(popupWindowWrapper)
            }
        }
    }

    fun onPopupWindowDismiss(id: Int) {
        mShowingWindows.removeAll { it.id == id }

        if (mWaitingWindows.isNotEmpty()) {
            // At most one window is promoted per dismissal, and only if it outranks the remaining
            // top.
            if (mShowingWindows.isEmpty() ||
                mWaitingWindows.first.type > mShowingWindows.last().type
            ) {
                val window = mWaitingWindows.pop()
                mShowingWindows.add(window)
                window.window.onShow(window.id)
            }
        }
    }

    fun getTheLastWindowType(): Int {
        // Returns 0 when nothing is showing.
        if (mShowingWindows.isEmpty()) {
            return 0
        }

        return mShowingWindows.last().type
    }

    class PopupWindowWrapper(val id: Int, val type: Int, val window: IPopupWindow)
}
