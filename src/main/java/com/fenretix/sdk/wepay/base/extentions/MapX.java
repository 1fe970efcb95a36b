/*
 * Builds String-keyed HashMaps from Android Pairs or from "key:value" strings. Entries whose key
 * is null or empty are skipped, and a later entry with the same key overwrites an earlier one.
 */
package com.fenretix.sdk.wepay.base.extentions;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class MapX {
    @SafeVarargs
    public static Map<String, ?> toMap(Pair<String, ?>... pairs) {
        Map<String, Object> map = new HashMap<>();
        if (pairs == null || pairs.length <= 0) return map;
        for (Pair<String, ?> pair : pairs) {
            if (TextUtils.isEmpty(pair.first)) continue;
            map.put(pair.first, pair.second);
        }
        return map;
    }

    @SafeVarargs
    public static Map<String, ?> append(Map<String, Object> origin, Pair<String, ?>... pairs) {
        // When origin is non-null it is changed in place and returned, so the caller's own map
        // gets the entries; a new map is made only for a null origin.
        Map<String, Object> map = origin;
        if (map == null) map = new HashMap<>();
        if (pairs == null || pairs.length <= 0) return map;
        for (Pair<String, ?> pair : pairs) {
            if (TextUtils.isEmpty(pair.first)) continue;
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static Map<String, ?> toMap(String... kv) {
        Map<String, Object> map = new HashMap<>();
        if (kv == null || kv.length <= 0) return map;
        for (String pair : kv) {
            // The split is on every colon, and only the first two parts are used: "a:b:c" stores a
            // -> "b", while "a:" splits to ["a"] and is skipped.
            String[] split = pair.split(":");
            if (split.length > 1 && !TextUtils.isEmpty(split[0])) {
                map.put(split[0], split[1]);
            }
        }
        return map;
    }
}
