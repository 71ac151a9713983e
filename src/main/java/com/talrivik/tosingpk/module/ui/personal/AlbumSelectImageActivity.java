/*
 * Lists the device's images from the MediaStore in a grid, lets the user pick up to a limit, then
 * scales each picked image to a PNG and uploads them one at a time. getLoacalImages scans every
 * image in the background to build a "recent" list and one album entry per folder, and updateList
 * feeds a list to the grid adapter, flagging entries already in selectList. onItemtTouch and
 * deletPic keep selectList, mSelectedCount and the title in step. The upload button starts
 * updataimage, whose network callback posts a handler message that handMsg turns into the next
 * updataimage call, until message 5 reports the result. upAlbum and isUpLoadImage are shared by
 * the click handlers, the upload loop and handMsg.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.Bitmap.BitmapCut;
import com.talrivik.tosingpk.common.utils.Bitmap.BitmaptoCard;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.MyFileUtil;
import com.talrivik.tosingpk.common.utils.dialog.AlertDialog;
import com.talrivik.tosingpk.common.view.DeletPicView;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.ImageFloder;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.img_select.adapter.AlbumDialog;
import com.talrivik.tosingpk.module.img_select.adapter.ImageGridViewAdapter;
import com.talrivik.tosingpk.module.img_select.adapter.ImageModel;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.personal.net.DiyVedioNet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择图片
 */
public class AlbumSelectImageActivity extends BaseActivity implements ImageGridViewAdapter.OnSelectItemTouch, View.OnClickListener, AlbumDialog.AlbumDialogItemClick, DeletPicView.DeletPic {

	private TextView mTitleTxt;		//标题
	private TextView mDoneTxt;
	private TextView mAlbumTv;		//相册列表
	private int MaxPicCount;		//最大图片数量
	private GridView mGridview;		//图片显示列表
	private ImageGridViewAdapter mAdapter;	//列表显示适配器
	private TextView mFileName;		//目录名称
	private int conutpic = 0;		//图片数量
	private int canpic = 0;
	public static final int USE_CAREMA = 0;		//照相请求值
	public static final int USE_IMGS = 1;
	public static final int USE_CROP = 2;

	private List<ImageFloder> mImageDirs = new ArrayList<ImageFloder>();	//相册列表
	private List<ImageModel> mImageList = new ArrayList<ImageModel>();		//图片列表[某目录下的]
	private HashSet<String> mParentFolders = new HashSet<String>();			//所有目录
	private List<ImageModel> centlyList = new ArrayList<ImageModel>();		//默认图片列表;[所有图片]
	private List<ImageModel> selectList = new ArrayList<ImageModel>();		//选择的列表
	private HashSet<String> mSelImageSet = new HashSet<String>();			//选择图片的路径
	/**
	 * Selected count shown in the title. It starts from the "num" extra, is replaced by the size
	 * of selectList when that list is non-empty, and onItemtTouch and deletPic move it by one.
	 */
	private int mSelectedCount;
	String uid = "";
	private User user = null;

	public static Serializable mSelectedImage = new LinkedList<String>();

	private View mBackBtn;				//返回键
	private ArrayList<String> urllist;

	@Override
	public void handMsg(Message msg) {
		switch (msg.what) {
			case 0:
				toast(responsemsg);
				break;
			case 1:
				toast(responsemsg);
				break;
			case -1:
				toast("联网登录出现网络异常错误");
				break;
			case 8: // 上传成功
				// Codes 8 and 4 both move the loop forward: the result is stored on the image at
				// upAlbum, then updataimage increments upAlbum and either uploads the next image
				// or posts 5 once it is past the end.
				if (upAlbum < selectList.size()) {
					selectList.get(upAlbum).setIsupload(true);
					updataimage();
				}
				break;
			case 4:// 上传失败
				if (upAlbum < selectList.size()) {
					selectList.get(upAlbum).setIsupload(false);
					updataimage();
				}
				break;
			// Example: with three images where only the second has no upload flag, the dialog
			// reads "第2张 上传失败。". The activity finishes in both branches, after the user dismisses
			// the dialog when there is a failure.
			case 5:
				String toastshow = "";
				// The index i counts from 0, so the message adds 1 and the first image is
				// reported as "第1张".
				for (int i = 0; i < selectList.size(); i++) {
					if (!selectList.get(i).isupload()) {
						toastshow += "第" + (i + 1) + "张 ";
					}
				}
				if (toastshow != null && !toastshow.equals("")) {
					new AlertDialog(this).builder().setTitle("上传失败")
							.setMsg(toastshow + "上传失败。")
							.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finishActivity();
						}
					}).show();
				} else {
					toast("上传完成");
					finishActivity();
				}
				break;
			case 9:
				cropImageAll();		//开始自动裁切图片
				break;
			case 234: //出错，验证登陆
				// Setting -1 makes the next press of the upload button start a new run from index
				// 0 instead of only reopening the progress dialog.
				isUpLoadImage = -1;
				closeProgressDialog();
				LoginedDialog.loginedOpen(this);
				break;
		}
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_select_image_activity);
		getIntentParams();
		init();
		// oneSendpiced lets updataimageList send only once. Clearing it here and on each upload
		// press allows another batch send.
		oneSendpiced = false;				//锁死上传次数
	}

	/**
	 * Must run before init, because setTopNavigationBar reads MaxPicCount, mSelectedCount and
	 * selectList. Defaults are 20 for the limit and 0 selected. A null or empty "selectList" extra
	 * leaves the list empty.
	 */
	private void getIntentParams() {
		Intent in = getIntent();
		if (in != null) {
			MaxPicCount = in.getIntExtra("maxpic", 20);
			isAlbum = in.getBooleanExtra("isalbum", false);
			mSelectedCount = in.getIntExtra("num", 0);
			@SuppressWarnings("unchecked")//unchecked转换时未检查操作
			List<ImageModel> temp = (List<ImageModel>) in.getSerializableExtra("selectList");
			if (temp != null && !temp.isEmpty()) {
				selectList.addAll(temp);
			}
		}
	}

	//初始化控件
	private void init() {
		// setTopNavigationBar needs the views found above. getLoacalImages runs last because its
		// onPostExecute writes into mAdapter.
		mBackBtn = AppUtil.findViewById(this, R.id.back_last);
		mTitleTxt = (TextView) AppUtil.findViewById(this, R.id.center_text);
		mAlbumTv = (TextView) AppUtil.findViewById(this, R.id.pic_album);
		mDoneTxt = (TextView) AppUtil.findViewById(this, R.id.back_next_left);
		mGridview = (GridView) AppUtil.findViewById(this, R.id.gridview);
		mFileName = (TextView) AppUtil.findViewById(this, R.id.filename);
		setTopNavigationBar();
		mAlbumTv.setOnClickListener(this);
		mAdapter = new ImageGridViewAdapter(this);
		mAdapter.setOnSelectItemTouch(this);
		mGridview.setAdapter(mAdapter);	//适配器显示图片列表
		// Taps on a cell do nothing here; selection reaches this class through the
		// OnSelectItemTouch callback set on the adapter.
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		getLoacalImages();	//获得所有本地图片地址
	}

	/**
	 * Last image touched in changimage.
	 */
	ImageModel data;

	//触摸切换这个变量对应的图片
	public void changimage(AdapterView<?> parent, int position) {
		// Items are matched by getId. Only the selectList entry with the touched id gets the
		// isdelect flag and every other entry is cleared. The grid is then switched to show
		// selectList instead of the folder list.
		data = (ImageModel) parent.getItemAtPosition(position);	//当前触摸的图片
		for (int i = 0; i <  selectList.size(); i++) {
			if (selectList.get(i).getId().equals(data.getId())) {
				selectList.get(i).setIsdelect(true);
				data.setIsdelect(true);
			} else {
				selectList.get(i).setIsdelect(false);
			}
		}
		mAdapter.setData(selectList);
		mAdapter.notifyDataSetChanged();// 通知数据刷新gridview
	}

	/**
	 * 初始化标题栏
	 * 
	 */
	private void setTopNavigationBar() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isUpLoadImage 0 means a run is in progress, so leaving asks for confirmation
				// first. Otherwise the activity closes at once.
				if (isUpLoadImage != 0) {
					finishActivity();
				} else {
					new AlertDialog(AlbumSelectImageActivity.this).builder().setTitle("图片正在上传中").setMsg("图片正在上传中，确认退出吗？")
							.setPositiveButton("确认退出", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// upAlbum is pushed well past any list size before closing. Any late
							// upload callback then finds upAlbum out of range and starts no
							// further upload.
							upAlbum = 22;
							finishActivity();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel keeps the upload going and reshows the dialog labelled with
							// the 1-based number of the image being sent.
							showProgressDialog("上传图片" + (upAlbum + 1), true);
						}
					}).show();
				}
			}
		});

		// A passed-in selection overrides the "num" extra, so the title matches the list that will
		// be uploaded.
		if (selectList != null && selectList.size() > 0) {
			mSelectedCount = selectList.size();
		}
		mTitleTxt.setText(getString(R.string.select_image_title, "" + mSelectedCount, "" + MaxPicCount));
		mDoneTxt.setText("上传");
		mDoneTxt.setVisibility(View.VISIBLE);
		mDoneTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oneSendpiced = false;	//锁死上传次数
				if (selectList != null && !selectList.isEmpty()) {
					// isUpLoadImage 0 means an upload run is in progress, and pressing the button
					// again only reopens the progress dialog. Any other value except 1 starts a
					// new run from index 0. Nothing shown sets isUpLoadImage to 1; it goes back to -1
					// when login is needed.
					if (isUpLoadImage == 1 || isUpLoadImage == 0) {
						if (isUpLoadImage == 0) {
							showProgressDialog("上传图片" + (upAlbum + 1), true);
						}
					} else {
						// Starting at -1 lets the first updataimage call increment to index 0.
						// Example: with two images, calls run for 0 and 1, and the third call sees
						// 2 >= 2 and posts 5.
						upAlbum = -1;
						isUpLoadImage = 0;
						showProgressDialog("上传图片" + (upAlbum + 1), true);// 开始上传
						updataimage();
					}
				} else {
					closeProgressDialog();
					toast("请选择照片。");
				}
			}
		});
	}

	/**
	 * 设置目录名称和张数
	 */
	private void setPicNum(String dirName, int size) {
		// Example: a folder name with 12 images shows as "name  共12张".
		mFileName.setText(dirName + "  共" + size + "张");
	}

	/**
	 * 获得相册本地图片
	 */
	public void getLoacalImages() {
		// Without storage the grid and mImageDirs stay empty, so the album dialog has nothing to
		// list.
		if (!AppUtil.hasSdcard()) {
			toast("检查不到SD卡");
			return;
		}
		showProgressDialog("正在扫描本地图片...", true);
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Rows come back newest first by DATE_MODIFIED, so the recent list below holds the
				// newest images.
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				//查询处理
				Cursor mCursor = getContentResolver().query(mImageUri, null, null, null,
						MediaStore.Images.Media.DATE_MODIFIED + " " + "desc");//根据修改日期排列

				if (null == mCursor) {
					new RuntimeException("mCursor is null");	// 扫描SD异常，返回结果为空
					return "";
				}

				//循环遍历所有查找出来的图片
				while (mCursor.moveToNext()) {
					//获取图片的真实路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					LogUtils.log("scanFile", path);
					File parentFile = new File(path).getParentFile();
					if(isFileExsits(parentFile)){
						//判断图片文件所在目录
						if(!parentFile.getAbsolutePath().equals(MyFileUtil.DIY_CROP.toString())){
							// The recent list stops at 99 entries, but folders are still collected
							// for every image the cursor returns.
							if (centlyList.size() < 99) {	//最近添加数据
								ImageModel model = new ImageModel();
								if (mSelImageSet.contains(path)) {// 默认选择的路径
									model.isSelected = true;
								} else {
									model.isSelected = false;
								}
								model.imageUrl = path;
								centlyList.add(model);
							}
							//所有图片列表->按目录分类
							String parentDir = parentFile.getAbsolutePath();
							// Each folder is added once, on its newest image, which becomes its
							// cover. Its count comes from listing the folder on disk, not from the
							// MediaStore.
							if (!mParentFolders.contains(parentDir)) {
								mParentFolders.add(parentDir);
								//设置该目录的文件数量
								int picCount = getFileCount(parentFile);
								//判断图片数量若为0不能加入到相册列表
								if (picCount != 0) {
									// Folders with no file matching the extension filter in
									// getFileCount are left out of the album list.
									ImageFloder mImageFloder = new ImageFloder();
									mImageFloder.setDir(parentDir);
									mImageFloder.setFirstImagePath(path);
									mImageFloder.setCount(picCount);
									mImageDirs.add(mImageFloder);
								}
							}
						}//判断图片文件所在目录
					}
				}
				// The synthetic recent entry is inserted at index 0, which is why onAlbumItemClick
				// treats index 0 as centlyList. Its cover path stays empty when no image was
				// found.
				ImageFloder mImageFloder = new ImageFloder();
				mImageFloder.setDir("/最近拍摄");
				mImageFloder.setCount(centlyList.size());	//所有图片数量
				String fristpath="";
				if(!centlyList.isEmpty()){
					fristpath=centlyList.get(0).imageUrl;
				}
				mImageFloder.setFirstImagePath(fristpath);		//第一张图片的url
				mImageDirs.add(0, mImageFloder);

				//释放资源
				mCursor.close();
				return "";
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				closeProgressDialog();
				// After a successful scan the list is never empty because of the recent entry, so
				// the grid opens on the recent images.
				if (!mImageDirs.isEmpty()) {
					updateList(mImageDirs.get(0).getName(), centlyList);	//刷新列表[目录名称和列表数据]
				}
			}

			// A path with no parent directory gives a null parent and the image is skipped.
			private boolean isFileExsits(File file){
				if(file == null) return false;
				return file.exists();
			}

			//获取单个目录文件个数
			private int getFileCount(File file) {
				// Only all-lowercase or all-uppercase extensions match, so "a.jpg" and "a.JPG"
				// count but "a.Jpg" does not. File.list returns null when the path is not a
				// readable directory, and that is counted as 0.
				String[] mImgs = file.list(new FilenameFilter() {		//文件名过滤器接口
					//只接受图片扩展名的文件
					public boolean accept(File dir, String filename) {
						if (filename.endsWith(".jpg") || filename.endsWith(".JPG")
								|| filename.endsWith(".png") || filename.endsWith(".PNG")
								|| filename.endsWith(".jpeg") || filename.endsWith(".JPEG"))
							return true;
						return false;
					}
				});
				return mImgs == null ? 0 : mImgs.length;
			}
		}.execute("");
	}

	/**
	 * 刷新适配器
	 * 
	 */
	private void updateList(String dirName, List<ImageModel> list) {
		// Matching is by image path, since grid models and selected models can be different
		// objects. Flags are only set here; clearing happens in onItemtTouch.
		if (selectList != null && selectList.size() > 0) {
			for (int i = 0; i < selectList.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					if (selectList.get(i).getImageUrl().equals(list.get(j).getImageUrl())) {
						list.get(j).setSelected(true);
					}
				}
			}
		}
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();// 通知数据刷新gridview
		setPicNum(dirName, list.size());
	}

	public void getImageListInDir(final ImageFloder floder) {
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Example: for folder "/sdcard/DCIM" the arguments are "/sdcard/DCIM/%" and
				// "/sdcard/DCIM/%/%".
				String selection = MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.DATA + " not like ?";
				// Only files directly inside this folder match; subfolders and sibling folders
				// whose path begins the same are left out.
				String[] selectionArgs = { floder.getDir() + "/%", floder.getDir() + "/%/%" };
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				//查询已经根据时间排序的图片
				Cursor cursor = getContentResolver().query(mImageUri, null, selection, selectionArgs,
						MediaStore.Images.Media.DATE_MODIFIED + " " + "desc");

				if (null == cursor) {
					new RuntimeException("cursor is null");
					return "";
				}

				//循环遍历
				mImageList.clear();
				// mImageList is shared and cleared on each call, so the grid shows only the folder
				// from the latest query.
				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					ImageModel model = new ImageModel();
					if (mSelImageSet.contains(path)) {
						model.isSelected = true;
					} else {
						model.isSelected = false;
					}
					model.imageUrl = path;
					mImageList.add(model);
				}

				cursor.close();

				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Runs on the main thread, where updateList marks already selected images and
				// refreshes the count line.
				updateList(floder.getName(), mImageList);
			}
		}.execute("");
	}

	//实现点击事件接口
	@Override
	public void onItemtTouch(ImageGridViewAdapter.ViewHolder holder, ImageModel imagemodel) {
		//多选按钮选择图片
		if (imagemodel.isSelected) {
			// Removal is by path, because the grid model may not be the same object that was added
			// to selectList. mSelectedCount drops by one even when no entry matched.
			if (selectList.size() > 0) {
				for (int i = 0; i < selectList.size(); i++) {
					if (selectList.get(i).getImageUrl().equals(imagemodel.getImageUrl())) {
						selectList.remove(selectList.get(i));
					}
				}
			}
			mSelectedCount--;
			holder.isSelected.setImageResource(R.drawable.picture_unselected);
			holder.touchView.setVisibility(View.GONE);
			imagemodel.isSelected = false;
		} else {
			// Example: with MaxPicCount 20 and 20 already chosen, only the toast appears and
			// neither the list nor the title changes.
			if (mSelectedCount >= MaxPicCount) {
				toast("最多选择 " + MaxPicCount + " 张图片");
				return;
			} else {
				try {
					selectList.add(imagemodel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mSelectedCount++;
				holder.isSelected.setImageResource(R.drawable.pictures_selected);
				holder.touchView.setVisibility(View.VISIBLE);
				imagemodel.isSelected = true;
			}
		}
		mTitleTxt.setText(getString(R.string.select_image_title, "" + mSelectedCount, "" + MaxPicCount));
	}

	//点击相册按钮
	@Override
	public void onClick(View v) {
		// Only the album button is handled. The dialog gets mImageDirs, whose entry 0 is the
		// recent list.
		switch (v.getId()) {
			case R.id.pic_album:
				AlbumDialog mAlbumDialog = new AlbumDialog(this);//相册选择框
				mAlbumDialog.setList(mImageDirs);
				mAlbumDialog.setAlbumDialogItemClick(this);
				mAlbumDialog.show();
				break;
		}
	}

	@Override
	public void onAlbumItemClick(ImageFloder info, int index) {
		//判断是否是最近拍摄
		if (index == 0) {
			// The folder is taken from mImageDirs by index, not from info. Index 0 reuses
			// centlyList without a new query; any other index queries that folder in the
			// background.
			updateList(mImageDirs.get(index).getName(), centlyList);	//刷新列表[目录名称和列表数据]
		} else {
			//通过目录获取指定目录的图片列表
			getImageListInDir(mImageDirs.get(index));
		}
	}

	/**
	 * Activity回调，这里处理获取的图片
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from USE_IMGS changes state, replacing selectList with the list
		// returned in the result. The camera and crop codes do nothing.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case USE_CAREMA:
						break;
					case USE_IMGS:
						if (selectList != null) {
							selectList.clear();
						} else {
							selectList = new ArrayList<ImageModel>();
						}
						selectList = (ArrayList<ImageModel>) data.getSerializableExtra("selectList");
						break;
					case USE_CROP:
						break;
				}
				break;
		}
	}

	//删除缩略图选中图片
	@Override
	public void deletPic(int id, ImageModel imageModel) {//删除选中的 ID,和路径
		// size() is never negative, so this branch always runs, even when imageModel is not in the
		// list.
		if (selectList.size() >= 0) {
			// Each call lowers both counters by one and refreshes the title. The id argument is
			// not read.
			conutpic--;
			mSelectedCount--;
			selectList.remove(imageModel);
			mTitleTxt.setText(getString(R.string.select_image_title, "" + mSelectedCount, "" + MaxPicCount));
		}
	}
	/**
	 * Index in selectList of the image being uploaded. It is -1 before a run starts.
	 */
	int upAlbum = -1;
	/**
	 * Server message stored by a failed response and shown by handMsg codes 0 and 1.
	 */
	String responsemsg = null;

	boolean isAlbum = false;
	/**
	 * Set to 0 when a run starts and to -1 when login is needed.
	 */
	int isUpLoadImage = -1;// -1 未上传,    0 上传中, 
	/**
	 * Set true by cropImageAll once every selected image carries the edited flag.
	 */
	boolean isEditAll = false;// 已操作自动剪切重置，开始自动剪切
	int rowWidth = 300;
	int count = 0;
	/**
	 * Each call advances upAlbum and handles one image: scale it to its crop path, check the file,
	 * then upload it. The callback's handler message leads to the next call.
	 */
	private void updataimage() {
		user = BaseApplication.getUser_2();
		upAlbum++;// 上传计数
		// Past the last index the loop ends; message 5 collects the per-image flags into one
		// result.
		if (upAlbum >= selectList.size()) {// 结束
			handler.sendEmptyMessageDelayed(5, 100);// 汇总上传结果
		} else {
			File file = null;
			// 图片自动剪切,设置自动命名
			try {
				// The crop target name uses upAlbum, so every image in this loop gets its own
				// file name. Each upload therefore reads the file that was just written for it.
				selectList.get(upAlbum).setEdpath(MyFileUtil.DIY_CROP.toString() + File.separator + "diyimage" + upAlbum + ".png");
				// Cropimage runs on the calling thread before the upload. Only EmptyStackException
				// is caught here; Cropimage catches other errors itself.
				Cropimage(selectList.get(upAlbum));
			} catch (EmptyStackException e) {
				e.printStackTrace();
			}
			try {
				file = new File(selectList.get(upAlbum).getEdpath());
				LogUtils.log("step", file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A failed crop deletes the target file, so that image lands here, is marked failed
			// through code 4, and the loop moves on to the next image.
			if (null == file || !file.exists()) {
				LogUtils.sysout("**************图片***********:" + file);
				toast("图片文件丢失");
				handler.sendEmptyMessageDelayed(4, 100);// 上传失败回调
			} else {
				// Without a user the loop stops and a login check is shown. Because isUpLoadImage
				// is -1, the next press restarts from index 0.
				if (user == null) {
					isUpLoadImage = -1;
					closeProgressDialog();
					LoginedDialog.loginedcheck(AlbumSelectImageActivity.this);
				} else {
					try {
						uid = user.getId();
					} catch (Exception e1) {
						toast("未登录，或登录状态出错");
						e1.printStackTrace();
						// Returns without posting a message, so no further image is sent in this
						// run.
						return;
					}
					showProgressDialog("上传图片" + (upAlbum + 1), true);
					// The callbacks arrive off the main thread, and their results go back through
					// handler messages that handMsg handles.
					DiyVedioNet.api_sendImageAlbum(this, uid, "iamge.png", file, new okhttp3.Callback() {	//上传图片文件并设置回调
						@Override
						public void onFailure(Call call, IOException e) {
							closeProgressDialog();
							LogUtils.sysout("联网登录出现网络异常错误！");
							// A network failure shows the error toast through -1 and also moves
							// the loop on through 4.
							handler.sendEmptyMessageDelayed(-1, 100);
							handler.sendEmptyMessageDelayed(4, 100);// 上传失败回调
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							String res = response.body().string();
							LogUtils.sysout("返回结果:" + res);
							// Code 0 is success, 2 or 3 asks for login, and any other value is a
							// failure with the server message kept.
							int code = JsonParserFirst.getRetCode(res);
							if (code == 0) {// 后台执行成功;
								handler.sendEmptyMessageDelayed(8, 100);// 上传成功回调
							} else if (code == 2 || code == 3) {// 请验证登陆；
								handler.sendEmptyMessageDelayed(234, 100);
							} else {// 后台执行失败;
								responsemsg = JsonParserFirst.getRetMsg(res);
								handler.sendEmptyMessageDelayed(4, 100);// 上传失败回调
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Sends the crop paths of all selected images in one request. It runs only while oneSendpiced
	 * is false and then sets it.
	 */
	private void updataimageList() {
		if (!oneSendpiced) {
			oneSendpiced = true;
			user = BaseApplication.getUser_2();
			List<File> fileList = new ArrayList<File>();
			File file;
			upAlbum++;// 上传计数
			if (selectList.size() > 0) {
				for (int i = 0; i < selectList.size(); i++) {
					try {
						// new File with a null path throws NullPointerException, so an image
						// without a crop path is caught and left out of the request.
						file = new File(selectList.get(i).getEdpath());
						fileList.add(file);
						LogUtils.log("step", file.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// With no user only the login check runs; nothing is sent and oneSendpiced stays
				// set.
				if (user == null) {
					LoginedDialog.loginedcheck(AlbumSelectImageActivity.this);
				} else {
					try {
						uid = user.getId();
					} catch (Exception e1) {
						toast("未登录，或登录状态出错");
						e1.printStackTrace();
						return;
					}
					showProgressDialog("上传图片" + (upAlbum + 1), true);
					DiyVedioNet.api_sendImageAlbumList(this, uid, "iamge.png", fileList,  new okhttp3.Callback() {	//上传图片文件列表
						@Override
						public void onFailure(Call call, IOException e) {
							closeProgressDialog();
							LogUtils.sysout("上传图片出现网络异常错误！");
							handler.sendEmptyMessageDelayed(-1, 100);
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							closeProgressDialog();
							String res = response.body().string();
							LogUtils.sysout("上传图片返回结果:" + res);
							int code = JsonParserFirst.getRetCode(res);
							// Success closes the screen directly. Errors post 0 after one second
							// so handMsg shows the server message.
							if (code == 0) {// 后台执行成功;
								finishActivity();
							} else if (code == 2 || code == 3) {// 请验证登陆；
								handler.sendEmptyMessageDelayed(234, 100);
							} else {// 后台执行失败;
								responsemsg = JsonParserFirst.getRetMsg(res);
								handler.sendEmptyMessageDelayed(0, 1000);// 上传失败回调
							}
						}
					});
				}
			} else {
				toast("上传图片错误");
			}
		}
	}

	/**
	 * Index of the image being cropped. It names the crop file in cropImageAll and is the item
	 * CropStickersTask.onPostExecute marks.
	 */
	int editposition = 0;// 剪切起点

	/*** 裁切图片全部 */
	public void cropImageAll() {
		// Any image not yet marked edited is cropped in turn. editposition is set first because
		// it names the crop file.
		if (selectList != null && selectList.size() > 0) {//统一裁切所有图片
			// Every image is checked, so one unedited image sends the method down the crop branch.
			boolean isEdiAll_get = true;
			for (int i = 0; i < selectList.size(); i++) {
				if (!selectList.get(i).isedit()) {
					isEdiAll_get = false;
				}
			}
			if (isEdiAll_get) {
				LogUtils.sysout("cropImageAll自动剪切完成");
				isEditAll = true;
				handler.sendEmptyMessageDelayed(10, 100);
			} else {
				for (int i = 0; i < selectList.size(); i++) {
					if (!selectList.get(i).isedit()) {
						LogUtils.sysout("自动裁剪图片:第" + i + "张");
						editposition = i;
						// An existing crop path is kept. Example: an unedited image at index 1
						// without a path gets "diyimage1.png" in the crop folder.
						if (selectList.get(i).getEdpath() == null || selectList.get(i).getEdpath().isEmpty()) {
							selectList.get(i).setEdpath(MyFileUtil.DIY_CROP.toString()
									+ File.separator + "diyimage" + editposition + ".png");// 标注文件地址
						}
						Cropimage(selectList.get(i));
					}
				}
				handler.sendEmptyMessageDelayed(10, 100);
			}
		}
	}

	// 执行剪裁2:保存Bitmap
	public void Cropimage(ImageModel mImageModel) {
		// Reads the source, scales it with convertToThumb using 500, and writes a PNG to the
		// model's edit path. Failure or a null result deletes that path.
		Bitmap endBit;
		Bitmap resultBit;
		try {
			endBit = BitmapCut.ReadBitmapByPath(mImageModel.getImageUrl());		//根据路径返回位图
			// The image is scaled so the result is at most 500 in size. A null result removes
			// any old file at the target path and leaves the image unmarked.
			resultBit = BitmaptoCard.convertToThumb(BitmaptoCard.readBitmap(endBit), 500.0F);		//缩放图片
			if (resultBit != null) {
				saveBitmap(resultBit, mImageModel.getEdpath());	//底层文件输出流保存图片
				LogUtils.sysout("保存中" + editposition);
			} else {
				new File(mImageModel.getEdpath()).delete();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			new File(mImageModel.getEdpath()).delete();
			return;
		}

		try {
			// This runs only after a scaled image was handed to saveBitmap.
			mImageModel.setIsedit(true);// 已经剪切
			LogUtils.sysout("88888888888自动剪切下一张editposition=" + editposition);
			handler.sendEmptyMessageDelayed(11, 100);
			LogUtils.sysout("修改标志位。");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***将Bitmap存成指定路径图片 */
	public static void saveBitmap(Bitmap bm, String filePath) {
		// An existing file is removed first, so a new image never adds to old content.
		File file = new File(filePath);	//创建文件，如果存在则删除
		if (file.exists()) {
			file.delete();
		}

		// The stream is closed whether or not the write fails. Errors are only printed, so callers
		// cannot tell that the save failed.
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Android ignores the quality value for PNG because the format is lossless, so 90 has
			// no effect here.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);	//写入文件，90的压缩率
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建裁剪任务
	 * 
	 * 
	 */
	private final class CropStickersTask extends AsyncTask<ImageModel, Void, ImageModel> {
		// 任务即将开始时，在主线程里执行初始化操作
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LogUtils.sysout("11111111111111");
			LogUtils.sysout("图片自动剪切保存中");
			// 创建并调用请求进度的对话框
			try {
				// The dialog is built from the application context, and any exception while
				// creating or showing it is only printed.
				mDialog = com.talrivik.tosingpk.module.editimage.BaseActivity.getLoadingDialog(getApplicationContext(), "图片自动剪切保存中...", false);
				mDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Bitmap endBit;
		Bitmap resultBit;
		ImageModel mImageModel;
		Dialog mDialog;

		// 在线程里执行图片剪裁和效果设定操作
		@Override
		protected ImageModel doInBackground(ImageModel... params) {
			// Runs on a worker thread; the fields below are written here and read on the main
			// thread afterwards.
			LogUtils.sysout("222222222222222222");
			//根据路径返回位图
			endBit = BitmapCut.ImageCropWithRect16(BitmapCut.ReadBitmapByPath(params[0].getImageUrl()));
			//压缩到500
			resultBit = BitmaptoCard.convertToThumb(BitmaptoCard.readBitmap(endBit), 500.0F);
			LogUtils.sysout("剪切完成");
			// A null scaled bitmap skips the save, but onPostExecute still marks the item.
			if (resultBit != null) {
				saveBitmap(resultBit, params[0].getEdpath()); // 保存地址
				LogUtils.sysout("保存中" + editposition);
			}
			// The result is always null, so onPostExecute cannot use it.
			mImageModel = null;		//返回对象置空
			return mImageModel;
		}

		// 任务被取消时（即调用cancel()时）在主线程里执行
		@Override
		protected void onCancelled() {
			super.onCancelled();
			LogUtils.sysout("333333333333");
		}

		// 任务被取消时（即调用cancel()时）在主线程里执行
		@Override
		protected void onCancelled(ImageModel result) {
			LogUtils.sysout("444444444444");
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(ImageModel result) {
			super.onPostExecute(result);
			LogUtils.sysout("555555555555");
			try {
				// Here the item at editposition is marked, not the one passed to execute.
				selectList.get(editposition).setIsedit(true);// 已经剪切
				handler.sendEmptyMessageDelayed(11, 100);// 剪切到下一项
				LogUtils.sysout("修改标志位。");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Message 10 is posted only when every selected image has the edited flag.
			boolean isEdiAll_get = true;
			for (int i = 0; i < selectList.size(); i++) {
				if (!selectList.get(i).isedit()) {//是否剪切过
					isEdiAll_get = false;
				}
			}

			if (!isEdiAll_get) {
				LogUtils.sysout("---------自动剪切下一张editposition=" + editposition);
			} else {
				LogUtils.sysout("AsyncTask自动剪切完成");
				handler.sendEmptyMessageDelayed(10, 100);
			}
			try {
				mDialog.dismiss();//执行任务结束后，关闭对话框
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gate for updataimageList, cleared in onCreate and on each press of the upload button.
	 */
	boolean oneSendpiced = false;// 锁死上传次数
}
