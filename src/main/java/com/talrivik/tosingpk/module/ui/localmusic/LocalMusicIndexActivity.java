package com.talrivik.tosingpk.module.ui.localmusic;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.db.ComposeManager;
import com.talrivik.tosingpk.module.db.LocalCompose;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Local works: lists by name the works recorded on this device (ComposeManager's compose.db).
 */
public class LocalMusicIndexActivity extends BaseActivity {

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music_index);
        titleBar(getText(R.string.local_works_title));
        List<String> names = new ArrayList<>();
        for (LocalCompose compose : ComposeManager.getComposeManager(this).queryAll()) {
            names.add(compose.getCompose_name());
        }
        ListView listView = (ListView) findViewById(R.id.local_works_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.local_works_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
