/*
 * Entry screen that shows a splash fragment when no account is stored and the main fragment once
 * one is. The account is first read when MyFragmentActivity.onCreate calls loadInitialFragment,
 * then kept current through update, which the activity receives as an observer of SyncApp's user
 * changes. currentPage stops the same fragment from being replaced again, and refresh2Front defers
 * a switch to onResume unless the login flag asks for it at once.
 */
package com.renrilin.sync.util.activities;

import android.os.Bundle;

import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.SyncUtilApp;
import com.renrilin.sync.util.fragments.impl.MainFragment;
import com.renrilin.sync.util.fragments.impl.SplashFragment;
import com.renrilin.sync.util.pojo.ObservableVo;
import com.renrilin.sync.util.pojo.User;
import com.renrilin.sync.util.utils.PushManager;
import com.renrilin.sync.util.utils.PushMessageListener;
import com.renrilin.sync.util.utils.umenglisteners.MessageListener;

import java.util.Observable;
import java.util.Observer;

/**
 * APP主界面入口
 * <p/>
 */
public class MainActivity extends MyFragmentActivity implements Observer {

    /**
     * Name of the fragment last shown; empty means none yet, so the first call replaces whichever
     * fragment applies.
     */
    private String currentPage = "";

    private User   user;

    /**
     * Set by update when the user changes and cleared by showInitialFragment.
     */
    private boolean refresh2Front = false;

    @Override
    protected final void loadInitialFragment() {
        user = SyncApp.getInstance().getAccount();
        showInitialFragment();
    }

    private void showInitialFragment() {
        if (user == null) {
            if (!currentPage.equals("SplashFragment")) {
                replaceFragment(new Bundle(), false, SplashFragment.class);
                currentPage = "SplashFragment";
            }
        } else if (!currentPage.equals("MainFragment")) {
            replaceFragment(new Bundle(), false, MainFragment.class);
            currentPage = "MainFragment";
        }
        refresh2Front = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inherited onCreate has already loaded the initial fragment, so the observer is added
        // after the first account read.
        super.onCreate(savedInstanceState);
        SyncApp.getInstance().addUserObserver(this);
        // 消息监听
        SyncUtilApp.getUtilApp().messageListener = new MessageListener();
        PushManager.getInstance().init(this);
        PushManager.addListener(new PushMessageListener[]{SyncUtilApp.getUtilApp().messageListener});

        com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
        com.umeng.update.UmengUpdateAgent.update(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SyncApp.getInstance().removeUserObserver(this);
        // 卸载消息监听
        PushManager.getInstance().unregister(this);
        currentPage = "";
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies a user change that arrived without the login flag, for example while the screen
        // was in the background.
        if (refresh2Front) {
            showInitialFragment();
        }
    }

    /**
     * 根据用户登陆情况和刷新，显示Fragment
     *
     * @param observable 被观察者
     * @param object     传递的数据
     */
    @Override
    public void update(Observable observable, Object object) {
        if (null != object && object instanceof ObservableVo) {
            ObservableVo observableVO = (ObservableVo) object;
            if (null != observableVO) {
                if (observableVO.getTag() == ObservableVo.TAG.USER.ordinal()) {
                    user = (User) observableVO.getObject();
                    // Marks the change for onResume; the block below applies it at once only when
                    // the login flag is set, then consumes the flag.
                    refresh2Front = true;
                    // 登录
                    if (SyncUtilApp.getUtilApp().loggedIn) {
                        showInitialFragment();
                        SyncUtilApp.getUtilApp().loggedIn = false;
                    }
                }
            }
        }
    }
}
