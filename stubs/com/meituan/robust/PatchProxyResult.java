/*
 * Stand-in for Meituan Robust's patch result (not served by a registry).
 */
package com.meituan.robust;

public class PatchProxyResult {
    public Object result;
}
