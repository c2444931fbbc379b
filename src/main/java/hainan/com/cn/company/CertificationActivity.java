/*
 * Lets the user pick which company document to submit by swiping a four-page ViewPager, then
 * capture it with the camera or pick it from the gallery, requesting runtime permissions first on
 * API 23 and above. Before each capture initPicData builds timestamped file paths that
 * onActivityResult later reads. A camera result is used directly, while a gallery result has its
 * file path resolved and the image compressed on a worker thread, after which a main-thread
 * Handler opens CertificationActivity2 with the path and the selected page index and finishes this
 * screen. position and protraitPath are the state shared along that path.
 */
package hainan.com.cn.company;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hainan.com.cn.R;
import hainan.com.cn.common.util.FileUtils;
import hainan.com.cn.common.util.ImageUtils;
import hainan.com.cn.company.adapter.PageAdapter;
import hainan.com.cn.company.fragment.CertificationFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 企业认证模块
 */
public class CertificationActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Holds this activity, used as the context for the adapter and for permission requests.
     */
    private Activity activity;

    private TextView left_btn, mid_txt, mtv_camera_certification, mtv_photo_certification, mtv_hint;
    private ViewPager mvp_certification;
    private LinearLayout mll_pager_layout;

    /**
     * Index of the selected page, 0 to 3; it stays 0 until the user swipes, matching the first
     * page.
     */
    private int position;
    /**
     * Request codes that tell onActivityResult whether a camera capture or a gallery pick
     * returned.
     */
    private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0;
    private final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;

    private String protraitPath;
    private Uri origPicUri;
    private Uri cutPicUri;
    private File protraitFile;

    private ArrayList<CertificationFragment> fragments;
    private CertificationFragment fragment1;
    private CertificationFragment fragment2;
    private CertificationFragment fragment3;
    private CertificationFragment fragment4;
    private PageAdapter adapter;

    /**
     * Permission request codes matched in onRequestPermissionsResult to resume the camera or
     * gallery action.
     */
    private static int CODE_FOR_CAMARE_PERMISSION = 32;
    private static int CODE_FOR_WRITE_PERMISSION = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certification_ui);
        activity = this;
        initView();
    }

    /**
     * 初始化试图控件
     */
    private void initView() {
        left_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
        left_btn.setOnClickListener(this);
        mid_txt = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        mid_txt.setText("企业认证");

        mll_pager_layout = (LinearLayout) findViewById(R.id.ll_pager_layout);
        mvp_certification = (ViewPager) findViewById(R.id.vp_certification);
        mtv_camera_certification = (TextView) findViewById(R.id.tv_camera_certification);
        mtv_photo_certification = (TextView) findViewById(R.id.tv_photo_certification);
        mtv_hint = (TextView) findViewById(R.id.tv_hint_certification);

        mtv_photo_certification.setOnClickListener(this);
        mtv_camera_certification.setOnClickListener(this);
        initViewPage();
    }

    /**
     * 初始化Viewpager，设置间距，适配器，滑动监听等
     */
    private void initViewPage() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 得到屏幕宽度
        int width = dm.widthPixels;
        // 得到viewpager的布局参数
        ViewGroup.LayoutParams params = mvp_certification.getLayoutParams();
        // 设置Viewpager宽度
        params.width = (width * 5) / 6;
        // For a 1080-pixel-wide screen the pager is 1080 * 5 / 6 = 900 pixels; integer division
        // truncates, so 1000 gives 833.
        mvp_certification.setLayoutParams(params);
        // Each fragment gets its page index under the "position" key, and list order matches those
        // indices and the hint texts set in onPageSelected.
        fragments = new ArrayList<CertificationFragment>();
        fragment1 = new CertificationFragment();
        Bundle argument1 = new Bundle();
        argument1.putInt("position", 0);
        fragment1.setArguments(argument1);
        fragment2 = new CertificationFragment();

        Bundle argument2 = new Bundle();
        argument2.putInt("position", 1);
        fragment2.setArguments(argument2);
        fragment3 = new CertificationFragment();

        Bundle argument3 = new Bundle();
        argument3.putInt("position", 2);
        fragment3.setArguments(argument3);
        fragment4 = new CertificationFragment();

        Bundle argument4 = new Bundle();
        argument4.putInt("position", 3);
        fragment4.setArguments(argument4);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);

        adapter = new PageAdapter(getSupportFragmentManager(), activity, fragments);

        mvp_certification.setPageTransformer(true, new ZoomOutPageTransformer());
        // 设置保存的缓存界面数量
        mvp_certification.setOffscreenPageLimit(4);
        // An offscreen limit of 4 exceeds the three neighbours any page can have, so all four
        // fragments stay alive while swiping.
        mvp_certification.setAdapter(adapter);
        // 外层布局的触摸事件分发给viewpager
        mll_pager_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pager is narrower than the screen, so touches on the surrounding layout are
                // passed to it, letting swipes in the margins still turn pages.
                return mvp_certification.dispatchTouchEvent(event);
            }
        });
        // 设置滑动监听事件处理
        mvp_certification.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int selected) {
                // Kept so the chosen document type can be passed on as the "position" extra.
                position = selected;
                if (selected == 0) {
                    mtv_hint.setText("您选择提交名片");
                } else if (selected == 1) {
                    mtv_hint.setText("您选择提交工牌");
                } else if (selected == 2) {
                    mtv_hint.setText("您选择提交在职证明");
                } else if (selected == 3) {
                    mtv_hint.setText("您选择提交营业执照");
                }
            }

            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 识别布局id，设置监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                CertificationActivity.this.finish();
                break;
            case R.id.tv_camera_certification:
                // Runtime permissions exist only from API 23; older versions grant them at
                // install, so the capture starts at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Only CAMERA is checked, but when it is missing the storage permissions are
                    // requested together with it.
                    int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CAMERA);
                    if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                CODE_FOR_CAMARE_PERMISSION);
                    } else {
                        toGetPicFromCamera();
                    }
                } else {
                    toGetPicFromCamera();
                }
                break;
            case R.id.tv_photo_certification:
                if (Build.VERSION.SDK_INT >= 23) {
                    // Only read access is checked; write access is requested alongside it.
                    int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                CODE_FOR_WRITE_PERMISSION);
                    } else {
                        toGetPicFromGallery();
                    }
                } else {
                    toGetPicFromGallery();
                }
                break;
        }
    }

    /**
     * 权限回掉监听
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_FOR_CAMARE_PERMISSION) {
            // Only the first result is examined, which is CAMERA given the request order; an empty
            // array, as when the request is interrupted, falls to the toast.
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toGetPicFromCamera();
            } else {
                Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            // As above, the first entry is READ_EXTERNAL_STORAGE because of the order the
            // permissions were requested in.
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toGetPicFromGallery();
            } else {
                Toast.makeText(this, "请开启sdk读写权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 调取相机获取图片
     */
    private void toGetPicFromCamera() {
        // Paths must be prepared first so cutPicUri is set before it is handed to the camera.
        initPicData();
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to the crop file path, which onActivityResult later
        // checks through protraitFile.
        it.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
        startActivityForResult(it, REQUEST_CODE_GETIMAGE_BYCAMERA);
    }

    /**
     * 调取系统相册获取照片
     */
    private void toGetPicFromGallery() {
        // Paths are prepared here too, although a gallery result replaces protraitPath with the
        // picked file's path.
        initPicData();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent wrapperIntent = Intent.createChooser(intent, "选择图片");
        startActivityForResult(wrapperIntent, REQUEST_CODE_GETIMAGE_BYSDCARD);
    }

    /**
     * 初始化调用相机和系统相册时图片数据
     */
    private void initPicData() {
        FileUtils.mkPhotoDir();
        // The stamp has one-second resolution, so two captures in the same second get the same
        // file names.
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String protraitFileName = "wuerba_" + stamp + ".png";
        String cropPhotoName = "wuerba_crop_" + stamp + ".png";
        // protraitPath and protraitFile point at the same crop file; origPicUri names a separate
        // file in the same directory.
        protraitPath = FileUtils.getPhotoPath() + cropPhotoName;
        protraitFile = new File(protraitPath);
        origPicUri = Uri.fromFile(new File(FileUtils.getPhotoPath(), protraitFileName));
        cutPicUri = Uri.fromFile(protraitFile);
    }

    /**
     * 接收照片数据回掉
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing, leaving the user on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BYCAMERA:
                    // Moves on only if a path was prepared and the camera actually wrote the file.
                    if (!FileUtils.isEmpty(protraitPath) && protraitFile.exists()) {
                        Intent it = new Intent(CertificationActivity.this, CertificationActivity2.class);
                        it.putExtra("protraitPath", protraitPath);
                        it.putExtra("position", position);
                        startActivity(it);
                        // Finishing removes this screen, so going back from the next screen does
                        // not return here.
                        CertificationActivity.this.finish();
                    }
                    break;

                case REQUEST_CODE_GETIMAGE_BYSDCARD:
                    // Created on the main thread, so handleMessage runs there and can start the
                    // next activity; it uses protraitPath, which the worker sets before sending.
                    final Handler sdcardHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Intent it = new Intent(CertificationActivity.this, CertificationActivity2.class);
                            it.putExtra("protraitPath", protraitPath);
                            it.putExtra("position", position);
                            startActivity(it);
                            CertificationActivity.this.finish();
                        }
                    };

                    // Querying the media store and decoding the image run off the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            Uri selectedImage = data.getData();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            Cursor cursor = getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            // A null cursor, an empty result or a missing path ends the thread
                            // without a message, so nothing happens and the user stays here.
                            if (cursor == null) {
                                return;
                            }
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                return;
                            }

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            // Reads the file path from the DATA column of the first row.
                            String path = cursor.getString(columnIndex);
                            cursor.close();
                            if (path == null) {
                                return;
                            }
                            // Assigned before the message is sent so the handler forwards the
                            // gallery file's path instead of the prepared crop path.
                            protraitPath = path;
                            Bitmap qualificationImage = ImageUtils.compressImageFromFile(protraitPath);
                            String qualificationStr = BitmapToBytes(qualificationImage);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = qualificationStr;
                            sdcardHandler.sendMessage(msg);
                            // The bitmap is recycled once it has been encoded, as only the string
                            // is passed on.
                            if (qualificationImage != null && !qualificationImage.isRecycled()) {
                                qualificationImage.recycle();
                            }
                        }
                    }.start();

                    break;
            }
        }
    }

    /**
     * 将bitmap转成byte[],然后再用 Base64 将byte[]转成 String
     */
    @SuppressLint("NewApi")
    public static String BitmapToBytes(Bitmap bm) {
        // Encodes the bitmap as PNG, which ignores the quality argument, then as Base64 text in
        // which every 3 bytes become 4 characters, so 300 bytes give 400 characters;
        // Base64.DEFAULT also inserts line breaks.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
    }
}
