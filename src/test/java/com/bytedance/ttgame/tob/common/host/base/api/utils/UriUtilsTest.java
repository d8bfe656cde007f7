/*
 * Checks how UriUtils edits and counts query pairs for a key. removeQuery drops each pair of the
 * key, and findQuery counts them.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {
    @Test
    public void removesAndCountsTheKeysPairs() {
        assertEquals("http://h/p?y=2", UriUtils.removeQuery("http://h/p?x=1&y=2", "x").toString());
        assertEquals("http://h/p?y=2&z=3", UriUtils.removeQuery("http://h/p?y=2&x=1&z=3", "x").toString());
        // When the removed pair is the last one, the "&" before it stays.
        assertEquals("http://h/p?y=2&", UriUtils.removeQuery("http://h/p?y=2&x=1", "x").toString());
        // x appears twice, so the count is 2.
        assertEquals(2, UriUtils.findQuery("http://h/p?x=1&y=2&x=3", "x"));
        assertEquals(0, UriUtils.findQuery("http://h/p?y=2", "x"));
        // A percent-encoded value is matched and removed like any other.
        assertEquals("a?y=1", UriUtils.removeQuery("a?x=a%20b&y=1", "x").toString());
        assertEquals(1, UriUtils.findQuery("a?x=a%20b&y=1", "x"));
    }

    @Test
    public void addUriParameterReplacesOrAppends() {
        Uri uri = Uri.parse("http://h/p?a=1&b=2");
        // An existing key keeps its place and gets the new value; a new key is appended at the
        // end.
        assertEquals("http://h/p?a=9&b=2", UriUtils.addUriParameter(uri, "a", "9").toString());
        assertEquals("http://h/p?a=1&b=2&c=3", UriUtils.addUriParameter(uri, "c", "3").toString());
    }
}
