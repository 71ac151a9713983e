/*
 * Shows the logged-in user's profile and lets them edit it. initData copies the user held by
 * BaseApplication into fields, and showData paints each row either with its value in one color or
 * with a "not set" style text in a red color. Clicks open sub-screens, a sex action sheet, a date
 * picker, or the avatar flow: pick or capture an image, crop it to a 200-pixel square, save it as
 * a PNG in private storage, then post message 123 so updataimage uploads it. Network callbacks
 * post result codes to the handler, and handMsg toasts and reloads through initData. onResume also
 * reloads, so returning from any sub-screen repaints the rows.
 */
package com.talrivik.tosingpk.module.ui.personal;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.ImageLoader;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.dialog.ActionSheetDialog;
import com.talrivik.tosingpk.common.view.CircleImageView;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.constance.NetInterface;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.engine.LoginedDialog;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.img_select.crop.Crop;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;
import com.talrivik.tosingpk.module.ui.personal.useredit.AddressActivity;
import com.talrivik.tosingpk.module.ui.personal.useredit.BindingPhoneActivity;
import com.talrivik.tosingpk.module.ui.personal.useredit.ChangNickActivity;
import com.talrivik.tosingpk.module.ui.personal.useredit.DengJiActivity;
import com.talrivik.tosingpk.module.ui.personal.useredit.IdentificationActivity;
import com.talrivik.tosingpk.module.ui.personal.useredit.PopBirthHelper;
import com.talrivik.tosingpk.module.ui.personal.useredit.SignatureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 修改我的数据界面
 */

public class PersonalInfoEdot extends BaseActivity implements View.OnClickListener {
    /**
     * Row containers and their value views are looked up once in initView; the *_text views are
     * rewritten by showData on every reload.
     */
    private ImageView personal_back, personal_right;
    private TextView personal_top_show;
    private LinearLayout personal_head_icom;
    /**
     * 换头像
     */
    private CircleImageView personal_head_icom_text;
    /**
     * Drawable id passed to ImageLoader together with the avatar URL in showData.
     */
    private int ImageOnFail = R.drawable.default_icon;
    private RelativeLayout personal_nick;
    private TextView personal_nick_text;
    private LinearLayout personal_sex;
    private TextView personal_sex_text;
    private LinearLayout personal_age;
    private TextView personal_age_text;
    private LinearLayout personal_id;
    private TextView personal_id_text;
    private LinearLayout personal_erweima;
    private ImageView personal_erweima_text;
    private LinearLayout personal_phone;
    private TextView personal_phone_text;
    private RelativeLayout personal_qianming;
    private TextView personal_qianming_text;
    private LinearLayout personal_grade;
    private TextView personal_grade_text;
    private LinearLayout personal_shejiao;
    private TextView personal_shejiao_text;
    private LinearLayout personal_identification;
    private TextView personal_identification_text;
    private LinearLayout personal_address;
    private TextView personal_address_text;
    private TextView personal_coply_myid;
    /**
     * A new helper is built on every birthday click, so no picker state carries over between
     * clicks.
     */
    PopBirthHelper popBirthHelper;

    /**
     * Snapshot taken from BaseApplication.getUser_2() on each initData; while it is null, onClick
     * refuses the nick, sex and age rows.
     */
    private User user = null;
    private String headimage = null;
    private String nick = null;
    /**
     * Holds the localized male or female string, not the stored code; changSex compares the chosen
     * item against it to skip a request that changes nothing.
     */
    private String sex = null;
    /**
     * Built by string concatenation, so a null birthday becomes the four-character text "null",
     * which fails the length-10 check in onClick and leaves the picker without a preset date.
     */
    private String birthd = null;
    private String uid = null;
    private String erweimaurl = null;
    private String phone = null;
    private String remark = null;
    private String grade = null;
    private String other = null;
    private String identification = null;

    /**
     * Number of non-empty accounts among QQ, Weibo and WeChat, rebuilt on each initData; showData
     * treats exactly 2 as complete, e.g. QQ and WeChat bound gives 2 and the row reads the
     * completed text followed by "2/2".
     */
    private int othernum = 0;

    @Override
    public void handMsg( Message msg ) {
        // Receives the codes posted by the network callbacks and by saveIcon, each sent with a
        // delay: 0 and GO_CITY after a successful update, 123 once the cropped avatar is on disk,
        // 1 and -1 on failure, 234 when the server reports result code 2 or 3.
        switch ( msg.what ) {
            // Success after a birthday change or an avatar upload; initData repaints from the
            // stored user that the callback has just updated.
            case 0:
                toast( getString( R.string.success ) );
                initData();
                break;
            // Posted by saveIcon only after the PNG is written, so updataimage finds the file it
            // reads.
            case 123:
                updataimage();
                break;
            case 1:
                toast( getString( R.string.get_no_data ) );
                initData();
                break;
            // Code -1 comes from a network failure in changSexAge or the avatar upload. Code 1 comes from a non-zero
            // result code that is not 2 or 3.
            case -1:
                toast( getString( R.string.get_no_data ) );
                initData();
                break;

            // GO_CITY (value 3) doubles as the message for a successful sex change; since case
            // labels must differ, no other message in this switch may use 3.
            case GO_CITY:
                toast( getString( R.string.success ) );
                initData();
                break;
            // Opens the login dialog instead of reloading, since the reply codes that lead here
            // are 2 and 3 from the update calls.
            case 234:
                LoginedDialog.loginedOpen( this );
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The camera writes into photoUri, and the activity may be recreated while the camera app
        // is in front; restoring it here lets the USE_CAREMA result crop the right image.
        if ( savedInstanceState != null ) {
            photoUri = savedInstanceState.getParcelable( "photoUri" );
        }
        // The layout must be set before initView, because findViewById returns views only from the
        // inflated layout.
        setContentView( R.layout.activity_personal_info_editxml );
        initView();
        // Runs after initView because showData writes into the views it binds; onResume calls
        // initData again right after, so the first display is painted twice.
        initData();
        // Built here so it exists before onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder( this ).addApi( AppIndex.API ).build();
    }

    private void initData() {
        // changSexAge and updataimage write their results into the user returned by getUser_2, and
        // this read picks those values up on the reload that follows.
        user = BaseApplication.getUser_2();
        if ( user != null ) {
            headimage = user.getImgHead();// 头像
            nick = user.getUserName();// 昵称
            // Only the stored code "2" maps to female; null, "1" or any other value gives the male
            // string.
            if ( user.getSex() != null && user.getSex().equals( "2" ) ) {
                sex = getString( R.string.female );// 性别
            } else {
                sex = getString( R.string.male );// 性别
            }
            // Concatenation turns a null birthday into the text "null".
            birthd = user.getBirthDay() + "";// 生日
            uid = user.getId();// uid
            // 二维码
            erweimaurl = null;
            // Both a null and an empty phone leave the field null.
            if ( user.getPhone() == null ) {
                phone = null;
            } else if ( user.getPhone() != null && user.getPhone().equals( "" ) ) {
                phone = null;
            } else {
                phone = user.getPhone() + "";// 手机号
            }
            remark = user.getRemark();// 签名
            grade = user.getUserLevel();// 等级
            // Reset before counting because initData runs on every resume and success message;
            // without it the count would keep growing across reloads.
            othernum = 0;
            if ( user.getQq() != null && !user.getQq().equals( "" ) ) {
                othernum++;
            }
            if ( user.getWeibo() != null && !user.getWeibo().equals( "" ) ) {
                othernum++;
            }
            if ( user.getWechat() != null && !user.getWechat().equals( "" ) ) {
                othernum++;
            }
            other = othernum + "/2";// 社交绑定

            // The real-name row is painted from user.getRealName() in showData, not from this
            // field.
            identification = null;// 实名认证
            showData();
        } else {
            // Without a user no view is repainted, so the rows keep what they showed before.
            toast( getString( R.string.login_fail_or_not ) );
        }
    }

    /**
     * Called only from initData after user was checked non-null. Each row follows one pattern: a
     * non-empty value is shown in color text_2a, otherwise a placeholder string in color
     * app_oher_red. Most rows read the user object directly rather than the cached fields.
     */
    private void showData() {
        // With no avatar URL the image view keeps whatever it showed before.
        if ( headimage != null ) {
            ImageLoader.getImageViewLoad( personal_head_icom_text, headimage, ImageOnFail );
        }
        if ( nick != null && !nick.equals( "" ) ) {
            personal_nick_text.setText( nick );
            Resources resource = getBaseContext().getResources();
            ColorStateList csl = resource.getColorStateList( R.color.text_2a );
            if ( csl != null )
                personal_nick_text.setTextColor( csl );
        } else {
            Resources resource = getBaseContext().getResources();
            ColorStateList csl = resource.getColorStateList( R.color.app_oher_red );
            if ( csl != null )
                personal_nick_text.setTextColor( csl );

            personal_nick_text.setText( R.string.not_set );
        }

        // Unlike initData, which maps a missing sex to the male string for changSex, this row
        // shows the not-set text when the stored value is null or empty.
        if ( user.getSex() != null && !user.getSex().equals( "" ) ) {
            personal_sex_text.setText( user.getSex() != null && user.getSex().equals( "2" ) ? getString( R.string.female ) : getString( R.string.male ) );
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.text_2a );
            if ( csl != null )
                personal_sex_text.setTextColor( csl );

        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.app_oher_red );
            if ( csl != null )
                personal_sex_text.setTextColor( csl );

            personal_sex_text.setText( R.string.not_set );
        }

        if ( user.getBirthDay() != null && !user.getBirthDay().equals( "" ) ) {
            personal_age_text.setText( user.getBirthDay() );
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.text_2a );
            if ( csl != null )
                personal_age_text.setTextColor( csl );
        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.app_oher_red );
            if ( csl != null )
                personal_age_text.setTextColor( csl );
            personal_age_text.setText( R.string.not_set );
        }


        if ( user.getId() != null && !user.getId().equals( "" ) ) {
            personal_id_text.setText( user.getId() );
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.text_2a );
            if ( csl != null )
                personal_id_text.setTextColor( csl );

        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.app_oher_red );
            if ( csl != null )
                personal_id_text.setTextColor( csl );
            personal_id_text.setText( R.string.not_set );
        }


        // A bound number gets a plain white background; an unbound one gets the pressable selector
        // and stays enabled, matching onClick, which opens the binding screen only while no phone
        // is stored.
        if ( user.getPhone() != null && !user.getPhone().equals( "" ) ) {
            personal_phone_text.setText( user.getPhone() );
            personal_phone.setBackgroundResource( R.color.white );// 完善信息通用
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.text_2a );
            if ( csl != null )
                personal_phone_text.setTextColor( csl );

        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.app_oher_red );
            if ( csl != null )
                personal_phone_text.setTextColor( csl );
            personal_phone_text.setText( R.string.not_bind );
            personal_phone.setEnabled( true );
            personal_phone.setBackgroundResource( R.drawable.selector_personal_item );// 完善信息
        }

        if ( user.getRemark() != null && !user.getRemark().equals( "" ) ) {
            personal_qianming_text.setText( user.getRemark() );
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.text_2a );
            if ( csl != null )
                personal_qianming_text.setTextColor( csl );
        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.app_oher_red );
            if ( csl != null )
                personal_qianming_text.setTextColor( csl );
            personal_qianming_text.setText( R.string.not_set );
        }

        if ( user.getUserLevel() != null && !user.getUserLevel().equals( "" ) ) {
            // The stored level is prefixed, e.g. "5" shows as "Lv.5".
            personal_grade_text.setText( "Lv." + user.getUserLevel() );
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.text_2a );
            if ( csl != null )
                personal_grade_text.setTextColor( csl );
        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.app_oher_red );
            if ( csl != null )
                personal_grade_text.setTextColor( csl );
            personal_grade_text.setText( R.string.not_set );
        }

        // Only a count of exactly 2 gives the completed text and normal color; any other count
        // uses the not-complete text and red, with the "n/2" suffix in both cases.
        if ( othernum == 2 ) {
            personal_shejiao_text.setText( getString( R.string.completed ) + other );
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.text_2a );
            if ( csl != null )
                personal_shejiao_text.setTextColor( csl );

        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.app_oher_red );
            if ( csl != null )
                personal_shejiao_text.setTextColor( csl );
            personal_shejiao_text.setText( getString( R.string.not_complete ) + other );
        }

        // 实名认证
        if ( user.getRealName() != null && !user.getRealName().equals( "" ) ) {
            personal_identification_text.setText( getString( R.string.completed ) );
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.text_2a );
            if ( csl != null )
                personal_identification_text.setTextColor( csl );
        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.app_oher_red );
            if ( csl != null )
                personal_identification_text.setTextColor( csl );
            personal_identification_text.setText( R.string.not_complete );
        }

        // The address counts as set only when all three of address id, receiver name and receiver
        // phone are non-empty; if any one is missing, the row shows the not-set text.
        if ( ( user.getAddressId() != null && !user.getAddressId().equals( "" ) ) && ( user.getReceiveUserName() != null && !user.getReceiveUserName().equals( "" ) ) &&
                ( user.getReceivePhone() != null && !user.getReceivePhone().equals( "" ) ) ) {
            personal_address_text.setText( getString( R.string.album_efit_image ) );
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.text_2a );
            if ( csl != null )
                personal_address_text.setTextColor( csl );
        } else {
            ColorStateList csl = getBaseContext().getResources().getColorStateList( R.color.app_oher_red );
            if ( csl != null )
                personal_address_text.setTextColor( csl );
            personal_address_text.setText( R.string.not_set );
        }
    }

    /**
     * Each cast must match the view type declared in the layout, or the lookup fails with a
     * ClassCastException at startup.
     */
    private void initView() {
        // 默认界面控件
        personal_back = (ImageView) findViewById( R.id.back_last );
        personal_right = (ImageView) findViewById( R.id.back_next );
        personal_top_show = (TextView) findViewById( R.id.center_text );
        personal_head_icom = (LinearLayout) findViewById( R.id.self_image_set );
        personal_head_icom_text = (CircleImageView) findViewById( R.id.self_head_icom );
        personal_nick = (RelativeLayout) findViewById( R.id.self_nick );
        personal_nick_text = (TextView) findViewById( R.id.self_nick_text );
        personal_sex = (LinearLayout) findViewById( R.id.self_sex );
        personal_sex_text = (TextView) findViewById( R.id.self_sex_text );
        personal_age = (LinearLayout) findViewById( R.id.self_age );
        personal_age_text = (TextView) findViewById( R.id.self_age_text );
        personal_id = (LinearLayout) findViewById( R.id.self_id );
        personal_id_text = (TextView) findViewById( R.id.self_id_textt );
        personal_coply_myid = (TextView) findViewById( R.id.tv_coply_myid );
        personal_erweima = (LinearLayout) findViewById( R.id.ll_self_erweima );
        personal_erweima_text = (ImageView) findViewById( R.id.ll_self_erweima_text );
        personal_phone = (LinearLayout) findViewById( R.id.ll_self_phone );
        personal_phone_text = (TextView) findViewById( R.id.ll_self_phone_text );
        personal_qianming = (RelativeLayout) findViewById( R.id.ll_self_signature );
        personal_qianming_text = (TextView) findViewById( R.id.ll_self_signature_text );
        personal_grade = (LinearLayout) findViewById( R.id.ll_self_dengji );
        personal_grade_text = (TextView) findViewById( R.id.ll_self_dengji_text );
        personal_shejiao = (LinearLayout) findViewById( R.id.ll_self_other_no );
        personal_shejiao_text = (TextView) findViewById( R.id.ll_self_other_no_text );
        personal_identification = (LinearLayout) findViewById( R.id.ll_self_identification );
        personal_identification_text = (TextView) findViewById( R.id.ll_self_identification_text );
        personal_address = (LinearLayout) findViewById( R.id.ll_self_address );
        personal_address_text = (TextView) findViewById( R.id.ll_self_address_text );

        // 初始化控件
        personal_right.setVisibility( View.GONE );
        personal_top_show.setText( R.string.edit_personal_info );

        // 添加监听事件
        personal_back.setOnClickListener( this );
        personal_head_icom.setOnClickListener( this );
        personal_coply_myid.setOnClickListener( this );
        personal_head_icom.setOnClickListener( this );
        personal_nick.setOnClickListener( this );
        personal_sex.setOnClickListener( this );
        personal_age.setOnClickListener( this );
        personal_id.setOnClickListener( this );
        personal_erweima.setOnClickListener( this );
        personal_phone.setOnClickListener( this );
        personal_qianming.setOnClickListener( this );
        personal_grade.setOnClickListener( this );
        personal_shejiao.setOnClickListener( this );
        personal_identification.setOnClickListener( this );
        personal_address.setOnClickListener( this );
    }

    @Override
    public void onClick( View view ) {
        // Only these three rows read user or the fields copied from it when clicked, so only they
        // are blocked while no user is loaded.
        if ( user == null && ( view.getId() == R.id.self_nick || view.getId() == R.id.self_sex || view.getId() == R.id.self_age ) ) {
            toast( getString( R.string.login_fail_or_not ) );
            return;
        }
        switch ( view.getId() ) {
            case R.id.self_image_set:
                // From API 23 on, storage permission is checked at runtime before the avatar
                // picker opens. If it is missing, the whole list is requested with code 1234, and
                // onRequestPermissionsResult opens the picker if storage is granted.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    String mPermissionList[] = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS };
                    if ( ContextCompat.checkSelfPermission( PersonalInfoEdot.this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
                        // 先此处判断必要权限,如果权限未开启,就去开启对应权限,否则直接更换头像
                        ActivityCompat.requestPermissions( PersonalInfoEdot.this, mPermissionList, 1234 );
                    } else {
                        changImage();
                    }
                } else {
                    changImage();
                }
                break;
            case R.id.back_last:
                // Closes this screen through the BaseActivity helper.
                finishActivity();
                break;
            case R.id.self_nick:
                // No result is requested; when the nickname screen closes, onResume reloads and
                // repaints from the stored user.
                Intent intent = new Intent( PersonalInfoEdot.this, ChangNickActivity.class );
                intent.putExtra( "nick", user.getUserName() );
                startActivity( intent );
                break;
            case R.id.self_sex:
                changSex();
                break;
            case R.id.self_age:
                popBirthHelper = new PopBirthHelper( PersonalInfoEdot.this );
                // The preset needs exactly ten characters, read as year 0-4, month 5-7 and day
                // 8-10; e.g. "1995-07-21" presets "1995", "07", "21".
                if ( birthd.length() == 10 ) {
                    popBirthHelper.setmyData( birthd.substring( 0, 4 ), birthd.substring( 5, 7 ), birthd.substring( 8, 10 ) );
                }
                popBirthHelper.setOnClickOkListener( new PopBirthHelper.OnClickOkListener() {
                    @Override
                    public void onClickOk( String date, String day, String myear, String mmonth ) {
                        // A request is sent only for a date that differs from the cached one; the
                        // row is updated at once, and the reload after the server reply repaints
                        // it from the stored user.
                        if ( date != null && !date.equals( birthd ) ) {
                            // Empty strings mark the fields left unchanged; because sex is empty,
                            // the success branch in changSexAge stores the birthday.
                            changSexAge( "", "", date, "" );
                            personal_age_text.setText( date );
                        }
                    }
                } );
                popBirthHelper.show( personal_age_text );
                break;
            case R.id.tv_coply_myid:
                // Copies the text shown in the id row, so an empty id copies the not-set
                // placeholder text.
                ClipboardManager copy = (ClipboardManager) getSystemService( Context.CLIPBOARD_SERVICE );
                copy.setText( personal_id_text.getText().toString().trim() );
                toast( getString( R.string.copy_id_success ) );
                break;
            case R.id.ll_self_phone:
                // A bound phone makes the click do nothing; only an unbound one opens the binding
                // screen.
                if ( user != null && user.getPhone() != null && !user.getPhone().isEmpty() ) {
                } else {
                    Intent intentbd = new Intent( PersonalInfoEdot.this, BindingPhoneActivity.class );
                    startActivity( intentbd );
                }
                break;
            case R.id.ll_self_signature:
                Intent intentqm = new Intent( PersonalInfoEdot.this, SignatureActivity.class );
                // Passes the displayed text, so an unset signature hands over the not-set
                // placeholder string.
                intentqm.putExtra( "signatur", personal_qianming_text.getText().toString().trim() );
                startActivity( intentqm );
                break;
            case R.id.ll_self_dengji:
                Intent intentdj = new Intent( PersonalInfoEdot.this, DengJiActivity.class );
                startActivity( intentdj );
                break;
            case R.id.ll_self_address:
                Intent intentdz = new Intent( PersonalInfoEdot.this, AddressActivity.class );
                startActivity( intentdz );
                break;
            case R.id.ll_self_identification:
                Intent intentszrz = new Intent( PersonalInfoEdot.this, IdentificationActivity.class );
                startActivity( intentszrz );
                break;
            default:
                break;
        }
    }

    /**
     * 改变性別
     */
    private void changSex() {
        // The sheet cannot be dismissed by back or an outside touch. sex is non-null here because
        // onClick blocks the click while user is null and initData fills sex whenever user is set.
        new ActionSheetDialog( PersonalInfoEdot.this )
                .builder()
                .setCancelable( false )
                .setCanceledOnTouchOutside( false )
                .addSheetItem( getString( R.string.male ), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick( int which ) {
                        // 男
                        if ( !sex.equals( getString( R.string.male ) ) ) {
                            // The localized label is passed on; changSexAge maps it to the code
                            // "1" for male or "2" for female.
                            changSexAge( "", getString( R.string.male ), "", "" );
                        }
                    }
                } )
                .addSheetItem( getString( R.string.female ), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick( int which ) {
                        // 女
                        if ( !sex.equals( getString( R.string.female ) ) ) {
                            changSexAge( "", getString( R.string.female ), "", "" );
                        }
                    }
                } ).show();
    }

    /**
     * 改变头像
     */
    private void changImage() {
        // Offers two sources that both end in beginCrop: the album through Crop.pickImage,
        // answered with Crop.REQUEST_PICK, and the camera, answered with USE_CAREMA.
        new ActionSheetDialog( PersonalInfoEdot.this )
                .builder()
                .setCancelable( false )
                .setCanceledOnTouchOutside( false )
                .addSheetItem( getString( R.string.mobile_album ), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick( int which ) {
                        Crop.pickImage( PersonalInfoEdot.this );
                    }
                } )
                .addSheetItem( getString( R.string.take_photo ), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick( int which ) {
                        Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
                        ContentValues values = new ContentValues();
                        // An empty MediaStore row supplies a URI for the camera to write the
                        // full-size photo into; the intent returns no URI of its own, so it is
                        // kept in photoUri.
                        photoUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                        intent.putExtra( MediaStore.EXTRA_OUTPUT, photoUri );
                        startActivityForResult( intent, USE_CAREMA );
                    }
                } ).show();
    }

    /**
     * 拍照，裁剪，相册
     */
    public static final int USE_CAREMA = 0;
    public static final int USE_IMGS = 1;
    public static final int USE_CROP = 2;
    public static final int GO_CITY = 3;
    public static final int GO_HOMETOWN = 4;
    public static final int CHOOSE_BIG_PICTURE = 5;

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Results are split first by result code: OK results go by request code, and among the
        // others only a crop result matters, so handleCrop can show Crop.RESULT_ERROR.
        switch ( resultCode ) {
            case RESULT_OK:
                switch ( requestCode ) {
                    case USE_CAREMA:// 拍照
                        // Uses photoUri from the MediaStore insert, restored in onCreate if the
                        // activity was recreated meanwhile.
                        beginCrop( photoUri );
                        LogUtils.sysout( "+++++++++++++USE_CAREMA" );
                        break;

                    case USE_CROP:// 裁剪
                        LogUtils.sysout( "+++++++++++++USE_CROP" );
                        Bitmap bitmap = (Bitmap) data.getExtras().get( "data" );
                        break;
                    case Crop.REQUEST_CROP:
                        LogUtils.sysout( "+++++++++++++REQUEST_CROP" );
                        // The cropped file is decoded, shown, saved and then uploaded from
                        // handleCrop.
                        handleCrop( resultCode, data );
                        break;
                    case Crop.REQUEST_PICK:
                        Uri selectImg = data.getData();
                        if ( selectImg != null && !selectImg.equals( "" ) ) {
                            // Kept in photoUri so it is saved with the instance state like the
                            // camera URI.
                            photoUri = selectImg;
                            LogUtils.sysout( "+++++++++++++REQUEST_PICK" );
                            beginCrop( photoUri );
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                if ( requestCode == Crop.REQUEST_CROP ) {
                    handleCrop( resultCode, data );
                }
                break;
        }
    }

    /**
     * 页面重新获取焦点则重新加载数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen comes back, which is how edits made on the sub-screens show
        // up here.
        initData();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        // Pairs with the restore in onCreate; without it a recreated activity would crop from a
        // null URI after the camera returns.
        outState.putParcelable( "photoUri", photoUri );
    }

    /**
     * 头像保存的文件名
     *
     * @return
     */
    private String getIconName() {
        // A fixed name, so each new avatar overwrites the previous file; saveIcon writes it and
        // updataimage finds it again with getFileStreamPath.
        return "image.png";
    }


    /**
     * 保存图标到
     * data/data目录下
     *
     * @param bitMap
     */
    public void saveIcon( Bitmap bitMap ) {
        // Runs on the background thread started by handleCrop. MODE_PRIVATE replaces any earlier
        // file of the same name.
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = openFileOutput( getIconName(), MODE_PRIVATE );
            boolean compressed = bitMap.compress( iconType, 100, fos );
            fos.flush();
            // Set only after compress and flush finished without throwing, so an exception leaves
            // saved false and no upload is started.
            saved = compressed;
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( fos != null ) {
                try {
                    fos.close();
                    // The upload message is posted only when the bitmap was written and the
                    // stream closed without error.
                    if ( saved ) {
                        handler.sendEmptyMessageDelayed( 123, 100 );
                    }
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Format used by saveIcon; the stored file is named with a .png extension to match.
     */
    private static Bitmap.CompressFormat iconType = Bitmap.CompressFormat.PNG;


    /**
     * 权限申请结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        switch ( requestCode ) {
            // A permission request code, separate from the handler message that also uses 123.
            case 123:
                LogUtils.sysout( " doNext( requestCode, grantResults );" );
                doNext( requestCode, grantResults );
                break;
            case 1234:
                LogUtils.sysout( " doNext( requestCode, grantResults );" );
                // WRITE_EXTERNAL_STORAGE is the first entry of the requested list, so
                // grantResults[0] is the storage result; the picker opens only when it was
                // granted.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    changImage();
                }
                break;
        }

    }

    /**
     * Opens the picker when the request code is 123; grantResults is passed along but not read
     * here.
     */
    private void doNext( int requestCode, int[] grantResults ) {

        if ( requestCode == 123 ) {
            changImage();
        }
    }

    /**
     * 裁剪图片
     */
    private Uri photoUri;

    /**
     * 裁剪图片方法实现
     *
     * @param source
     */
    private void beginCrop( Uri source ) {
        // The destination is a fixed "cropped" file in the cache dir, overwritten on each crop;
        // Crop.start launches the cropper whose answer arrives as Crop.REQUEST_CROP.
        if ( source != null && !source.equals( "" ) ) {
            Uri destination = Uri.fromFile( new File( getCacheDir(), "cropped" ) );
            new Crop( source ).output( destination ).outputSize( 200 ).asSquare( 1, 1 ).start( this );
        }
    }

    /**
     * 获取裁剪图片地址
     *
     * @param resultCode
     * @param result
     */
    private void handleCrop( int resultCode, Intent result ) {
        // On success the output URI is resolved to a file path and decoded; if decoding yields
        // null, nothing changes. The preview is set at once on the UI thread, and the PNG write
        // goes to a new thread so compressing does not block the screen.
        if ( resultCode == RESULT_OK ) {
            Uri uri = Crop.getOutput( result );
            if ( uri != null && !uri.equals( "" ) ) {
                String path = AppUtil.getImagePath( this, uri );
                Bitmap bit = BitmapFactory.decodeFile( path );
                if ( bit != null ) {
                    LogUtils.log( "tag", bit.getWidth() + "" );
                    LogUtils.log( "tag", bit.getHeight() + "" );
                    personal_head_icom_text.setImageBitmap( bit );
                    new Thread() {
                        @Override
                        public void run() {
                            saveIcon( bit );
                        }
                    }.start();
                }
            }
        } else if ( resultCode == Crop.RESULT_ERROR ) {
            // Any other non-OK result, such as a cancelled crop, is ignored.
            Toast.makeText( this, Crop.getError( result ).getMessage(), Toast.LENGTH_SHORT ).show();
        }
    }


    /**
     * 改变性別，年龄，签名修改网络链接
     */
    public void changSexAge( String nick, String sex, String birthd, String remark ) {
        // Sends one profile update; callers pass empty strings for the fields they leave
        // unchanged. The sex label is mapped to a code, e.g. the female string gives "2", the male
        // string "1" and an empty string "". The progress dialog opened here is closed in both
        // callbacks.
        new User();

        User userlocal = BaseApplication.getUser_2();
        showProgressDialog( getString( R.string.post_data ) + "..", true );
        String deviceid = "" + AppUtil.getdeviceid( PersonalInfoEdot.this );
        String sexstr = "";
        if ( sex != null && sex.equals( getString( R.string.female ) ) ) {
            sexstr = "2";
        } else if ( sex != null && sex.equals( getString( R.string.male ) ) ) {
            sexstr = "1";
        } else if ( sex != null && sex.equals( "" ) ) {
            sexstr = "";
        }
        // With no stored user a toast is shown and the request below still runs; finalUser is then
        // null, so a success reply updates nothing locally and posts no message.
        if ( userlocal != null ) {
            userlocal.getUserId();
        } else {
            toast( getString( R.string.login_fail_or_not ) );
        }
        // Final copies so the callback, which may run after this method returns, can read them.
        final User finalUser = userlocal;
        final String finalSexstr = sexstr;
        // OkHttp runs these callbacks off the UI thread, so results reach the screen through
        // handler messages instead of touching views here.
        LoginNet.api_updateInfo( this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, nick, sexstr, birthd, remark, "", "", "", new Callback() {
            @Override
            public void onFailure( Call call, IOException e ) {
                LogUtils.sysout( "联网登录出现网络异常错误！" );
                closeProgressDialog();
                handler.sendEmptyMessageDelayed( -1, 1000 );
            }

            @Override
            public void onResponse( Call call, Response response ) throws IOException {
                closeProgressDialog();
                String data = response.body().string();
                LogUtils.sysout( "返回结果:" + data );

                // 0 is success, 2 or 3 leads to the login dialog through message 234, and any
                // other code posts message 1.
                int code = JsonParserFirst.getRetCode( data );
                if ( code == 0 ) {
                    if ( finalUser != null && !finalUser.equals( "" ) ) {
                        // Tests the sex argument of this call: a non-empty one means a sex change,
                        // so the mapped code is stored and GO_CITY posted; otherwise the call is
                        // treated as a birthday change, e.g. the date picker's call stores the new
                        // date and posts 0.
                        if ( sex != null && !sex.equals( "" ) ) {
                            finalUser.setSex( finalSexstr );
                            handler.sendEmptyMessageDelayed( GO_CITY, 1000 );
                        } else {
                            finalUser.setBirthDay( birthd );
                            handler.sendEmptyMessageDelayed( 0, 1000 );
                        }
                    }
                } else if ( ( code == 2 ) || ( code == 3 ) ) {
                    handler.sendEmptyMessageDelayed( 234, 100 );
                } else {
                    JsonParserFirst.getRetMsg( data );
                    handler.sendEmptyMessageDelayed( 1, 1000 );
                }
            }
        } );
    }

    /**
     * 上传头像的网络链接
     */
    private void updataimage() {
        // Started by handler message 123 after saveIcon wrote the PNG. Uploads that file with the
        // stored user's name and sex; on success only the new avatar URL from the reply is copied
        // into the stored user, and message 0 makes handMsg reload and show it.
        File file = null;
        showProgressDialog( "提交数据", true );
        try {
            file = getFileStreamPath( getIconName() );
            LogUtils.log( "step", file.getAbsolutePath() );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // file stays null only if the lookup above threw.
        if ( file == null ) {
            LogUtils.sysout( "**************图片***********:" + file );
        } else {
            User user = BaseApplication.getUser_2();
            if ( user == null ) {
                toast( "未登录。" );
            } else {
                user.getUserId();
                String url = NetInterface.SERVER_URL + "vip/vipPhoto.do";
                String name = user.getUserName();
                String deviceid = AppUtil.getdeviceid( PersonalInfoEdot.this ) + "";
                LoginNet.api_updateImage( this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, name, user.getSex(), "", "", "iamge.png", file, new Callback() {
                    @Override
                    public void onFailure( Call call, IOException e ) {
                        closeProgressDialog();
                        LogUtils.sysout( "联网登录出现网络异常错误！" );
                        handler.sendEmptyMessageDelayed( -1, 1000 );
                    }

                    @Override
                    public void onResponse( Call call, Response response ) throws IOException {
                        closeProgressDialog();
                        String data = response.body().string();
                        LogUtils.sysout( "返回结果:" + data );
                        int code = JsonParserFirst.getRetCode( data );
                        if ( code == 0 ) {
                            // Parses the user object found under the reply's "data" key.
                            User user = User.objectFromData( data, "data" );
                            LogUtils.sysout( "登录返回结果:" + user );
                            if ( user != null && !user.equals( "" ) ) {
                                BaseApplication applicationContext = (BaseApplication) PersonalInfoEdot.this.getApplicationContext();
                                // Only the avatar URL is copied; the other stored user fields are
                                // left as they were.
                                BaseApplication.getUser_2().setImgHead( user.getImgHead() );
                                handler.sendEmptyMessageDelayed( 0, 1000 );
                            }
                        } else if ( ( code == 2 ) || ( code == 3 ) ) {
                            handler.sendEmptyMessageDelayed( 234, 100 );
                        } else {
                            JsonParserFirst.getRetMsg( data );
                            handler.sendEmptyMessageDelayed( 1, 1000 );
                        }
                    }
                } );
            }
        }
    }

    /**
     * Built in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;

    /**
     * Builds the view action describing this page; it is rebuilt for both start and end, so both
     * calls describe the same page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName( "PersonalInfoEdot Page" )
                .setUrl( Uri.parse( "http://[ENTER-YOUR-URL-HERE]" ) )
                .build();
        return new Action.Builder( Action.TYPE_VIEW )
                .setObject( object )
                .setActionStatus( Action.STATUS_TYPE_COMPLETED )
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects before starting the index action; onStop ends the action before disconnecting,
        // in the reverse order.
        client.connect();
        AppIndex.AppIndexApi.start( client, getIndexApiAction() );
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end( client, getIndexApiAction() );
        client.disconnect();
    }
}
