/*
 * Shows a club's statistics screen. onCreate binds views and requests club data for the session
 * user. Replies arrive as NetEvents on the main thread, and handleData hands each one to a
 * ResponseCallback through dataSeparate, whose onResSuccess branches on the response class. A
 * successful ClubDataRes fills the counts, balance, level progress, star image and avatar, then
 * requests the linear chart for today's date; a successful LinearChartRes feeds the chart.
 * clubData and linearChart hold the latest results, and clubData is also read when the income card
 * is tapped.
 */
package com.pelletia.maochao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlavio.base.image.transform.AvatarTransformation;
import com.evlavio.base.net.NetEvent;
import com.evlavio.base.net.BaseResponse;
import com.pelletia.maochao.R;
import com.pelletia.maochao.api.ApiClient;
import com.pelletia.maochao.api.ResponseCallback;
import com.pelletia.maochao.bean.ClubData;
import com.pelletia.maochao.bean.LinearChart;
import com.pelletia.maochao.response.ClubDataRes;
import com.pelletia.maochao.response.LinearChartRes;
import com.pelletia.maochao.ui.view.ChartView;
import com.pelletia.maochao.ui.view.RoundProgressBar;
import com.pelletia.maochao.utils.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 俱乐部中心
 *
 */
public class ClubDataActivity extends BaseActivity {

    private RelativeLayout headBtnLeft;
    private RelativeLayout headBtnRight;

    private TextView headTitle;
    TextView tvActCount;
    TextView tvOrderCount;
    TextView tvBalance;
    TextView tvExp;

    private RelativeLayout cardCheckIncome;
    /**
     * Starts as an empty ClubData from initData, so the income card works before any reply: a null
     * leader amount becomes balance 0.
     */
    ClubData clubData;
    LinearChart linearChart;

    RoundProgressBar progress_level;
    ImageView imgOrgAvatar;
    ImageView imgOrgLevel;
    //曲线图
    ChartView chartMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_data);
        // Views are bound before initData, since a reply writes into them.
        initView();
        initData();

    }

    /**
     * The empty ClubData is created before the request, so singleClick never reads a null
     * clubData.
     */
    private void initData() {
        clubData = new ClubData();
        ApiClient.getInstance(this).requestClubData(this,ClubDataActivity.class, UserSession.getUserId(),UserSession.getToken());
    }

    private void initView() {
        progress_level = (RoundProgressBar) findViewById(R.id.progress_level);
        headBtnLeft = (RelativeLayout) findViewById(R.id.head_btn_left);
        headBtnRight = (RelativeLayout) findViewById(R.id.head_btn_right);
        headTitle = (TextView) findViewById(R.id.head_title);
        tvActCount = (TextView) findViewById(R.id.tv_game_act_count);
        tvOrderCount = (TextView) findViewById(R.id.tv_game_order_count);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvExp = (TextView) findViewById(R.id.tv_exp);
        imgOrgAvatar= (ImageView) findViewById(R.id.img_org_avatar);
        imgOrgLevel= (ImageView) findViewById(R.id.img_org_level);

        cardCheckIncome = (RelativeLayout) findViewById(R.id.card_check_income);
        //曲线图
        chartMembers = (ChartView) findViewById(R.id.chart_members);

        headBtnRight.setVisibility(View.GONE);
        // Both clickable views route through BaseActivity.onClick, which filters fast clicks
        // before calling singleClick.
        headBtnLeft.setOnClickListener(this);
        headTitle.setText(R.string.club_data);
        cardCheckIncome.setOnClickListener(this);
    }

    @Override
    public void onEventMainThread(NetEvent eventBase) {
        // Events with no result are ignored.
        if (eventBase.getResult() != null) {
            handleData(eventBase);
        }
    }

    private void handleData(NetEvent eventBase) {
        new ResponseCallback() {

            @Override
            public void onResError(Context context, String strError, Class<? extends BaseResponse> resClass) {

            }

            @Override
            public void onResSuccess(Object obj, Class<? extends BaseResponse> resClass) {
                if (resClass == ClubDataRes.class) {
                    if(1==((ClubDataRes) obj).getCode()){
                        // Only the first element of the returned list is used.
                        clubData = ((ClubDataRes) obj).getData().get(0);
                        tvActCount.setText(clubData.getActiveCount());
                        tvOrderCount.setText(clubData.getIncOrder());
                        tvBalance.setText(clubData.getLeaderAmount());

                        // Level progress uses next-level exp as the maximum and current exp as the
                        // position; both arrive as strings and are parsed.
                        progress_level.setMax(Integer.parseInt(clubData.getNextLvExp()));
                        progress_level.setProgress(Integer.parseInt(clubData.getOrgExp()));
                        progress_level.invalidate();

                        tvExp.setText("经验值:"+clubData.getOrgExp()+"/"+clubData.getNextLvExp());
                        // Grades 1 to 10 map to the star images; any other grade leaves the
                        // current image unchanged.
                        switch (Integer.parseInt(clubData.getOrgGrade())){
                            case 1:
                                imgOrgLevel.setImageResource(R.mipmap.grass_one_star);
                                break;
                            case 2:
                                imgOrgLevel.setImageResource(R.mipmap.grass_two_star);
                                break;
                            case 3:
                                imgOrgLevel.setImageResource(R.mipmap.grass_three_star);
                                break;
                            case 4:
                                imgOrgLevel.setImageResource(R.mipmap.grass_four_star);

                                break;
                            case 5:
                                imgOrgLevel.setImageResource(R.mipmap.grass_five_star);

                                break;
                            case 6:
                                imgOrgLevel.setImageResource(R.mipmap.grass_six_star);

                                break;
                            case 7:
                                imgOrgLevel.setImageResource(R.mipmap.grass_seven_star);

                                break;
                            case 8:
                                imgOrgLevel.setImageResource(R.mipmap.grass_eight_star);

                                break;
                            case 9:
                                imgOrgLevel.setImageResource(R.mipmap.grass_nine_star);

                                break;
                            case 10:
                                imgOrgLevel.setImageResource(R.mipmap.grass_ten_star);

                                break;

                        }


                        Glide.with(ClubDataActivity.this)
                                .load(clubData.getOrgAvatarUrl())
                                .bitmapTransform(new AvatarTransformation(ClubDataActivity.this))
                                .into(imgOrgAvatar);
                        //获取linearChart
                        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        // Chained request: the chart is fetched only after club data succeeds,
                        // using today's date formatted as yyyy-MM-dd in the default locale and
                        // time zone.
                        ApiClient.getInstance(ClubDataActivity.this).requestLinearChart(ClubDataActivity.this, ClubDataActivity.class, UserSession.getUserId(),
                                UserSession.getToken(),  dateStr);
                    }
                } else if (resClass == LinearChartRes.class) {
                    if(1==((LinearChartRes) obj).getCode()){
                        // Only the first chart record is used; its count data supplies one point
                        // per entry.
                        linearChart = ((LinearChartRes) obj).getData().get(0);

                        //画曲线图
                        String[] strDate = new String[linearChart.getCountData().size()];
                        String[] ylables = new String[linearChart.getCountData().size()];
                        // Each date label drops the first five characters, so a yyyy-MM-dd value
                        // keeps only MM-dd.
                        for(int i = 0;i<linearChart.getCountData().size();i++){
                            strDate[i] = linearChart.getCountData().get(i).getAttendTime().substring(5);
                        }

                        for(int i = 0;i<linearChart.getCountData().size();i++){
                            // The attend counts stay strings here and are parsed later for the
                            // last value and its change.
                            ylables[i] = linearChart.getCountData().get(i).getAttendNum();
                        }
                        String[] xlabels;
                        // Small ranges, with yMax up to 12, use the fixed labels 0, 3, 6, 9, 12.
                        if(Integer.parseInt(linearChart.getyMax())<=12){

                            xlabels = new String[]{"0","3","6","9","12"};
                        }else{
                            // Larger ranges pad the top and bottom by 20%, then split the span
                            // into four integer steps; the remainder of the division lands in the
                            // last gap. Example: yMax 51 and yMin 20 give max 62, min 16, step 11
                            // and labels 16, 27, 38, 49, 62.
                            long max = (long)(Math.ceil(Long.parseLong(linearChart.getyMax())*1.2));
                            long min = (long)(Math.floor(Long.parseLong(linearChart.getyMin())*0.8));
                            long avg = (max-min)/4;
                            xlabels = new String[]{String.valueOf(min),String.valueOf(min+avg),String.valueOf(min+avg*2),String.valueOf(min+avg*3),String.valueOf(max)};
                        }
                        // last is the newest count, or 0 with no data; count is its change from
                        // the previous point, or 0 with fewer than two points. Example: counts
                        // ending 8, 11 give last 11 and count 3.
                        int last = ylables.length > 0 ? Integer.parseInt(ylables[ylables.length-1]) : 0;
                        int count = ylables.length > 1 ? last-Integer.parseInt(ylables[ylables.length-2]) : 0;

                        chartMembers.setLastDate(last);
                        chartMembers.setChangeDate(count);

                        // The labels go in as strings with an empty fourth argument, and
                        // invalidate redraws the chart.
                        chartMembers.SetInfo(strDate,xlabels,ylables,"");
                        chartMembers.invalidate();

                        Log.i("maochao", "size---->"+linearChart.getCountData().size());
                    }
                    }

            }
        }.dataSeparate(this, eventBase);
    }

    @Override
    protected void singleClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            // The left header button closes the screen.
            case R.id.head_btn_left:
                this.finish();
                break;
            case R.id.card_check_income:
                //查看泡泡值
                String balance ;
                // A missing leader amount is passed on as 0.
                if(clubData.getLeaderAmount()==null) {
                    balance = "0";
                }else{
                    balance = clubData.getLeaderAmount();

                }
                // The balance is handed to ClubLeaderIncomeActivity as the string extra named
                // balance.
                intent = new Intent(ClubDataActivity.this,ClubLeaderIncomeActivity.class);
                intent.putExtra("balance",balance);
                startActivity(intent);

                break;
        }

    }

}
