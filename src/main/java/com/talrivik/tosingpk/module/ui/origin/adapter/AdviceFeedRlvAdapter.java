/*
 * Shows a RecyclerView list of RepeatBean options, each with a tappable name, a checkbox and a
 * text box that is visible only while the option is selected. onBindViewHolder wires each row so
 * that tapping the name or the checkbox flips the bean's isselect flag, sets isUse to "1" or "0"
 * and shows or hides the text box, while typing in the box copies the text into the bean's remark.
 * The beans carry the user's choices and notes, so the caller reads them back from the same list
 * it handed to setDataList or addDataList. A tap on the whole row goes to the AdapterListListener
 * with a type code, the row position and the list.
 */
package com.talrivik.tosingpk.module.ui.origin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.entry.RepeatBean;

import java.util.List;

public class AdviceFeedRlvAdapter extends RecyclerView.Adapter<AdviceFeedRlvAdapter.WorkHolder> {

    private LayoutInflater inflater;
    // 定义Context
    private Context context;
    /**
     * Holds only the most recently inflated row view; each WorkHolder keeps its own references to
     * its views.
     */
    private View itemView;
    /**
     * Overwritten on every bind, so it only ever refers to the last bound row; the listeners use
     * the captured bindItem instead.
     */
    private RepeatBean item;
    private List<RepeatBean> dataList;

    private AdapterListListener<List<RepeatBean>> listener;

    final int selectposition = 0;
    private int selectPos = -1;

    /**
     * LayoutInflater.from is wrapped in try; if it throws, inflater stays null and
     * onCreateViewHolder cannot inflate rows.
     */
    public AdviceFeedRlvAdapter(Context mContext) {
        index = -1;
        selectPos = -1;
        this.context = mContext;
        try {
            // 创建视图容器并设置上下文
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates item_advice_feed with a null parent, so the root's layout_ attributes from XML are
     * not applied against the RecyclerView.
     */
    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //得到视图对象的方法
        itemView = inflater.inflate(R.layout.item_advice_feed, null);
        return new WorkHolder(itemView);
    }

    int index;
    View view;

    @Override
    public void onBindViewHolder(final WorkHolder holder, final int position) {

        // 设置好Item中的显示内容
        item = dataList.get(position);

        // A null bean leaves the row's views and listeners as they were from the holder's previous
        // binding.
        if (item != null) {
            // 监听器中使用本行绑定的数据
            final RepeatBean bindItem = item;
            // Text box visibility is restored from the bean on every bind, because a recycled
            // holder still shows the state of the row it last displayed.
            if (item.isselect()) {
                holder.type_content.setVisibility(View.VISIBLE);
            } else {
                holder.type_content.setVisibility(View.GONE);
            }
            holder.cb_checkbox.setChecked(item.isselect());
            if (holder.textWatcher != null) {
                holder.type_content.removeTextChangedListener(holder.textWatcher);
            }
            holder.type_content.setText(item.getRemark());
            // Writes into bindItem, the bean of this binding, and moves the cursor to the end
            // after every edit.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    bindItem.setRemark(s.toString() + "");
                    holder.type_content.setSelection(holder.type_content.getText().length());
                }
            };
            holder.textWatcher = textWatcher;
            // The watcher is attached when the box gains focus, not at bind time; at that moment
            // the cursor is also put after the current text.
            holder.type_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        String numberStr = String.valueOf(holder.type_content.getText());
                        holder.type_content.setSelection(numberStr.length());
                        holder.type_content.removeTextChangedListener(textWatcher);
                        holder.type_content.addTextChangedListener(textWatcher);
                    }
                }
            });
            holder.tv_name.setText(item.getContent());
            // Tapping the name toggles the checkbox in code; setChecked does not fire the
            // checkbox's click listener, so this branch updates the bean and the text box itself.
            // Example: unchecked becomes checked, isUse "1", isselect true, box shown.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holder.cb_checkbox.isChecked()) {
                        LogUtils.sysout("选择了");
                        holder.cb_checkbox.setChecked(true);
                        bindItem.setIsUse("1");
                        bindItem.setIsselect(true);
                        holder.type_content.setVisibility(View.VISIBLE);
                    } else {
                        holder.type_content.setVisibility(View.GONE);
                        bindItem.setIsselect(false);
                        LogUtils.sysout("放弃选择了");
                        holder.cb_checkbox.setChecked(false);
                        bindItem.setIsUse("0");
                    }
                }
            });
            // CheckBox has already toggled itself before onClick runs, so isChecked gives the new
            // state: checked shows the box and sets isUse "1", unchecked hides it and sets "0".
            holder.cb_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.cb_checkbox.isChecked()) {
                        bindItem.setIsselect(true);
                        holder.type_content.setVisibility(View.VISIBLE);
                        bindItem.setIsUse("1");
                    } else {
                        bindItem.setIsUse("0");
                        bindItem.setIsselect(false);
                        LogUtils.sysout("放弃选择了");
                        holder.type_content.setVisibility(View.GONE);
                        holder.cb_checkbox.setChecked(false);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is not reached before a list is set.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 填充集合内容
     */
    public void setDataList(List<RepeatBean> dataList) {

        // Keeps the caller's list object itself and sends no notification; the caller must call
        // notifyDataSetChanged, and bean edits made by the rows are visible through that same
        // list.
        this.dataList = dataList;
    }

    public void addDataList(List<RepeatBean> dataList) {
        // Null input is ignored; otherwise the elements are appended into the held list, which is
        // the caller's list from setDataList, or the given list becomes the held one. No
        // notification is sent.
        if (dataList != null) {
            if (this.dataList != null) {
                this.dataList.addAll(dataList);
            } else {
                this.dataList = dataList;
            }
        }
    }

    public AdapterListListener<List<RepeatBean>> getListener() {
        return listener;
    }

    public void setListener(AdapterListListener<List<RepeatBean>> listener) {
        this.listener = listener;
    }

    /**
     * Forwards only when a listener is set; type tells the receiver which branch of
     * WorkHolder.onClick fired.
     */
    private void excuterQXRItem(int type, int position, List<RepeatBean> songList) {
        if (listener != null) {
            listener.click(type, position, songList);
        }
    }

    public class WorkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox cb_checkbox;
        CustomEditText type_content;
        TextView tv_name;
        TextWatcher textWatcher;

        /**
         * Looks up the three row views once and registers the whole row as clickable through
         * onClick below.
         */
        public WorkHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_type_name);
            cb_checkbox = (CheckBox) itemView.findViewById(R.id.cb_check);
            type_content = (CustomEditText) itemView.findViewById(R.id.edit_centent);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //判断点击的是哪一个控件
            switch (v.getId()) {
                // Type 2 is reported only when the clicked view's id is ll_user_info; only the row
                // root is registered, so this depends on the root's id in the layout. Any other id
                // reports type 1.
                case R.id.ll_user_info:
                    excuterQXRItem(2, getPosition(), dataList);
                    break;
                default:
                    excuterQXRItem(1, getPosition(), dataList);
                    break;
            }
        }
    }
}
