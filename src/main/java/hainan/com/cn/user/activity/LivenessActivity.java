/*
 * Shows a ranking screen with a title bar (back button, a "帮助" help button, a title) above a list
 * drawn by an inner adapter. The adapter reads the activity's list field directly, so the row
 * count and row contents follow whatever that list holds when the ListView asks. Tapping the back
 * button closes the screen.
 */
package hainan.com.cn.user.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.user.entity.LiveNessEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活跃榜
 */
public class LivenessActivity extends BaseActivity implements View.OnClickListener {

    private Button comm_top_bar_left_btn,comm_top_bar_right_btn;
    private TextView comm_top_bar_mid_text;
    private ListView listView;
    /**
     * Shared with MyAdapter, whose getCount and getView read this field directly.
     */
    private List<LiveNessEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_liveness);
        initView();
    }

    /**
     * 初始化主视图
     */
    private void initView() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setText("帮助");
        comm_top_bar_mid_text.setText(R.string.liveness);
        listView = (ListView) findViewById(R.id.listview);
        // Creates the list only if it is still null, so existing entries are kept; the adapter
        // needs a non-null list because getCount calls size().
        if (list==null){
            list = new ArrayList<>();

        }

        // Set after the list exists, since the ListView may call getCount straight away.
        listView.setAdapter( new MyAdapter());


        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_right_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left button has a case here; clicks with any other id fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
        }
    }
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so an entry's id changes if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


                ViewHolder viewHolder;
                // A new row is inflated once and its child views are cached in a ViewHolder on the
                // tag; recycled rows reuse that holder and skip the findViewById lookups.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(mBaseContext,R.layout.listview_liveness_item,null);

                    viewHolder.imageView = (CircleImageView)convertView.findViewById(R.id.headpic);
                    viewHolder.liveness_text = (TextView)convertView.findViewById(R.id.liveness_text);
                    viewHolder.name = (TextView)convertView.findViewById(R.id.name);
                    viewHolder.winner_img = (ImageView)convertView.findViewById(R.id.winner_img);
                    viewHolder.ranking_img = (TextView)convertView.findViewById(R.id.ranking_img);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

            // Loads the head picture of the entry at this position into the round image, showing
            // user_default if the load fails; only the image is set for each row.
            Picasso.with(mBaseContext).load(list.get(position).headpic).error(R.mipmap.user_default).into(viewHolder.imageView);




            return convertView;

            }
        class ViewHolder{
            CircleImageView imageView;
            TextView liveness_text,name,ranking_img;
            ImageView winner_img;
        }
        }




}
