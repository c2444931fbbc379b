/*
 * Shows a company's showcase photos in a grid, lets the user add pictures from an album and
 * uploads them to the server one at a time. The image list in the CompanyConfig singleton is
 * shared with AddPhotoAdapter, and each ImageDetail carries a status string: "4" for images loaded
 * from the server, "0" for newly picked, "2" while chosen for upload, "1" after a successful
 * upload and "3" after a failure. The static typeId holds the page mode (browse, select or upload)
 * and decides what the back key, the top-bar buttons and the adapter do. onCreate fetches the
 * list; an album pick enters the upload loop (submitQuestion, UploadMyImage, then submitQuestion
 * again), which ends by fetching the list again.
 */
package hainan.com.cn.company;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.ProgressLayout;
import hainan.com.cn.dao.CompanyMeinDao;
import hainan.com.cn.photo.tool.AlbumActivity;
import hainan.com.cn.photo.tool.BendiGalleryActivity;
import hainan.com.cn.photo.tool.Bimp;
import hainan.com.cn.photo.tool.ImageItem;
import hainan.com.cn.photo.tool.ListClickListener;
import hainan.com.cn.user.adapter.AddPhotoAdapter;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.ImageDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商家风采
 */
public class CompanyMeinActivity extends BaseActivity {
    /**
     * Caps the total number of images in the list; getImg passes PICTURE_MAX minus the current
     * count to the album as "max", so with 3 images shown the user may pick 5.
     */
    public static final int PICTURE_MAX = 8;
    private Button comm_top_bar_left_btn;

    private Button comm_top_bar_right_btn;

    private TextView activity_title_content;

    protected ProgressLayout progressLayout;

    /**
     * Singleton whose image list is handed by reference to the adapter in init, so every add,
     * remove or status change here appears in the grid after notifyDataSetChanged.
     */
    private CompanyConfig company;

    private GridView image_gridview;

    private AddPhotoAdapter mAddPhotoAdapter;

    /**
     * Images toggled on in select mode; the same list object is given to the adapter, and entries
     * are added and removed by object equality in AdapterListener.
     */
    private List<ImageDetail> mselectlist = new ArrayList<ImageDetail>();

    /**
     * Collects selected photo ids, each followed by a comma, so ids "a" and "b" give "a,b,".
     */
    private StringBuilder str = new StringBuilder();

    private StringBuilder imageurl = new StringBuilder();

    private StringBuilder min_imageurl = new StringBuilder();

    /**
     * Index of the image whose upload is in flight; set by hasUpLoadImage and read both by
     * submitQuestion and by the upload success callback.
     */
    private int upLoadIndex;

    // page state: 0x4ba browsing, 0x4bb selecting, 0x4bc uploading
    private static int typeId = 0x4c8;

    /**
     * Counts successful uploads in the current batch; reset to 0 when the list is fetched again.
     */
    private int upLoadImageConut = 0;

    /**
     * Request code that onRequestPermissionsResult matches to continue into getImg.
     */
    private static int CODE_FOR_WRITE_PERMISSION = 0x21;
    /**
     * Each message first hides the progress dialog; what 1 shows the grid, refreshes it and sets
     * the progress layout to state 2, what 2 shows a load-error toast, and what 3 refreshes
     * without touching the progress layout.
     */
    final Handler cameraHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    image_gridview.setVisibility(View.VISIBLE);
                    mAddPhotoAdapter.notifyDataSetChanged();
                    progressLayout.setProgress(2);
                    break;
                case 2:
                    showToastMsg("图片加载出错");
                    break;
                case 3:
                    image_gridview.setVisibility(View.VISIBLE);
                    mAddPhotoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Called by the adapter with a flag: 0x4c6 opens the full-size gallery at the tapped item, and
     * 0x4c8 starts picking new pictures once storage permission is held.
     */
    ListClickListener mListClickListener = new ListClickListener() {
        public void execute(int flag, int position, int subIndex, int type) {
            switch (flag) {
                case 0x4c6: {
                    Intent intent = new Intent(mBaseContext, BendiGalleryActivity.class);
                    // Copies every image's photoDir into the static Bimp.tempSelectBitmap list,
                    // which the gallery screen reads the paths from.
                    for (int i = 0; i < company.getmImageDetailList().size(); i++) {
                        ImageItem mImageItem = new ImageItem();
                        mImageItem.setImagePath(company.getmImageDetailList().get(i).getPhotoDir().toString());
                        Bimp.tempSelectBitmap.add(mImageItem);
                    }
                    // Sent as a string and shifted to one-based, so tapping the first cell sends
                    // "1".
                    intent.putExtra("position", "" + (position + 1));
                    startActivity(intent);
                    break;
                }
                case 0x4c8:
                    // From Android M on, reading storage needs a runtime grant; without it the
                    // request is made and the method returns, and getImg runs later from
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                            getImg();
                        } else {
                            ActivityCompat.requestPermissions(mBaseContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
                            return;
                        }
                    } else {
                        getImg();
                    }
                    break;
            }
        }
    };
    /**
     * Handles both top-bar buttons, with behaviour chosen by the current typeId.
     */
    View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.comm_top_bar_left_btn:
                    // Browse mode closes the screen, select mode drops back to browse, and upload
                    // mode refuses with a toast so the upload loop is not cut off; onKeyDown
                    // repeats this for the back key.
                    if (typeId == 0x4ba) {
                        finish();
                    } else if (typeId == 0x4bb) {
                        typeId = 0x4ba;
                        setTitleRightView();
                        mAddPhotoAdapter.setPhoto_type(typeId);
                        mAddPhotoAdapter.notifyDataSetChanged();
                    } else if (typeId == 0x4bc) {
                        showToastMsg("图片正在上传,请勿退出");
                    }
                    break;
                case R.id.comm_top_bar_right_btn:
                    if (typeId == 0x4ba) {
                        typeId = 0x4bb;
                        setTitleRightView();
                        mAddPhotoAdapter.setPhoto_type(typeId);
                        // Entering select mode removes every image whose status is not "4".
                        // Stepping m back after a removal keeps the shifted next element from
                        // being skipped: with statuses [4,0,0,4], index 1 is removed, m returns to
                        // 0, and the old index 2, now at 1, is checked and removed too.
                        for (int m = 0; m < company.getmImageDetailList().size(); m++) {
                            if (!company.getmImageDetailList().get(m).getIsupload().equals("4")) {
                                company.getmImageDetailList().remove(company.getmImageDetailList().get(m));
                                m = m - 1;
                            }
                        }
                        mAddPhotoAdapter.notifyDataSetChanged();
                        // The item toggle handler is only registered when select mode is entered.
                        AdapterListener();
                    } else if (typeId == 0x4bb) {
                        // With at least one selected image, joins their photo ids into str; a
                        // network check comes next, and an empty selection only shows a toast.
                        if (mselectlist.size() > 0) {
                            for (int i = 0; i < mselectlist.size(); i++) {
                                str.append(mselectlist.get(i).getPhotoId()).append(",");
                            }
                            if (AppManager.isNetworkConnected(mBaseContext)) {
                                String ids = str.toString();
                            } else {
                                showToastMsg(getString(R.string.app_get_fail));
                            }
                        } else {
                            showToastMsg("请至少选择一张图片");
                        }
                    } else if (typeId == 0x4bc) {
                        showToastMsg("图片正在上传,请勿操作");
                    }
                    break;
            }
        }
    };

    /**
     * init must run first because it binds progressLayout; offline, the layout is set to state 4
     * and no fetch is made.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalmein);
        company = CompanyConfig.getInstance();
        init();
        if (!AppManager.isNetworkConnected(this)) {
            progressLayout.setProgress(4);
        } else {
            GetPhotoTask();
        }

    }

    /**
     * Binds the views, builds the adapter over the shared image list and selection list, sends
     * both top-bar buttons to clickEvent and starts in browse mode.
     */
    private void init() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        image_gridview = (GridView) findViewById(R.id.image_gridview);
        mAddPhotoAdapter = new AddPhotoAdapter(mBaseContext, company.getmImageDetailList(), mListClickListener, mselectlist);
        image_gridview.setAdapter(mAddPhotoAdapter);
        comm_top_bar_left_btn.setOnClickListener(clickEvent);
        comm_top_bar_right_btn.setOnClickListener(clickEvent);
        activity_title_content.setText("企业风采");
        typeId = 0x4ba;
    }


    /**
     * If any image is still pending, uploading or failed, every image other than status "4" is
     * removed first, which also drops "1" entries, and the mode returns to browse. The album is
     * then opened only while there is room, under request code 0x4b8; with 8 images a limit toast
     * is shown instead.
     */
    private void getImg() {
        if (hasInvalidImage()) {
            typeId = 0x4ba;
            mAddPhotoAdapter.setPhoto_type(typeId);
            for (int m = 0; m < company.getmImageDetailList().size(); m++) {
                if (!company.getmImageDetailList().get(m).getIsupload().equals("4")) {
                    company.getmImageDetailList().remove(company.getmImageDetailList().get(m));
                    m = m - 1;
                }
            }
            mAddPhotoAdapter.notifyDataSetChanged();
        }
        if (company.getmImageDetailList().size() < PICTURE_MAX) {
            Intent i = new Intent(mBaseContext, AlbumActivity.class);
            i.putExtra("max", PICTURE_MAX - company.getmImageDetailList().size());
            startActivityForResult(i, 0x4b8);
        } else {
            showToastMsg("风采照片最多上传" + PICTURE_MAX + "张");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's request code is handled, and only the first permission is checked;
        // empty arrays, as after a cancelled request, lead to the toast.
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            // empty results mean the request was cancelled
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getImg();
            } else {
                showToastMsg("请开启sdk读写权限");
            }
        }
    }

    /**
     * Sets the right button's text for the current mode; a typeId outside the three modes leaves
     * the button untouched.
     */
    private void setTitleRightView() {
        switch (typeId) {
            case 0x4ba:
                comm_top_bar_right_btn.setVisibility(View.GONE);
                comm_top_bar_right_btn.setText("编辑");
                break;
            case 0x4bb:
                comm_top_bar_right_btn.setVisibility(View.GONE);
                comm_top_bar_right_btn.setText("删除");
                break;
            case 0x4bc:
                comm_top_bar_right_btn.setVisibility(View.GONE);
                comm_top_bar_right_btn.setText("上传中");
                break;
        }
    }

    /**
     * Images with status "0" cannot be toggled. Checking one shows its chooseBt and adds it to
     * mselectlist; unchecking removes it and hides the button.
     */
    private void AdapterListener() {
        mAddPhotoAdapter.setOnItemClickListener(new AddPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {

                if (company.getmImageDetailList().get(position).getIsupload().equals("0")) {
                    showToastMsg("图片上传失败不能编辑");
                } else {
                    if (isChecked) {
                        chooseBt.setVisibility(View.VISIBLE);
                        mselectlist.add(company.getmImageDetailList().get(position));
                    } else {
                        mselectlist.remove(company.getmImageDetailList().get(position));
                        chooseBt.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * A resultCode of 0, the cancel result, is ignored. Picked paths are appended with status "0",
     * then upload mode starts the submitQuestion loop, or, when offline, those new entries are
     * marked failed.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode != 0) {
            switch (requestCode) {
                case 0x4b8:
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            ImageDetail mImageDetail = new ImageDetail();
                            mImageDetail.setPhotoDir(Bimp.tempSelectBitmap.get(i).imagePath);
                            mImageDetail.setIsupload("0");
                            company.getmImageDetailList().add(mImageDetail);
                        }
                    }
                    if (AppManager.isNetworkConnected(mBaseContext)) {
                        typeId = 0x4bc;
                        mAddPhotoAdapter.setPhoto_type(typeId);
                        setTitleRightView();
                        submitQuestion();
                    } else {
                        showToastMsg(getString(R.string.network_not_connected));
                        setUploadPictureFail();
                    }
                    // Cleared after copying, so the next album pick does not append the same paths
                    // again.
                    Bimp.tempSelectBitmap.clear();
                    // Posts message 1 so the grid shows the new entries even while the upload loop
                    // is running.
                    cameraHandler.sendEmptyMessage(0x01);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fetches the image list for the userId stored in preferences slot 2 with styleType "boss". A
     * reply of "0", a non-"0" code, a parse error or a transport failure sets the progress layout
     * to state 1.
     */
    private void GetPhotoTask() {
        String url = "http://boss.shop.example/userStyle/getUserStyleList.do";
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
        arguments.put("styleType", "boss");
        CompanyMeinDao.GetPhotoTask(1, url, arguments, new BaseCallBack() {
            @Override
            public void success(Object data) {
                String result = data.toString();
                if (result != null && (!result.equals("0"))) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("0")) {
                            // Compares with the literal text null to tell an empty result apart
                            // from an array; the empty case clears the list and resets the same
                            // state as a filled one.
                            if (!jsonObject.getString("data").equals("null")) {
                                JSONArray mList = jsonObject.getJSONArray("data");
                                // Cleared before filling, so each fetch replaces the list,
                                // including local upload entries, instead of adding to it.
                                company.getmImageDetailList().clear();
                                for (int i = 0; i < mList.length(); i++) {
                                    ImageDetail mImage = new ImageDetail();
                                    mImage.setPhotoId(mList.getJSONObject(i).getString("id"));
                                    // Each entry stores its large, small and normal image URLs,
                                    // each built by prefixing the image host to the returned file
                                    // name.
                                    mImage.setImgUrlMax("http://img.shop.example/" + mList.getJSONObject(i).getString("photoMax"));
                                    mImage.setImgUrlMin("http://img.shop.example/" + mList.getJSONObject(i).getString("photoMin"));
                                    mImage.setImgUrl("http://img.shop.example/" + mList.getJSONObject(i).getString("photo"));
                                    // photoDir holds the full URL so that the gallery (flag 0x4c6)
                                    // can open server images the same way as local paths.
                                    mImage.setPhotoDir(mImage.getImgUrl()); // 点击大图浏览用
                                    mImage.setIsupload("4");
                                    company.getmImageDetailList().add(mImage);
                                }
                                typeId = 0x4ba;
                                mAddPhotoAdapter.setPhoto_type(typeId);
                                setTitleRightView();
                                upLoadImageConut = 0;
                                imageurl.setLength(0);
                                min_imageurl.setLength(0);
                                cameraHandler.sendEmptyMessage(0x01);
                            } else {
                                company.getmImageDetailList().clear();
                                typeId = 0x4ba;
                                mAddPhotoAdapter.setPhoto_type(typeId);
                                setTitleRightView();
                                upLoadImageConut = 0;
                                imageurl.setLength(0);
                                min_imageurl.setLength(0);
                                cameraHandler.sendEmptyMessage(0x01);
                            }
                        } else {
                            progressLayout.setProgress(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressLayout.setProgress(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressLayout.setProgress(1);
                    }
                } else {
                    progressLayout.setProgress(1);
                }
            }

            @Override
            public void failed(Object data) {
                progressLayout.setProgress(1);
            }
        });
    }


    /**
     * One step of the upload loop: the next "0" image is uploaded, and a successful upload calls
     * this method again. With two new images, A uploads, then B, then no image is left, so the
     * mode returns to browse and GetPhotoTask reloads the list from the server.
     */
    private void submitQuestion() {
        if (hasUpLoadImage()) {
            if (AppManager.isNetworkConnected(mBaseContext)) {
                UploadMyImage(company.getmImageDetailList().get(upLoadIndex).getPhotoDir());
            } else {
                showToastMsg(getString(R.string.network_not_connected));
                setUploadPictureFail();
            }
        } else {
            hideProgressDialog();
            typeId = 0x4ba;
            mAddPhotoAdapter.setPhoto_type(typeId);
            setTitleRightView();
            GetPhotoTask();
        }
    }

    /**
     * Picks the first "0" image in list order and marks it "2" at once, so the next pass of the
     * loop moves on to a different image.
     */
    private boolean hasUpLoadImage() {
        for (int i = 0; i < company.getmImageDetailList().size(); i++) {
            if (company.getmImageDetailList().get(i).getIsupload().equals("0")) {
                company.getmImageDetailList().get(i).setIsupload("2");
                upLoadIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * True when any image has a status other than "4" or "1", which covers "0", "2" and "3".
     */
    private boolean hasInvalidImage() {
        for (int i = 0; i < company.getmImageDetailList().size(); i++) {
            ImageDetail iDetail = company.getmImageDetailList().get(i);
            if (!iDetail.getIsupload().equals("4") && !iDetail.getIsupload().equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the file as the multipart part "file", with the same userId and styleType as the list
     * request. All follow-up work goes through runOnUiThread, so view and list changes happen on
     * the main thread. Code "0" marks the image "1" and continues the loop; another code, a null
     * result or a parse error marks the batch failed.
     */
    private void UploadMyImage(String filepath) {
        String url = "http://boss.shop.example/styleUpload/upload.do";
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
        map.put("styleType", "boss");
        Map<String, File> files = new HashMap<>();
        files.put("file", new File(filepath));
        HttpNet.doHttpRequestWithFile(url, map, files, new BaseCallBack() {
            @Override
            public void success(Object result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getString("code").equals("0")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // upLoadIndex still points at this image because
                                    // submitQuestion only starts the next upload from this
                                    // callback.
                                    company.getmImageDetailList().get(upLoadIndex).setIsupload("1");
                                    upLoadImageConut++;
                                    mAddPhotoAdapter.notifyDataSetChanged();
                                    submitQuestion();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    setUploadPictureFail();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                setUploadPictureFail();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            setUploadPictureFail();
                        }
                    });
                }
            }

            @Override
            public void failed(Object data) {
                // On a transport failure the toast is shown and typeId and the adapter return to
                // browse; image statuses and the title text are left unchanged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastMsg("网络连接错误，请检查网络");
                        typeId = 0x4ba;
                        mAddPhotoAdapter.setPhoto_type(typeId);
                        mAddPhotoAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Every image not "4" or "1" becomes "3", including "0" ones still queued, so the whole batch
     * stops; the screen then returns to browse mode.
     */
    public void setUploadPictureFail() {
        for (int i = 0; i < company.getmImageDetailList().size(); i++) {
            ImageDetail iDetail = company.getmImageDetailList().get(i);
            if (!iDetail.getIsupload().equals("4") && !iDetail.getIsupload().equals("1")) {
                iDetail.setIsupload("3");
                mAddPhotoAdapter.notifyDataSetChanged();
            }
        }
        typeId = 0x4ba;
        mAddPhotoAdapter.setPhoto_type(typeId);
        setTitleRightView();
        mAddPhotoAdapter.notifyDataSetChanged();
    }


    /**
     * The back key follows the same mode rules as the left top-bar button and returns false for
     * it; other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == event.KEYCODE_BACK) {
            if (typeId == 0x4ba) {
                finish();
            } else if (typeId == 0x4bb) {
                typeId = 0x4ba;
                setTitleRightView();
                mAddPhotoAdapter.setPhoto_type(typeId);
                mAddPhotoAdapter.notifyDataSetChanged();
            } else if (typeId == 0x4bc) {
                showToastMsg("图片正在上传,请勿退出");
            }
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
