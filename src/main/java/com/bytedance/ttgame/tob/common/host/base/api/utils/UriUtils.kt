/*
 * Edits and inspects URL query strings. removeQuery deletes each key=value pair for one key from
 * the raw text. findQuery runs the same search and counts the pairs it matches. addUriParameter
 * rebuilds a Uri with one key set to a new value. The string overloads parse the URL and pass its
 * text in a new StringBuilder.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.net.Uri

object UriUtils {

    @JvmStatic
    fun removeQuery(
        url: String,
        queryKey: String
    ): StringBuilder {
        val uri = Uri.parse(url)
        return removeQuery(uri, StringBuilder(url), queryKey)
    }

    @JvmStatic
    fun removeQuery(
        uri: Uri,
        url: StringBuilder,
        queryKey: String
    ): StringBuilder {
        var source: StringBuilder = url
        // Each occurrence's value is listed once, so repeated pairs go one per pass;
        // the '?' form is tried before the '&' form.
        // The values are matched as the text has them, still percent-encoded.
        uri.encodedQuery.orEmpty().split('&').filter { it.startsWith("$queryKey=") }.map { it.substringAfter('=') }.forEach {
            val first = "?$queryKey=$it"
            val noneFirst = "&$queryKey=$it"

            var firstOccIndex = source.indexOf(first)
            var noneFirstOccIndex = source.indexOf(noneFirst)

            // Stepping past the '?' keeps it and removes the pair plus the character after it. For
            // example, in "a?k=1&b=2" the '?' form is at 1, so the range 2 to 6 goes and "a?b=2"
            // remains. When the pair ends the text, the end is pulled back by one to stay in
            // range.
            if (firstOccIndex > 0) {
                ++firstOccIndex
                // "?query=$query" 位于结尾
                // e.g. url: params: "url?query=query"
                val endIndex =
                    (firstOccIndex + first.length).let { if (it > source.length) it - 1 else it }
                source = source.removeRange(firstOccIndex, endIndex) as StringBuilder
            } else if (noneFirstOccIndex > 0) {
                ++noneFirstOccIndex
                // "&query=$query" 位于结尾
                // e.g. url: params: "?c=d&a=b&query=query"
                val endIndex = (noneFirstOccIndex + noneFirst.length)
                    .let { if (it > source.length) it - 1 else it }
                source = source.removeRange(noneFirstOccIndex, endIndex) as StringBuilder
            }
        }
        return source
    }

    @JvmStatic
    fun findQuery(
        url: String,
        queryKey: String
    ): Int {
        val uri = Uri.parse(url)
        return findQuery(uri, StringBuilder(url), queryKey)
    }

    @JvmStatic
    fun findQuery(
        uri: Uri,
        url: StringBuilder,
        queryKey: String
    ): Int {
        var source: StringBuilder = url
        var count = 0
        // The values are matched as the text has them, still percent-encoded.
        uri.encodedQuery.orEmpty().split('&').filter { it.startsWith("$queryKey=") }.map { it.substringAfter('=') }.forEach {
            val first = "?$queryKey=$it"
            val noneFirst = "&$queryKey=$it"

            var firstOccIndex = source.indexOf(first)
            var noneFirstOccIndex = source.indexOf(noneFirst)

            if (firstOccIndex > 0) {
                ++firstOccIndex
                // "?query=$query" 位于结尾
                // e.g. url: params: "url?query=query"
                val endIndex =
                    (firstOccIndex + first.length).let { if (it > source.length) it - 1 else it }
                source = source.removeRange(firstOccIndex, endIndex) as StringBuilder
            } else if (noneFirstOccIndex > 0) {
                ++noneFirstOccIndex
                // "&query=$query" 位于结尾
                // e.g. url: params: "?c=d&a=b&query=query"
                val endIndex = (noneFirstOccIndex + noneFirst.length)
                    .let { if (it > source.length) it - 1 else it }
                source = source.removeRange(noneFirstOccIndex, endIndex) as StringBuilder
            } else {
                return@forEach
            }
            ++count
        }
        return count
    }

    @JvmStatic
    fun Uri.addUriParameter(key: String, newValue: String): Uri
    {
        // Each name comes once and getQueryParameter yields its first decoded value, so a repeated
        // key becomes one pair; a missing key is appended last.
        val params = queryParameterNames;
        val newUri = buildUpon().clearQuery()
        var flag = false
        params.forEach { paramKey ->
            if (paramKey == key) {
                newUri.appendQueryParameter(paramKey, newValue);
                flag = true
            } else {
                newUri.appendQueryParameter(paramKey, getQueryParameter(paramKey))
            }
        }
        if (!flag) {
            newUri.appendQueryParameter(key, newValue)
        }
        return newUri.build();
    }
}
