/*
 * Binds a list of RepeatBean rows, each with a name, a checkbox and an edit box that is visible
 * only while the row's bean is selected. Tapping the name or the checkbox flips the bean's
 * isselect and isUse together, and typing writes the text into the bean's remark. Toggling the
 * last row also reports it to the listener with type 1. Focus is managed across recycled rows:
 * touching a row blocks focus for its children, and touching an edit box re-allows it and records
 * the position in index. On the next bind, only that row's edit box asks for focus.
 */
package com.talrivik.tosingpk.module.ui.origin.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.entry.RepeatBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdviceFeedAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<RepeatBean> dataList = new ArrayList<RepeatBean>();
    private Animation mAnimation;
    private AdapterCommonListener<RepeatBean> listener;
    /**
     * Position of the edit box last released by touch; -1 means none. getView reads it to give
     * focus back after the views are rebuilt.
     */
    int index = -1;
    /**
     * Changed only through setSelectPos, which redraws only when the value differs; getView does
     * not read it.
     */
    private int selectPos = -1;


    public AdviceFeedAdapter(Context context) {
        this.context = context;
    }

    public void setSelectPos(int selectPos) {
        if (this.selectPos != selectPos) {
            this.selectPos = selectPos;
            notifyDataSetChanged();
        }
    }


    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }


    public RepeatBean getItem(int position) {
        // A position past the end gives null, and getView then returns the row view without
        // binding it.
        return (dataList != null && dataList.size() > position) ? dataList.get(position) : null;
    }

    public RepeatBean getItemData(int selectPos) {
        return (dataList != null) ? dataList.get(selectPos) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public List<RepeatBean> getDataAll() {
        return dataList == null ? null : dataList;
    }

    public Map<Integer, String> getSelectData() {
        return null;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RepeatBean item = getItem(position);
        final int selectposition = position;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_advice_feed, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.cb_checkbox = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.type_content = (CustomEditText) convertView.findViewById(R.id.edit_centent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            if (item.isselect()) {
                holder.type_content.setVisibility(View.VISIBLE);
            } else {
                holder.type_content.setVisibility(View.GONE);
            }
            holder.cb_checkbox.setChecked(item.isselect());
            // A recycled view still holds the previous row's watcher in its tag. Removing it stops
            // typing here from overwriting the remark of the bean that previously used this view.
            if (holder.type_content.getTag() instanceof TextWatcher) {
                holder.type_content.removeTextChangedListener((TextWatcher) holder.type_content.getTag());
            }
            holder.type_content.setText(item.getRemark());
            convertView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    ((ViewGroup) v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    return true;
                }
            });
            //监听当前EditText是否有焦点  防止焦点混乱
            holder.type_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((ViewGroup) v.getParent().getParent()).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                        LogUtils.sysout("555555555555555555555 index ="+index);
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // Returning false lets the edit box still handle the touch itself, for cursor
                    // placement and the keyboard.
                    return false;
                }
            });
            TextWatcher watcher = new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    item.setRemark(s.toString());
                }
            };
            holder.type_content.addTextChangedListener(watcher);
            // The watcher is kept in the tag so the next bind of this view can find and remove it.
            holder.type_content.setTag(watcher);
            holder.tv_name.setText(item.getContent());
            final ViewHolder holderRef = holder;
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name tap changes the checkbox in code, so it copies the same bean
                    // updates as the checkbox path; isUse "1" or "0" always mirrors isselect.
                    if (!holderRef.cb_checkbox.isChecked()) {
                        LogUtils.sysout("选择了");
                        holderRef.cb_checkbox.setChecked(true);
                        item.setIsUse("1");
                        item.setIsselect(true);
                        holderRef.type_content.setVisibility(View.VISIBLE);
                        // Only the last row notifies the listener; with 5 rows, that is position
                        // 4, which is how the activity opens its drawer.
                        if ((selectposition) == getCount() - 1) {
                            excuterQXRItem(1, getItem(selectposition));
                        }
                    } else {
                        holderRef.type_content.setVisibility(View.GONE);
                        item.setIsselect(false);
                        LogUtils.sysout("放弃选择了");
                        holderRef.cb_checkbox.setChecked(false);
                        item.setIsUse("0");
                        if ((selectposition) == getCount() - 1) {
                            excuterQXRItem(1, getItem(selectposition));
                        }
                    }
                }
            });
            holder.cb_checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // By the time onClick runs, the checkbox has already toggled, so isChecked is
                    // the new state.
                    if (holderRef.cb_checkbox.isChecked()) {
                        item.setIsselect(true);
                        holderRef.type_content.setVisibility(View.VISIBLE);
                        item.setIsUse("1");
                        if ((selectposition) == getCount() - 1) {
                            excuterQXRItem(1, getItem(selectposition));
                        }
                    } else {
                        item.setIsUse("0");
                        item.setIsselect(false);
                        LogUtils.sysout("放弃选择了");
                        holderRef.type_content.setVisibility(View.GONE);
                        holderRef.cb_checkbox.setChecked(false);
                        if ((selectposition) == getCount() - 1) {
                            excuterQXRItem(1, getItem(selectposition));
                        }
                    }
                }
            });
            // Clearing first and then focusing only the row at index ensures at most one visible
            // edit box holds focus.
            holder.type_content.clearFocus();
            if (index != -1) {
                if (index == position) {
                    holder.type_content.requestFocus();
                }
            }
            // Puts the cursor after any existing text.
            holder.type_content.setSelection(holder.type_content.getText().length());

        }
        return convertView;
    }

    public AdapterCommonListener<RepeatBean> getListener() {
        return listener;
    }

    public void setListener(AdapterCommonListener<RepeatBean> listener) {
        this.listener = listener;
    }

    private void excuterQXRItem(int type, RepeatBean item) {
        if (listener != null) {
            listener.click(type, item);
        }
    }

    /**
     * Replaces the contents rather than appending. list must be non-null, since addAll
     * dereferences it.
     */
    public void setDataList(List<RepeatBean> list) {
        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();
        }
        dataList.addAll(list);
        notifyDataSetChanged();

    }

    /**
     * Appends to the current rows and redraws.
     */
    public void addDataList(List<RepeatBean> list) {
        if (dataList != null) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }

    }


    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    class ViewHolder {
        TextView tv_name;
        CheckBox cb_checkbox;
        CustomEditText type_content;
    }

}
