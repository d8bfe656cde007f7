/*
 * Stand-in for TopOn's (AnyThink) constants (not served by a registry): the bid price currency.
 */
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
        RMB_CENT
    }
}
