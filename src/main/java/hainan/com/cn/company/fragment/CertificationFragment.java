/*
 * Shows one certification step chosen by the index passed in as "position". Two images come from
 * the matching slots of img1 and img2, and tapping the notice opens a BottomView given img3 and
 * the same index. The three arrays are parallel, so position must be 0 to 3. setArguments must run
 * before onCreateView, because only that call stores the index.
 */
package hainan.com.cn.company.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.common.util.BottomView;

public class CertificationFragment extends Fragment {
    /**
     * Parallel arrays indexed by position, so a new step needs an entry at the same index in all
     * three.
     */
    private int[] img1 = {R.mipmap.certification_card, R.mipmap.certification_job, R.mipmap.certification_zz,R.mipmap.certification_business};
    private int[] img2 = {R.mipmap.certification_card_entity, R.mipmap.certification_job_entity, R.mipmap.certification_zz_entitys,R.mipmap.certification_busines_entitys};
    private int[] img3 = {R.mipmap.certification_card_info, R.mipmap.certification_job_info, R.mipmap.certification_zz_info,R.mipmap.certification_busines_info};
    private int  position;
    private TextView mtv_notice;
    private ImageView mImg1,mImg2;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View  view=inflater.inflate(R.layout.fragment_certification,null);
        mtv_notice= (TextView) view.findViewById(R.id.tv_certification_notice);
        mtv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The dialog gets the whole img3 array plus the current index, not just one image.
             BottomView bottomView=new BottomView(getActivity(),position,img3);
             bottomView.showAtMidOfScreen();
            }
        });
        mImg1= (ImageView) view.findViewById(R.id.iv_img1_certification);
        mImg2= (ImageView) view.findViewById(R.id.iv_img2_certification);
        // This throws ArrayIndexOutOfBoundsException if position is outside 0 to 3; position stays
        // 0 when setArguments was never called.
        mImg1.setImageResource(img1[position]);
        mImg2.setImageResource(img2[position]);
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The index is captured when arguments are given; args must be non-null here, and getInt
        // yields 0 when the key is absent.
        position=args.getInt("position");
    }
}
