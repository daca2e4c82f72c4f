/*
 * Fills one list row for a deleted SMS conversation, and keeps the holder's selected-number list
 * and count labels in step with each item's checked flag as rows are bound.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.module.sms.SmsHelper;
import com.renrilin.sync.util.pojo.DeleteSms;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class RetriveSmsItemBinder implements ItemBinder {
    private RetriveSmsHolder holder;

    private TextView countView;
    private TextView dateView;
    private TextView nameView;
    private TextView bodyView;
    private ImageView checkIcon;

    public RetriveSmsItemBinder(RetriveSmsHolder holder, View itemView) {
        this.holder = holder;

        this.dateView = (TextView) itemView.findViewById(R.id.recover_date);
        this.countView = (TextView) itemView.findViewById(R.id.recover_count);
        this.nameView = (TextView) itemView.findViewById(R.id.recover_name);
        this.bodyView = (TextView) itemView.findViewById(R.id.recover_disc);
        itemView.findViewById(R.id.recover_thumbnail);
        this.checkIcon = (ImageView) itemView.findViewById(R.id.recover_select);
    }

    @Override
    public final void bind(Object item) {
        // The item must be a DeleteSms; any other type fails the cast.
        DeleteSms sms = (DeleteSms) item;
        // The returned instance is discarded; the static name lookup follows.
        SmsHelper.getInstance(holder.context);
        String name = SmsHelper.getContactNameByPhone(sms.getNumber());
        // getDate is taken as epoch milliseconds and printed as year/month/day with zero-padded
        // month and day, in the default time zone.
        this.dateView.setText(new SimpleDateFormat("yyyy/MM/dd")
                .format(new Date(sms.getDate())));
        this.countView.setText(RetriveSmsHolder.formatCount(sms
                .getSmsCount()));
        // An empty contact name falls back to the raw number.
        this.nameView.setText(name.isEmpty() ? sms.getNumber() : name);
        this.bodyView.setText(sms.getBody());
        if (sms.isCheck()) {
            this.checkIcon
                    .setImageResource(R.drawable.return_icon_selected);
            if (holder.selectedList != null) {
                // A number is added once, so two checked conversations from the same number count
                // as one selection.
                if (!holder.selectedList.contains(sms.getNumber())) {
                    holder.selectedList.add(sms.getNumber());
                }
            }
        } else {
            this.checkIcon
                    .setImageResource(R.drawable.return_icon_normal);
            // Unchecking removes the number, so the list tracks only items bound so far, not the
            // whole data set.
            if (holder.selectedList != null && holder.selectedList.size() > 0) {
                if (holder.selectedList.contains(sms.getNumber())) {
                    holder.selectedList.remove(sms.getNumber());
                }
            }
        }
        if (holder.selectedList != null) {
            // The selected count is the list size; for example, three distinct checked numbers
            // show "3".
            holder.setSelectedCount(holder.selectedList.size()+"");
            // The "all" label shows the total that every item carries from the server.
            holder.setAllCount(sms.getCount());
        }
    }
}
