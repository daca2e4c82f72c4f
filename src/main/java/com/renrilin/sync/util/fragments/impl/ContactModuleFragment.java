package com.renrilin.sync.util.fragments.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.activities.MyFragmentActivity;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.holder.ContactModuleCard;
import com.renrilin.sync.util.request.ClearContactRequest;
import com.renrilin.sync.util.manager.SyncManager;
import com.renrilin.sync.util.utils.SyncToggle;

/**
 * The contact tools hub. Each action requires that no sync is running and the module toggle is on.
 */
public class ContactModuleFragment extends BaseFragment {
    private ContactModuleCard holder;

    @Override
    protected final int getTitleBackgroundColor() {
        // Title bar of this blue page: white back icon, the app name as label, and no shadow.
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
        return R.string.app_name;
    }

    @Override
    protected final int getTitleShadowVisibility() {
        return View.INVISIBLE;
    }

    @Override
    public final void onCreate(Bundle save) {
        super.onCreate(save);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and returned as the fragment's view.
        View rootView = inflater.inflate(R.layout.fragment_contact_module, null);
        initTitleBar(rootView);
        holder = new ContactModuleCard(getFragmentActivity(), rootView, titleBar, this);
        Bundle extra = getFragmentActivity().getIntent().getExtras();
        if (extra != null) {
            // cloudNum comes from the activity's intent, not from the fragment's arguments.
            String cloudNum = extra.getString("cloudNum");
            // An empty or missing cloudNum hides the count area. Without any extras the layout is
            // left as inflated.
            if (cloudNum == null || cloudNum.isEmpty()) {
                holder.countLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.countView.setText(extra.getString("cloudNum"));
            }
        }
        return rootView;
    }

    @Override
    public final void onButtonClick(int buttonId) {
        // The base handling runs for every button before the sync and toggle checks.
        super.onButtonClick(buttonId);
        // Sync state is checked first, so the "wait for sync" toast takes priority over the toggle
        // toast.
        if (SyncManager.getInstance().isBusy()) {
            SyncToggle.showToastResource(R.string.wait_to_syncdone);
        } else if (!holder.isToggled()) {
            SyncToggle.showToastResource(R.string.please_open_toggle);
        } else {
            Class<?> cls = null;
            // The bundle stays empty. It is only passed as the started screen's arguments.
            Bundle bundle = new Bundle();
            // An id with no case leaves cls null, so nothing is started.
            switch (buttonId) {
                case R.id.clear_contacts_layout:
                    // Mode 2 opens the clear-contacts confirm dialog. The OK branch below then
                    // acts on holder.clearMode.
                    holder.showClearDialog(2, 0);
                    break;
                case R.id.retrieve_del_contacts_layout:
                    cls = RetriveContactFragment.class;
                    break;
                case R.id.merge_repeat_contacts_layout:
                    cls = ContactMergeFragment.class;
                    break;
                case R.id.time_machine_layout:
                    cls = RecoverContactFragment.class;
                    break;
                case R.id.ok:
                    // clearMode is read right after this call, and the branches below act on
                    // whatever value it holds then.
                    holder.showClearDialog(3, 0);

                    // clearMode 1 clears the local contacts and clearMode 2 sends the clear request. It
                    // is reset to 0 afterwards, so a repeated OK does nothing.
                    if (holder.clearMode == 1) {
                        holder.clearLocalContacts();
                    } else if (holder.clearMode == 2) {
                        new ClearContactRequest(holder.operationCallback).doPostWithHeaders();
                    }
                    holder.clearMode = 0;
                    break;
            }

            // Only the three screen buttons set cls. The dialog cases start no screen.
            if (cls != null) {
                MyFragmentActivity.startWithArgs(getFragmentActivity(), cls, bundle);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The dialog is closed so it does not stay shown after the screen is gone.
        holder.dismissDialog();
        // Detaches the module listener so the sync status no longer refers to this destroyed
        // screen.
        SyncManager.getInstance().removeListener(holder.moduleListener);
    }
}
