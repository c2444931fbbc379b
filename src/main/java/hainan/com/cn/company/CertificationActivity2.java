/*
 * Shows the photo chosen on the previous certification screen, labels it with the kind of material
 * it proves, and uploads it. The intent supplies the file path and a position code. initView turns
 * the code into a label and the red warning text, and it decodes the picture only after layout.
 * Submit posts the file with the account id and turns the reply text into a toast. On success it
 * stores "true" under key 45 and closes the screen. Back and re-upload both reopen
 * CertificationActivity.
 */
package hainan.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.ImageUtils;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.dao.CertificationDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**调整照片的页面*/
public class CertificationActivity2 extends BaseActivity  implements View.OnClickListener{

	private TextView left_btn;// 头部左按钮
	private TextView mid_txt;// 头部中间标题
	private RelativeLayout img_layout;//照片的布局
	private TextView tv_again;//重新上传
	private ImageView img_view;//用于放上传的照片
	private ImageView img_view1;//用于放裁剪的照片
	private TextView tv_top;//顶部的文字
	private String protraitPath;//用于获取图片路径的
	private Bitmap protraitBitmap;//用于获取图片的Bitmap
	private Activity activity;
	private TextView img_txt;//放最上面的文字
	private Button btn_sumitted;//确认提交按钮
	private TextView tv_kind;//放认证材料
	/**
	 * Chooses the label: 0 名片, 1 工牌, 2 在职证明, 3 营业执照; a missing extra counts as 0.
	 */
	private int position;//用于区分不同种类的证明材料
	private String name;//名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_ui2);
		activity=this;
		initView();
	}
	
	private void initView(){
		left_btn = (TextView) this.findViewById(R.id.comm_top_bar_left_btn);
		left_btn.setOnClickListener(this);
		mid_txt = (TextView) this.findViewById(R.id.comm_top_bar_mid_text);
		mid_txt.setText("企业认证");
		tv_again=(TextView) this.findViewById(R.id.tv_again);
		img_view=(ImageView) this.findViewById(R.id.img_view);
		img_layout=(RelativeLayout) this.findViewById(R.id.img_layout);
		img_layout.setOnClickListener(this);
		btn_sumitted=(Button) this.findViewById(R.id.btn_sumitted);
		btn_sumitted.setOnClickListener(this);
		tv_kind=(TextView) this.findViewById(R.id.tv_kind);
		Intent intent=getIntent();
		protraitPath =intent.getStringExtra("protraitPath");
		position=intent.getIntExtra("position", 0);
		// Each of the four known codes sets name and tv_kind; any other code leaves both
		// untouched.
		if(position==0){
			name="您的认证材料：名片";
			tv_kind.setText(name);
		}else if(position==1){
			name="您的认证材料：工牌";
			tv_kind.setText(name);
		}else if(position==2){
			name="您的认证材料：在职证明";
			tv_kind.setText(name);
		}else if(position==3){
			name="您的认证材料：营业执照";
			tv_kind.setText(name);
		}
		tv_top=(TextView) this.findViewById(R.id.tv_certification_top);
		String s1="姓名，公司简称";
		// The font tag colours the required fields red, and Html.fromHtml turns the markup into
		// styled text.
		String str1="请确保您的<font color='#f94a4a'>"+s1+"</font>与"+name+"完全一致，否则审核将被驳回";
		tv_top.setText(Html.fromHtml(str1));
		tv_again.setOnClickListener(this);
		  // Posting delays decoding until img_layout has been laid out, since its size is 0 before
		  // that; 20 px is taken off each side, e.g. a 700x500 layout gives a 680x480 bound.
		  img_view.post(new Runnable() {
	            @Override
	            public void run() {
	            	int width=img_layout.getWidth()-20;
	            	int height=img_layout.getHeight()-20;
	            	//从本地取图片
	    			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, width, height);
	            	img_view.setImageBitmap(protraitBitmap);
	            }
	        });
	 
	}
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:  //返回
			// Starts a fresh CertificationActivity and finishes this one so the screen does not
			// stay on the back stack; re-upload below does the same.
			Intent intent=new Intent(CertificationActivity2.this,CertificationActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_again:  //重新上传
			Intent intent2=new Intent(CertificationActivity2.this,CertificationActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.btn_sumitted:  //提交
			uploadAndSaveCuttedPic();
			break;
		default:
			break;
		}
	}
	
	/*认证上传*/
	private void uploadAndSaveCuttedPic() {		
		// Both callbacks hide this dialog, so every reply path closes it.
		showProgressDialog(mBaseContext, "");
		String url="http://api.example/authReal/upload.do";
		HashMap<String,Object>map=new HashMap<String, Object>();
		// The account id is read from stored key 2 and sent as bossId alongside the photo file.
		map.put("bossId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", new File(protraitPath));	
		CertificationDao.uploadAndSaveCuttedPic(url, map,files,new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				// The success callback can still carry error text, so each reply is matched
				// against the exact message strings; unknown text is shown as it came.
				if(data.toString().equals("数据解析异常")){
					showToastMsg(getString(R.string.xml_parser_failed));
				}else if(data.toString().equals("当前网络繁忙，请稍后再试")){
					showToastMsg(getString(R.string.app_get_fail));
				}else if(data.toString().equals("上传成功")){
					// Only the exact reply "上传成功" stores the flag and closes the screen.
					SharedPreferencesKeeper.writeInfomation(activity, 45, "true");//记录认证状态
					showToastMsg("上传成功");
					finish();
				}else{
					showToastMsg(data.toString());
				}
			}
			@Override
			public void failed(Object data) {
				hideProgressDialog();
				showToastMsg(data.toString());
			}
		});
	
		}
	
}
