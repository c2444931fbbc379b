/*
 * Shows the signed-in user's basic profile (name, sex, WeChat id and avatar) and lets each one be
 * edited. Name and WeChat id go through EditInputActivity and come back in onActivityResult, and
 * sex is picked in a BottomView sheet. For the avatar, a second BottomView sheet offers three
 * sources. The camera path goes capture, then crop, then upload; the album path asks the picker to
 * crop directly; a default avatar is written to a file and uploaded. initPicData must run before
 * any camera or album launch, because it sets protraitPath, protraitFile, origPicUri and
 * cutPicUri, which onActivityResult and uploadAndSaveCuttedPic read later.
 */
package hainan.com.cn.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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
import hainan.com.cn.common.util.ImgLoader;
import hainan.com.cn.common.util.PopupWindowUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.dao.EditBasicDataActivityDao;
import hainan.com.cn.user.entity.UserConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑基本资料
 */
public class EditBasicDataActivity extends BaseActivity implements View.OnClickListener {

    //头部布局
    private Button comm_top_bar_left_btn;   //返回
    private TextView comm_top_bar_mid_text; //标题
    private LinearLayout name_lay, sex_lay, headpic_lay, weixin_lay;
    private TextView name,sex, weixin;
    private ImageView headPic;
    private UserConfig user;
    private Activity activity;
    private PopupWindowUtil popupWindowUtil;
    /**
     * Holds either the sex picker or the avatar sheet, whichever was opened last; a successful
     * upload dismisses whatever it currently holds.
     */
    private BottomView bottomView;
    /*拍照有关常量*/
    private  final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0;
    /*从相册有关常量*/
    private  final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
    /**
     * Crop result code; onActivityResult handles it in the same branch as the album result.
     */
    private  final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
    /**
     * Permission request codes, matched against requestCode in onRequestPermissionsResult to
     * resume the camera or album launch.
     */
    private  static int CODE_FOR_CAMARE_PERMISSION=32;
    private static int CODE_FOR_WRITE_PERMISSION=33;

    /*头像图片保存目录*/
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/hainan/Portrait/";
    //Uri地址
    private Uri origPicUri;
    /**
     * Points at protraitFile and is passed as EXTRA_OUTPUT so the crop or picker activity writes
     * the cropped image there.
     */
    private Uri cutPicUri;
    private String protraitPath;//sd中裁剪图片路径
    private String photoInSD;//原图地址
    private Bitmap protraitBitmap;
    private File protraitFile;//裁剪后的文件

    private String imag_url="",headPicResult="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_basic_data);
        // Kept as a field so the anonymous listeners below can use it as the Context for intents,
        // preferences and permission requests.
        activity = this;
        user = UserConfig.getInstance();
        initView();
        // initView has to run first, since initData writes into the views it looks up.
        initData();
    }

    private void initData() {
        name.setText(user.name);
        sex.setText(user.sex);
        // The tag carries the sex id next to the display text.
        sex.setTag(user.sexId);
        // The WeChat id is read from preference slot 19 rather than from UserConfig.
        weixin.setText(SharedPreferencesKeeper.readInfomation(activity,19));
        // A null or empty headPic leaves the image as set in initView; a load failure falls back
        // to user_default.
        if(user.headPic!=null && !user.headPic.equals("")){
            Picasso.with(this).load(user.headPic).error(R.mipmap.user_default).into(headPic);
        }
    }

    private void initView() {
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(R.string.basic_data);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);



        name = (TextView)findViewById(R.id.name);
        name_lay = (LinearLayout)findViewById(R.id.name_lay);
        sex_lay  = (LinearLayout)findViewById(R.id.sex_lay);
        sex  = (TextView)findViewById(R.id.sex);

        headpic_lay = (LinearLayout)findViewById(R.id.headpic_lay);
        headPic = (ImageView)findViewById(R.id.headpic);
        // protraitPath is still unset here, because only initPicData or a default-avatar click
        // assigns it.
        ImgLoader.getInstance().displayImg(protraitPath,headPic,R.mipmap.user_default);

        weixin_lay=(LinearLayout)findViewById(R.id.weixin_lay);
        weixin=(TextView)findViewById(R.id.weixin);



        comm_top_bar_left_btn.setOnClickListener(this);
        name_lay.setOnClickListener(this);
        sex_lay.setOnClickListener(this);
        headpic_lay.setOnClickListener(this);
        weixin_lay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn://返回
                finish();
                break;
            case R.id.headpic_lay://头像
                sendUserImg();
                break;
            case R.id.name_lay://姓名
                // Opens the text editor with the title, current value, a 24-character limit and
                // the key userName; the edited text returns under request 100 in the extra "name".
                intent = new Intent(activity,EditInputActivity.class);
                intent.putExtra("mid_txt","姓名");
                intent.putExtra("value",name.getText().toString());
                intent.putExtra("max",24);
                intent.putExtra("key","userName");
                intent.putExtra("flag",3);
                intent.putExtra("input",1);
                intent.putExtra("type",1);
                startActivityForResult(intent,100);
                break;

            case R.id.sex_lay://性别
                // This row never goes through onActivityResult; the sheet is given the sex
                // TextView and the key userSexId directly, along with the option lists and current
                // text.
                bottomView = new BottomView(this,BottomView.sex,BottomView.sex_value,"更改性别",sex.getText().toString(),
                        sex,"userSexId",1);
                bottomView.show();
                break;
            case R.id.weixin_lay://微信
                // Same editor as the name row, but with a 16-character limit, the key wechat and
                // no "input" extra; the result returns under request 101.
                intent = new Intent(activity,EditInputActivity.class);
                intent.putExtra("mid_txt","微信号");
                intent.putExtra("value",weixin.getText().toString());
                intent.putExtra("max",16);
                intent.putExtra("key","wechat");
                intent.putExtra("flag",4);
                intent.putExtra("type",1);
                startActivityForResult(intent,101);
                break;

        }
    }

    /**
     * 图片上传
     */
    private void sendUserImg(){
        //作为底部弹窗显示
        bottomView = new BottomView(this,R.style.BottomViewTheme_Defalut ,R.layout.dialog_select_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();

        Button from_camera_btn = (Button) bottomView.getView().findViewById(R.id.from_camera_btn);
        from_camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On Android M and later, a missing CAMERA permission triggers a request and
                // returns without dismissing, so the sheet stays open; onRequestPermissionsResult
                // then starts the camera if the first result is granted.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CAMERA);
                    if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                CODE_FOR_CAMARE_PERMISSION);
                        return;
                    }else {
                        toGetPicFromCamera();
                    }
                }  else {
                    toGetPicFromCamera();
                }

                // Reached only when the camera was started immediately.
                bottomView.dismiss();
            }
        });

        Button from_album_btn = (Button) bottomView.getView().findViewById(R.id.from_album_btn);
        from_album_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                {
                    // Only READ_EXTERNAL_STORAGE is checked before deciding, even though the
                    // request also asks for write access.
                    int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
                        return;
                    }else {
                        toGetPicFromGallery();
                    }
                }  else {
                    toGetPicFromGallery();
                }
                bottomView.dismiss();
            }
        });

        // Wires the default-avatar controls of this same sheet, so it must come after bottomView
        // is created above.
        initDefaultHeadPic();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only permissions[0] and grantResults[0] decide the outcome: CAMERA for the camera code
        // and READ_EXTERNAL_STORAGE for the album code. A denial shows a toast and launches
        // nothing.
        if (requestCode == CODE_FOR_CAMARE_PERMISSION) {
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toGetPicFromCamera();
            } else {
                showToastMsg("请开启相机权限");
            }
        }

        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toGetPicFromGallery();
            } else {
                showToastMsg("请开启sdk读写权限");
            }
        }
    }

    //默认头像处理
    private void initDefaultHeadPic(){
        Button default_headpic = (Button)bottomView.getView().findViewById(R.id.default_headpic);
        final LinearLayout main_lay = (LinearLayout)bottomView.getView().findViewById(R.id.main_lay);
        final LinearLayout default_headpic_lay = (LinearLayout)bottomView.getView().findViewById(R.id.default_headpic_lay);
        default_headpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the sheet content from the main option list to the grid of default
                // avatars.
                main_lay.setVisibility(View.GONE);
                default_headpic_lay.setVisibility(View.VISIBLE);
            }
        });
        TextView cancel = (TextView)bottomView.getView().findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel works as two-level back: from the grid it returns to the main list, and
                // from the main list it closes the sheet.
                if(main_lay.getVisibility() == View.GONE){
                    main_lay.setVisibility(View.VISIBLE);
                    default_headpic_lay.setVisibility(View.GONE);
                }else{
                    bottomView.dismiss();
                }
            }
        });
        // Each CircleImageView child maps to a file named by its child index, e.g. child 2 becomes
        // user_default2.png. Children of other types are skipped but still advance i.
        for(int i=0;i<default_headpic_lay.getChildCount();i++){
            if(default_headpic_lay.getChildAt(i) instanceof CircleImageView){
                final String path = "/data/data/hainan.com.cn/" + "user_default"+i+".png";
                CircleImageView imageView = (CircleImageView)default_headpic_lay.getChildAt(i);
                final File file = new File(path);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the chosen default image as the current portrait so
                        // uploadAndSaveCuttedPic sends it exactly like a cropped photo.
                        protraitPath = path;
                        protraitFile = file;
                        uploadAndSaveCuttedPic();
                    }
                });
                // The bundled drawable is saved as a PNG at quality 100 only when the file is
                // missing, so later sheet openings reuse it. The cast assumes the view holds a
                // BitmapDrawable. If writing fails, the file stays missing and the upload guard
                // shows its error toast.
                if(!file.exists()){
                    Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.PNG,100,bos);
                        bos.flush();
                        bos.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 初始化裁剪原图和裁剪后保存的路径
     */
    private void initPicData() {
        // The directory is created only when external storage is mounted; the paths below point
        // into it either way.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        // The pattern has second resolution, so two picks in the same second produce the same file
        // names.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());

        // The original and the cropped file share one timestamp, which pairs them by name.
        String origFileName = "528_" + timeStamp + ".png";
        String cropFileName = "528_crop_" + timeStamp + ".png";
        protraitPath = FILE_SAVEPATH + cropFileName;
        photoInSD = FILE_SAVEPATH + "528.jpg";
        protraitFile = new File(protraitPath);
        origPicUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
        cutPicUri = Uri.fromFile(protraitFile);
    }

    /*启动拍照*/
    private void toGetPicFromCamera() {
        initPicData();
        // The camera writes the full-size shot to origPicUri; its result (code 0) is then passed
        // to toCutOriginalPic for cropping.
        Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
        it.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
        startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * 启动相册
     */
    private void toGetPicFromGallery() {
        initPicData();
        // Asks the picker to crop to a 1:1 aspect at 300x300 and write to cutPicUri. If the picker
        // returns only a content URI instead, onActivityResult copies it into protraitFile.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(Intent.createChooser(intent, "选择图片"),
                REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored and every path field keeps its value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BYCAMERA:
                    toCutOriginalPic(origPicUri, cutPicUri);
                    break;
                case REQUEST_CODE_GETIMAGE_BYSDCARD:
                case REQUEST_CODE_GETIMAGE_BYCROP:
                    // If the crop or picker did not write protraitFile, the returned data URI is
                    // copied into it. When protraitPath is blank, initPicData first creates fresh
                    // target paths so the copy has a destination.
                    if (isEmpty(protraitPath) || !protraitFile.exists()) {
                        if (isEmpty(protraitPath)) {
                            initPicData();
                        }
                        FileUtils.copyUriToFile(this, data == null ? null : data.getData(), protraitFile);
                    }
                    uploadAndSaveCuttedPic();
                    break;

                case 100:
                    // The editor returns its text under the extra "name" for both the name row and
                    // the WeChat row.
                    name.setText(data.getStringExtra("name"));
                    break;

                case 101:
                    weixin.setText(data.getStringExtra("name"));
                    break;


            }

        }
    }

    /**
     * 将原图剪切为一张图片
     *
     * @param origUri 原图的Uri
     * @param cutUri  裁剪后图片保存的Uri
     */
    private void toCutOriginalPic(Uri origUri, Uri cutUri) {
        // The system crop action reads the captured original and writes a 1:1, 300x300 result to
        // cutUri; it returns with code 2, which shares the album branch.
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(origUri, "image/*");
        it.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
        it.putExtra("crop", "true");
        it.putExtra("aspectX", 1);
        it.putExtra("aspectY", 1);
        it.putExtra("outputX", 300);
        it.putExtra("outputY", 300);
        it.putExtra("scale", true);
        it.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCROP);
    }

    /**
     * 保存裁剪之后的图片到SD卡中，并上传个人头像
     */
    private void uploadAndSaveCuttedPic() {
        // The shared gate for every avatar source: a blank path or a missing file stops here with
        // a toast, and nothing is sent.
        if (isEmpty(protraitPath) || !protraitFile.exists()) {
            showToastMsg("图片裁剪保存失败，请重新选择图片");
            return;
        }

        // Decodes a thumbnail bounded to 300x300 from the saved file into protraitBitmap.
        protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, 300, 300);
        String url = "http://upload.portal.example/pic/androidUpload.do";
        HashMap<String, Object> map = new HashMap<>();
        // The form carries userId from preference slot 2 and type userHead; the image file goes as
        // part file0.
        map.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
        map.put("type", "userHead");
        Map<String, File> files = new HashMap<>();
        if (files.size() == 0)
            files.put("file0", new File(protraitPath));//向服务器上传的图片，是file
        else {
            files.clear();
            files.put("file0", new File(protraitPath));
        }

        // The Dao sends the request and reports through the callback.
        EditBasicDataActivityDao.upLoadAndSaveCuttedPicInfo(url, map, files, new BaseCallBack() {
            @Override
            public void success(Object result) {
                hideProgressDialog();
                // A body of exactly "0" is treated as a fetch failure. Any other body is parsed as
                // JSON, where code "0" means success and any other code shows the server's msg
                // field.
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            SharedPreferencesKeeper.writeInfomation(activity,13, "file://"+protraitPath);

                            ImgLoader.getInstance().displayImg("file://"+protraitPath,headPic,R.mipmap.user_default);
                            showToastMsg("上传成功");
                            user.headPic = "file://"+protraitPath;
                            SharedPreferencesKeeper.writeInfomation(activity,17, "true");
                            // This closes whichever sheet bottomView holds at this point.
                            bottomView.dismiss();
                        } else {
                            showToastMsg(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        showToastMsg(getString(R.string.xml_parser_failed));
                    }
                } else {
                    showToastMsg(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {
                // Shows a network error toast on request failure.
                showToastMsg("网络连接错误");
            }
        });
    }


    /**
     * Returns true for null, "" or a string made only of spaces, tabs, CR and LF; e.g. " \t" gives
     * true and " a" gives false. Any other character, including other Unicode spaces, counts as
     * content.
     */
    private boolean isEmpty(String input) {
        if (input == null || "".equals(input))
            return true;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

}
