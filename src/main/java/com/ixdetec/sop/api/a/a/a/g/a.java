/*
 * Requests the "/checkpackage/new" path and turns the reply into a NewEmojiTip inside a response
 * object. The reply goes to b, which calls back here to parse it and then check it. Only the
 * "data" member of the body is read. When that member is absent or null, the tip stays null, and
 * the check treats that as a failed reply.
 */
package com.ixdetec.sop.api.a.a.a.g;

import com.ixdetec.sop.api.a.d;
import com.ixdetec.sop.api.a.o;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

import org.json.JSONException;
import org.json.JSONObject;

public class a extends d {
    // Requests the new emoji tip and reports it to the callback
    public void a(o<NewEmojiTip> callback) {
        a("/checkpackage/new", new b(this, callback));
    }

    // Whether the parsed response carries tip data
    Boolean a(com.ixdetec.sop.api.models.a<NewEmojiTip> response) {
        return ((NewEmojiTip)response.c()) == null ? false : true;
    }

    // Builds the response model from the raw response
    com.ixdetec.sop.api.models.a<NewEmojiTip> a(com.ixdetec.sop.api.models.b raw) throws JSONException {
        com.ixdetec.sop.api.models.a<NewEmojiTip> response = new com.ixdetec.sop.api.models.a<>();
        response.a(raw.a());
        response.a(raw.b());
        JSONObject json = new JSONObject(raw.c());
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // gives a null tip instead of an exception.
        JSONObject jsonTip = !json.isNull("data") ? json.getJSONObject("data") : null;
        response.a(a(jsonTip));
        return response;
    }

    private NewEmojiTip a(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        NewEmojiTip tip = new NewEmojiTip();
        // Both keys are required: getInt or getString throws JSONException when a key is absent,
        // and b passes that exception to the callback.
        tip.setNewEmojiCount(json.getInt("newEmojiCount"));
        tip.setNewEmojiCountTimestamp(json.getString("newEmojiCountTimestamp"));
        return tip;
    }
}
