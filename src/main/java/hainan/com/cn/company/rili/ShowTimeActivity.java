/*
 * Shows a month calendar of one boss's interviews and lets the user pick a day and a time, then
 * returns that choice to the calling screen as an activity result. On start and on each month
 * change, loadCountData fetches per-day interview counts and gives them to the CalendarView. When
 * a day is tapped, the view calls timeChose. For a day with interviews, timeChose fetches that
 * day's list through loadInfoOfDay before opening the BottomView picker; for any other day it
 * opens the picker at once. The picker reports a time through ShowTimeCallBack, and an accepted
 * time is sent back with result code 100 before the activity finishes.
 */
package hainan.com.cn.company.rili;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.InterViewActivity;
import hainan.com.cn.dao.ShowTimeActivityDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTimeActivity extends FragmentActivity implements View.OnClickListener, CalendarView.TimeListener {
    /**
     * Lines shown in the BottomView for the tapped day; timeChose clears it and loadInfoOfDay
     * fills it, so it holds only the latest tapped day's entries.
     */
    private ArrayList<String> mdatas;
    private CalendarView cView;
    private TextView tv_year, tv_month;
    private ImageView ivNext, ivPre, ivBack;
    /**
     * Interview counts for the displayed month; cleared at the start of each loadCountData and
     * filled only by a response whose code is "0".
     */
    private ArrayList<DayOfMonth> mdays = new ArrayList<>();
    /**
     * formatter1 matches the date text the calendar passes to timeChose, formatter2 gives the
     * current hour and minute, and formatter3 rewrites the chosen day for the returned extra,
     * turning the 年/月/日 form into year-month-day with hyphens.
     */
    private SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年M月d日");
    private SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-M-d");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showtime);
        cView = (CalendarView) findViewById(R.id.cView);
        ivNext = (ImageView) findViewById(R.id.next);
        ivPre = (ImageView) findViewById(R.id.pre);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_month = (TextView) findViewById(R.id.tv_month);
        ivBack = (ImageView) findViewById(R.id.iv_showtime_back);

        // getMonth is shifted by one here and in every request, so the view's month is treated as
        // zero-based while the header and the server get the one-based month.
        tv_year.setText(cView.getYear() + "年");
        tv_month.setText(cView.getMonth() + 1 + "月");

        mdatas = new ArrayList<>();
        loadCountData(cView.getYear() + "", (cView.getMonth() + 1) + "");
        setListeners();
    }

    /**
     * Requests per-day interview counts for one month, given as year and one-based month strings,
     * using the boss id read through SharedPreferencesKeeper.readInfomation with 2.
     */
    private void loadCountData(final String year, final String month) {
        // Old counts are dropped before the request is sent, so mdays stays empty while it is in
        // flight and after a failure or a non-zero code; the calendar itself changes only on
        // success.
        mdays.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("bossId", SharedPreferencesKeeper.readInfomation(ShowTimeActivity.this, 2));
        params.put("interViewYear", year);
        params.put("interViewMonth", month);
        ShowTimeActivityDao.loadCountData(1, "http://api.example/interview/getBossInterviewByGroup.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // Only the string code "0" updates the calendar; any other code and a failed
                    // request are ignored without a message.
                    if ("0".equals(object.getString("code"))) {
                        JSONArray dataArray = object.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonobject = dataArray.getJSONObject(i);
                            DayOfMonth dayofmonth = new DayOfMonth();
                            // The month comes from the request argument, not the response, and the
                            // day is parsed from the interViewDay string.
                            dayofmonth.setMonth(Integer.parseInt(month));
                            dayofmonth.setDay(Integer.parseInt(jsonobject.getString("interViewDay")));
                            dayofmonth.setCount(jsonobject.getInt("viewCount"));
                            mdays.add(dayofmonth);
                        }
                        cView.setDayofmonth(mdays);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * Fetches the interview list for one day and then opens the picker; date is the calendar's
     * text for that day, and x and y identify the tapped cell so a rejected time can be cleared
     * from it.
     */
    private void loadInfoOfDay(final String date, final int x, final int y, String year, String month, String day) {

        HashMap<String, String> params = new HashMap<>();
        params.put("bossId", SharedPreferencesKeeper.readInfomation(ShowTimeActivity.this, 2));
        params.put("interViewYear", year);
        params.put("interViewMonth", month);
        params.put("interViewDay", day);
        Log.e("info", params + "");
        ShowTimeActivityDao.loadInfoOfDay(1, "http://api.example/interview/getBossInterviewListByToday.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    if ("0".equals(object.getString("code"))) {
                        JSONArray dataArray = object.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Each entry becomes one line made of the interview hour, candidate
                            // name and position name, separated by spaces, followed by a status
                            // label.
                            String ss = "";
                            JSONObject jsonobject = dataArray.getJSONObject(i);
                            ss += jsonobject.getString("interViewHour");
                            ss += " " + jsonobject.getString("userName");
                            ss += " " + jsonobject.getString("posName");
                            // Statuses 1 to 5 each append a bracketed label; any other value
                            // leaves the line without one.
                            String status = jsonobject.getString("interViewStatus");
                            if (status.equals("1")) {
                                ss += " （待回复）";
                            } else if (status.equals("2")) {
                                ss += " （待面试）";
                            } else if (status.equals("3")) {
                                ss += " （已拒绝）";
                            } else if (status.equals("4")) {
                                ss += " （已取消）";
                            } else if (status.equals("5")) {
                                ss += " （已结束）";
                            }
                            mdatas.add(ss);
                        }
                        // Re-applies the month counts already held in mdays before opening the
                        // picker.
                        cView.setDayofmonth(mdays);
                        BottomView bottomView = new BottomView(ShowTimeActivity.this, date, mdatas, new ShowTimeCallBack() {
                            @Override
                            public void success(String result) {
                                // A result of "100" is ignored and the activity stays open; any
                                // other result is read as a time whose first two characters are
                                // the hour.
                                if (!"100".equals(result)) {
                                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                    // The two-hour rule applies only when formatter1's form of now
                                    // equals date, and it compares hour fields only: at 14:50,
                                    // "15:00" gives 15 - 14 = 1 and is rejected, while "16:00"
                                    // gives 2 and is accepted although it is only 70 minutes away.
                                    String time = formatter2.format(curDate);
                                    //选择的时间与当前时间不可相隔太近，最好隔两个小时，包括当天
                                    if (formatter1.format(curDate).equals(date)) {
                                        //如果是同一天
                                        //需要相隔两个小时以上
                                        if ((Integer.parseInt(result.substring(0, 2)) - Integer.parseInt(time.substring(0, 2))) < 2) {
                                            //不可小于2小时，清除选中的时间点
                                            cView.clearXYChose(x, y);
                                            // The selection at x, y has just been cleared; the
                                            // user is told, and the activity stays open for
                                            // another pick.
                                            Toast.makeText(ShowTimeActivity.this, "时间不可小于当前时间2小时", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Intent intent = new Intent(ShowTimeActivity.this, InterViewActivity.class);
                                            try {
                                                //把新的时间放回面试界面展示
                                                intent.putExtra("result", formatter3.format(formatter1.parse(date)) + " " + result);
                                                // The caller receives result code 100 with a
                                                // "result" extra holding the day in formatter3 form,
                                                // a space, and the picked time; finish follows
                                                // immediately.
                                                setResult(100, intent);
                                                finish();
                                            } catch (ParseException e) {
                                                // If date does not parse with formatter1, only the
                                                // stack trace is printed, and neither setResult nor
                                                // finish runs.
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // Any day other than today skips the hour check and is
                                        // returned directly.
                                        Intent intent = new Intent(ShowTimeActivity.this, InterViewActivity.class);
                                        try {
                                            //把新的时间放回面试界面展示
                                            intent.putExtra("result", formatter3.format(formatter1.parse(date)) + " " + result);
                                            setResult(100, intent);
                                            finish();
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                        // The picker opens only inside a response with code "0"; otherwise the tap
                        // has no visible effect.
                        bottomView.show2();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    private void setListeners() {
        ivNext.setOnClickListener(this);
        ivPre.setOnClickListener(this);
        cView.setTimeListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                cView.nextMonth();
                // nextMonth and previousMonth run first, so getYear and getMonth already give the
                // new month when its counts are requested.
                loadCountData(cView.getYear() + "", (cView.getMonth() + 1) + "");
                break;
            case R.id.pre:
                cView.previousMonth();
                loadCountData(cView.getYear() + "", (cView.getMonth() + 1) + "");
                break;
            case R.id.iv_showtime_back:
                // Leaving by the back icon finishes without setResult, so the caller gets no time.
                finish();
                break;
        }
    }

    @Override
    public void timeChange(String date, boolean b) {
        // Expects date to start with a five-character year part, four digits and 年; that part goes
        // to the year label and the rest to the month label.
        String year = date.substring(0, 5);
        String month = date.substring(5);
        tv_year.setText(year);
        tv_month.setText(month);
        Log.e("info", "b" + b);
        //根据 b 切换向前翻页按钮的图标
        if (b) {
            // Here b only chooses between two icons for the previous-month button.
            ivPre.setImageResource(R.mipmap.interview_back);
        } else {
            ivPre.setImageResource(R.mipmap.interview_back_pass);
        }
    }

    @Override
    public void timeChose(final String date, boolean isInvitation, final int x, final int y) {
        // Cleared on every tap, so a day without interviews opens with an empty list and
        // loadInfoOfDay starts from nothing.
        mdatas.clear();
        if (isInvitation) {
            //如果是有邀请的
            String year = date.split("年")[0];
            // The date is split on 年, 月 and 日, so text ending in 3月5日 yields month "3" and day
            // "5".
            String month = date.split("年")[1].split("月")[0];
            String day = date.split("年")[1].split("月")[1].split("日")[0];
            loadInfoOfDay(date, x, y, year, month, day);
        } else {
            //如果是没有邀请的
            BottomView bottomView = new BottomView(ShowTimeActivity.this, date, mdatas, new ShowTimeCallBack() {
                @Override
                public void success(String result) {
                    // Same handling as in loadInfoOfDay: "100" is ignored, a pick for today must
                    // be at least two hours later by hour field, and other picks are returned with
                    // code 100.
                    if (!"100".equals(result)) {
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        String time = formatter2.format(curDate);
                        //选择的时间与当前时间不可相隔太近，最好隔两个小时，包括当天
                        if (formatter1.format(curDate).equals(date)) {
                            //如果是同一天
                            //需要相隔两个小时以上
                            if ((Integer.parseInt(result.substring(0, 2)) - Integer.parseInt(time.substring(0, 2))) < 2) {
                                //不可小于2小时，清除选中的时间点
                                cView.clearXYChose(x, y);
                                Toast.makeText(ShowTimeActivity.this, "时间不可小于当前时间2小时", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(ShowTimeActivity.this, InterViewActivity.class);
                                try {
                                    //把新的时间放回面试界面展示
                                    intent.putExtra("result", formatter3.format(formatter1.parse(date)) + " " + result);
                                    setResult(100, intent);
                                    finish();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Intent intent = new Intent(ShowTimeActivity.this, InterViewActivity.class);
                            try {
                                //把新的时间放回面试界面展示
                                intent.putExtra("result", formatter3.format(formatter1.parse(date)) + " " + result);
                                setResult(100, intent);
                                finish();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            bottomView.show2();
        }
    }

    /**
     * BottomView reports the user's choice through success; this activity ignores "100" and
     * otherwise reads the first two characters as the hour.
     */
    public interface ShowTimeCallBack {
        void success(String result);
    }
}
