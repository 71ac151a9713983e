/*
 * Reuses the picture-picker cell for album pictures. getView recycles cells through their tag,
 * loads each web picture, and derives the tick and the overlay from imageEdit and the model's
 * isdelect flag. The adapter never changes isdelect itself: it hands the holder and the model to
 * OnSelectItemTouch, and a cell shows a changed flag only when it is bound again.
 */
package com.talrivik.tosingpk.module.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.module.img_select.adapter.ImageGridViewAdapter;
import com.talrivik.tosingpk.module.img_select.adapter.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the user's album pictures (imageUrl is a web address), in the cells of
 * ImageGridViewAdapter. While the album can be edited each cell shows a tick, and a tap on the tick
 * goes to OnSelectItemTouch; a picture counts as chosen while isdelect() is set.
 */
public class PhotoAlbumAdapter extends BaseAdapter {

    public interface OnSelectItemTouch {
        void onItemtTouch(ViewHolder holder, ImageModel imageModel);
    }

    /**
     * Declares no members of its own, so ImageGridViewAdapter.buildCell fills the inherited views.
     * The cast in getView relies on every cell here being built with this type.
     */
    public static class ViewHolder extends ImageGridViewAdapter.ViewHolder {
    }

    private final Context context;
    private List<ImageModel> data = new ArrayList<>();
    private boolean imageEdit;
    private OnSelectItemTouch onSelectItemTouch;

    public PhotoAlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * Unlike setImageEdit, this does not call notifyDataSetChanged, so the grid shows the new list
     * only after a refresh. The list is kept by reference.
     */
    public void setData(List<ImageModel> data) {
        this.data = data;
    }

    public void setImageEdit(boolean imageEdit) {
        this.imageEdit = imageEdit;
        notifyDataSetChanged();
    }

    public void setOnSelectItemTouch(OnSelectItemTouch onSelectItemTouch) {
        this.onSelectItemTouch = onSelectItemTouch;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ImageGridViewAdapter.buildCell(context, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageModel model = data.get(position);
        ImageLoader.getImageViewLoad(holder.picture, model.getImageUrl(), R.drawable.default_icon);
        // Outside edit mode a picture shows as not chosen even while isdelect is set, so the flags
        // are kept when edit mode is left and entered again.
        boolean chosen = imageEdit && model.isdelect();
        holder.isSelected.setVisibility(imageEdit ? View.VISIBLE : View.GONE);
        holder.isSelected.setImageResource(chosen ? R.drawable.pictures_selected : R.drawable.picture_unselected);
        // touchView is shown only over chosen pictures.
        holder.touchView.setVisibility(chosen ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind because a recycled cell still holds its previous
        // position's listener. This one captures the current holder and model.
        holder.isSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectItemTouch != null) {
                    onSelectItemTouch.onItemtTouch(holder, model);
                }
            }
        });
        return convertView;
    }
}
