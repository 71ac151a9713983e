/*
 * Shows RepeatBean options, each row holding a text and a checkbox. The selection lives in a map
 * from row position to item id rather than in the views, so each bind restores the checkbox from
 * the map. Tapping the text flips the checkbox by hand, while tapping the checkbox follows its new
 * state. Both paths also update the item's isUse flag and the map. Selecting the last row
 * additionally calls the listener with type 1. Callers read the chosen ids through getSelectData.
 */
package com.talrivik.tosingpk.module.ui.origin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.entry.RepeatBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhistleBlowingAdapter extends BaseAdapter implements View.OnClickListener{
	private List<RepeatBean> dataList = new ArrayList<>();
	private Context context;
	private Animation mAnimation;
	private int selectPos = -1;
	private AdapterCommonListener<RepeatBean> listener;
	/**
	 * Keys are row positions, not item identities. setDataList, addDataList and clear leave this
	 * map as it is, so earlier entries keep pointing at the same positions.
	 */
	Map<Integer,String> map = new HashMap<>();
	public WhistleBlowingAdapter(Context context) {
		this.context = context;
	}

	public void setSelectPos(int position){
		if(selectPos != position){
			this.selectPos = position;
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return dataList == null?0:dataList.size();
	}

	@Override
	public RepeatBean getItem(int position) {
		return dataList!= null && dataList.size()>position?dataList.get(position):null;
	}

	public RepeatBean getItemData(int position){
		return dataList!=null?dataList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returns the live map rather than a copy. Changes made by the caller show up in the
	 * checkboxes on the next redraw.
	 */
	public Map<Integer,String> getSelectData(){
		return map;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final RepeatBean item = getItem(position);
		final int selectposition = position;//点击的position的存储使用
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_whistle_blowing,null);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_show_content);
			holder.cb_checkbox = (CheckBox) convertView.findViewById(R.id.bt_se_qing_check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if(item!=null){
			holder.tv_content.setText(item.getContent());
			// Recycled rows would otherwise keep the checked state of the row they last showed, so
			// the state is taken from the map on every bind.
			holder.cb_checkbox.setChecked(map.containsKey(position));
			holder.tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!holder.cb_checkbox.isChecked()){
						LogUtils.sysout("选择了");
						holder.cb_checkbox.setChecked(true);
						item.setIsUse("1");
						map.put(position,item.getId());
						// The listener is called only when the last row becomes selected. With 5
						// options, checking position 4 calls click(1, item 4), while checking
						// positions 0 to 3, or unchecking any row, calls nothing.
						if(selectposition == getCount()-1){
							excuterQXRItem(1,getItem(selectposition));
						}

					}else{
						LogUtils.sysout("放弃选择了");
						holder.cb_checkbox.setChecked(false);
						item.setIsUse("0");
						map.remove(position);
					}
				}
			});

			// CheckBox toggles its own state before calling its click listener, so isChecked here
			// already reflects the new state.
			holder.cb_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(holder.cb_checkbox.isChecked()){
						item.setIsUse("1");
						map.put(position,item.getId());
						if(selectposition == getCount()-1){
							excuterQXRItem(1,getItem(selectposition));
						}
					}else{
						item.setIsUse("0");
						map.remove(position);
					}
				}
			});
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
	 * @param type      为1的时候表示条目的点击事件
	 * @param data     传回点击的数据
	 */
	private void excuterQXRItem(int type,RepeatBean data){
		// With no listener registered, the selection of the last row is not reported anywhere.
		if(listener!=null){
			listener.click(type,data);
		}
	}

	/**
	 * The list must not be null, or addAll throws once the old rows are already cleared.
	 */
	public void setDataList(List<RepeatBean> list){
		if(dataList != null && !dataList.isEmpty()){
			dataList.clear();
		}
		dataList.addAll(list);
		notifyDataSetChanged();
	};

	/**
	 * A null list throws from addAll, and nothing is redrawn.
	 */
	public void addDataList(List<RepeatBean> list){
		if(dataList != null){
			dataList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void clear(){
		if(dataList != null){
			dataList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}


	class ViewHolder{
		TextView tv_content;
		CheckBox cb_checkbox;
	}
}
