package com.ixdetec.sop.api.a.a.a.g;

import com.ixdetec.sop.api.a.c;
import com.ixdetec.sop.api.a.o;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

import org.json.JSONException;

/**
 * Links the raw reply to the caller's o callback. It parses through a, checks that a tip is
 * present, and then delivers either the response or an Exception. Parse failures and transport
 * errors both go to the same error path.
 */
class b implements c {
    final a api;
    final o callback;

    b(a api, o callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void a(com.ixdetec.sop.api.models.b raw) {
        try {
            com.ixdetec.sop.api.models.a<NewEmojiTip> response = this.api.a(raw);
            if (this.api.a(response).booleanValue()) {
                this.callback.a(response);
            } else {
                this.callback.a(new Exception("response is empty or not right"));
            }
        } catch (JSONException e) {
            this.callback.a(e);
        }
    }

    @Override
    public void a(Throwable t) {
        this.callback.a(t);
    }
}
