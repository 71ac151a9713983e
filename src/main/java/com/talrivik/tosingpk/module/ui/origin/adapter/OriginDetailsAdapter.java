/*
 * Shows a list of Dynamic.ResultBean comments. Each row has an avatar, a name, a time, message
 * text and a nested list of replies, which is handed to a new CommentReplyAdapter on each bind.
 * Rows reuse their views through ViewHolder, so getView sets texts, images and click handlers
 * again whenever it binds an item. Clicks reach the registered AdapterCommonListener through
 * excuterQXRItem. The avatar reports type 0 for any bound row, while the other row parts report
 * type 1 only for items whose type is "1". The row list is replaced, extended or emptied through
 * setDataList, addDataList and clear, and each of these triggers a redraw.
 */
package com.talrivik.tosingpk.module.ui.origin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.BQMMUtil;
import com.talrivik.tosingpk.common.utils.DateUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.common.view.WrapListView;
import com.talrivik.tosingpk.module.base.AdapterCommonListener;
import com.talrivik.tosingpk.module.entry.Dynamic;

import java.util.ArrayList;
import java.util.List;

public class OriginDetailsAdapter extends BaseAdapter implements View.OnClickListener{
	private List<Dynamic.ResultBean> dataList = new ArrayList<>();
	private Context context;
	private Animation mAnimation;
	private int ImageOnFail = R.drawable.default_icon;
	private int selectPos = -1;
	private AdapterCommonListener<Dynamic.ResultBean> listener;
	private CommentReplyAdapter madapter;
	public OriginDetailsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Redraws the rows only when the position actually changes, so setting the same value twice
	 * costs no refresh.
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
	public Dynamic.ResultBean getItem(int position) {
		// Positions at or past the end give null instead of throwing. With 3 items, position 3
		// returns null and getView leaves that row unbound.
		return dataList!= null && dataList.size()>position?dataList.get(position):null;
	}

	public Dynamic.ResultBean getItemData(int position){
		// Unlike getItem, there is no bounds check here, so an index outside the list throws
		// IndexOutOfBoundsException from ArrayList.get.
		return dataList!=null?dataList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Dynamic.ResultBean item = getItem(position);
		// Inflates and looks up the child views only for a fresh row. A recycled convertView
		// brings its cached ViewHolder back through the tag.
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
			//              回复lv
			holder.mListView = (WrapListView) convertView.findViewById(R.id.lv_replylist);
			holder.comment_all = (ImageView) convertView.findViewById(R.id.im_comment_all);
			holder.origin_comment_list = (RelativeLayout) convertView.findViewById(R.id.rl_origin_comment_list);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// When the position has no item, the row is returned without binding anything.
		if(item!=null){

			//评论时间
			holder.times.setText(DateUtil.getQuChangData(item.getCreateDate()));

			// In a ListView row, focusable children can keep the row's own item click from firing,
			// so the nested reply list and the message text give up focus.
			holder.mListView.setFocusable(false);
			holder.content.setFocusable(false);
			BQMMUtil.showTextContent(holder.content,item.getContent());
			String Userpic = getItem(position).getImgHead();
			// A null or empty avatar URL shows the default icon directly. Any other URL is loaded
			// with that icon as the fallback.
			if(Userpic!=null && !Userpic.equals("")){

				ImageLoader.getImageViewLoad(holder.showimager,getItem(position).getImgHead(),ImageOnFail);
			}else{
				holder.showimager.setImageResource(ImageOnFail);
			}
			// Each handler looks up getItem(position) when the click happens, not when the row is
			// bound, so it reports whichever item sits at that position at that time.
			holder.showimager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					excuterQXRItem(0,getItem(position));
				}
			});
			String nick ;
			// A missing or empty user name is replaced by a fixed fallback nickname.
			if(item.getUserName() != null && !item.getUserName().equals("")){
				nick = item.getUserName();
			}else{
				nick = "趣唱人";
			}
			holder.user_name.setText(nick);
			// This local variable hides the field of the same name. A fresh reply adapter is built
			// for every bind, so recycled rows never share reply data.
			CommentReplyAdapter madapter = new CommentReplyAdapter(context);
			holder.mListView.setAdapter(madapter);
			madapter.setDataList(item.getList());
			// The type must not be null here, or equals throws. Only "1" makes the row parts
			// clickable and shows comment_all.
			if(item.getType().equals("1")){
				holder.comment_all.setVisibility(View.VISIBLE);

				// These listeners are set only for type "1" and cleared for other types, so a
				// recycled row does not keep the handlers from its earlier binding.
				holder.user_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						excuterQXRItem(1,getItem(position));
					}
				});
				holder.content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						excuterQXRItem(1,getItem(position));
					}
				});
				holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int positionitem, long id) {

						excuterQXRItem(1,getItem(position));

					}
				});

				holder.comment_all.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						excuterQXRItem(1,getItem(position));
					}
				});

				holder.times.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						excuterQXRItem(1,getItem(position));
					}
				});

				holder.origin_comment_list.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						excuterQXRItem(1,getItem(position));
					}
				});
			}else{
				holder.comment_all.setVisibility(View.GONE);
				holder.user_name.setOnClickListener(null);
				holder.content.setOnClickListener(null);
				holder.mListView.setOnItemClickListener(null);
				holder.comment_all.setOnClickListener(null);
				holder.times.setOnClickListener(null);
				holder.origin_comment_list.setOnClickListener(null);
			}
		}
		return convertView;
	}



	public AdapterCommonListener<Dynamic.ResultBean> getListener() {
		return listener;
	}

	public void setListener(AdapterCommonListener<Dynamic.ResultBean> listener) {
		this.listener = listener;
	}
	/**
	 * @param type      为0的时候表示头像的点击事件
	 *                  为1的时候表示条目的点击事件
	 * @param data     传回点击的数据
	 */
	private void excuterQXRItem(int type,Dynamic.ResultBean data){
		// With no listener registered, the click is silently dropped.
		if(listener!=null){
			listener.click(type,data);
		}
	}

	/**
	 * The list must not be null, or addAll throws after the old rows are already cleared.
	 */
	public void setDataList(List<Dynamic.ResultBean> list){
		if(dataList != null && !dataList.isEmpty()){
			dataList.clear();
		}
		dataList.addAll(list);
		notifyDataSetChanged();
	};

	public void addDataList(List<Dynamic.ResultBean> list){
		if(dataList != null){
			// A null list clears all rows instead of appending. For example, 4 rows plus null
			// leaves 0 rows, and the view is still redrawn.
			if(list != null){
				dataList.addAll(list);
			}else{
				dataList.clear();
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the rows and redraws, so getCount returns 0 afterwards.
	 */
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
		WrapListView mListView;
		TextView left_show;
		ImageView comment_all;
		RelativeLayout origin_comment_list;

	}
}
