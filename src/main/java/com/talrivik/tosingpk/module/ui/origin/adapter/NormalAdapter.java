/*
 * Shows a list of RepeatBean choices, each row with a name, a checkbox and an inline edit box for
 * a remark. Tapping the name or the checkbox toggles the bean's selection (isselect, and isUse "1"
 * or "0") and shows or hides the edit box. Text typed in the box goes straight into the bean's
 * remark through a TextWatcher. Touch listeners move focus between a row and its box, and the
 * index field remembers which box was last tapped so getView can focus it again after a redraw.
 * The AdapterCommonListener hears only about toggles on the last row.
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

public class NormalAdapter extends BaseAdapter implements View.OnClickListener {
    private List<RepeatBean> dataList = new ArrayList<>();
    private Context context;
    private AdapterCommonListener<RepeatBean> listener;
    /**
     * Position of the row whose edit box last got a finger-up; -1 means none. getView requests
     * focus only for the row at this position.
     */
    int index = -1;
    private int selectPos = -1;
    private Animation mAnimation;
    class ViewHolder {
        TextView tv_name;
        CheckBox cb_checkbox;
        CustomEditText type_content;

    }

    public NormalAdapter(Context context) {
        this.context = context;


    }

    /**
     * Redraws only when the position actually changes, so repeated calls with the same value do no
     * work.
     */
    public void setSelectPos(int pos) {
        if (selectPos != pos) {
            selectPos = pos;
            notifyDataSetChanged();

        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public RepeatBean getItem(int position) {
        // Positions past the end give null instead of throwing, and getView then binds nothing for
        // that row.
        return dataList != null && dataList.size() > position ? dataList.get(position) : null;
    }

    public RepeatBean getItemData(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public List<RepeatBean> getDataAll() {
        return dataList == null ? null : dataList;
    }

    public Map<Integer, String> getSelectData() {
        return null;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RepeatBean item = getItem(position);
        // Captured for the click handlers, which compare it with getCount at tap time, so the
        // last-row check uses the list size when the tap happens.
        int selectposition = position;
        final ViewHolder holder;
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
            // Visibility is reset from the bean on every bind, because a recycled row may still
            // show the previous bean's edit box.
            if (item.isselect()) {
                holder.type_content.setVisibility(View.VISIBLE);
            } else {
                holder.type_content.setVisibility(View.GONE);
            }
            holder.cb_checkbox.setChecked(item.isselect());
            // The watcher from an earlier bind is kept in the box's tag and removed here;
            // otherwise a recycled box would keep writing typed text into the remark of a bean it
            // no longer shows.
            if (holder.type_content.getTag() instanceof TextWatcher) {
                holder.type_content.removeTextChangedListener((TextWatcher) holder.type_content.getTag());
            }
            // Touching the row outside the box blocks focus for its children, so the box loses
            // focus; returning true consumes the event.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((ViewGroup) v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//阻止子控件获取焦点，edit失去焦点
                    return true;
                }
            });
            // Touching the box lets its parent's children take focus again and asks ancestors not
            // to intercept, so the list does not take over the gesture. On finger-up the row's
            // position is stored in index and interception is allowed again. Returning false
            // leaves the event to the box itself, so cursor and keyboard work as usual.
            holder.type_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {

                    ((ViewGroup)v.getParent()).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);//选中edittext  需要edittext取得焦点
                    v.getParent().requestDisallowInterceptTouchEvent(true);//请求父控件不拦截触摸事件
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                        LogUtils.sysout("555555555555555555555 index =" + index);
                        v.getParent().requestDisallowInterceptTouchEvent(false);//解除中断

                    }

                    return false;
                }
            });
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit is written into the bean captured for this bind, so the remark
                    // lives in the data list rather than in the view.
                    item.setRemark(s.toString());
                }
            };
            holder.type_content.setText(item.getRemark());
            holder.type_content.addTextChangedListener(watcher);
            holder.type_content.setTag(watcher);


            holder.tv_name.setText(item.getContent());
            // A tap on the name flips the checkbox by hand and copies the new state into the bean
            // and the edit box.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!holder.cb_checkbox.isChecked()) {
                        LogUtils.sysout("选择了");
                        holder.cb_checkbox.setChecked(true);
                        item.setIsUse("1");
                        item.setIsselect(true);
                        holder.type_content.setVisibility(View.VISIBLE);
                        // Only the last row notifies the listener: with 4 rows, only a toggle at
                        // position 3 calls it, with type 1 and that row's bean.
                        if (selectposition == getCount() - 1) {
                            excuterQXRItem(1, getItem(selectposition));
                        }


                    } else {
                        holder.type_content.setVisibility(View.GONE);
                        item.setIsselect(false);
                        LogUtils.sysout("放弃选择了");
                        holder.cb_checkbox.setChecked(false);
                        item.setIsUse("0");
                        if (selectposition == getCount() - 1) {
                            excuterQXRItem(1, getItem(selectposition));
                        }
                    }
                }
            });


            holder.cb_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already flipped itself before this runs, so isChecked gives
                    // the new state, which is copied into the bean and the edit box.
                    if (holder.cb_checkbox.isChecked()) {
                        item.setIsselect(true);
                        holder.type_content.setVisibility(View.VISIBLE);
                        item.setIsUse("1");
                        if (selectposition == getCount() - 1) {
                            excuterQXRItem(1, getItem(selectposition));
                        }

                    } else {
                        item.setIsUse("0");
                        item.setIsselect(false);
                        LogUtils.sysout("放弃选择了");
                        holder.type_content.setVisibility(View.GONE);
                        holder.cb_checkbox.setChecked(false);
                        if (selectposition == getCount() - 1) {
                            excuterQXRItem(1, getItem(selectposition));

                        }
                    }
                }
            });
            // Focus is cleared on every bind and given back only to the row at index, so after a
            // redraw the keyboard stays on the box last tapped; the cursor then goes to the end of
            // the text.
            holder.type_content.clearFocus();
            if (index != -1 && index == position) {
                holder.type_content.requestFocus();
            }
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

    /**
     * Without a listener, last-row toggles are not reported.
     */
    private void excuterQXRItem(int type, RepeatBean item) {
        if (listener != null) {
            listener.click(type, item);
        }
    }

    /**
     * Current rows are cleared and the given beans copied into the adapter's own list, so adding
     * to or removing from the caller's list later does not change the rows, though the beans
     * themselves are shared.
     */
    public void setDataList(List<RepeatBean> list) {
        if (dataList != null && !dataList.isEmpty()) {
            dataList.clear();

        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends to the rows already shown; 10 rows plus a page of 10 gives 20, followed by a redraw.
     */
    public void addDataList(List<RepeatBean> list) {
        if (dataList != null) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Leaves an empty list rather than null, so getCount returns 0 and later setDataList or
     * addDataList calls still work.
     */
    public void clear() {
        if (dataList != null) {
            dataList.clear();
            //数据改变通知适配器更新adapter
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
