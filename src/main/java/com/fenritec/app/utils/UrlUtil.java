/*
 * Splits the query part of a URL into a map from name to value; a URL without '?' gives an empty
 * map.
 */
package com.fenritec.app.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL helpers.
 */
public class UrlUtil {

    /** The query parameters of url, names as written and values URL-decoded. */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // Anything after '#' is cut off, so for a?x=1#top, x maps to 1 and not 1#top.
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            // A name without '=' maps to the empty string, and a repeated name keeps its last
            // value because put overwrites.
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(name, URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A malformed escape such as %zz makes decode throw, and the raw text is kept
                // rather than dropping the pair.
                params.put(name, value);
            }
        }
        return params;
    }
}
