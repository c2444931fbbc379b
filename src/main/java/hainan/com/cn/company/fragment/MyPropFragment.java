/*
 * Shows the signed-in user's remaining prop rights (contact count, days of top placement,
 * phone-number count) and offers a button that dials customer service. onCreateView binds the
 * views through initView. Each onResume then sends a request with the user id read from
 * SharedPreferencesKeeper slot 2. The callback fills those views, so initView must run before
 * initCount, which the fragment lifecycle order gives.
 */
package hainan.com.cn.company.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.dao.CommonGetDataDao;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的道具
 */

public class MyPropFragment extends Fragment  implements View.OnClickListener  {
    private Context context;
    private TextView tvTitleContact;
    private TextView tvPhoneCount;
    private TextView tvTopCount;
    private View llContent;
    private ImageView imgNull;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myprop, container, false);

        // Kept so the network callback can show toasts; it is set before onResume can start a
        // request.
        context=getActivity();

        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {

        imgNull=(ImageView)rootView.findViewById(R.id.img_null);
        rootView.findViewById(R.id.tv_call_kefu).setOnClickListener(this);
        llContent=rootView.findViewById(R.id.ll_content);
        tvTitleContact=(TextView)rootView.findViewById(R.id.tv_title_contact);
        tvTopCount=(TextView)rootView.findViewById(R.id.tv_top_count);
        tvPhoneCount=(TextView)rootView.findViewById(R.id.tv_phone_count);
    }


    /**
     * Asks for the rights and switches between the content panel and the empty image. With code 0
     * and an object in data, it reads three ints. If all three are zero, the content is hidden and
     * imgNull shown; otherwise each count is shown with its unit, e.g. maxResumeNum 5,
     * maxMobileNum 0, days 3 gives "5次", "3天", "0次". Any other code shows a failure toast, and a
     * JSON error is only printed, leaving the views unchanged.
     */
    private void initCount() {

        HashMap<String,String> parmas=new HashMap<>();
        parmas.put("userId", SharedPreferencesKeeper.readInfomation(context,2));


        CommonGetDataDao.getDataInfo(1, "http://boss.example/rights/getMemberRightsByUserId.do", parmas, new BaseCallBack() {
            @Override
            public void success(Object data) {

                try {

                    JSONObject obj=new JSONObject(data.toString());

                    if(obj.getInt("code")==0){

                        // A JSON null in data reads back from getString as the text "null", so
                        // nothing is shown or changed in that case.
                        if("null".equals(obj.getString("data")))return;
                        JSONObject json=obj.getJSONObject("data");

                        int maxContact=json.getInt("maxResumeNum");
                        int maxMobileNum=json.getInt("maxMobileNum");
                        int topTime=json.getInt("days");

                        if(maxContact==0&&maxMobileNum==0&&topTime==0){
                            llContent.setVisibility(View.GONE);
                            imgNull.setVisibility(View.VISIBLE);
                        }else {

                            llContent.setVisibility(View.VISIBLE);
                            imgNull.setVisibility(View.GONE);

                            tvTitleContact.setText(maxContact+"次");
                            tvTopCount.setText(topTime+"天");
                            tvPhoneCount.setText(maxMobileNum+"次");
                        }

                    }else {
                        ToastDialog.showToast(context,getString(R.string.app_get_fail));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the counts current after the user comes back from
        // another screen.
        initCount();
    }

    @Override
    public void onClick(View v) {

        // ACTION_DIAL opens the dialer with the number filled in instead of placing the call;
        // tv_call_kefu is the only view that uses this listener, so no id check is needed.
        Uri uri = Uri.parse("tel: 0000-55550100");
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }
}
