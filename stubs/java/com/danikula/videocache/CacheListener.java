/*
 * Stand-in for the AndroidVideoCache library (not served by any registry): cache progress of a URL.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
