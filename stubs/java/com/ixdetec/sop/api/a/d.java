/*
 * Stand-in for the emoji SDK's server API layer (not served by any registry): the base of its
 * requests. A path is requested from the emoji server, whose base address is a setting (system
 * property tosingpk.emoji.server, by default the app's server base tosingpk.server), over OkHttp on
 * its own thread; the raw reply or the failure goes to the callback.
 */
package com.ixdetec.sop.api.a;

import com.ixdetec.sop.api.models.b;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class d {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    // path starts with "/"
    protected void a(String path, final c callback) {
        String base = System.getProperty("tosingpk.emoji.server",
                System.getProperty("tosingpk.server", "http://localhost:8080/"));
        String url = base.replaceAll("/+$", "") + path;
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.a(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    callback.a(e);
                    return;
                } finally {
                    response.close();
                }
                callback.a(new b(response.code(), response.message(), body));
            }
        });
    }
}
