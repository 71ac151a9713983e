/*
 * Shows picture folders in a dialog whose only content is a ListView built in code. FolderAdapter
 * draws each row from the list field, and the click listener reads that same field, so rows and
 * clicks both use whatever list was last passed to setList. A tap dismisses the dialog first and
 * then, if a listener was set, reports the folder and its position.
 */
package com.talrivik.tosingpk.module.img_select.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.module.entry.ImageFloder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the picture folders (first picture, name and count, rows built in code); picking one tells
 * AlbumDialogItemClick the folder and its index and closes the dialog.
 */
public class AlbumDialog extends Dialog {

    public interface AlbumDialogItemClick {
        void onAlbumItemClick(ImageFloder info, int index);
    }

    /**
     * Starts empty rather than null, so getCount returns 0 if the dialog is shown before setList.
     */
    private List<ImageFloder> list = new ArrayList<>();
    private AlbumDialogItemClick albumDialogItemClick;

    public AlbumDialog(Context context) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new FolderAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes even when no listener is set.
                dismiss();
                if (albumDialogItemClick != null) {
                    albumDialogItemClick.onAlbumItemClick(list.get(position), position);
                }
            }
        });
        setContentView(listView);
    }

    public void setList(List<ImageFloder> list) {
        this.list = list;
    }

    public void setAlbumDialogItemClick(AlbumDialogItemClick albumDialogItemClick) {
        this.albumDialogItemClick = albumDialogItemClick;
    }

    class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            // 64 dp in pixels, used for the cover's width and height: at density 2.0 that is 128
            // px, and the name's side padding is 128 / 4 = 32 px.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            // A row is built only when none is recycled; a reused row keeps its two children and
            // only gets new content below.
            if (convertView == null) {
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                ImageView cover = new ImageView(context);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(cover, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(context);
                name.setPadding(size / 4, 0, size / 4, 0);
                row.addView(name);
                convertView = row;
            }
            // Child 0 is the cover and child 1 the name, in the order they were added.
            LinearLayout row = (LinearLayout) convertView;
            ImageFloder floder = list.get(position);
            ImageLoader.getImageViewLoad((ImageView) row.getChildAt(0), "file://" + floder.getFirstImagePath(),
                    R.drawable.default_icon);
            ((TextView) row.getChildAt(1)).setText(floder.getName() + " (" + floder.getCount() + ")");
            return convertView;
        }
    }
}
