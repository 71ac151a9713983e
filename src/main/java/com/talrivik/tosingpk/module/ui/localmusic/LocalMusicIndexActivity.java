/*
 * Lists the works saved on this device and starts an upload of the one that is tapped. The works
 * are read from ComposeManager once, in onCreate, and their names fill a plain list in the same
 * order. That order lets a tapped row's position index straight back into the works list. A tap
 * sends the matching work to UploadWorkService with the "UPLOAD_START" action.
 */
package com.talrivik.tosingpk.module.ui.localmusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.db.ComposeManager;
import com.talrivik.tosingpk.module.db.LocalCompose;
import com.talrivik.tosingpk.module.entry.UploadWork;
import com.talrivik.tosingpk.module.music_download.downloadservice.UploadWorkService;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Local works: lists by name the works recorded on this device (ComposeManager's compose.db); a tap
 * hands the work to UploadWorkService.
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
        // Read once; the list does not refresh while the screen stays open. Declared final so the
        // click listener can use it.
        final List<LocalCompose> works = ComposeManager.getComposeManager(this).queryAll();
        List<String> names = new ArrayList<>();
        // names keeps the order of works, so row position equals the work's index.
        for (LocalCompose compose : works) {
            names.add(compose.getCompose_name());
        }
        ListView listView = (ListView) findViewById(R.id.local_works_list);
        // Each row is one line of text showing the work's name.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalCompose compose = works.get(position);
                Intent intent = new Intent(LocalMusicIndexActivity.this, UploadWorkService.class);
                // The service gets the action "UPLOAD_START" and the work under the key
                // "UploadWork", built from the work's id and the work itself.
                intent.setAction("UPLOAD_START");
                intent.putExtra("UploadWork", new UploadWork(compose.getCompose_id(), compose));
                startService(intent);
            }
        });
        // The empty notice shows only when there are no works; otherwise it is removed from
        // layout.
        findViewById(R.id.local_works_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
