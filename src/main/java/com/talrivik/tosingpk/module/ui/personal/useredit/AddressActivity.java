/*
 * Edits the user's shipping address: a name, a phone number, a province/city/district region
 * chosen from a three-level picker, and a detail line. onCreate builds the views and fills them
 * from the cached user, then posts message 10 so that showPV builds the picker from local SQLite
 * tables. A picker selection sets sheng, shi and qu and the region text. Tapping save runs
 * checkInput, which stops at the first bad field; when every field passes, sendData posts to the
 * server. The network callback reports back through responsemsg and message codes -1, 0 and 1, and
 * on success it updates the cached user and finishes.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.AppUtil;
import com.talrivik.tosingpk.common.utils.LogUtils;
import com.talrivik.tosingpk.common.utils.RegValUtil;
import com.talrivik.tosingpk.common.view.CustomEditText;
import com.talrivik.tosingpk.common.view.SingDialog;
import com.talrivik.tosingpk.common.view.city.db.AreaBean;
import com.talrivik.tosingpk.common.view.city.db.CityBean;
import com.talrivik.tosingpk.common.view.city.db.DBManager;
import com.talrivik.tosingpk.common.view.city.db.ProvinceBean;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.engine.JsonParserFirst;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.base.BaseActivity;
import com.talrivik.tosingpk.module.ui.loginauth.net.LoginNet;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 添加收货地址
 */

public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private OptionsPickerView pvOptions;
    /**
     * Picker data, kept index-aligned: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(j) holds the areas of city j in province i; the beans are read back
     * on selection.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<CityBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AreaBean>>> options3Items = new ArrayList<>();
    /**
     * Display names for the picker, built in lockstep with the bean lists so that the same (i, j,
     * k) indexes refer to the same place in both.
     */
    private ArrayList<String> Provincestr = new ArrayList<>();
    private ArrayList<ArrayList<String>> Citystr = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> Areastr = new ArrayList<>();
    private ImageView bt_back, bt_right;
    private TextView top_text, right_text;
    private CustomEditText input_name, input_phone, input_detail;
    private TextView input_address;

    /**
     * sheng, shi and qu hold the province, city and district names; they come from the cached user
     * in initData or from a picker selection, and sendData sends them.
     */
    private String name, phone, address, detail, sheng, shi, qu;
    private SingDialog singDialog;
    User user;
    private String addressId;

    /**
     * Written on the network callback thread and read later in handMsg when the delayed message
     * arrives.
     */
    String responsemsg = null;

    /**
     * Code 10 builds the picker; -1 (network failure), 0 (saved) and 1 (server error) all just
     * toast whatever responsemsg holds at that moment.
     */
    @Override
    public void handMsg(Message msg) {
        switch (msg.what) {
            case 10:
                showPV();
                break;
            case -1:
                toast(responsemsg);
                break;
            case 0:
                toast(responsemsg);
                break;
            case 1:
                toast(responsemsg);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_address);
        initView();
        initData();
        // The picker is built through message 10 rather than inline, so pvOptions stays null until
        // that message is handled.
        handler.sendEmptyMessageDelayed(10, 100);
    }

    private void initData() {
        // Reuses user if it is already set; otherwise it takes the application-wide user.
        if (user == null) {
            user = BaseApplication.getUser_2();
        }
        if (user != null) {
            sheng = user.getReceiveProvince();
            shi = user.getReceiveCity();
            qu = user.getReceiveDistrict();
            input_name.setText(user.getReceiveUserName());
            input_phone.setText(user.getReceivePhone());
            input_detail.setText(user.getReceiveAddress());
            // The region text is filled only when address id, receiver name and phone are all
            // non-empty; otherwise it stays blank and checkInput will demand a pick. sheng, shi
            // and qu are still copied from the user in either case.
            if (user.getAddressId() != null && !user.getAddressId().equals("") && user.getReceiveUserName() != null && !user.getReceiveUserName().equals("") && user.getReceivePhone() != null && !user.getReceivePhone().equals("")) {
                input_address.setText(user.getReceiveProvince() + user.getReceiveCity() + user.getReceiveDistrict());
            } else {
                input_address.setText("");
            }
        }
    }

    private void initView() {
        bt_back = (ImageView) findViewById(R.id.back_last);
        top_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.back_next_left);

        bt_right = (ImageView) findViewById(R.id.back_next);
        //输入姓名
        input_name = (CustomEditText) findViewById(R.id.et_input_name);
        //输入手机
        input_phone = (CustomEditText) findViewById(R.id.et_input_phone);
        //填写地区
        input_address = (TextView) findViewById(R.id.et_input_address);
        //填写详细地址
        input_detail = (CustomEditText) findViewById(R.id.et_input_detail);

        // Restricts the phone field to a numeric keyboard.
        input_phone.setInputType(InputType.TYPE_CLASS_NUMBER);


        top_text.setText("收货地址");
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("保存");

        bt_back.setOnClickListener(this);
        right_text.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        input_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.et_input_address:
                // The phone field's window token is the activity window, so hiding through it
                // closes the keyboard whichever field had focus before the picker opens.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(input_phone.getWindowToken(), 0);
                pvOptions.show();
                break;
            case R.id.back_next_left:
                // Exceptions from checkInput are only printed, so a failure leaves the screen
                // unchanged.
                try {
                    checkInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order: name, empty phone, phone format, region, detail. Only the first
     * failure is reported. For example, name "Li" with a blank phone shows the phone toast, and
     * the region is never checked. The region check looks only at the displayed text; the values
     * actually sent are the sheng, shi and qu fields.
     */
    private void checkInput() throws ParseException {

        name = input_name.getText().toString().trim();

        phone = input_phone.getText().toString().trim();

        address = input_address.getText().toString().trim();

        detail = input_detail.getText().toString().trim();
        //以下判断全部填写且正确。提交给服务器
        if (name == null || name.equals("")) {

            toast(getString(R.string.add_name_error));
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            input_name.requestFocus();
            inputMgr.showSoftInput(input_name, InputMethodManager.SHOW_IMPLICIT);
        } else if (phone == null || phone.equals("")) {

            toast(getString(R.string.add_phone_error));
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            input_phone.requestFocus();
            inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (!RegValUtil.isPhoneNumberValid(phone)) {

            String message = getString(R.string.phone_error);
            // Confirming the dialog selects the whole phone entry and focuses it so it can be
            // retyped.
            singDialog = new SingDialog(this, getString(R.string.notice), message, getString(R.string.sure), new SingDialog.ConfirmDialogHelper() {
                @Override
                public void go() {

                    input_phone.selectAll();
                    input_phone.setFocusable(true);
                    input_phone.setFocusableInTouchMode(true);
                    input_phone.requestFocus();
                    input_phone.findFocus();
                }
            });
            singDialog.show();
            // After the dialog closes, the soft keyboard is toggled.
            singDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
        } else if (address == null || address.equals("")) {

            toast(getString(R.string.add_add_error));
            pvOptions.show();
        } else if (detail == null || detail.equals("")) {

            toast(getString(R.string.add_detail_error));
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            input_detail.requestFocus();
            inputMgr.showSoftInput(input_detail, InputMethodManager.SHOW_IMPLICIT);
        } else {
            sendData(name, phone, detail, sheng, shi, qu);
        }
    }

    /**
     * Runs nested queries: each province row triggers a city query on province_id, and each city
     * row triggers an area query on city_id. Cursor columns are read by position: province id,
     * code, name, second name; city id, province id, code, name, province code; area id, city id,
     * then columns 3 and 4, with column 2 unread. A province with no cities still gets empty
     * lists, which keeps the indexes aligned.
     */
    public void showPV() {
        //给全局options赋值
        pvOptions = new OptionsPickerView<String>(this);

        //创建数据库
        final SQLiteDatabase db = DBManager.getdb(getApplication());
        //查询省
        Cursor cursor = db.query("province", null, null, null, null, null, null);
        //循环读出省的所有数据
        while (cursor.moveToNext()) {
            //省的基本信息实例化
            int pro_id = cursor.getInt(0);
            String pro_code = cursor.getString(1);
            String pro_name = cursor.getString(2);
            String pro_name2 = cursor.getString(3);
            ProvinceBean provinceBean = new ProvinceBean(pro_id, pro_code, pro_name, pro_name2);
            //省的基本信息加入options1Items集合中
            options1Items.add(provinceBean);
            Provincestr.add(cursor.getString(2));

            //查询市表
            Cursor cityCursor = db.query("city", null, "province_id=?", new String[]{pro_id + ""}, null, null, null);
            //建立市的基本信息集合
            ArrayList<CityBean> cityBeanList = new ArrayList<>();
            ArrayList<String> Citystrs = new ArrayList<>();
            //建立市的区县的二维集合
            ArrayList<ArrayList<AreaBean>> provinceAreaItems = new ArrayList<>();
            ArrayList<ArrayList<String>> provinceAreaStrs = new ArrayList<>();
            while (cityCursor.moveToNext()) {
                //循环读取所有的市
                int cityid = cityCursor.getInt(0);
                int province_id = cityCursor.getInt(1);
                String code = cityCursor.getString(2);
                String name = cityCursor.getString(3);
                String provincecode = cityCursor.getString(4);

                CityBean cityBean = new CityBean(cityid, province_id, code, name, provincecode);
                //每个市实例化好以后，加入到所有的市内集合中
                cityBeanList.add(cityBean);
                Citystrs.add(cityCursor.getString(3));
                //通过市id查询市里的所有区
                Cursor areaCursor = db.query("area", null, "city_id=?", new String[]{cityid + ""}, null, null, null);

                //建立区的基本信息集合
                ArrayList<AreaBean> areaBeanList = new ArrayList<>();
                ArrayList<String> areaBeanstr = new ArrayList<>();
                while (areaCursor.moveToNext()) {
                    //循环读取所有的区
                    int areaid = areaCursor.getInt(0);
                    int city_id = areaCursor.getInt(1);
                    String areaname = areaCursor.getString(3);
                    String citycode = areaCursor.getString(4);

                    AreaBean areaBean = new AreaBean(areaid, city_id, areaname, citycode);
                    //存入区的基本信息集合
                    areaBeanList.add(areaBean);

                    areaBeanstr.add(areaCursor.getString(3));
                }
                // Each inner cursor is closed right after its loop, before the next city or
                // province is read.
                areaCursor.close();
                //存入二级区县str
                provinceAreaStrs.add(areaBeanstr);
                //存入二级区县集合
                provinceAreaItems.add(areaBeanList);
            }
            cityCursor.close();
            //存入一级省市集合
            options2Items.add(cityBeanList);
            //存入一级省市str
            Citystr.add(Citystrs);
            //存入二级省市区县集合
            options3Items.add(provinceAreaItems);
            //存入二级省市区县str
            Areastr.add(provinceAreaStrs);
        }
        cursor.close();
        // Levels two and three are nested per upper-level index, matching the bean lists the
        // listener reads.
        pvOptions.setPicker(Provincestr, Citystr, Areastr, true);
        //设置是否循环滚动
        pvOptions.setCyclic(false, false, false);
        //设置默认选中的项目
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String regionText = options1Items.get(options1).getPro_name()
                        + options2Items.get(options1).get(option2).getName()
                        + options3Items.get(options1).get(option2).get(options3).getName();
                sheng = options1Items.get(options1).getPro_name();

                shi = options2Items.get(options1).get(option2).getName();
                qu = options3Items.get(options1).get(option2).get(options3).getName();
                input_address.setText(regionText);
            }
        });
    }

    public void sendData(String name, String phone, String detail, String sheng, String shi, String qu) {
        // The user is reloaded from the application each time, so the address id reflects the
        // latest cached state.
        user = new User();
        user = BaseApplication.getUser_2();
        showProgressDialog("正在提交数据..", true);

        String deviceid = "" + AppUtil.getdeviceid(this);
        String addressId = "";
        // With no cached user, the address id stays empty and a login toast is shown, but the
        // request below is still sent.
        if (user != null) {
            user.getUserId();
            addressId = user.getAddressId();

        } else {
            toast("获取不到信息，请确认是否是登录状态。");
        }
        // The user is copied into a final local so the anonymous callback can test it.
        final User finalUser = user;
        LoginNet.api_addAddress(this, BaseApplication.getUserId_2(), BaseApplication.getOpenId(), deviceid, addressId + " ", name, phone, detail, sheng, shi, qu, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs these callbacks off the main thread, so messages reach the UI as
                // handler codes, delayed 1000 ms.
                LogUtils.sysout("联网登录出现网络异常错误！");
                closeProgressDialog();
                responsemsg = "网络异常，请检查网络后重试";
                handler.sendEmptyMessageDelayed(-1, 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                closeProgressDialog();
                final String data = response.body().string();
                LogUtils.sysout("设置收货地址返回结果:" + data);
                // A return code of 0 means the address was saved; any other code shows the
                // server's message through code 1.
                int code = JsonParserFirst.getRetCode(data);

                if (code == 0) {
                    // With no user held, a successful response does nothing: there is no toast and
                    // the screen stays open.
                    if (finalUser == null || finalUser.equals("")) {

                    } else {
                        // Stores the id returned by the server as the address id. Because initData
                        // requires that id, the region text shows the next time the screen opens.
                        String receiveId = JsonParserFirst.getRetMsgByKey(data, "id");
                        responsemsg = "保存成功";
                        handler.sendEmptyMessageDelayed(0, 1000);
                        user.setAddressId(receiveId);
                        user.setReceiveAddress(detail);
                        user.setReceiveUserName(name);
                        user.setReceivePhone(phone);
                        user.setReceiveProvince(sheng);
                        user.setReceiveCity(shi);
                        user.setReceiveDistrict(qu);
                        // Publishes the updated user application-wide before closing, while the
                        // "saved" toast follows through message 0.
                        BaseApplication.setUser(user);
                        finishActivity();
                    }
                } else {
                    responsemsg = JsonParserFirst.getRetMsg(data);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }

            }
        });
    }
}
