/*
 * Binds a list of ImageModel to square grid cells. getView creates a cell with buildCell only when
 * no recycled view is offered, keeps that cell's views in a ViewHolder stored as its tag, and on
 * each bind redraws picture, tick and veil from the model's isSelected flag. Taps do not change
 * the selection here: they pass the holder and the model to the OnSelectItemTouch listener, which
 * can update both.
 */
package com.talrivik.tosingpk.module.img_select.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures (imageUrl is a file path). Each square cell (built in code) shows
 * the picture, a tick and, while selected, a dark veil; a tap on a cell goes to OnSelectItemTouch,
 * which decides the selection and sets tick and veil.
 */
public class ImageGridViewAdapter extends BaseAdapter {

    public interface OnSelectItemTouch {
        /**
         * Takes the holder as well as the model, so the tapped cell's tick and veil can be changed
         * at once without rebinding the grid.
         */
        void onItemtTouch(ViewHolder holder, ImageModel imageModel);
    }

    public static class ViewHolder {
        public ImageView picture;
        public ImageView isSelected;
        public View touchView;
    }

    private final Context context;
    /**
     * Starts empty, so the grid shows no cells before setData is called.
     */
    private List<ImageModel> data = new ArrayList<>();
    private OnSelectItemTouch onSelectItemTouch;

    public ImageGridViewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ImageModel> data) {
        this.data = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = buildCell(context, holder);
            // The holder rides on the view's tag, so a recycled cell reaches its three views
            // without searching for them.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageModel model = data.get(position);
        ImageLoader.getImageViewLoad(holder.picture, "file://" + model.getImageUrl(), R.drawable.default_icon);
        holder.isSelected.setImageResource(model.isSelected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
        holder.touchView.setVisibility(model.isSelected ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a recycled cell reports the model now at its
        // position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectItemTouch != null) {
                    onSelectItemTouch.onItemtTouch(holder, model);
                }
            }
        });
        return convertView;
    }

    /** A square cell: the picture, the veil over it and the tick in the top right corner. */
    public static View buildCell(Context context, ViewHolder holder) {
        FrameLayout cell = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the width spec as the height makes every cell as tall as it is wide.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        // 4 dp of padding on each side; at density 3.0 that is 12 px.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        holder.picture = new ImageView(context);
        holder.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(holder.picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        holder.touchView = new View(context);
        // Alpha 0x66 is 102 of 255, about 40 percent black over the picture.
        holder.touchView.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        cell.addView(holder.touchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last so it draws above the picture and the veil, because FrameLayout stacks its
        // children in the order they are added.
        holder.isSelected = new ImageView(context);
        cell.addView(holder.isSelected, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return cell;
    }
}
