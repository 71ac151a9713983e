/*
 * Collects manual real-name data: a name, an ID number, a photo holding the ID and a photo of the
 * ID's front. Two text watchers and the crop handler set four boolean flags, and once all four are
 * true the submit button gets the filled background. The flags only change how the button looks,
 * so pressing it checks the name and ID whether or not photos were added. Photos come from the
 * album or the camera through ActionSheetDialog and are cropped by Crop to a 200-pixel square.
 * Each one is then shown in the ImageView that add_image selects and written as a PNG to a private
 * file on a background thread. Submitting validates the input with RegValUtil, and realName then
 * sends only the name and ID through LoginNet.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.RegValUtil;
import com.talrivik.tosingpk.common.utils.dialog.ActionSheetDialog;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.img_select.crop.Crop;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
 *手动实名认证(手持证件照，证件正面照，手填名字，身份证号码)
 */
public class IdentificationManualActivity extends BaseActivity implements View.OnClickListener {
    /**
     * USE_CAREMA is the request code of the camera intent started in changImage and matched in
     * onActivityResult.
     */
    public static final int USE_CAREMA = 0;
    public static final int USE_IMGS = 1;
    public static final int USE_CROP = 2;
    public static final int GO_CITY = 3;
    public static final int GO_HOMETOWN = 4;
    public static final int CHOOSE_BIG_PICTURE = 5;
    private ImageView bt_back, bt_right, head_image, identifi_image;
    private CustomEditText input_name;
    private CustomEditText input_identification;
    private TextView top_text, right_text;
    private LinearLayout add_head_image, add_identifi_image;
    private Button identification_exit;
    private String name, identification;
    /**
     * Holds the image being worked on: the camera's target content Uri, or the album pick. It must
     * survive the round trip to the camera, because the camera result is read from here and not
     * from the returned intent.
     */
    private Uri photoUri;
    /**
     * Each readiness flag turns true when its input is complete; the button looks active only when
     * all four are true.
     */
    private boolean bl_name = false;
    private boolean bl_identification = false;
    private boolean bl_head_image = false;
    private boolean bl_identifi_image = false;
    User user;
    /**
     * 0 before any photo slot is tapped, 1 for the hand-held photo, 2 for the ID front. handleCrop
     * treats every value other than 1 as the ID front.
     */
    private int add_image = 0;

    @Override
    public void handMsg(Message msg) {
            // Code 1 shows the server message carried in obj, or a fixed text when obj is null.
            // The 123 message posted after a photo is saved matches no case, so it shows nothing.
            switch (msg.what){
                case -1:
                    toast("联网登录出现网络异常错误");
                    break;
                case 0:
                    toast("提交成功");
                    break;
                case 1:
                    toast(msg.obj != null ? msg.obj.toString() : "返回数据为空");
                    break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_identification_manual);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);
        bt_right = (ImageView) findViewById(R.id.back_next);
        head_image = (ImageView) findViewById(R.id.im_add_head_image);
        identifi_image = (ImageView) findViewById(R.id.im_add_identifi_image);
        add_head_image = (LinearLayout) findViewById(R.id.ll_add_head_image);
        add_identifi_image = (LinearLayout) findViewById(R.id.ll_add_identifi_image);
        input_name = (CustomEditText) findViewById(R.id.et_input_name);//姓名
        input_identification = (CustomEditText) findViewById(R.id.et_input_identification);//身份证
        identification_exit = (Button) findViewById(R.id.bt_identification_exit);
        // Text input, so an ID number with a trailing X can be typed.
        input_identification.setInputType(InputType.TYPE_CLASS_TEXT);
        top_text.setText("手动认证");
        right_text.setVisibility(View.GONE);
        right_text.setText("完成");

        add_head_image.setOnClickListener(this);
        add_identifi_image.setOnClickListener(this);
        identification_exit.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);

        //给身份证输入控件添加监听
        input_identification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length of 18 or more counts as complete. With 17 characters the flag drops and
                // the button goes back to the light background, even if every other input is done.
                if (s.length() >= 18) {
                    bl_identification = true;
                } else {
                    bl_identification = false;
                    identification_exit.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                // All four flags are checked again after each edit, so the button becomes active
                // whichever input is finished last.
                if (bl_name && bl_identification && bl_head_image && bl_identifi_image) {
                    identification_exit.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });

        //给姓名输入控件添加监听
        input_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character after trimming-free length is enough; clearing the field drops the
                // flag and sets the light background.
                if (s.length() >= 1) {
                    bl_name = true;
                } else {
                    bl_name = false;
                    identification_exit.setBackgroundResource(R.drawable.shape_both_red_red_light);
                }
                if (bl_name && bl_identification && bl_head_image && bl_identifi_image) {
                    identification_exit.setBackgroundResource(R.drawable.shape_both_red_red);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_head_image:
                toast("手持证件照");
                // The slot is recorded before permission or picker, so handleCrop still knows it
                // after the permission callback or the crop activity returns.
                add_image = 1;//手持证件照
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String mPermissionList[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                    // Only storage access is checked. The whole list is requested under code 1234,
                    // and onRequestPermissionsResult opens the chooser if storage was granted.
                    if (ContextCompat.checkSelfPermission(IdentificationManualActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, mPermissionList, 1234);
                    } else {
                        changImage();
                    }
                } else {
                    changImage();
                }
                break;
            case R.id.ll_add_identifi_image:
                toast("证件正面照");
                add_image = 2;//证件照
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String mPermissionList[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
                    if (ContextCompat.checkSelfPermission(IdentificationManualActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, mPermissionList, 1234);
                    } else {
                        changImage();
                    }
                } else {
                    changImage();
                }
                break;
            case R.id.bt_identification_exit:
                try {
                    // checkInput can throw ParseException from ID validation; it is printed and
                    // the click otherwise does nothing.
                    checkInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.back_next_left:
                try {
                    checkInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Trims both fields. An empty name gets the name prompt; otherwise RegValUtil.IDCardValidate
     * decides between submitting through realName and asking for a correct ID number.
     */
    private void checkInput() throws ParseException {
        name = input_name.getText().toString().trim();
        identification = input_identification.getText().toString().trim();
        if (name != null && !name.equals("")) {
            if (name == null || name.equals("")) {
                toast("请输入您的名称");
            } else {
                //身份证格式验证
                if (RegValUtil.IDCardValidate(identification)) {
                    toast("身份证验证成功");
                    realName(name, identification);
                } else {
                    toast("请输入正确的身份证号码");
                }
            }
        } else {
            toast("请输入您的名称");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1234 comes from the photo slots; if storage is still denied, no chooser opens and
        // the user has to tap the slot again.
        switch (requestCode) {
            case 123:
                LogUtils.sysout(" doNext( requestCode, grantResults );");
                break;
            // changImage runs only once storage access has been granted.
            case 1234:
                LogUtils.sysout(" doNext( requestCode, grantResults );");
                if (ContextCompat.checkSelfPermission(IdentificationManualActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    changImage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The chooser cannot be cancelled by tapping outside. The album item starts Crop.pickImage,
     * whose result returns as Crop.REQUEST_PICK.
     */
    private void changImage() {
        new ActionSheetDialog(IdentificationManualActivity.this).builder().setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getString(R.string.mobile_album),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Crop.pickImage(IdentificationManualActivity.this);
                            }
                        })
                .addSheetItem(getString(R.string.take_photo),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // An empty row is inserted into MediaStore to get a content Uri
                                // for EXTRA_OUTPUT, so the camera writes the full image there and
                                // onActivityResult crops photoUri.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                ContentValues values = new ContentValues();
                                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(intent, USE_CAREMA);
                            }
                        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled or failed result is dropped here with no message.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case USE_CAREMA:  //相机判断
                        beginCrop(photoUri);
                        LogUtils.sysout("+++++++++++++USE_CAREMA");
                        break;
                    case USE_CROP:
                        LogUtils.sysout("+++++++++++++USE_CROP");
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        break;
                    case Crop.REQUEST_CROP:  //裁剪完成
                        LogUtils.sysout("+++++++++++++REQUEST_CROP");
                        // resultCode is RESULT_OK at this point, so handleCrop takes its success
                        // branch.
                        handleCrop(resultCode, data);
                        break;
                    case Crop.REQUEST_PICK:  //相册
                        // The album returns the chosen image as the intent's data; if it is null,
                        // photoUri keeps its old value and no crop starts.
                        Uri pickedUri = data.getData();
                        if (pickedUri != null && !pickedUri.equals("")) {
                            photoUri = pickedUri;
                            LogUtils.sysout("+++++++++++++REQUEST_PICK");
                            beginCrop(photoUri);
                        }
                        break;
                    default:
                        break;

                }
                break;
            default:
                break;
        }
    }

    private void beginCrop(Uri source) {
        if (source != null && !source.equals("")) {
            // Every crop writes to the same cache file "cropped", overwriting the previous one.
            // handleCrop decodes it right away, before the next crop.
            Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
            // outputSize(200) with a 1:1 aspect gives a square of at most 200 pixels, so both
            // photos come out the same size.
            new Crop(source).output(outputUri).outputSize(200)
                    .asSquare(1, 1).start(this);
        }
    }

    /**
     * Resolves the crop output to a file path with AppUtil.getImagePath and decodes it. If
     * decoding gives null, neither the image nor its flag changes, and the button state stays as
     * it was.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            if (uri != null && !uri.equals("")) {
                String imalgePath = AppUtil.getImagePath(this, uri);
                final Bitmap bit = BitmapFactory.decodeFile(imalgePath);
                if (bit != null) {
                    LogUtils.log("tag", bit.getWidth() + "");
                    LogUtils.log("tag", bit.getHeight() + "");
                    if (add_image == 1) {//手持证件照
                        head_image.setImageBitmap(bit);
                        bl_head_image = true;
                    } else {//证件照
                        identifi_image.setImageBitmap(bit);
                        bl_identifi_image = true;
                    }
                    // A photo can be the last input completed, so the four-flag check is repeated
                    // here as in the text watchers.
                    if (bl_name && bl_identification && bl_head_image && bl_identifi_image) {
                        identification_exit.setBackgroundResource(R.drawable.shape_both_red_red);
                    }
                    // Saves off the UI thread; add_image is captured before the thread starts, so
                    // the file name matches the image just cropped.
                    final int imageIndex = add_image;
                    new Thread() {
                        @Override
                        public void run() {
                            saveIcon(bit, imageIndex);
                        }
                    }.start();

                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * PNG is lossless, so the quality value 100 passed to compress does not change the output.
     */
    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;

    /**
     * Uses add_image as it is at call time, unlike handleCrop, which passes the index it captured.
     */
    public void saveIcon(Bitmap bitMap) {
        saveIcon(bitMap, add_image);
    }

    /**
     * MODE_PRIVATE replaces any earlier file of the same name, so cropping a slot again overwrites
     * its saved photo. Errors are only printed, and message 123 is posted only when the stream was
     * opened.
     */
    private void saveIcon(Bitmap bitMap, int imageIndex) {
        FileOutputStream fos = null;
        try {
            fos = openFileOutput(getIconName(imageIndex), MODE_PRIVATE);
            bitMap.compress(iconType, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    handler.sendEmptyMessageDelayed(123, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getIconName(int add_image) {
        // For example, index 2 gives "identification_image_2.png"; index 0 would give
        // "identification_image_0.png".
        return "identification_image_" + add_image + ".png";
    }

    /**
     * Works like the result screen's version: no logged-in user closes the dialog and returns, and
     * only uid, name and ID number are passed to LoginNet, not the saved photos.
     */
    public void realName(String name, String identification) {
        user = new User();
        user = BaseApplication.getUser_2();
        showProgressDialog("正在提交数据..", true);
        String deviceid = AppUtil.getdeviceid(this) + "";
        String uid = null;
        if (user != null) {
            uid = user.getId();
        } else {
            toast("获取不到信息，请确认是否是登录状态。");
            closeProgressDialog();
            return;
        }
        final User finalUser = user;
        LoginNet.api_realName(this, uid, name, identification, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                handler.sendEmptyMessageDelayed(-1, 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                String result = response.body().string();
                LogUtils.sysout("登录返回结果:" + result);
                int retCode = JsonParserFirst.getRetCode(result);
                // On code 0, finalUser is known to be non-null after the earlier return, so
                // success is posted and the activity finishes.
                if (retCode == 0) {
                    if (finalUser != null && !finalUser.equals("")) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                        finishActivity();
                    }
                } else {
                    String retMsg = JsonParserFirst.getRetMsg(result);
                    // The server's retMsg goes in as obj of message 1, so handMsg can show the
                    // server's own text after the 1000 ms delay.
                    handler.sendMessageDelayed(handler.obtainMessage(1, retMsg), 1000);
                }
            }
        });
    }

}
