/*
 * Runs a swipeable intro in which a ViewPager shows two inflated guide pages with a depth
 * transition. A highlight image slides over a row of indicator dots in step with the swipe, and
 * tapping a dot jumps to its page. The experience button, shown by the page listeners, stores a
 * flag in the FIRST_FLAG preferences, opens WelcomeActivity and closes this screen. A back press
 * exits only when repeated within one second, and the exit is recorded in the public static
 * exitRequested.
 */
package com.melnovan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.freshqiao.melnovan.R;
import com.melnovan.adapter.GuideViewPagerAdatper;
import com.melnovan.util.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;//页卡内容
    private List<View> pages;
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView lightDots;
    private LinearLayout pointContainer;

    private Button experienceButton;

    /**
     * Horizontal distance in pixels between the left edges of the first two dots. It is zero until
     * the first layout pass has run.
     */
    private int dotStep;
    public static boolean exitRequested = false;
    private long lastBackTime;

    // 初始化指示点的滑动支持
    private void initPageListeners() {

        //计算dot的位移量
        lightDots.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured inside a layout listener because getLeft is 0 before the views are
                // placed; the listener removes itself, so this runs once. For dots with left edges
                // 0 and 40, dotStep is 40.
                dotStep = pointContainer.getChildAt(1).getLeft() - pointContainer.getChildAt(0).getLeft();
                lightDots.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // 设置viewPager的滚动监听.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                //移动dot的位置
                float dotMovement = position * dotStep;
                // The cast requires lightDots to sit in a RelativeLayout. A settled page 1 with
                // dotStep 40 gives a left margin of 40, exactly on the second dot.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightDots.getLayoutParams();
                layoutParams.leftMargin = (int) dotMovement;
                lightDots.setLayoutParams(layoutParams);
                if (position == 2) {
                    experienceButton.setVisibility(View.VISIBLE);
                }
                if (position != 2 && experienceButton.getVisibility() == View.VISIBLE) {
                    experienceButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Follows the finger: position 0 at offset 0.5 with dotStep 40 moves the highlight
                // 20 px, halfway between the dots, and the int cast drops any fraction.
                float dotMovement = (position + positionOffset) * dotStep;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightDots.getLayoutParams();
                layoutParams.leftMargin = (int) dotMovement;
                lightDots.setLayoutParams(layoutParams);
                // position is the leftmost visible page. With two pages, the button appears once
                // the second page is fully in view and hides as soon as a swipe back begins.
                if (position == 1) {
                    experienceButton.setVisibility(View.VISIBLE);
                }
                if (position != 1 && experienceButton.getVisibility() == View.VISIBLE) {
                    experienceButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initIndicators() {
        firstDot = new ImageView(this);
        firstDot.setImageResource(R.drawable.guide_point_normal);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Margins are in pixels, and the shared params object gives both dots the same spacing,
        // which dotStep later measures.
        params.setMargins(0, 0, 20, 0);
        pointContainer.addView(firstDot, params);
        secondDot = new ImageView(this);
        secondDot.setImageResource(R.drawable.guide_point_normal);
        pointContainer.addView(secondDot, params);

        // Click handlers are attached only after both dots exist.
        bindIndicatorClicks();
    }

    private void bindIndicatorClicks() {
        firstDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        secondDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * 初始化引导页视图
     */
    private void initPages() {
        pages = new ArrayList<>();
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Pages are inflated without a parent, and their order in the list is the order the
        // adapter shows them.
        View firstPage = inflater.inflate(R.layout.guide_pager1, null);
        View secondPage = inflater.inflate(R.layout.guide_pager2, null);
        // 将两个视图添加到视图集合中
        pages.add(firstPage);
        pages.add(secondPage);
    }

    /*初始化资源ID*/
    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        pointContainer = (LinearLayout) findViewById(R.id.in_ll);
        lightDots = (ImageView) findViewById(R.id.iv_light_dots);
        experienceButton = (Button) findViewById(R.id.experience);
        experienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //使用标记
                SharedPreferences first = getSharedPreferences("FIRST_FLAG", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = first.edit();//获取编辑器
                // commit writes synchronously, so FIRST=false is stored before WelcomeActivity
                // starts.
                editor.putBoolean("FIRST", false);
                editor.commit();
                //跳转
                Intent it = new Intent();
                it.setClass(GuideActivity.this, WelcomeActivity.class);
                startActivity(it);
                GuideActivity.this.finish();
                // Build.VERSION.SDK is the API level as a string; it is parsed here, and the
                // custom transition is applied for levels above 5.
                if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.bigorsmall_in,
                            R.anim.bigorsmall_out);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.guide_viewpager, null));
        //初始化界面
        findViews();
        // findViews must run first so that viewPager exists, and the pages are built before the
        // adapter receives them.
        initPages();
        // 设置Adatper适配器
        viewPager.setAdapter(new GuideViewPagerAdatper(pages));
        //指示点viewPager
        initIndicators();
        // The dots are added before this call, because its layout listener reads the container's
        // first two children.
        initPageListeners();
        //设置切换动画
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 5000 ms only records the time; a second press at 5800 ms is
            // within 1000 ms and exits, while one at 6200 ms just restarts the window.
            long currentBackTime = System.currentTimeMillis();
            if (currentBackTime - lastBackTime > 1 * 1000) {
                lastBackTime = currentBackTime;
            } else {
                exitRequested = true;
                //进行程序的退出
                finish();
            }
        }
        // Returns true for every key, not only back, so no key-up reaches the default handling.
        return true;
    }
}
