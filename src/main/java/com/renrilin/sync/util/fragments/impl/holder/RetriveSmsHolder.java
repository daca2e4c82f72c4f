/*
 * Drives the screen for choosing SMS conversations to recover or to delete permanently. It binds
 * the "all" and "selected" rows to one click listener supplied by the caller, shows their counts
 * through formatCount, and keeps the phone numbers of checked items in selectedList, which the
 * item binder fills. At most one AuthDialog is referenced at a time, because each show method
 * dismisses the current one before building the next. A dismiss task can be posted to the handler
 * until the finished flag is set.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;

import java.util.ArrayList;
import java.util.List;

public final class RetriveSmsHolder {
    boolean finished;

    public static enum SmsRetriveType {
        PERMANENT_DELETE, RETRIVE
    }

    private TextView allNumView;
    private TextView selectedNumView;

    public AuthDialog dialog;

    /**
     * Raw list of phone numbers of checked items, each number held once; RetriveSmsItemBinder adds
     * and removes entries as rows are bound, and its size becomes the selected count.
     */
    public List selectedList = new ArrayList();

    public RetriveSmsItemBinder itemHolder;

    private DialogInterface.OnKeyListener keyListener = new SmsBackKeyListener(this);
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * holder; that thread must have one.
     */
    Handler handler = new Handler();

    private Runnable dismissTask = new SmsDismissRunnable(this);

    Context context;
    private View.OnClickListener clickListener;

    public RetriveSmsHolder(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Null or empty input gives an empty string. Any other text is placed between two fixed
     * characters and followed by four spaces, so "5" becomes the opening character, 5, the closing
     * character, then four spaces.
     */
    public static String formatCount(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return "\uff08" + text + "\uff09    ";
    }

    public final void resetCounts() {
        setSelectedCount("0");
        setAllCount("0");
    }

    /**
     * The progress value is inserted into the recovering message. The dialog ignores touches
     * outside it, and its key presses go to keyListener.
     */
    public final void showProgressDialog(int progress) {
        dismissDialog();
        this.dialog = new AuthDialog(this.context, 3);
        this.dialog.updateIconAndMessage(R.drawable.item_arrows_white,
                R.color.icon_green, context.getString(
                        R.string.recover_sms_recovering, progress));
        this.dialog.setOnKeyListener(keyListener);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }

    public final void styleTitleBar(View barView) {
        barView.setPadding(
                barView.getPaddingLeft(),
                barView.getPaddingTop(),
                barView.getPaddingRight(),
                (int) this.context
                        .getResources()
                        .getDimension(
                                R.dimen.top_panel_padding_y));
        barView.findViewById(R.id.topLayout).setBackgroundResource(
                R.color.icon_green);
        ((TextView) barView.findViewById(R.id.second_title))
                .setText(R.string.retrive_sms);
    }

    /**
     * The message is shown only when it is not empty. The confirm button shares the holder's click
     * listener with the rows from bindButtons, so that listener must tell the views apart; with no
     * listener, the confirm button gets none.
     */
    public final void showRetrieveDialog(SmsRetriveType type, String message) {
        dismissDialog();
        this.dialog = new AuthDialog(this.context, 1);
        if (message != null && !message.isEmpty()) {
            this.dialog.showMessageText(message);
        }
        if (type == SmsRetriveType.PERMANENT_DELETE) {
            this.dialog.setConfirmText(R.string.permanent_delete_sms);
        } else {
            this.dialog.setConfirmText(R.string.recover_contact_do_recover);
        }
        if (this.clickListener != null) {
            this.dialog.getConfirmView().setOnClickListener(this.clickListener);
        }
        this.dialog.setCancelText(R.string.reSelect);
        this.dialog.show();
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final void clearSelected() {
        if (selectedList != null) {
            selectedList.clear();
        }
    }

    /**
     * Must run before the count setters have any effect, since they skip while the number views
     * are null; it ends by showing a count of 0 on both rows.
     */
    public final void bindButtons(View parent) {
        (parent.findViewById(R.id.retrive_all_layout))
                .setOnClickListener(this.clickListener);
        TextView allDelete = (TextView) parent.findViewById(R.id.retrive_all);
        allDelete.setText(R.string.sms_retrive_delete_all);
        (parent.findViewById(R.id.retrive_seleted_layout))
                .setOnClickListener(this.clickListener);
        this.allNumView = (TextView) parent.findViewById(R.id.retrive_all_num);
        this.selectedNumView = (TextView) parent
                .findViewById(R.id.retrive_seleted_num);
        TextView selectedTV = (TextView) parent.findViewById(R.id.retrive_seleted);
        selectedTV.setTextColor(-11476030); // 0xff50e3c2
        this.selectedNumView.setTextColor(-11476030);
        resetCounts();
    }

    public final void setSelectedCount(String selectedCount) {
        if (this.selectedNumView != null && selectedCount != null) {
            this.selectedNumView.setText(formatCount(selectedCount));
        }
    }

    /**
     * Returns the formatted label text, wrapping characters included, not the bare number; it
     * throws if bindButtons has not run, because allNumView is still null.
     */
    public final String getAllCountText() {
        return allNumView.getText().toString().trim();
    }

    public final void setAllCount(String allCount) {
        if (this.allNumView != null && allCount != null) {
            this.allNumView.setText(formatCount(allCount));
        }
    }

    /**
     * The dialog reference is kept after dismissal, so a later call finds it not showing and does
     * nothing.
     */
    public final void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public final void scheduleDismiss() {
        // Once finished is set, no further dismissal is posted to the handler.
        if (!finished) {
            this.handler.post(dismissTask);
        }
    }
}
