/*
 * Generic host activity that shows one fragment chosen by class at launch. The start methods put
 * the fragment class into the intent under "fragment", and startWithArgs also copies its bundle
 * in. onCreate then sets the layout, takes the fragment manager and calls loadInitialFragment,
 * which reads the class back and installs it into the fragment container. Subclasses such as
 * MainActivity override loadInitialFragment to pick the fragment themselves, and a
 * BackPressHandler can intercept back presses.
 */
package com.renrilin.sync.util.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renrilin.sync.util.R;
import com.umeng.message.PushAgent;

/**
 * 用于展示Fragment
 * <p/>
 */
public class MyFragmentActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private BackPressHandler backListener;

    public static void start(Context context, Class fragmentClass) {
        startWithArgs(context, fragmentClass, null);
    }

    /**
     * Builds the fragment through its no-argument constructor and replaces the container contents
     * without adding a back stack entry; any failure, such as a null or non-Fragment class, is
     * printed and leaves the current fragment in place.
     */
    protected final void replaceFragment(Bundle bundle, boolean isShowBack, Class fragmentClass) {
        try {
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(bundle);
            String tag = "fragment_tag_" + System.currentTimeMillis();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            fragmentManager.getBackStackEntryCount();
            transaction.replace(R.id.fragment, fragment, tag);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startWithArgs(Context context,
                                     Class fragmentClass,
                                     Bundle args) {
        Intent intent = new Intent(context, MyFragmentActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }

        intent.putExtra("fragment", fragmentClass);
        context.startActivity(intent);
    }

    /**
     * Starts the fragment's screen with the caller's request code, which comes back with its result.
     */
    public static void startForResult(Fragment father, Class fragmentClass,
                                      int reqCode) {
        Intent intent =
                new Intent(father.getFragmentActivity(), MyFragmentActivity.class);
        intent.putExtra("fragment", fragmentClass);
        father.startActivityForResult(intent, reqCode);
    }

    public final void setBackListener(BackPressHandler backListener) {
        this.backListener = backListener;
    }

    protected void loadInitialFragment() {
        Intent intent = getIntent();
        // All extras, including the "fragment" entry itself, become the fragment's arguments.
        replaceFragment(intent.getExtras(), false, (Class) intent
                .getSerializableExtra("fragment"));
    }

    @Override
    public void onBackPressed() {
        // When the handler returns false the press is dropped entirely.
        if (backListener == null || backListener.canGoBack()) {
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and fragmentManager must be ready before loadInitialFragment, which replaces
        // into R.id.fragment through that manager.
        setContentView(R.layout.activity_fragment);
        fragmentManager = getSupportFragmentManager();
        loadInitialFragment();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
