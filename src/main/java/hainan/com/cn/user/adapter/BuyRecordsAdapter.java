/*
 * Shows a list of purchase records as rows, each with a service name, an order time, a validity
 * range and a status icon. getView inflates buy_records_item only when no row is recycled, caches
 * the found views in a ViewHolder stored as the row's tag, and then fills them from the record at
 * that position. getCount, getItem and getView all read the constructor's list directly, so
 * changes to that list show up on the next redraw.
 */
package hainan.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.user.entity.BuyRecordsEnity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class BuyRecordsAdapter extends BaseAdapter {
    private List<BuyRecordsEnity> list;
    private Context context;
    public BuyRecordsAdapter(List<BuyRecordsEnity> list,Context context){
           this.list=list;
        this.context=context;
        }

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
        return position;
        }

@Override
public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Android passes a null convertView only when no row can be reused. The row is then
        // inflated with a null parent, and the tag lets later calls skip findViewById.
        if (convertView==null){
        viewHolder=new ViewHolder();
        convertView= LayoutInflater.from(context).inflate(R.layout.buy_records_item,null);
        viewHolder.img_status=(ImageView)convertView.findViewById(R.id.img_status);
        viewHolder.item_name=(TextView)convertView.findViewById(R.id.item_name);
            viewHolder.item_time=(TextView)convertView.findViewById(R.id.item_time);
            viewHolder.item_time2=(TextView)convertView.findViewById(R.id.item_time2);
            convertView.setTag(viewHolder);
        }
        else {
        viewHolder=(ViewHolder) convertView.getTag();
        }

       BuyRecordsEnity records_enity=list.get(position);
        viewHolder.item_name.setText("服务项目  "+records_enity.getRecordsName());
        // Each time string keeps only its first ten characters, so the order, start and end times
        // must each be at least ten characters long or substring throws.
        viewHolder.item_time.setText("下单时间  "+records_enity.getRecordsTime().substring(0,10));
        String startTime=records_enity.getStartTime().substring(0,10);
        String endTime=records_enity.getEndTime().substring(0,10);
        viewHolder.item_time2.setText("有效期限  "+startTime+"----"+endTime);
        // Status 1 shows the in-progress icon and 2 the waiting icon; any other value, including 0
        // or a negative one, shows the finished icon.
        int status=records_enity.getStatus();
        if (status==1){
        viewHolder.img_status.setImageResource(R.mipmap.item_going);
        }else if (status==2){
        viewHolder.img_status.setImageResource(R.mipmap.item_wait);
        }
        else {
        viewHolder.img_status.setImageResource(R.mipmap.item_over);
        }
        return convertView;
        }
class ViewHolder{
    TextView item_name,item_time,item_time2;
    ImageView img_status;
}

/**
 * Parses date as yyyy-MM-dd HH:mm, adds days through Calendar so months and years roll over, and
 * formats the result with the same pattern. A negative days value moves backwards, and unparseable
 * input prints the stack trace and returns the empty string.
 */
private String getEndTime(String date,int days){
    String endTime="";
    Calendar invalid=Calendar.getInstance();
    try{
        SimpleDateFormat sdf_format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        invalid.setTime(sdf_format.parse(date));
        invalid.add(Calendar.DATE,days);
        endTime=sdf_format.format(invalid.getTime());
    }catch (ParseException e){
        e.printStackTrace();
    }
return endTime;
}

}
