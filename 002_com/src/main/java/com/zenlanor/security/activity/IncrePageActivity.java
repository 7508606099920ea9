/*
 * Shows a promotional page built from the first stored IncreEntity row and hands the user on to
 * MainPageActivity when either of its buttons is pressed. onCreate binds the views in initView,
 * then setUpViews loads the rows through the application's DAO session, fills the titles, content
 * slots, banner and button, and attaches click listeners only when a row exists. A delayed task
 * then stores the show time and show count in shared preferences and tracks a show event. onClick
 * tracks a close or click event, opens MainPageActivity, and for the main button also starts a
 * download from the row's market URL before finishing.
 */
package com.zenlanor.security.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.entity.IncreEntity;
import com.zenlanor.security.entity.IncreEntityDao;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IncrePageActivity extends BaseActivity implements View.OnClickListener {
    private TextView mainTitle;
    private TextView subTitle;
    private TextView content1;
    private TextView content2;
    private TextView content3;
    private TextView closeTxt;
    private TextView btn;
    ImageView bannerImg;
    LinearLayout lay3;
    LinearLayout layout1;
    LinearLayout layout2;
    /**
     * First row returned by the DAO, or null when the table is empty; onClick reads it without a
     * null check because listeners are only attached after it has been set.
     */
    IncreEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incre_page);

        initView();
        setUpViews();

        // After 200 ms, this records when the page was shown and bumps its show counter. It reads
        // entity, so nothing is recorded when no row is stored.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (entity == null) {
                    return;
                }
                SharedPreferenceUtil.putKeyLong("key_new_cy_interval", System.currentTimeMillis());
                SharedPreferenceUtil.putKeyInt("key_new_cy_times", SharedPreferenceUtil.getKeyInt("key_new_cy_times", 0) + 1);

                Tracker.DefaultTracker.trackEvent("update_guide", "show", "launch_pop_" + entity.getTrackId());
            }
        }, 200);
    }
    private void initView() {
        this.mainTitle = (TextView) this.findViewById(R.id.main_content_title);
        this.subTitle = (TextView) this.findViewById(R.id.incre_sub_title);
        // Each content slot is an included layout that holds a view with the same id
        // incre_page_content, so the lookup is scoped to its container to reach the right one.
        this.content1 = (TextView) this.findViewById(R.id.incre_content_text1).findViewById(R.id.incre_page_content);
        this.content2 = (TextView) this.findViewById(R.id.incre_content_text2).findViewById(R.id.incre_page_content);
        this.content3 = (TextView) this.findViewById(R.id.incre_content_text3).findViewById(R.id.incre_page_content);
        this.closeTxt = (TextView) this.findViewById(R.id.incre_page_close);
        this.btn = (TextView) this.findViewById(R.id.activity_guide_start_now);
        this.bannerImg = (ImageView) this.findViewById(R.id.banner_img);
    }

    private void setUpViews() {
        IncreEntityDao increEntityDao = ((SecurityApplication) (SecurityApplication.getInstance())).getDaoSession().getIncreEntityDao();
        List<IncreEntity> tempList = increEntityDao.loadAll();
        if (tempList != null && tempList.size() > 0) {
            entity = tempList.get(0);
            mainTitle.setText(entity.getMainTitle());
            subTitle.setText(entity.getSubTitle());
            // guidCount picks how many content slots show: for 2, slots 1 and 2 are visible and
            // slot 3 is gone. A value outside 1 to 3 matches no branch and leaves the layout's own
            // visibility and text untouched.
            int ctxCount = entity.getGuidCount();
            if (1 == ctxCount) {
                findViewById(R.id.incre_content_text1).setVisibility(View.VISIBLE);
                findViewById(R.id.incre_content_text2).setVisibility(View.GONE);
                findViewById(R.id.incre_content_text3).setVisibility(View.GONE);
                content1.setText(entity.getContentText1());
            } else if (2 == ctxCount) {
                findViewById(R.id.incre_content_text1).setVisibility(View.VISIBLE);
                findViewById(R.id.incre_content_text2).setVisibility(View.VISIBLE);
                findViewById(R.id.incre_content_text3).setVisibility(View.GONE);
                content1.setText(entity.getContentText1());
                content2.setText(entity.getContentText2());
            } else if (3 == ctxCount) {
                findViewById(R.id.incre_content_text1).setVisibility(View.VISIBLE);
                findViewById(R.id.incre_content_text2).setVisibility(View.VISIBLE);
                findViewById(R.id.incre_content_text3).setVisibility(View.VISIBLE);
                content1.setText(entity.getContentText1());
                content2.setText(entity.getContentText2());
                content3.setText(entity.getContentText3());
            }
            // The close link gets a listener only when it is shown, so a hidden link can never
            // reach onClick.
            if (entity.getShutButtonShow()) {
                closeTxt.setVisibility(View.VISIBLE);
                closeTxt.setOnClickListener(this);
            } else {
                closeTxt.setVisibility(View.GONE);
            }
            // Picasso fetches the image in the background and fills bannerImg when it arrives, so
            // the page shows before the banner does.
            Picasso.with(this).load(entity.getImgUrl()).into(bannerImg);
            btn.setText(entity.getButtonText());
            // A null color keeps the layout's text color, and a string that Color.parseColor
            // rejects throws IllegalArgumentException, which is swallowed so the layout color also
            // stays.
            if (entity.getButtonWordColor() != null) {
                try {
                    btn.setTextColor(Color.parseColor(entity.getButtonWordColor()));
                } catch (Exception ce) {
                }
            }
            // This sits inside the row branch, so with no stored row the button keeps its layout
            // text and nothing happens when it is pressed.
            btn.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases start MainPageActivity and then finish, so this page leaves the back
            // stack once the user has moved on.
            case R.id.incre_page_close:
                Intent intent = new Intent(this, MainPageActivity.class);
                startActivity(intent);
                Tracker.DefaultTracker.trackEvent("update_guide", "close", "launch_pop_" + entity.getTrackId());
                finish();
                break;
            case R.id.activity_guide_start_now:
                Intent intent2 = new Intent(this, MainPageActivity.class);
                startActivity(intent2);
                // Only the main button passes the row's market URL to AppUtil.downloadApkWithUrl.
                // The event label joins a fixed prefix and the row's track id, so a track id of 5
                // gives launch_pop_5.
                AppUtil.downloadApkWithUrl(this, entity.getMarketUrl());
                Tracker.DefaultTracker
                        .trackEvent("update_guide", "click", "launch_pop_" + entity.getTrackId());
                finish();
                break;
            default:
                break;
        }
    }
}
