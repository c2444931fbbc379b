/*
 * Shows a company's profile screen: on create it requests the company detail for the userId passed
 * in the launching intent. From the response it fills a list header with names, website, address,
 * introduction and logo, builds an auto-rotating image carousel from the company photos, and lists
 * the company's open positions below the header. The carousel runs on a single-thread scheduled
 * executor whose ScrollTask advances currentItem and posts to a main-thread Handler that moves the
 * ViewPager; manual swipes feed back into currentItem through MyPageChangeListener. The top-right
 * button shares the company using the name read from the response.
 */
package hainan.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.OkHttpManager;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.ShareUtil;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.dao.ZpCompanyDetailDao;
import hainan.com.cn.user.adapter.CommPosAdapter;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//公司信息
public class ZpCompanyDetailActivity extends BaseActivity {
    private Button comm_top_bar_left_btn;

    /**
     * Drives the carousel; replaced in onStart and change(), and shut down by the back button and
     * onDestroy, so at most one periodic ScrollTask is meant to be live at a time.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Backs CommPosAdapter; filled only by the network callback, so it stays empty until the
     * response arrives.
     */
    private List<PostEntity> personList = new ArrayList<>();

    private Button comm_top_bar_right_btn;
    private CommPosAdapter adapter;
    private View headview;
    private Activity activity;
    private String userId = "";
    private ListView list;

    private ViewPager viewpager;
    private LinearLayout dots_container;
    /**
     * Full image URLs of the company photos, appended to by the response handler; MyAdapter takes
     * its page count from this list.
     */
    private List<String> imgs = new ArrayList<String>();

    /**
     * Set once the carousel has been built, so that onStart knows to reschedule scrolling after
     * the activity comes back.
     */
    private boolean beginCycle;
    private CircleImageView company_img;
    private TextView company_simple_name;
    private TextView company_full_name;
    /**
     * Company name used in the share texts; filled from the short name and then overwritten by the
     * long name when both are present.
     */
    private String company = "";
    private TextView company_address;
    private TextView company_desc;
    /**
     * Full logo URL, or empty when the response has no photo, in which case sharing falls back to
     * a default image.
     */
    private String user_photo = "";
    private View com_desc_view;
    private TextView com_web;
    /**
     * Becomes true when the request finishes, whether it succeeded or failed; it is still false
     * when onCreate checks it.
     */
    private boolean flag = false;
    private TextView pos_tit;

    /**
     * Request tag passed to the DAO and to OkHttpManager.cancle, so pending requests carrying this
     * tag can be cancelled.
     */
    private static String tag = "LoadTask";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zp_company_detail_ui);
        activity = this;

        initView();
        if (AppManager.isNetworkConnected(activity)) {
            // flag is always false here on a fresh instance, so any pending request with the same
            // tag is cancelled before the new one is sent.
            if (!flag) {
                OkHttpManager.getInstance().cancle(tag);
            }
            LoadTask();
        } else {
            showToastMsg(getString(R.string.network_not_connected));
        }

    }

    private void initView() {
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops further carousel ticks before leaving, so no ScrollTask posts to this
                // activity after finish().
                if (scheduledExecutorService != null) {
                    scheduledExecutorService.shutdown();
                }
                finish();
            }
        });
        TextView comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("公司详情");

        comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_share_app);
        comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String img_url = user_photo;
                // Without a logo URL the share dialog is given a fixed default image instead.
                if (user_photo.equals("")) {
                    img_url = "http://img.recruit.example/upload/userHead/2015/12/31/bossHN.png";
                }
                // The three share texts all depend on company and userId, so they reflect whatever
                // the response last set.
                ShareUtil util = new ShareUtil(activity, setShareContent(), setShareDesc(),
                        setSinaContent(), getShareUrl(), img_url);
                util.showChooseDialog();
            }
        });
        list = (ListView) findViewById(R.id.pos_list);
        headview = LayoutInflater.from(activity).inflate(R.layout.zp_com_detail_top, null);
        // The header must be added before setAdapter below; it shifts every data row down by one
        // position.
        list.addHeaderView(headview);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so a tap on row 1 opens personList.get(0), row 2 opens
                // personList.get(1), and so on.
                if (view != headview && position != 0) {
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("posId",
                            personList.get(position - 1).getPosId());
                    intent.putExtra("userId", personList.get(position - 1).getUserId());
                    intent.putExtra("posName", personList.get(position - 1)
                            .getPosName());
                    startActivity(intent);
                }
            }
        });

        dots_container = (LinearLayout) headview.findViewById(R.id.indicator);

        viewpager = (ViewPager) headview.findViewById(R.id.viewpager); // 手动加载图片 viewpager
                                                                       // :模拟 轮播图的效果
        viewpager.setOnPageChangeListener(new MyPageChangeListener());

        company_img = (CircleImageView) headview.findViewById(R.id.company_img);
        company_simple_name = (TextView) headview.findViewById(R.id.company_simple_name);
        company_full_name = (TextView) headview.findViewById(R.id.company_full_name);
        com_web = (TextView) headview.findViewById(R.id.com_web);
        company_address = (TextView) headview.findViewById(R.id.company_address);
        company_desc = (TextView) headview.findViewById(R.id.company_desc);
        com_desc_view = headview.findViewById(R.id.com_desc_view);

        // The adapter holds the same personList instance that the response handler appends to, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new CommPosAdapter(personList, activity);
        list.setAdapter(adapter);
        pos_tit = (TextView) headview.findViewById(R.id.pos_tit);

        if (getIntent().getExtras() != null) {
            // userId stays the empty string when the intent carries no extras; it is sent as the
            // request parameter and put into the share URL.
            userId = getIntent().getStringExtra("userId");
        }
        if ("".equals(userId)) {

        }
    }

    /**
     * 设置分享标题
     * 
     * @return
     */
    private String setShareContent() {
        // Produces the share title from the company name; it is empty until the response has set
        // company.
        String shareContent = "【海南直聘】" + company + "正在热招";
        return shareContent;
    }

    /**
     * 新浪微博分享内容
     * 
     * @return
     */
    private String setSinaContent() {
        // Builds the microblog text, which embeds the company page URL because that target gets
        // one text field instead of a separate link.
        String shareContent = "【海南直聘】" + company + "正在热招，更多详情点击：" + getShareUrl();
        return shareContent;
    }

    /**
     * 设置分享内容
     * 
     * @return
     */
    private String setShareDesc() {
        String shareContent = "想了解更多信息，来海南直聘吧！";
        return shareContent;
    }

    /**
     * 获取分享网址
     * 
     * @return
     */
    private String getShareUrl() {
        // Builds the public company page link from userId and a fixed app type parameter.
        String downloadApkUrl = "http://boss.recruit.example/jobFair/getCompanyDetailForSZ?userId=" + userId
                + "&appType=HN";
        return downloadApkUrl;
    }

    /**
     * Index of the carousel page to show; written by ScrollTask on the executor thread and by
     * onPageSelected on the main thread.
     */
    private int currentItem = 0;

    /**
     * Created on the main thread, so handleMessage runs there and can safely move the ViewPager,
     * which must not be touched from the executor thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewpager.setCurrentItem(currentItem);
        };
    };

    private List<ImageView> imageViews = new ArrayList<>();
    private List<View> dots;

    /**
     * One tick of the carousel, run on the executor thread; it only computes the next index and
     * leaves the view change to the handler.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewpager) {
                System.out.println("currentItem: " + currentItem);
                // Wraps around the page count: with 3 images the index goes 0, 1, 2, 0, ...
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

    }

    private void change() {
        // A new adapter is set each time so the pager reads the freshly built imageViews.
        viewpager.setAdapter(new MyAdapter());
        beginCycle = true;
        if (scheduledExecutorService != null) {
            // Replaces the executor onStart created, which has no task yet on the first load, so
            // that the ticking begins only once images exist.
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First page change after 1 second, then one every 3 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Remembers which dot is highlighted so only that one is reset when the page changes.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Syncing currentItem with a user swipe makes the next automatic tick continue from
            // the swiped page instead of jumping back.
            currentItem = position;
            // dots is created in addView, which sets the pager adapter afterwards, so page events
            // only arrive once dots exists.
            dots.get(oldPosition).setBackgroundResource(R.mipmap.point_nomal);
            dots.get(position).setBackgroundResource(R.mipmap.point_press);
            oldPosition = position;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new executor is made every time the activity starts, whether or not the carousel has
        // begun. The previous executor, if any, is shut down first.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        if (beginCycle)
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0, 50, TimeUnit.SECONDS);
    }

    /**
     * Posts userId to the company detail endpoint through the DAO; the callback below parses the
     * response and updates the views directly.
     */
    private void LoadTask() {
        String url = "http://boss.recruit.example/jobFair/getCompanyDetailByAPPForSZ.do";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);

        ZpCompanyDetailDao.LoadTask(1, url, param, tag, new BaseCallBack() {
            @Override
            public void success(Object data) {
                flag = true;
                String result = data.toString();
                // A raw body of "0" is treated as a failed fetch and only shows a toast.
                if ((!"0".equals(result))) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Inside the JSON, code "0" means success; any other code shows the
                        // failure toast.
                        if ("0".equals(object.getString("code"))) {
                            // A JSON null in data reads back as the text "null", which here means
                            // the company may not be viewed.
                            if ("null".equals(object.getString("data"))) {
                                showToastMsg("当前公司不能访问");
                            } else {
                                String username = "";
                                JSONObject obj = object.getJSONObject("data");
                                /*------------------------- 基本信息 ----------------------------*/

                                if (!"".equals(obj.getString("companyShortName"))
                                        && !"null".equals(obj.getString("companyShortName"))) {
                                    company_simple_name.setVisibility(View.VISIBLE);
                                    company_simple_name.setText(obj.getString("companyShortName"));
                                    company = obj.getString("companyShortName");
                                } else {
                                    company_simple_name.setVisibility(View.GONE);
                                }

                                if (!"".equals(obj.getString("companyWebPage"))
                                        && !"null".equals(obj.getString("companyWebPage"))) {
                                    com_web.setVisibility(View.VISIBLE);
                                    final String web = obj.getString("companyWebPage");
                                    // The listener captures the page address in a final local so
                                    // the click works after the callback has returned.
                                    com_web.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url;
                                            if(web.startsWith("http://") || web.startsWith("https://")){
                                                content_url = Uri.parse(web);
                                            }else{
                                                content_url = Uri.parse("http://" + web);
                                            }
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }
                                    });
                                    // Wrapping the text in <u> underlines it so it looks like a
                                    // link.
                                    com_web.setText(Html.fromHtml("<u>"
                                            + obj.getString("companyWebPage") + "</u>"));
                                } else {
                                    com_web.setVisibility(View.GONE);
                                }

                                if (!"".equals(obj.getString("companyLongName"))
                                        && !"null".equals(obj.getString("companyLongName"))) {
                                    company_full_name.setVisibility(View.VISIBLE);
                                    company_full_name
                                            .setText(obj.getString("companyLongName"));
                                    company = obj.getString("companyLongName");
                                } else {
                                    company_full_name.setVisibility(View.GONE);
                                }

                                if (!"".equals(obj.getString("companyAddress"))
                                        && !"null".equals(obj.getString("companyAddress"))) {
                                    company_address.setVisibility(View.VISIBLE);
                                    company_address.setText(obj.getString("companyAddress"));
                                } else {
                                    company_address.setVisibility(View.GONE);
                                }
                                if (!"".equals(obj.getString("companyIntroduce"))
                                        && !"null".equals(obj.getString("companyIntroduce"))) {
                                    company_desc.setVisibility(View.VISIBLE);
                                    company_desc.setText(obj.getString("companyIntroduce"));
                                    // The divider view is shown and hidden together with the
                                    // introduction text.
                                    com_desc_view.setVisibility(View.VISIBLE);
                                } else {
                                    company_desc.setVisibility(View.GONE);
                                    com_desc_view.setVisibility(View.GONE);
                                }

                                // 用户信息
                                JSONObject user = obj.getJSONObject("myUsers");

                                if (user.getString("userPhoto") != null
                                        && !"null".equals(user.getString("userPhoto"))
                                        && !"".equals(user.getString("userPhoto"))) {
                                    // user_photo keeps the full URL so the share button can send
                                    // the logo.
                                    user_photo = "http://img.recruit.example/"
                                            + user.getString("userPhoto");
                                    Picasso.with(activity)
                                            .load("http://img.recruit.example/"
                                                    + user.getString("userPhoto")).into(company_img);
                                }
                                username = user.getString("userName");

                                /*----------------------------- 公司展示图  ------------------------------*/

                                if (!"null".equals(obj.getString("userStyleList"))) {
                                    // 图片的展示
                                    JSONArray array = obj.getJSONArray("userStyleList");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        imgs.add("http://img.recruit.example/"
                                                + jsonObject.getString("photoMax"));
                                    }
                                    // Builds the pager pages and dots from imgs and starts the
                                    // carousel.
                                    addView();
                                }

                                /*----------------------------- 招聘信息  ------------------------------*/
                                if (!"null".equals(obj.getString("positionList"))) {
                                    pos_tit.setVisibility(View.VISIBLE);
                                    JSONArray jsonArray = obj.getJSONArray("positionList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        PostEntity entity = new PostEntity();
                                        entity.setPosId(json.getString("posId"));
                                        entity.setPosName(json.getString("postName"));
                                        entity.setHighestSalary(json.getString("highestSalary"));
                                        entity.setLatestSalary(json.getString("latestSalary"));
                                        // Salary, city and degree are copied as text; workYear
                                        // goes through CommonUtils before being stored.
                                        entity.setCityName(json.getString("cityName"));
                                        entity.setWorkYear(CommonUtils.initWorkYearByPos(json
                                                .getString("workYear")));
                                        entity.setDegreeName(json.getString("degreeName"));

                                        // Publisher details come from the user object and
                                        // company-level fields, so every position row shows the
                                        // same publisher.
                                        entity.setPublisherName(username);
                                        // Unlike the logo check above, this URL is built even when
                                        // userPhoto is empty or "null".
                                        entity.setPublisherPhoto(
                                                "http://img.recruit.example/" + user.getString("userPhoto"));
                                        entity.setPublisherPost(obj
                                                .getString("companyUserPosition"));
                                        entity.setUserId(obj.getString("userId"));
                                        entity.setCompanyName(obj.getString("companyShortName"));
                                        // Each entity also records the total number of positions
                                        // in the list.
                                        entity.setAllPosts(jsonArray.length());
                                        personList.add(entity);
                                    }
                                    // Refreshes the list once after all positions are added
                                    // instead of once per row.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    pos_tit.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            showToastMsg(getString(R.string.app_get_fail));
                        }
                    } catch (JSONException e) {
                        // A missing key or malformed JSON ends parsing here; whatever views were
                        // set before the error stay as they are.
                        e.printStackTrace();
                        showToastMsg(getString(R.string.app_get_fail));
                    }
                } else {
                    showToastMsg(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object data) {
                // A failed request only records completion; no message is shown.
                flag = true;
            }
        });

    }

    private void addView() {

        // imageViews and dots are rebuilt from scratch, one page and one dot per URL in imgs, so
        // their sizes match getCount in MyAdapter.
        imageViews = new ArrayList<>();
        dots = new ArrayList<>();

        // 循环取出图片
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
        lp.leftMargin = 3;
        lp.rightMargin = 3;

        for (int i = 0; i < imgs.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Picasso loads into each view asynchronously, so pages can appear before their images
            // arrive.
            Picasso.with(activity).load(imgs.get(i)).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);

            View view = new View(this);
            view.setBackgroundResource(R.mipmap.point_nomal);
            view.setLayoutParams(lp);

            dots.add(view);
            dots_container.addView(view);

        }

        // Starts the carousel only after imageViews is filled, because ScrollTask divides by its
        // size.
        change();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count comes from imgs, while the pages themselves are the matching entries of
            // imageViews.
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no saved state of its own across configuration
            // changes.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    class ImageHolder {
        String image;
        String url;
        String desc;
    }

}
