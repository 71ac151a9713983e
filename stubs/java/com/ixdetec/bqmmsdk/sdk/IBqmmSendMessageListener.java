/*
 * Stand-in for the BQMM emoji SDK (not served by any registry): what the send button reports.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IBqmmSendMessageListener {
    void onSendFace(Emoji face);

    // emojis holds the message parts in order: String for text, Emoji for a face
    void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage);
}
