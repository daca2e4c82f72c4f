/*
 * Shows the contact recover screen. On creation it asks ContactSyncHelper.syncDuplicates for a
 * diff, using the id from the arguments. RecoverResultCallback stores the diff, splits it into
 * add, delete and update lists, and posts ShowRecoverResultRunnable to fill the three ViewPager
 * pages. Pressing the recover button applies the stored diff through
 * ContactSyncHelper.syncWithCallback behind a progress dialog. The helper runnables and listeners
 * read this fragment's package-private fields, so titles, recoverGroups, pageCache and
 * contactResult are shared state, and the order of titles matches the order of the diff lists.
 */
package com.renrilin.sync.util.fragments.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.fragments.impl.component.ViewPagerIndicator;
import com.renrilin.sync.util.module.contact.ContactDiff;
import com.renrilin.sync.util.module.contact.ContactSyncHelper;
import com.renrilin.sync.util.module.contact.DiffCallback;
import com.renrilin.sync.util.utils.SyncToggle;

import java.util.Arrays;
import java.util.List;

public class ContactRecoverFragment extends BaseFragment {
    /**
     * Page titles in the order add, delete, update. RecoverPagerAdapter takes its page count from
     * this list and ShowRecoverResultRunnable loops over it, so it is filled before the adapter is
     * attached.
     */
    List titles;
    /**
     * Set from the "id" argument in onArgumentsReceived and passed to syncDuplicates; it stays 0
     * if that method is never called.
     */
    private int recoverId;

    /**
     * Created on the first showProgress call and reused by later calls; canGoBack returns false
     * whenever this field is non-null.
     */
    AuthDialog progressDialog;
    private ViewPagerIndicator indicator;
    ViewPager viewPager;
    /**
     * Holds the pages created by RecoverPagerAdapter, keyed by position, so
     * ShowRecoverResultRunnable can refresh pages that already exist.
     */
    SparseArray pageCache = new SparseArray();

    /**
     * The diff from the last successful syncDuplicates call. It may be null, and the recover
     * button treats null as nothing to recover.
     */
    public ContactDiff contactResult;
    /**
     * Three lists (add, delete, update) taken from the diff, in the same order as titles. It stays
     * null until a successful, non-null diff arrives.
     */
    List recoverGroups;
    /**
     * Holds the start time in milliseconds until the diff callback replaces it with the elapsed
     * time for the log.
     */
    long startTime;

    /**
     * Bound to the looper of the thread that constructs the fragment; the result and progress
     * runnables are posted here so the views are touched on that thread.
     */
    Handler handler = new Handler();
    private Runnable hideProgressTask = new HideProgressRunnable(this);
    Runnable finishTask = new FinishActivityRunnable(this);
    private DialogInterface.OnKeyListener keyListener = new RecoverBackKeyListener(this);
    private DiffCallback resultCallback = new RecoverResultCallback(this);

    Runnable showResultTask = new ShowRecoverResultRunnable(this);
    @Override
    protected final int getTitleBackgroundColor() {
        return R.color.blue;
    }

    @Override
    protected final int getTitleButtonTextColor() {
        return getResources().getColor(R.color.theme_module_page_back_btn);
    }

    @Override
    protected final int getLeftButtonIcon() {
        return R.drawable.back_white;
    }

    @Override
    protected final int getLeftTextRes() {
        return R.string.recover_contact_title;
    }

    @Override
    protected final int getTitleShadowVisibility() {
        return View.INVISIBLE;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_recover_details, null);
        initTitleBar(rootView);
        titles = Arrays.asList(new String[]{
                getString(R.string.recover_contact_details_add),
                getString(R.string.recover_contact_details_delete),
                getString(R.string.recover_contact_details_update)});
        new com.umeng.socialize.utils.HeaderPanel(rootView, 0, R.string.recover_contact_details_title, R.string.recover_contact_details_desc);
        viewPager = (ViewPager) rootView.findViewById(R.id.id_vp);
        indicator = (ViewPagerIndicator) rootView.findViewById(R.id.id_indicator);
        indicator.setTitles(titles);
        RecoverPagerAdapter adapter = new RecoverPagerAdapter(this, getFragmentActivity().getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.bindViewPager(viewPager, 0);
        setClickListeners(rootView, new int[]{R.id.btn_recover});
        // The pager stays hidden behind the loading view until ShowRecoverResultRunnable has a
        // result to show.
        viewPager.setVisibility(View.INVISIBLE);
        showLoading();
        // Set just before the request so the callback can log how long it took.
        startTime = System.currentTimeMillis();
        ContactSyncHelper.syncDuplicates(recoverId, resultCallback);
        return rootView;
    }

    @Override
    protected final void onButtonClick(int buttonId) {
        super.onButtonClick(buttonId);
        switch (buttonId) {
            case R.id.btn_recover:
                // Recovery runs only when the diff has at least one add, delete or update. For
                // example, 0 adds, 2 deletes and 0 updates sum to 2, so it proceeds; a null diff
                // or a sum of 0 falls through to the empty toast.
                if (this.contactResult != null) {
                    int sum = this.contactResult.addItems.size() + this.contactResult.deleteItems.size();
                    sum += this.contactResult.updateItems.size();

                    if (sum != 0) {
                        showProgress(0);
                        ContactSyncHelper.syncWithCallback(this.contactResult, new RecoverFinishCallback(this));
                        // This break skips the empty toast, so the toast is shown only when there
                        // is nothing to recover.
                        break;
                    }
                }
                SyncToggle.showCenteredToastResource(R.string.recover_contact_empty);
                break;
            default:
        }
    }

    @Override
    protected final void onArgumentsReceived(Bundle b) {
        super.onArgumentsReceived(b);
        recoverId = b.getInt("id");
    }

    @Override
    public final boolean canGoBack() {
        return progressDialog == null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // hideProgress posts only while destroyed is false, so this call has an effect only if
        // super.onDestroy leaves that flag false.
        hideProgress();
    }

    final void hideProgress() {
        if (!destroyed) {
            // The dismiss is posted to the handler rather than run inline, and
            // HideProgressRunnable checks destroyed again when it runs.
            handler.post(hideProgressTask);
        }
    }

    void showProgress(int total) {
        if (!destroyed) {
            // The dialog is built once; later calls only show it again, so the message keeps the
            // total from the first call.
            if (progressDialog == null) {
                progressDialog = new AuthDialog(getFragmentActivity(), 3);
                String content = getString(R.string.recover_contact_recovering, new Object[]{total});
                progressDialog.updateIconAndMessage(R.drawable.item_arrows_white, R.color.blue, content);
                // Together with RecoverBackKeyListener and the next line, this makes the dialog
                // uncancellable while recovering.
                progressDialog.setOnKeyListener(keyListener);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
        }
    }
}
