/*
 * Hosts the three login pages in a ViewPager with one tab view per page. getCount uses the tabs
 * array, so tabs and pages must keep the same length and the order given by PAGE_PHONE, PAGE_PWD
 * and PAGE_REGISTER. A tab click moves the pager, and the page-change listener is what highlights
 * the tab, so both paths end in selectTab. The start page comes from the last login type that
 * TokenKit saved. Fragments call setLayoutVisible through ILoginOperate to hide or show the whole
 * layout.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;

/**
 * 登录页：手机验证码登录、账号密码登录、注册三个页面 (LoginPhoneFragment、LoginPwdFragment、
 * LoginRegisterFragment)，顶部标签切换。注册页在切换到它时才取随机账号 (setUserVisibleHint)。
 */
public class LoginActivity extends FragmentActivity implements ILoginOperate, View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private static final int PAGE_PHONE = 0;
    private static final int PAGE_PWD = 1;
    private static final int PAGE_REGISTER = 2;

    private View layout;
    private ViewPager viewPager;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login"));
        GameSDKApi.getInstance(this).getWindow(this, 20);
        initView();
    }

    private void initView() {
        layout = findViewById(MResource.getIdentifier(this, "id", "layout"));
        viewPager = findViewById(MResource.getIdentifier(this, "id", "vp_login"));
        tabs = new TextView[]{
                findViewById(MResource.getIdentifier(this, "id", "tv_tab_phone")),
                findViewById(MResource.getIdentifier(this, "id", "tv_tab_pwd")),
                findViewById(MResource.getIdentifier(this, "id", "tv_tab_register"))};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // The default behaviour calls setUserVisibleHint on the pages, which the register page
        // uses to fetch a free account name when it is shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Any position other than PAGE_PWD and PAGE_REGISTER, including PAGE_PHONE, gives
                // the phone page.
                switch (position) {
                    case PAGE_PWD:
                        return new LoginPwdFragment();
                    case PAGE_REGISTER:
                        return new LoginRegisterFragment();
                    default:
                        return new LoginPhoneFragment();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // 上次为账号登录 (或注册) 时打开账号页，其余打开手机页
        int page = TokenKit.getLastType(this) == 1 ? PAGE_PWD : PAGE_PHONE;
        viewPager.setCurrentItem(page, false);
        // This is called directly because the pager does not report selecting the item it already
        // shows. Starting on PAGE_PHONE (item 0) would otherwise leave every tab unselected.
        selectTab(page);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                // This uses a smooth scroll. The tab highlight then follows through
                // onPageSelected, not from this click.
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    @Override
    public void setLayoutVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the layout's space, so showing it again after a failed
        // auto-login does not shift the window content.
        layout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void jump(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        LogUtil.getInstance(TAG).business("登录页面");
        context.startActivity(intent);
    }
}
