/*
 * Stand-in for Meituan Robust's hot-patch hook (not served by a registry): a patch that a class's
 * changeQuickRedirect field points at.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodId, Object[] args);

    Object accessDispatch(String methodId, Object[] args);
}
