/*
 * Stand-in for the AndroidVideoCache library (not served by any registry). Instead of a local
 * proxy it keeps whole copies: a URL's bytes are downloaded in the background into the app's cache
 * folder ("video-cache") within the size and file-count limits (oldest used files go first), and
 * getProxyUrl hands back the cached file's URI once it is complete and the URL itself until then.
 * Download progress goes to the URL's listeners on the main thread.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpProxyCacheServer {
    private final File dir;
    private final long maxSize;
    private final int maxCount;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<CacheListener>> listeners = new ConcurrentHashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        dir = builder.dir;
        maxSize = builder.maxSize;
        maxCount = builder.maxCount;
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (loading.add(url)) {
            download(url, file);
        }
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.putIfAbsent(url, new CopyOnWriteArrayList<CacheListener>());
        listeners.get(url).addIfAbsent(listener);
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (CopyOnWriteArrayList<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // The name is the MD5 hex of the URL alone, while the library's default name generator
            // also appends the URL's file extension when it has one.
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void download(final String url, final File file) {
        final File part = new File(file.getPath() + ".download");
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading.remove(url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(url, response, part);
                    if (part.renameTo(file)) {
                        report(file, url, 100);
                        trim();
                    }
                } catch (IOException e) {
                    part.delete();
                } finally {
                    response.close();
                    loading.remove(url);
                }
            }
        });
    }

    private void save(String url, Response response, File part) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        long total = body.contentLength();
        dir.mkdirs();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int percent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                int now = total > 0 ? (int) (done * 100 / total) : -1;
                if (now >= 0 && now < 100 && now != percent) {
                    percent = now;
                    report(part, url, percent);
                }
            }
        } finally {
            out.close();
        }
    }

    private void report(final File file, final String url, final int percent) {
        final List<CacheListener> list = listeners.get(url);
        if (list == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : list) {
                    listener.onCacheAvailable(file, url, percent);
                }
            }
        });
    }

    // Keeps the most recently used complete files within both limits
    private synchronized void trim() {
        List<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all == null) {
            return;
        }
        for (File f : all) {
            if (!f.getName().endsWith(".download")) {
                files.add(f);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long size = 0;
        for (int i = 0; i < files.size(); i++) {
            size += files.get(i).length();
            // Both limits apply together here; in the library's builder each of maxCacheSize and
            // maxCacheFilesCount replaces the other's limit, so only the last one called counts.
            if (i >= maxCount || size > maxSize) {
                files.get(i).delete();
            }
        }
    }

    public static final class Builder {
        private final File dir;
        /**
         * With no limit set nothing is ever trimmed here, while the library's builder defaults to
         * a total of 512 MB.
         */
        private long maxSize = Long.MAX_VALUE;
        private int maxCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            File cache = context.getExternalCacheDir();
            dir = new File(cache != null ? cache : context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long bytes) {
            maxSize = bytes;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
