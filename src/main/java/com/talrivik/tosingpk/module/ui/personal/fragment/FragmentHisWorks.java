/*
 * Shows another user's works, chosen by hisId, as a paged list with pull-to-refresh, and lets the
 * user open a work's details, replace its picture, share it or delete it. The okhttp callbacks
 * store results in shared fields such as mMyWorkInfoAll, curPage, islast and responsemsg, and they
 * post numbered messages on handler rather than updating the list directly; handMsg acts on those
 * codes. Page 1 replaces the loaded works and later pages append to them, and mMyWorkInfoAll
 * follows the adapter's rows so that a row position can index the details bundle. Replacing a
 * picture is a chain: click, a possible permission request, camera or gallery, crop, decode, a
 * private PNG saved on a worker thread, message 333, the upload, and then message 5 reloads page
 * 1. Every row action goes through click, which first stores the row in mWorkInfo, and the later
 * share and upload steps read the work from that field.
 */
package com.talrivik.tosingpk.module.ui.personal.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.common.utils.dialog.ActionSheetDialog;
import com.talrivik.tosingpk.module.base.AdapterListListener;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.base.BaseFragment;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.MyWorkBean;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.img_select.crop.Crop;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;
import com.talrivik.tosingpk.module.ui.origin.OriginDetailsActivity;
import com.talrivik.tosingpk.module.ui.origin.net.OriginrNet;
import com.talrivik.tosingpk.module.ui.personal.adapter.PersonalHisAdapter;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet;
import com.talrivik.tosingpk.module.ui.personal.net.PersonalNet2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The adapter reports row button presses to click through AdapterListListener. The lint
 * suppression covers the constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class FragmentHisWorks extends BaseFragment implements AdapterListListener<MyWorkBean.ListBean>
{


	int tag;

	/**
	 * Shown in place of the list by message 1, when there is nothing to display.
	 */
	private TextView defaultView;

	private ListView listView;
	private PersonalHisAdapter madapter;

	private TwinklingRefreshLayout refreshLayout;


	/**
	 * These five lists run in parallel: index i of each one describes the same work. getIntentData
	 * rebuilds them just before they are sent to the details page.
	 */
	ArrayList<String> ids = new ArrayList<>();
	ArrayList<String> types = new ArrayList<>();
	ArrayList<String> names = new ArrayList<>();
	ArrayList<String> songIds = new ArrayList<>();
	ArrayList<String> ycvipids = new ArrayList<>();
	int worksType;
	/**
	 * Scratch fields that the copy loops overwrite, so after a copy they hold the values of the
	 * last work copied.
	 */
	String workId;
	String musicType;
	String songName;
	String singerName;
	String songId;
	String ycvipid;
	int deletePosition;
	/**
	 * Set in sendShareData. If the user lookup throws, the value from the previous share is kept.
	 */
	String userId = null;
	/**
	 * Passed to PersonalNet2.api_OriginWork as the owner of the works to list.
	 */
	String hisId = null;
	/**
	 * Set from the server's message just before message 102 is posted, and shown by the toast in
	 * case 102.
	 */
	String responsemsg = "请求数据为空";
	User user;


	/**
	 * The most recently parsed page. Messages 2 and 3 carry this object, so the handler reads its
	 * rows even if a later response replaces the field.
	 */
	MyWorkBean mMyWorkInfo;
	/**
	 * The work whose row button was pressed last. goToShare, sendShareData and updataimage all
	 * read it, so a newer click changes which work they use.
	 */
	MyWorkBean.ListBean mWorkInfo = null;
	/**
	 * All loaded works in row order. It also serves as the lock for the copy in getIntentData and
	 * for the refill and append in getOriginWorkData.
	 */
	List<MyWorkBean.ListBean> mMyWorkInfoAll;

	/**
	 * Page number counted from 1. Load-more raises it, refreshes reset it to 1, and failed
	 * requests for a later page lower it again.
	 */
	int curPage = 1;
	/**
	 * Set when the latest page came back with fewer rows than NetInterface.pageSize. Load-more
	 * then stops requesting.
	 */
	boolean islast = false;


	/**
	 * The row to open when message 101 is handled. The value is read when the message runs, not
	 * when it is posted.
	 */
	int selectposition = 0;
	/**
	 * Index of the matching work within the filtered lists built by getIntentDataold.
	 */
	int newpostion = 0;

	//分享参数
	private SHARE_MEDIA share_media = SHARE_MEDIA.ALIPAY;
	/**
	 * Set to MP3 for audio works and MV for everything else at the start of goToShare.
	 */
	String mv_tv = "MV";

	/**
	 * Only hisId is stored; it decides whose works getOriginWorkData requests.
	 */
	public FragmentHisWorks(int worksType, List<MyWorkBean.ListBean> list, int tag, String hisId)
	{

		this.hisId = hisId;

	}

	/**
	 * Receives the codes posted by the network callbacks, the click listener and saveIcon, and
	 * turns each one into a view change, toast, reload or navigation.
	 */
	@Override
	public void handMsg(Message msg)
	{

		switch (msg.what)
		{

			case 0:
				initData();
				break;
			case -1:
				toast("联网登录出现网络异常错误");
				break;
			case 1:
				defaultView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;

			case 2:
				defaultView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Cases 2 and 3 read the page that the network callback sent with the message.
				// 2 replaces the adapter's rows and 3 appends to them.
				madapter.setDataList(((MyWorkBean) msg.obj).getList());
				break;
			case 3://加载更多数据
				defaultView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				madapter.addDataList(((MyWorkBean) msg.obj).getList());
				break;

			// Sent one second after a successful picture upload. Page 1 is reloaded so the row
			// shows the new picture.
			case 5://修改图片后，刷新页面
				curPage = 1;
				getOriginWorkData();
				break;
			case 12://删除作品成功，刷新页面
				toast("删除成功");
				curPage = 1;
				getOriginWorkData();
				break;
			// Sent by item clicks and successful shares. The details page opens at whatever
			// selectposition holds when this message runs.
			case 101://获取数据后跳转
				getIntentData2Details(selectposition);
				break;
			case 102://当请求数据为空的时候
				toast(responsemsg);
				break;
			// Sent by saveIcon once the PNG stream is closed, so the upload reads a file that has
			// been fully written.
			case 333://保存成功之后，去上传
				LogUtils.sysout("保存成功之后，去上传");
				updataimage();
				break;
			case 234://表示用户未登陆或者登陆状态出错
				LoginedDialog.loginedOpen(getActivity());
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The list must exist before the first fetch, because the callbacks lock on it and test
		// isEmpty.
		mMyWorkInfoAll = new ArrayList<>();

		curPage = 1;
		getOriginWorkData();

	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Every return to the fragment, for example from the camera, crop or details screens,
		// reloads from page 1.
		curPage = 1;
		getOriginWorkData();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_works;
	}

	@Override
	protected void initViews()
	{

		listView = (ListView) root.findViewById(R.id.fragment_works_lv);
		defaultView = (TextView) root.findViewById(R.id.fragment_works_default);
		refreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.refreshLayout);
		madapter = new PersonalHisAdapter(getActivity());

		// Row buttons in the adapter call click on this fragment with an opt code, the position
		// and the row's bean.
		madapter.setListener(this);

		listView.setAdapter(madapter);


		refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh(final TwinklingRefreshLayout refreshLayout)
			{

				// Both gestures wait 2000 ms on a new Handler before acting.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Page 1 is requested and the spinner closes at once; the rows change
						// later, when message 2 arrives from the response.
						curPage = 1;
						getOriginWorkData();

						// 加载完毕后调用此方法
						refreshLayout.finishRefreshing();

					}
				}, 2000);
			}

			@Override
			public void onLoadMore(final TwinklingRefreshLayout refreshLayout)
			{

				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// The page number is raised before islast is checked. Once a request for a
						// later page is sent, getOriginWorkData lowers it again if that page fails
						// or comes back empty.
						curPage++;

						if (islast)//没有更多的data数据了
						{
							toast("没有更多的数据了");
							refreshLayout.finishLoadmore();

						} else
						{
							getOriginWorkData();
							refreshLayout.finishLoadmore();
						}
					}
				}, 2000);
			}
		});

	}

	@Override
	protected void initEvents()
	{

		//设置点击事件进入详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				selectposition = position;

				// The details page is opened through message 101 instead of directly, so it uses
				// selectposition when the message is handled.
				handler.sendEmptyMessageDelayed(101, 10);
			}
		});

	}


	/**
	 * 获取意图，跳转到详情
	 */
	public void getIntentData2Details(int position)
	{
		// Without an attached activity there is nothing to start the details screen from, so
		// nothing happens.
		if (getActivity() != null)
		{
			getIntentData();
			Intent intent = new Intent(getActivity(), OriginDetailsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle bundle = new Bundle();

			// The receiver reads these keys and the "postion" extra as spelled here. Renaming any
			// of them on one side breaks the details page.
			bundle.putStringArrayList("workIds", ids);
			bundle.putStringArrayList("types", types);
			bundle.putStringArrayList("names", names);
			bundle.putStringArrayList("songIds", songIds);
			bundle.putStringArrayList("userIds", ycvipids);

			intent.putExtras(bundle);

			intent.putExtra("postion", position);
			getActivity().startActivity(intent);

		}
	}

	/**
	 * Rebuilds the five parallel lists from mMyWorkInfoAll, one entry per work and in row order,
	 * so the clicked row's position indexes the same work in each list. Null values from a bean
	 * are added as they are, which keeps the lists the same length.
	 */
	public void getIntentData()
	{
		if (mMyWorkInfoAll != null)
		{
			ycvipids.clear();
			songIds.clear();
			ids.clear();
			types.clear();
			names.clear();
			MyWorkBean.ListBean listBean = new MyWorkBean.ListBean();
			//循环赋值
			synchronized (mMyWorkInfoAll)
			{
				// The lock is held for the whole copy, so a response being appended or refilled
				// cannot change the list size while the loop runs.
				for (int i = 0; i < mMyWorkInfoAll.size(); i++)
				{
					listBean = mMyWorkInfoAll.get(i);
					workId = listBean.getId();
					songId = listBean.getSongId();
					musicType = listBean.getType();
					songName = listBean.getSongName();
					ycvipid = listBean.getUserId();
					ids.add(workId);
					types.add(musicType);
					names.add(songName);
					// songIds is cleared above like the other lists, so all of them are rebuilt
					// from empty.
					songIds.add(songId);
					ycvipids.add(ycvipid);
				}
			}

		}
	}


	/**
	 * Builds the lists only from works whose id is non-null and non-empty, and records in
	 * newpostion the filtered index of the last work whose songId equals the given item's id. For
	 * example, with ids [a, "", c] where the third work's songId matches, the lists get two
	 * entries and newpostion becomes 1. If nothing matches, newpostion stays 0.
	 */
	public void getIntentDataold(MyWorkBean.ListBean itemposition)
	{
		ycvipids.clear();
		ids.clear();
		types.clear();
		names.clear();
		newpostion = 0;
		//判断list里面的songId符不符合
		//循环赋值

		int conut = 0;
		for (int i = 0; i < mMyWorkInfoAll.size(); i++)
		{
			// Only this branch adds entries; the counter grows only for kept works, so newpostion
			// indexes the filtered lists.
			if (mMyWorkInfoAll.get(i).getId() != null && !mMyWorkInfoAll.get(i)
					.getId().equals(""))
			{
				songId = mMyWorkInfoAll.get(i).getSongId();
				if (itemposition.getId().equals(songId))
				{
					newpostion = conut;
				}
				conut++;

				musicType = mMyWorkInfoAll.get(i).getType();
				songName = mMyWorkInfoAll.get(i).getSongName();
				singerName = mMyWorkInfoAll.get(i).getUserName();
				ycvipid = mMyWorkInfoAll.get(i).getUserId();
				workId = mMyWorkInfoAll.get(i).getId();

				ycvipids.add(ycvipid);
				songIds.add(songId);
				ids.add(workId);
				types.add(musicType);
				names.add(songName);
			} else
			{
				if (mMyWorkInfoAll.get(i).getId() != null && !mMyWorkInfoAll.get(i)
						.getId().equals(""))
				{
					songId = mMyWorkInfoAll.get(i).getSongId();
					if (itemposition.getId().equals(songId))
					{
						newpostion = conut;
					}
					conut++;

					musicType = mMyWorkInfoAll.get(i).getType();
					songName = mMyWorkInfoAll.get(i).getSongName();
					singerName = mMyWorkInfoAll.get(i).getUserName();
					ycvipid = mMyWorkInfoAll.get(i).getUserId();
					workId = mMyWorkInfoAll.get(i).getId();

					ycvipids.add(ycvipid);
					songIds.add(songId);
					ids.add(workId);
					types.add(musicType);
					names.add(songName);
				}
			}

		}
	}

	@Override
	protected void initData()
	{
		try
		{
			// Runs on message 0. Any exception from the adapter is printed and dropped.
			madapter.setDataList(mMyWorkInfoAll);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		LogUtils.sysout("-----------权限回调成功----------");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each code resumes the action that asked for permissions in click: 1234 continues the
		// picture change and 123 continues the share. grantResults is not read.
		switch (requestCode)
		{
			case 1234:
				LogUtils.sysout(" doNext( requestCode, grantResults );");
				changImage();//更改图片
				break;

			case 123:
				LogUtils.sysout(" doNext( requestCode, grantResults );");
				goToShare();//分享
				break;
		}

	}


	/**
	 * Offers two sources. The gallery pick is started from the activity with Crop's request code;
	 * the camera is started from this fragment with USE_CAREMA.
	 */
	public void changImage()
	{

		new ActionSheetDialog(getActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("手机相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
		{
			@Override
			public void onClick(int which)
			{
				Crop.pickImage(getActivity());
			}
		}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
		{
			@Override
			public void onClick(int which)
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				// An empty MediaStore row supplies a content URI where the camera writes the full
				// image. The URI is kept in photoUri so that the result handler can crop it.
				photoUri = getActivity().getContentResolver().insert
						(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, USE_CAREMA);
			}
		}).show();

	}

	/**
	 * USE_CAREMA is the request code checked in onActivityResult for the camera result.
	 */
	public static final int USE_CAREMA = 0;
	public static final int USE_IMGS = 1;
	public static final int USE_CROP = 2;//裁切完成
	public static final int GO_CITY = 3;//去省市选择
	public static final int GO_HOMETOWN = 4;//去选择家乡
	public static final int CHOOSE_BIG_PICTURE = 5;//需要上传头像
	/**
	 * The image waiting to be cropped: the camera target, or the picked image once the gallery
	 * result arrives.
	 */
	private Uri photoUri;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogUtils.sysout("resultCode = " + resultCode + " requestCode = " + requestCode);

		// Only successful results are handled; any other result code ends here without action.
		switch (resultCode)
		{

			case Activity.RESULT_OK:
				switch (requestCode)
				{
					// 如果是启用相机拍照
					case USE_CAREMA:
						// The camera result carries no data of its own; the image is already at
						// photoUri.
						beginCrop(photoUri);
						LogUtils.sysout("**********SE_CAREMA");
						break;
					// 剪切完成
					case USE_CROP:
						LogUtils.sysout("+++++++++++++USE_CROP");
						Bitmap bitmap = (Bitmap) data.getExtras().get("data");
						break;
					case Crop.REQUEST_PICK:

						LogUtils.sysout("+++++++++++++REQUEST_PICK");
						// A picked image replaces photoUri and is then cropped.
						Uri result = data.getData();
						if (result != null && !result.equals(""))
						{
							photoUri = result;
							beginCrop(photoUri);
						}

						break;
					case Crop.REQUEST_CROP:
						LogUtils.sysout("+++++++++++++REQUEST_CROP");

						handleCrop(resultCode, data);
						break;

					// This request code also crops the image at photoUri.
					case 65536:
						beginCrop(photoUri);
						break;
					default:
						break;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Takes the crop output, resolves it to a file path, and decodes the whole bitmap. If decoding
	 * fails, nothing happens. Otherwise the bitmap is written on a new thread, and that thread's
	 * message 333 continues the chain toward the upload.
	 */
	public void handleCrop(int resultCode, Intent result)
	{

		Activity activity = getActivity();

		if (resultCode == Activity.RESULT_OK)
		{

			Uri uri = Crop.getOutput(result);

			if (uri != null && !uri.equals(""))
			{
				String path = AppUtil.getImagePath(getActivity(), uri);

				final Bitmap bit = BitmapFactory.decodeFile(path);
				if (bit != null)
				{
					LogUtils.log("tag", bit.getWidth() + "");
					LogUtils.log("tag", bit.getHeight() + "");
					new Thread()
					{
						@Override
						public void run()
						{
							saveIcon(bit);
						}
					}.start();
				}

			}

		} else if (resultCode == Crop.RESULT_ERROR)
		{
			// Crop.getError reads the failure from the result intent, and its message is shown to
			// the user.
			Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}



	/**
	 * PNG is lossless, so the quality value of 100 passed to compress does not change the output.
	 */
	private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;


	/**
	 * Writes the bitmap to the app's private file named by getIconName, replacing any earlier
	 * copy, because MODE_PRIVATE overwrites.
	 */
	public void saveIcon(Bitmap bitMap)
	{
		FileOutputStream fos = null;
		try
		{
			fos = getActivity().openFileOutput(getIconName(), Context.MODE_PRIVATE);
			bitMap.compress(iconType, 100, fos);
			fos.flush();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
					// Posted only when the stream was opened and then closed without an
					// IOException.
					handler.sendEmptyMessageDelayed(333, 100);
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * saveIcon writes to this name and updataimage reads from it, so the two must keep agreeing.
	 */
	private String getIconName()
	{
		return "image.png";
	}

	public void beginCropfrg()
	{
		LogUtils.sysout("99777777777");
		if (photoUri != null && !photoUri.equals(""))
		{
			Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
			new Crop(photoUri).output(outputUri).outputSize(200).asSquare(16, 9).start(getActivity());
		}

	}

	/**
	 * The crop always writes to the same cache file named cropped, so each crop replaces the
	 * previous output. The crop is started from the activity, and its result comes back with
	 * Crop.REQUEST_CROP.
	 */
	public void beginCrop(Uri source)
	{
		if (source != null && !source.equals(""))
		{
			Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
			new Crop(source).output(outputUri).outputSize(200).asSquare(16, 9).start(getActivity());
		}
	}

	/**
	 * 友盟分享
	 */
	public void goToShare()
	{
		// Needs mWorkInfo, which click sets; without it the user only sees an error toast.
		if (mWorkInfo != null)
		{

			if (mWorkInfo.getType() != null && mWorkInfo.getType().equals("audio"))
			{
				mv_tv = "MP3";

			} else
			{
				mv_tv = "MV";
			}

			// The first ShareAction carries the share callback. It shares to the platform that
			// the user picks on the share board below.
			final ShareAction shareAction = new ShareAction(getActivity());
			shareAction.setCallback(umShareListener);

			String mv_tv = this.mv_tv;


			// This second ShareAction only shows the board: six platforms plus one custom
			// copy-link button. The platform chosen on the board is shared through the first
			// action, which carries umShareListener.
			new ShareAction(getActivity()).withText("趣唱").setDisplayList(SHARE_MEDIA.WEIXIN
					, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ
					, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.FACEBOOK
			).addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "info_icon_1", "info_icon_1").setShareboardclickCallback(new ShareBoardlistener()
			{
				@Override
				public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
				{
					// The custom button is recognised by its show word, which must match the key
					// passed to addButton above.
					if (snsPlatform.mShowWord.equals("umeng_sharebutton_custom"))
					{
						//复制链接
						Toast.makeText(getActivity(), "复制链接成功", Toast.LENGTH_LONG).show();
						((ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE)).setText("复制的内容001");
					} else
					{
						shareAction.setPlatform(share_media).withText("趣唱").share();
					}
				}
			}).open();
		} else
		{
			toast("获取数据失败");
		}
	}


	/**
	 * Reports finished shares to the server through sendShareData, except shares to
	 * WEIXIN_FAVORITE, which are only logged.
	 */
	private UMShareListener umShareListener = new UMShareListener()
	{

		@Override
		public void onStart(SHARE_MEDIA share_media)
		{
		}

		@Override
		public void onResult(SHARE_MEDIA platform)
		{

			Log.d("plat", "platform" + platform);

			if (platform.name().equals("WEIXIN_FAVORITE"))
			{
				LogUtils.sysout("分享成功啦---------");
			} else
			{
				LogUtils.sysout("分享成功啦++++++++");
				sendShareData("0", "");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if (t != null)
			{
				Log.d("throw", "throw:" + t.getMessage());
			}

			LogUtils.sysout("分享失败啦++++++++");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
			LogUtils.sysout("分享取消了++++++++");
		}
	};


	/**
	 * 发送分享数据
	 */
	private void sendShareData(String tempType, String remark)
	{
		// Reads the logged-in user's id; a throw here is printed and the earlier value of userId
		// is used.
		try
		{
			userId = BaseApplication.getUser_2().getId();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		//	2.判断如果登陆的情况下
		if (userId != null && !userId.equals(""))
		{
			//分享请求数据

			if (remark == null || remark.equals(""))
			{
				// An empty remark falls back to the work's content, and an empty song name falls
				// back to the app title.
				remark = mWorkInfo.getContent();
			}

			String proname = mWorkInfo.getSongName();

			if( proname == null||proname.isEmpty() )
			{
				proname ="趣唱";
			}

			// The work id is passed in both id positions.
			OriginrNet.api_share( getActivity(), userId, mWorkInfo.getId(), mWorkInfo.getId(), tempType,
					remark,proname,new Callback()
					{
						@Override
						public void onFailure(Call call, IOException e)
						{
							LogUtils.sysout("联网分享出现网络异常错误！");
							handler.sendEmptyMessageDelayed(-1, 1000);

							handler.sendEmptyMessageDelayed(11, 100);
							closeProgressDialog();
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException
						{
							closeProgressDialog();


							String data = response.body().string();
							LogUtils.sysout("分享返回结果:" + data);

							// Code 0 is success, 2 and 3 mean the login state is bad, and any
							// other code carries a server message.
							int code = JsonParserFirst.getRetCode(data);
							if (code == 0)
							{
								// A recorded share sends message 101, which opens the details page
								// for the shared work while it is still in the list.
								int sharedPosition = mMyWorkInfoAll.indexOf(mWorkInfo);
								if (sharedPosition >= 0)
								{
									selectposition = sharedPosition;
									handler.sendEmptyMessageDelayed(101, 1000);
								}
								handler.sendEmptyMessageDelayed(13, 100);

							} else if (code == 2 || code == 3)
							{
								handler.sendEmptyMessageDelayed(234, 100);
							} else
							{
								responsemsg = JsonParserFirst.getRetMsg(data);
								handler.sendEmptyMessageDelayed(11, 100);
							}
						}
					});


		} else
		{
			handler.sendEmptyMessageDelayed(11, 100);
			toast("未登录或者登录状态出错。");
		}
	}


	private void updataimage()
	{

		// The progress dialog is opened here, and the upload callbacks close it when the request
		// ends.
		showProgressDialog("提交数据", true);
		File fileback = null;
		try
		{
			// getFileStreamPath resolves the name inside the app's private files directory, the
			// same place saveIcon wrote to.
			fileback = getActivity().getFileStreamPath(getIconName());
			LogUtils.log("step", fileback.getAbsolutePath());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		final File file = fileback;

		if (file == null)
		{
			LogUtils.sysout("**************图片***********:" + file);
			return;
		}
		// The upload needs a logged-in user; without one it stops after a toast.
		User user = BaseApplication.getUser_2();
		if (user == null)
		{
			toast("未登录。");
			return;
		}

		String deviceid = "" + AppUtil.getdeviceid(getActivity());
		// Uploads the saved PNG as the new picture for mWorkInfo, the work whose row started the
		// change.
		LoginNet.api_updateYcImg( getActivity(), BaseApplication.getUserId_2(),
				BaseApplication.getOpenId(), deviceid, mWorkInfo.getId(),"image.png", file, new Callback()
				{
					@Override
					public void onFailure(Call call, IOException e)
					{
						closeProgressDialog();

						LogUtils.sysout("联网登录出现网络异常错误！");

					}

					@Override
					public void onResponse(Call call, Response response) throws IOException
					{
						closeProgressDialog();

						String data = response.body().string();
						LogUtils.sysout("修改图片返回结果:" + data);

						int code = JsonParserFirst.getRetCode(data);

						if (code == 0)
						{

							handler.sendEmptyMessageDelayed(5, 1000);//修改图片成功，刷新页面

						} else if (code == 2 || code == 3)
						{
							handler.sendEmptyMessageDelayed(234, 100);
						} else
						{
							// The server error message is kept in the field and shown through
							// message 102.
							responsemsg = JsonParserFirst.getRetMsg(data);
							handler.sendEmptyMessageDelayed(102, 100);
						}
					}
				});
	}




	/**
	 * 获取原创作品首页数据
	 */
	public void getOriginWorkData()
	{

		LogUtils.sysout("9999999999999999999999999999");
		// The requested page is captured, so the callbacks can tell whether curPage has moved on
		// since. A page is taken back only while curPage still equals it. For example, a failed
		// load-more for page 3 sets curPage back to 2, but a refresh in the meantime keeps it at
		// 1.
		final int page = curPage;
		PersonalNet2.api_OriginWork(BaseApplication.getOpenId(),
				AppUtil.getdeviceid(getActivity()),

				BaseApplication.getUserId_2(),
				"" + curPage,//pageIndex
				hisId,
				new Callback()
				{
					@Override
					public void onFailure(Call call, IOException ex)
					{
						if (curPage == page && page > 1)
						{
							curPage = page - 1;
						}
						handler.sendEmptyMessageDelayed(-1, 100);
						// The empty label is shown only when a first-page request fails and
						// nothing has been loaded yet, so rows already on screen stay visible.
						if (page < 2 && mMyWorkInfoAll.isEmpty())
						{
							handler.sendEmptyMessageDelayed(1, 100);
						}
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException
					{
						closeProgressDialog();
						String data = response.body().string();
						LogUtils.sysout("原创作品返回结果:" + data);
						int code = JsonParserFirst.getRetCode(data);
						if (code == 0)
						{
							// Parses the data node of the response into a page of works.
							mMyWorkInfo = MyWorkBean.objectFromData(data, "data");//解析作品信息

							if (mMyWorkInfo != null && !mMyWorkInfo.equals(""))
							{
								List<MyWorkBean.ListBean> list = mMyWorkInfo.getList();
								// A short page ends paging. For example, if pageSize were 10, a
								// page of 7 rows would set islast to true.
								if (list != null && list.size() < NetInterface.pageSize)
								{
									//没有下一页数据了
									islast = true;
								} else
								{
									islast = false;
								}

								// Only page 1 replaces mMyWorkInfoAll and the cache, and only page
								// 1 can show the empty label. Later pages are appended to
								// mMyWorkInfoAll and, through message 3, to the adapter, so the
								// positions used for details match the rows.
								if (page < 2)
								{
									// A total of 0 on page 1 shows the empty label instead of
									// rows.
									if (mMyWorkInfo.getTotal() == 0)
									{
										handler.sendEmptyMessageDelayed(1, 100);
									} else
									{
										handler.sendMessageDelayed(handler.obtainMessage(2, mMyWorkInfo), 100);
										// Message 2 is sent before the list is refilled. The 100
										// ms delay lets the handler run after this thread has
										// finished its update.
										synchronized (mMyWorkInfoAll)
										{
											mMyWorkInfoAll.clear();
											mMyWorkInfoAll.addAll(list);
										}
										//保存当前缓存
										SharedPrefManager.getInstance().cacheApioriginfirst(data);
									}
								} else
								{
									synchronized (mMyWorkInfoAll)
									{
										// Later pages are appended under the same lock that
										// getIntentData uses, and message 3 appends the same rows
										// to the adapter.
										mMyWorkInfoAll.addAll(list);
									}
									handler.sendMessageDelayed(handler.obtainMessage(3, mMyWorkInfo), 100);
								}
							} else
							{
								// An unparsable page 1 shows the empty label, while a later page
								// is taken back so the next load-more asks for it again.
								if (page < 2)
								{
									handler.sendEmptyMessageDelayed(1, 100);
								} else if (curPage == page)
								{
									curPage = page - 1;
								}
							}
						} else if (code == 2 || code == 3)
						{
							// The page is taken back before the login dialog opens, so after
							// logging in the same page is requested again.
							if (curPage == page && page > 1)
							{
								curPage = page - 1;
							}
							handler.sendEmptyMessageDelayed(234, 100);
						} else
						{
							// The server's message is shown; only a first page shows the empty
							// label, and a later page is taken back.
							responsemsg = JsonParserFirst.getRetMsg(data);
							handler.sendEmptyMessageDelayed(102, 100);
							if (page < 2)
							{
								handler.sendEmptyMessageDelayed(1, 100);
							} else if (curPage == page)
							{
								curPage = page - 1;
							}
						}
					}
				});
	}




	/**
	 * 判断是否已经将作品下载到本地
	 * 如果下载到本地，直接获取本地数据进入详情页面，
	 * 如果未下载到本地，请求数据，进入详情，并且刷新本地列表页面
	 */
	private void checkUrlIsdownload(int position)
	{
		// Checks whether the work at position is already on the device. On success, message 101
		// opens the details page at selectposition, not at position, so callers must set
		// selectposition first.
		final MyWorkBean.ListBean listBean = mMyWorkInfoAll.get(position);


		OriginrNet.api_isExistZP(getActivity(), listBean.getId(), new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				LogUtils.sysout("联网登录出现网络异常错误！");
				handler.sendEmptyMessageDelayed(-1, 1000);
				closeProgressDialog();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				closeProgressDialog();
				String data = response.body().string();
				LogUtils.sysout("判断是否已经将作品下载到本地返回结果:" + data);

				int code = JsonParserFirst.getRetCode(data);
				if (code == 0)
				{

					handler.sendEmptyMessageDelayed(101, 1000);


				} else if (code == 2 || code == 3)
				{
					handler.sendEmptyMessageDelayed(234, 100);
				} else
				{
					responsemsg = JsonParserFirst.getRetMsg(data);
					handler.sendEmptyMessageDelayed(102, 100);
				}
			}
		});
	}


	/**
	 * 点击删除按钮删除我的作品
	 *
	 */
	private void deleteWork(String workId)
	{
		// Asks the server to delete the work. The device id is turned into a string by the
		// concatenation; a null id becomes the text "null".
		String deviceid = "" + AppUtil.getdeviceid(getActivity());
		PersonalNet.api_DeleteOrigin(BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, workId, new Callback()
		{
			@Override
			public void onFailure(Call call, IOException ex)
			{
				handler.sendEmptyMessage(-11);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				String data = response.body().string();
				LogUtils.sysout("删除我的作品返回+" + data);
				int code = JsonParserFirst.getRetCode(data);
				if (code == 0)
				{
					// 12 tells the user and reloads the list without the deleted work.
					handler.sendEmptyMessage(12);
				} else if (code == 2 || code == 3)
				{
					handler.sendEmptyMessageDelayed(234, 100);
				} else
				{
					handler.sendEmptyMessage(-11);
				}
			}

		});
	}


	@Override
	public void click(int opt, int position, MyWorkBean.ListBean item)
	{
		// Stored first, because the permission callbacks, the share callbacks and the upload all
		// read the work from this field later.
		mWorkInfo = item;

		switch (opt)
		{
			case 1://更改图片
				// On Android M and later, the picture change first requests permissions when write
				// storage access is missing, and then continues in onRequestPermissionsResult with
				// code 1234.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{

					String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
							Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
							Manifest.permission.WRITE_APN_SETTINGS};
					if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						//如果没有授予该权限，就去提示用户请求

						ActivityCompat.requestPermissions(getActivity(), mPermissionList, 1234);
					} else
					{
						changImage();
					}
				} else
				{
					changImage();
				}

				break;
			case 2://分享
				// Sharing requires a logged-in user; without one, the login check dialog opens and
				// nothing else runs.
				user = BaseApplication.getUser_2();
				if (user == null || user.equals(""))
				{
					LoginedDialog.loginedcheck(getActivity());
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{

					String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
							Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
							Manifest.permission.WRITE_APN_SETTINGS};
					// On M and later, the permission request is always made, and the share
					// continues through code 123 in onRequestPermissionsResult.
					ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
				} else
				{
					goToShare();
				}
				break;
			case 3://删除作品

				// The position is recorded and the delete request is sent for the clicked work's
				// id.
				deletePosition = position;
				deleteWork(mWorkInfo.getId());

				break;
		}
	}


}
