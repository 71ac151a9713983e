/*
 * Shows a list of Reply.ListBean replies in the same row layout as the comment list, but it fills
 * in only the avatar, name, time and remark text. getView binds no click handlers, so clicks on
 * these rows reach no listener. Rows reuse their views through ViewHolder. Data is replaced,
 * appended or emptied through setDataList, addDataList and clear, each followed by a redraw.
 */
package com.talrivik.tosingpk.module.ui.origin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.BQMMUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.entry.LocalMusic;
import com.talrivik.tosingpk.module.entry.Reply;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentAdapter extends BaseAdapter implements View.OnClickListener{
	private List<Reply.ListBean> dataList = new ArrayList<>();
	private Context context;
	private Animation mAnimation;
	private int ImageOnFail = R.drawable.default_icon;
	private int selectPos = -1;
	private AdapterCommonListener<LocalMusic> listener;

	public ReplyCommentAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Redraws only when the position differs from the stored one.
	 */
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
	public Reply.ListBean getItem(int position) {
		// A position past the end yields null, and getView then returns the row unbound.
		return dataList!= null && dataList.size()>position?dataList.get(position):null;
	}

	public Reply.ListBean getItemData(int position){
		// There is no bounds check, so an out-of-range index throws.
		return dataList!=null?dataList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Reply.ListBean item = getItem(position);
		// Only four views are looked up, even though the layout is shared with the comment rows.
		if(convertView == null){
			convertView = View.inflate(context,R.layout.item_origin_details_comment,null);
			holder = new ViewHolder();
			holder.showimager = (CircleImageView) convertView.findViewById(R.id.showimager);
			//              用户名
			holder.user_name = (TextView) convertView.findViewById(R.id.tv_name);
			//              评论时间
			holder.times = (TextView) convertView.findViewById(R.id.tv_times);
			//              评论主体
			holder.content = (BQMMMessageText) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if(item!=null){
			// Any exception while binding is printed and swallowed, so the row is returned with
			// only the fields set before the failure.
			try{
				//回复时间
				holder.times.setText(item.getCreateDate());
				BQMMUtil.showTextContent(holder.content,item.getRemark());
				holder.content.setFocusable(false);
				String Userpic = item.getImgHead();
				// A null or empty avatar URL falls back to the default icon. Otherwise the image
				// is loaded with that icon used on failure.
				if(Userpic!=null && !Userpic.equals("")){
					ImageLoader.getImageViewLoad(holder.showimager,Userpic,ImageOnFail);
				}else{
					holder.showimager.setImageResource(ImageOnFail);
				}
				String nick ;
				// An empty or missing user name is shown as a fixed fallback nickname.
				if(item.getUserName() != null && !item.getUserName().equals("")){
					nick = item.getUserName();
				}else{
					nick = "趣唱人";
				}
				holder.user_name.setText(nick);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return convertView;
	}



	public AdapterCommonListener<LocalMusic> getListener() {
		return listener;
	}

	public void setListener(AdapterCommonListener<LocalMusic> listener) {
		this.listener = listener;
	}
	/**
	 * @param type      点击事件的类型
	 * @param data     传回点击的数据
	 */
	private void excuterQXRItem(int type,LocalMusic data){
		// Nothing happens when no listener is set.
		if(listener!=null){
			listener.click(type,data);
		}
	}

	/**
	 * A null list makes addAll throw after the old rows have already been removed.
	 */
	public void setDataList(List<Reply.ListBean> list){
		if(dataList != null && !dataList.isEmpty()){
			dataList.clear();
		}
		dataList.addAll(list);
		notifyDataSetChanged();
	};

	/**
	 * Unlike the comment adapter, a null list is not treated as a clear, and addAll throws on it.
	 */
	public void addDataList(List<Reply.ListBean> list){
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
		CircleImageView showimager;
		TextView user_name;
		TextView times;
		BQMMMessageText content;
	}
}
