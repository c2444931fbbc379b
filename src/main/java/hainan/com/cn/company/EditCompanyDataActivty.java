/*
 * Shows and edits a company's basic profile. Each row opens an editor screen, a popup list or a
 * bottom sheet, and text results come back through onActivityResult by request code. initData
 * fills the views from the CompanyConfig singleton and SharedPreferencesKeeper on every resume, so
 * values changed elsewhere appear on return. The head picture and the company logo share one image
 * flow, chosen by img_flag: pick a source, name the output files, let the system camera or crop
 * screens run, then upload the file and show it. protraitPath, protraitFile, origPicUri and
 * cutPicUri carry the chosen file between these steps, so initPicData must run before any camera
 * or gallery request.
 */
package hainan.com.cn.company;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.FileUtils;
import hainan.com.cn.common.util.ImageUtils;
import hainan.com.cn.common.util.PopupWindowUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.dao.EditCompanyDataDao;
import hainan.com.cn.user.entity.CompanyConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业基本资料页面
 */
public class EditCompanyDataActivty extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so that anonymous listeners and callbacks can pass it where a Context or
     * Activity is needed.
     */
    private Activity activity;

    /**
     * Clickable rows. initView registers this class as the listener for each of them, and onClick
     * dispatches on the row's id.
     */
    private LinearLayout company_for_short_lay, company_position_lay, company_scale_lay, company_website_lay,
            company_full_name_lay, company_address_lay, com_desc_lay, company_bright_lay, headpic_lay, logo_lay, weixin_lay, company_profession_lay,
            name_lay, companymein_lay;

    /**
     * Value views inside the rows. initData and onActivityResult write them, and onClick reads the
     * current text back out so the editor starts from it.
     */
    private TextView company_for_short, company_position, company_scale, company_website, company_full_name,
            company_address, com_desc, company_bright, weixin, name, company_profession, company_mein, company_email;

    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private CircleImageView headpic, logo;
    /**
     * Holds whichever bottom sheet was opened last, either the image-source sheet or the
     * company-scale sheet. The sheet's listeners and the upload callback dismiss this field, not a
     * captured copy.
     */
    private BottomView bottomView;
    /**
     * Holds the thumbnail that uploadAndSaveCuttedPic loads from the picture being uploaded.
     */
    private Bitmap protraitBitmap;
    /**
     * Path of the picture to upload. initPicData sets it to the crop target, and a preset avatar
     * click sets it to that avatar's file.
     */
    private String protraitPath;
    /**
     * File for protraitPath. onActivityResult tests it for existence and copies the picked image
     * into it when no cropped file was written.
     */
    private File protraitFile;
    //请求相机
    private static int CODE_FOR_CAMARE_PERMISSION = 32;
    //请求读写
    private static int CODE_FOR_WRITE_PERMISSION = 33;

    /**
     * Shared company profile. initData reads it, and a successful logo upload writes the new logo
     * path into it.
     */
    private CompanyConfig config;

    /**
     * Request codes for the image flow. Codes 0, 1 and 2 are the head-picture camera, gallery and
     * crop requests. Codes 4, 5 and 6 are the same three requests for the logo. onActivityResult
     * uses the code alone to tell the two targets apart.
     */
    private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0;
    private final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
    private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
    private final int REQUEST_CODE_GETIMAGE_BYCAMERA1 = 4;
    private final int REQUEST_CODE_GETIMAGE_BYSDCARD1 = 5;
    private final int REQUEST_CODE_GETIMAGE_BYCROP1 = 6;
    private final int REQUEST_TAG = 3;
    /**
     * Marker image whose visibility follows the "true" or "false" string stored under preference
     * key 44.
     */
    private ImageView imgRed;
    //原始照片存放路径
    private Uri origPicUri;
    //裁剪后照片存放路径
    private Uri cutPicUri;

    /**
     * Company tags as one comma-separated string, taken from CompanyConfig and passed on to
     * CompanyTagActivity.
     */
    private String tag="";

    // 头像和公司认证logo的flag值；
    private int img_flag = 1;

    /**
     * Reads the config singleton and binds the views. The data itself is filled in onResume, so it
     * runs on the first show as well as on every return.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_activity_basic_data);
        activity = this;
        config = CompanyConfig.getInstance();
        initView();

    }

    /**
     * Runs each time the screen returns to the foreground. It shows the marker only when key 44
     * holds exactly "true", then refreshes every field through initData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("true".equals(SharedPreferencesKeeper.readInfomation(activity, 44))){
            imgRed.setVisibility(View.VISIBLE);
        }else {
            imgRed.setVisibility(View.INVISIBLE);
        }
        initData();

    }

    /**
     * Copies stored values into the views. An empty head-picture value or logo value skips loading
     * and leaves the layout's image in place, and a failed load falls back to the default mipmap.
     */
    private void initData() {
        try {
            // Exceptions from loading the stored head picture are caught and printed, so a bad
            // stored value does not stop the remaining fields from being filled.
            if (!"".equals(SharedPreferencesKeeper.readInfomation(activity, 13))) {
                Picasso.with(activity).load(SharedPreferencesKeeper.readInfomation(activity, 13)).error(R.mipmap.user_default).into(headpic);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(!"".equals(config.getLogo_img())){
         Picasso.with(activity).load(config.getLogo_img()).error(R.mipmap.logo_default).into(logo);
        }
        name.setText(config.getUser_name());
        weixin.setText(SharedPreferencesKeeper.readInfomation(activity, 19));
        company_position.setText(config.getHold_post());
        // The tag string is also stored on the view itself, while the text shows only a count.
        tag=config.getTag();
        company_bright.setTag(tag);
        // The literal string "null" is treated like an empty value, and then the text is left
        // unchanged. The count comes from splitting on commas: "a,b,c" gives 3 and shows "3个标签".
        // Java's split drops trailing empty pieces, so "a,b," counts 2.
        if(!"".equals(tag)&&!"null".equals(tag)){
            if(tag.contains(",")){
                 company_bright.setText(tag.split(",").length+"个标签");
            }else {
                company_bright.setText("1个标签");
            }
        }
        // The full introduction is kept in the view's tag, not its text. A green check drawable
        // and an empty hint mark that one exists. A null value fails the second test and stores ""
        // as the tag.
        if (!"".equals(config.getCom_shortIntro())&&config.getCom_shortIntro()!=null) {
            com_desc.setTag(config.getCom_shortIntro());
            Drawable drawable = getResources().getDrawable(R.mipmap.green_gou);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            com_desc.setCompoundDrawables(drawable, null, null, null);
            com_desc.setHint("");
        }else {
            com_desc.setTag("");
        }
        company_for_short.setText(config.getCom_simple_name());
        company_profession.setText(config.getCallings());
        company_profession.setTag(config.getCallings_id());
        company_scale.setText(config.getCom_size());
        company_scale.setTag(config.getCom_size_id());
        company_full_name.setText(config.getCom_full_name());
        company_website.setText(config.getCom_web());
        company_address.setText(config.getCom_address());
        // Shows the number of company images, for example "4张图片" for a list of four. An empty or
        // null list leaves the text unchanged.
        if(config.getmImageDetailList()!=null&&config.getmImageDetailList().size()>0){
            company_mein.setText(config.getmImageDetailList().size()+"张图片");
        }
        // A literal "null" email is skipped. Any other value, including an empty one, is written
        // to the view.
        if(!"null".equals(config.getEmail())){
            company_email.setText(config.getEmail());
        }
    }

    /**
     * Binds every view and registers the click listeners. It must run before initData, which runs
     * later from onResume, because initData writes into these fields.
     */
    private void initView() {
        imgRed= (ImageView) findViewById(R.id.img_red);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(R.string.company_data);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        company_for_short_lay = (LinearLayout) findViewById(R.id.company_for_short_lay);
        company_for_short = (TextView) findViewById(R.id.company_for_short);
        company_position_lay = (LinearLayout) findViewById(R.id.company_position_lay);
        company_position = (TextView) findViewById(R.id.company_position);
        company_scale_lay = (LinearLayout) findViewById(R.id.company_scale_lay);
        company_scale = (TextView) findViewById(R.id.company_scale);
        company_website_lay = (LinearLayout) findViewById(R.id.company_website_lay);
        company_website = (TextView) findViewById(R.id.company_website);
        company_full_name_lay = (LinearLayout) findViewById(R.id.company_full_name_lay);
        company_full_name = (TextView) findViewById(R.id.company_full_name);
        company_address_lay = (LinearLayout) findViewById(R.id.company_address_lay);
        company_address = (TextView) findViewById(R.id.company_address);
        com_desc_lay = (LinearLayout) findViewById(R.id.com_desc_lay);
        company_bright_lay = (LinearLayout) findViewById(R.id.company_bright_lay);
        com_desc = (TextView) findViewById(R.id.com_desc);
        company_bright = (TextView) findViewById(R.id.company_bright);
        headpic_lay = (LinearLayout) findViewById(R.id.headpic_lay);
        headpic = (CircleImageView) findViewById(R.id.headpic);
        logo_lay = (LinearLayout) findViewById(R.id.logo_lay);
        logo = (CircleImageView) findViewById(R.id.logo);
        weixin_lay = (LinearLayout) findViewById(R.id.weixin_lay);
        weixin = (TextView) findViewById(R.id.weixin);
        name = (TextView) findViewById(R.id.name);
        name_lay = (LinearLayout) findViewById(R.id.name_lay);
        company_profession = (TextView) findViewById(R.id.company_profession);
        company_profession_lay = (LinearLayout) findViewById(R.id.company_profession_lay);
        companymein_lay = (LinearLayout) findViewById(R.id.companymein_lay);
        company_mein = (TextView) findViewById(R.id.company_mein);
        company_profession_lay.setOnClickListener(this);
        company_for_short_lay.setOnClickListener(this);
        company_position_lay.setOnClickListener(this);
        company_scale_lay.setOnClickListener(this);
        company_website_lay.setOnClickListener(this);
        company_full_name_lay.setOnClickListener(this);
        company_address_lay.setOnClickListener(this);
        company_bright_lay.setOnClickListener(this);
        com_desc_lay.setOnClickListener(this);
        headpic_lay.setOnClickListener(this);
        logo_lay.setOnClickListener(this);
        weixin_lay.setOnClickListener(this);
        name_lay.setOnClickListener(this);
        companymein_lay.setOnClickListener(this);
        findViewById(R.id.email_lay).setOnClickListener(this);
        company_email= (TextView)findViewById(R.id.email);
    }

    /**
     * Each text row opens EditInputActivity with the current value, a title, a max value and a
     * result key. Each row uses its own request code, and onActivityResult maps that code back to
     * the matching view.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            //头像
            case R.id.headpic_lay:
                // img_flag must be set before sendUserImg. The camera, gallery, crop and upload
                // steps all read it later to choose the head or logo variant.
                img_flag = 1;// 1，头像；2;公司认证logo
                sendUserImg();
                break;
            //姓名
            case R.id.name_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", "姓名");
                intent.putExtra("value", name.getText().toString());
                intent.putExtra("max", 24);
                intent.putExtra("type", 1);
                intent.putExtra("flag", 8);
                // Only the name row sends the extra "input" extra.
                intent.putExtra("input", 1);
                intent.putExtra("key","userName");
                startActivityForResult(intent, 107);
                break;
            //微信
            case R.id.weixin_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.weixin));
                intent.putExtra("value", weixin.getText().toString());
                intent.putExtra("max", 16);
                intent.putExtra("type", 1);
                intent.putExtra("flag", 7);
                intent.putExtra("key","wechat");
                startActivityForResult(intent, 106);
                break;
            //在本公司职位
            case R.id.company_position_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.company_position));
                intent.putExtra("value", company_position.getText().toString());
                intent.putExtra("max", 20);
                intent.putExtra("type", 3);
                intent.putExtra("flag", 2);
                intent.putExtra("key","companyUserPosition");
                startActivityForResult(intent, 101);
                break;
            case R.id.email_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.email));
                intent.putExtra("value", company_email.getText().toString());
                intent.putExtra("max", 30);
                intent.putExtra("type", 1);
                intent.putExtra("flag", 9);
                intent.putExtra("key","email");
                startActivityForResult(intent, 108);
                break;
            //企业名片
            case R.id.company_bright_lay:
                // The tag screen is started without asking for a result. The new tags reach this
                // screen through CompanyConfig when onResume calls initData again.
                intent=new Intent(activity,CompanyTagActivity.class);
                intent.putExtra("tag",tag);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            //企业简介
            case R.id.com_desc_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.com_desc));
                // Passes the tag, not the displayed text, because the full introduction is stored
                // in the tag. The "max" extra here is 5000.
                intent.putExtra("value", com_desc.getTag().toString());
                intent.putExtra("max", 5000);
                intent.putExtra("type", 3);
                intent.putExtra("flag", 6);
                intent.putExtra("key","companyIntroduce");
                startActivityForResult(intent, 105);
                break;
            //企业简称
            case R.id.company_for_short_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.company_for_short));
                intent.putExtra("value", company_for_short.getText().toString());
                intent.putExtra("max", 45);
                intent.putExtra("type", 3);
                intent.putExtra("flag", 1);
                intent.putExtra("key","companyShortName");
                startActivityForResult(intent, 100);
                break;
            //公司认证logo
            case R.id.logo_lay:
                // Opening the logo picker writes "false" under key 44 and hides the marker, so
                // onResume keeps it hidden afterwards.
                SharedPreferencesKeeper.writeInfomation(activity, 44, "false");
                imgRed.setVisibility(View.INVISIBLE);
                img_flag = 2;
                sendUserImg();
                break;
            //所属行业
            case R.id.company_profession_lay:
                // The popup is given company_profession as its target view, and the value comes
                // back through that view, not through onActivityResult.
                PopupWindowUtil windowUtil = new PopupWindowUtil(activity, R.layout.comm_pop_listview, 2);
                windowUtil.show(company_profession, "选择行业");
                break;
            //企业规模
            case R.id.company_scale_lay:
                // The scale sheet gets the target view, the option arrays from BottomView and the
                // current text to preselect. It also gets the key "companyScale".
                bottomView = new BottomView(activity, R.style.BottomViewTheme_Defalut, company_scale, "companyScale");
                bottomView.showAtBottom(BottomView.com_scale, BottomView.com_scale_value, getString(R.string.company_scale), company_scale.getText().toString());
                break;
            //企业全称
            case R.id.company_full_name_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.company_full_name));
                intent.putExtra("value", company_full_name.getText().toString());
                intent.putExtra("max", 45);
                intent.putExtra("type", 3);
                intent.putExtra("flag", 4);
                intent.putExtra("key","companyLongName");
                startActivityForResult(intent, 103);
                break;
            //企业网址
            case R.id.company_website_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.company_website));
                intent.putExtra("value", company_website.getText().toString());
                intent.putExtra("max", 45);
                intent.putExtra("type", 3);
                intent.putExtra("flag", 3);
                intent.putExtra("key","companyWebPage");
                startActivityForResult(intent, 102);
                break;
            //企业地址
            case R.id.company_address_lay:
                intent = new Intent(activity, EditInputActivity.class);
                intent.putExtra("mid_txt", getString(R.string.company_address));
                intent.putExtra("value", company_address.getText().toString());
                intent.putExtra("max", 100);
                intent.putExtra("type", 3);
                intent.putExtra("flag", 5);
                intent.putExtra("key","companyAddress");
                startActivityForResult(intent, 104);
                break;
            case R.id.companymein_lay:
                startActivity(new Intent(activity, CompanyMeinActivity.class));
                break;
        }
    }

    /**
     * Opens the image-source sheet for the target in img_flag. On API 23 and later each button
     * first checks its runtime permission. When the permission is missing, it requests the
     * permission and returns, and onRequestPermissionsResult resumes the same step.
     */
    private void sendUserImg() {
        bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut,
                R.layout.dialog_select_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();

        Button from_camera_btn = (Button) bottomView.getView().findViewById(
                R.id.from_camera_btn);
        from_camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT>=23){
                    //动态申请读写、相机权限
                    int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CAMERA);
                    if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        // Requests camera and storage access together. onRequestPermissionsResult
                        // looks only at the first entry, which is CAMERA because of this order.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_CAMARE_PERMISSION);
                        return;
                    }
                    toGetPicFromCamera();
                }else {
                    toGetPicFromCamera();
                }
                bottomView.dismiss();
            }
        });


        Button from_album_btn = (Button) bottomView.getView().findViewById(
                R.id.from_album_btn);
        from_album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT>=23){
                    //动态申请读写权限
                    int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        // The gallery path checks and requests storage only. READ_EXTERNAL_STORAGE
                        // comes first so that the result handler finds it at index 0.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
                        return;
                    }
                    toGetPicFromGallery();
                }else {
                    toGetPicFromGallery();
                }
                bottomView.dismiss();

            }
        });

        // 预置头像
        initDefaultHeadPic();

    }

    /**
     * Continues the camera or gallery step once its permission is granted, and shows a toast
     * otherwise. Only the first permission and its grant result are checked, so the storage
     * entries of the camera request are not consulted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_FOR_CAMARE_PERMISSION){
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)  && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //获得了相机及SDK读写权限
                toGetPicFromCamera();
            }else {
                showToastMsg("请开启相机权限");
            }
        }
        if (requestCode == CODE_FOR_WRITE_PERMISSION){
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)  && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //获得了SDK读写权限
                toGetPicFromGallery();
            }else {
                showToastMsg("请开启sdk读写权限");
            }
        }

    }

    // 初始化预置头像
    private void initDefaultHeadPic() {
        Button default_headpic = (Button) bottomView.getView().findViewById(
                R.id.default_headpic);
        final LinearLayout main_lay = (LinearLayout) bottomView.getView().findViewById(
                R.id.main_lay);
        final LinearLayout default_headpic_lay = (LinearLayout) bottomView.getView().findViewById(
                R.id.default_headpic_lay);
        default_headpic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                main_lay.setVisibility(View.GONE);
                default_headpic_lay.setVisibility(View.VISIBLE);

            }
        });
        TextView cancel = (TextView) bottomView.getView().findViewById(
                R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (main_lay.getVisibility() == View.GONE) {
                    main_lay.setVisibility(View.VISIBLE);
                    default_headpic_lay.setVisibility(View.GONE);
                } else {
                    bottomView.dismiss();
                }
            }
        });

        // i is the child index, so the file names follow the layout positions of the image views.
        // Any other child types between them are skipped but still count toward i.
        for (int i = 0; i < default_headpic_lay.getChildCount(); i++) {
            if (default_headpic_lay.getChildAt(i) instanceof CircleImageView) {
                // Each preset is written once, as a PNG in the app's data directory, and later
                // runs reuse the existing file. This relies on each CircleImageView holding a
                // BitmapDrawable.
                final String path = "/data/data/hainan.com.cn/user_default" + i + ".png";
                final File file = new File(path);
                CircleImageView imageView = (CircleImageView) default_headpic_lay.getChildAt(i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A preset click skips the camera and crop steps and uploads the saved PNG
                        // directly, for whichever target img_flag names.
                        protraitPath = path;
                        protraitFile = file;
                        uploadAndSaveCuttedPic();
                    }
                });
                if (!file.exists()) {
                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //以下是调用手机相机拍照的方法
    // 启动手机相机拍摄照片作为头像
    private void toGetPicFromCamera() {
        initPicData();
        if (img_flag == 1) {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定开启系统相机的Action
            it.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
            startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCAMERA);
        } else {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定开启系统相机的Action
            it.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
            startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCAMERA1);
        }
    }

    // 调用系统图库获取用户所选择的图片作为头像
    private void toGetPicFromGallery() {
        initPicData();

        if (img_flag == 1) {
            final Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
            intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
            intent.putExtra("aspectX", 1); // 放大缩小比例的X
            intent.putExtra("aspectY", 1);// 放大缩小比例的Y  这里的比例为：   1:1
            intent.putExtra("outputX", 300);  //这个是限制输出头像的像素大小
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYSDCARD);
        } else {
            final Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
            intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
            intent.putExtra("aspectX", 1); // 放大缩小比例的X
            intent.putExtra("aspectY", 1);// 放大缩小比例的Y  这里的比例为：   1:1
            intent.putExtra("outputX", 200);  //这个是限制输出头像的像素大小
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYSDCARD1);
        }
    }
    //初始化照片路径
    private void initPicData() {
        FileUtils.mkPhotoDir();

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String origFileName = "hainan_" + timeStamp + ".png";
        String cropFileName = "hainan_crop_" + timeStamp + ".png";
        //裁剪头像的绝对路径
        protraitPath = FileUtils.getPhotoPath() + cropFileName;
        protraitFile = new File(protraitPath);

        origPicUri = Uri.fromFile(new File(FileUtils.getPhotoPath(), origFileName));
        cutPicUri = Uri.fromFile(protraitFile);
    }

    //相机的照片再次做裁剪压缩防止照片太大
    private void toCutOriginalPic(Uri origUri, Uri cutUri) {
        // 调用系统中自带的图片剪裁
        Intent it = new Intent("com.android.camera.action.CROP");
        // Crops the camera original into cutUri as a 300×300 square. The result returns with
        // request code 2, which then uploads the file.
        it.setDataAndType(origUri, "image/*");
        it.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
        it.putExtra("crop", "true");
        it.putExtra("aspectX", 1); // 放大缩小比例的X
        it.putExtra("aspectY", 1);// 放大缩小比例的Y
        it.putExtra("outputX", 300);  //这个是限制输出头像的像素大小
        it.putExtra("outputY", 300);
        it.putExtra("scale", true);
        it.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCROP);
    }

    /**
     * Logo variant of the crop. It uses 200×200 output and request code 6, and the result is
     * handled like code 2.
     */
    private void toCutOriginalPic1(Uri origUri, Uri cutUri) {
        // 调用系统中自带的图片剪裁
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(origUri, "image/*");
        it.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
        it.putExtra("crop", "true");
        it.putExtra("aspectX", 1); // 放大缩小比例的X
        it.putExtra("aspectY", 1);// 放大缩小比例的Y
        it.putExtra("outputX", 200);  //这个是限制输出头像的像素大小
        it.putExtra("outputY", 200);
        it.putExtra("scale", true);
        it.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCROP1);
    }

    /**
     * Returns true for null and for any string made only of spaces, tabs, CR and LF, including "".
     * For example, "  \n" gives true and " a" gives false.
     */
    private boolean isEmpty(String str) {
        if (str == null || str.equals(" ")) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != ' ' && str.charAt(i) != '\t' && str.charAt(i) != '\r' && str.charAt(i) != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks that the picture file exists, then posts it with the user id and a type of "userHead"
     * or "comLogo". The head-picture check uses protraitFile and the logo check uses a fresh File.
     * On a missing file it shows a toast and returns before any network call.
     */
    private void uploadAndSaveCuttedPic() {
        if (img_flag == 1) {
            if (isEmpty(protraitPath) || !protraitFile.exists()) {
                showToastMsg("图片裁剪保存失败，请重新选择图片");
                return;
            }
        } else {
            // The logo branch builds a new File from protraitPath instead of reusing protraitFile.
            // onActivityResult copies a picked image without a cropped file into protraitFile,
            // so both point at the same file.
            File f = new File(protraitPath);
            if (isEmpty(protraitPath) || !f.exists()) {
                showToastMsg("图片选择失败，请重新选择图片");
                return;
            }
        }
        // Upload endpoint. The file goes under the part name "file0", and the form fields travel
        // in map.
        String url = "http://upload.example/pic/androidUpload.do";
        HashMap<String, Object> map = new HashMap<>();
        // The user id is the value stored under preference key 2.
        map.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
        if (img_flag == 1) {
            map.put("type", "userHead");
        } else {
            map.put("type", "comLogo");
        }
        Map<String, File> files = new HashMap<>();
        if (files.size() == 0) {
            files.put("file0", new File(protraitPath));
        } else {
            files.clear();
            files.put("file0", new File(protraitPath));
        }

        // Loads a 300×300 thumbnail of the file into protraitBitmap before the progress dialog
        // appears.
        protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 300, 300);
        showProgressDialog(activity,"图片上传中..");
        EditCompanyDataDao.uploadAndSaveCuttedPic(url, map, files, new BaseCallBack() {
            @Override
            public void success(Object data) {
                hideProgressDialog();
                // The result is matched on exact strings. The two known failure texts are replaced
                // by string resources, any other text except "上传成功" is shown as it is, and the
                // dialog is hidden first in every case.
                if (data.toString().equals("数据解析异常")) {
                    showToastMsg(getString(R.string.xml_parser_failed));
                } else if (data.toString().equals("当前网络繁忙，请稍后再试")) {
                    showToastMsg(getString(R.string.app_get_fail));
                } else {
                    if (data.toString().equals("上传成功")) {
                        if (img_flag == 1) {
                            Picasso.with(activity).load("file://" + protraitPath).error(R.mipmap.user_default).into(headpic);
                            SharedPreferencesKeeper.writeInfomation(activity, 13, "file://" + protraitPath);
                        } else {
                            Picasso.with(activity).load("file://" + protraitPath).error(R.mipmap.user_default).into(logo);
                            // Storing the local URI in CompanyConfig keeps initData from putting
                            // the old logo back on the next resume.
                            config.setLogo_img("file://" + protraitPath);
                        }
                        showToastMsg("上传成功");
                        // Closes the image-source sheet held in bottomView, which may already be
                        // dismissed after a camera or gallery pick.
                        bottomView.dismiss();
                    } else {
                        showToastMsg(data.toString());
                    }
                }
            }

            @Override
            public void failed(Object data) {
                hideProgressDialog();
                showToastMsg(data.toString());
            }
        });
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera, picker, crop or editor leaves every view
     * and file unchanged. The image codes continue the chain: capture, then crop, then upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // After a head-picture capture, the full-size original at origPicUri is sent to
                // the 300×300 crop.
                case REQUEST_CODE_GETIMAGE_BYCAMERA:
                    toCutOriginalPic(origPicUri, cutPicUri);
                    break;
                // A gallery pick falls through to the crop handling on purpose, so both results
                // share one path. If the picker wrote no file at the crop location, the returned
                // image is copied to that location before the upload checks it.
                case REQUEST_CODE_GETIMAGE_BYSDCARD:

                case REQUEST_CODE_GETIMAGE_BYCROP:
                    // 处理结果
                    if (isEmpty(protraitPath) || !protraitFile.exists()) {
                        // The copy target is the crop file, so the upload checks that follow see
                        // the picked image at protraitPath. A null result intent passes a null Uri
                        // to the copy.
                        FileUtils.copyUriToFile(this, data == null ? null : data.getData(), protraitFile);
                        uploadAndSaveCuttedPic();
                    } else {
                        uploadAndSaveCuttedPic();
                    }
                    break;
                // Logo capture goes to the 200×200 crop variant.
                case REQUEST_CODE_GETIMAGE_BYCAMERA1:
                    toCutOriginalPic1(origPicUri, cutPicUri);
                    break;
                // This is the logo variant of the fall-through above. It uses the same copy of
                // the returned image when no cropped file exists.
                case REQUEST_CODE_GETIMAGE_BYSDCARD1:

                case REQUEST_CODE_GETIMAGE_BYCROP1:
                    // 处理结果
                    if (isEmpty(protraitPath) || !protraitFile.exists()) {
                        FileUtils.copyUriToFile(this, data == null ? null : data.getData(), protraitFile);
                        uploadAndSaveCuttedPic();
                    } else {
                        uploadAndSaveCuttedPic();
                    }
                    break;
                // Codes 100–108 are the EditInputActivity requests started in onClick. Each writes
                // the returned "name" extra into one field, and they must stay distinct from the
                // image codes 0–6.
                case 100:
                    // The editor results assume a non-null data intent carrying a "name" extra.
                    company_for_short.setText(data.getStringExtra("name"));
                    break;
                case 101:
                    company_position.setText(data.getStringExtra("name"));
                    break;
                case 102:
                    company_website.setText(data.getStringExtra("name"));
                    break;
                case 103:
                    company_full_name.setText(data.getStringExtra("name"));
                    break;
                case 104:
                    company_address.setText(data.getStringExtra("name"));
                    break;
                case 105:
                    // The introduction text goes into the tag, as in initData. Here a right arrow
                    // drawable is also set next to the green check.
                    Drawable drawable = getResources().getDrawable(R.mipmap.green_gou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    Drawable drawable1=getResources().getDrawable(R.mipmap.item_right_img);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    com_desc.setCompoundDrawables(drawable, null, drawable1, null);
                    com_desc.setHint("");
                    com_desc.setTag(data.getStringExtra("name"));
                    break;
                case 106:
                    weixin.setText(data.getStringExtra("name"));
                    break;
                case 107:
                    name.setText(data.getStringExtra("name"));
                    break;
                case 108:
                    company_email.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

    /**
     * Bitmap转换为base64字符串的方法
     */
    @SuppressLint("NewApi")
    public static String BitmapToBytes(Bitmap bm) {
        // Compresses the bitmap to PNG, for which the quality value 100 has no effect, and returns
        // the bytes as Base64 text. Base64.DEFAULT wraps lines, so the text contains newline
        // characters.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
    }
}
