/*
 * Builds the message centre's entries in code. Each of the six list types becomes a clickable row
 * holding a prepared intent that carries the type, and a system-messages row follows them. Nothing
 * is loaded here, so handMsg has nothing to do.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

/**
 * The message centre: one entry per message list. Types 1 to 6 open PersonalMessageDatalist
 * with that type (as the push receiver does); the last entry opens the system messages.
 */
public class PersonalMessageActivity extends BaseActivity {

    /**
     * TYPES and TITLES are read by the same index, so they must keep the same length and order:
     * entry i gets title TITLES[i] and type TYPES[i].
     */
    private static final int[] TYPES = {1, 2, 3, 4, 5, 6};
    private static final int[] TITLES = {R.string.new_fans, R.string.new_commment, R.string.comment_reply,
            R.string.receive_flower, R.string.new_trans, R.string.new_like};

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message);
        titleBar(getText(R.string.message_title));
        LinearLayout entries = (LinearLayout) findViewById(R.id.message_entries);
        for (int i = 0; i < TYPES.length; i++) {
            Intent intent = new Intent(this, PersonalMessageDatalist.class);
            // The type is put as a String extra (3 becomes "3"), not an int, so getIntExtra would
            // not find it.
            intent.putExtra("type", TYPES[i] + "");
            entries.addView(entry(TITLES[i], intent));
        }
        // Added after the loop, so the system entry is always last.
        entries.addView(entry(R.string.system_msg, new Intent(this, PersonalMessageSystem.class)));
    }

    /**
     * Each row is a TextView with 16 sp text and 16 dp padding; at density 2.0 the padding is 32
     * px. The intent is built once and reused on every click.
     */
    private TextView entry(int title, final Intent intent) {
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTextSize(16);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        return tv;
    }
}
