/*
 * Adapter for the duplicate-contact merge list, where each row is one group of duplicates from the
 * owning ContactMergeHolder's allGroups. Rows are drawn by a ContactMergeViewHolder stored in the
 * view's tag, so a recycled view reuses its holder. The adapter keeps no copy of the data, so
 * changes to owner.allGroups show up on the next getCount or getView call.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;
import com.renrilin.sync.util.fragments.impl.adapter.BaseListAdapter;
import com.renrilin.sync.util.module.contact.DuplicateContact;

import java.util.List;

/**
 * 联系人合并列表
 *
 */
public final class ContactMergeAdapter extends BaseListAdapter {

    private ContactMergeHolder owner;
    private LayoutInflater inflater;

    public ContactMergeAdapter(ContactMergeHolder owner, Context context) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() { return owner.allGroups == null ? 0 : owner.allGroups.size(); }

    @Override
    public final Object getItem(int position) {
        // The position goes straight to the list, and only the empty case returns null.
        return getCount() > 0 ? owner.allGroups.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // A row's position also serves as its id.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        @SuppressWarnings("unchecked") final
        List<DuplicateContact> contacts = (List<DuplicateContact>) owner.allGroups.get(position);

        ItemBinder viewHolder;
        // A new view is inflated, and its holder created, only when there is no recycled view to
        // reuse; otherwise the holder comes back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_contact_merge, parent, false);
            // 创建ViewHolder，并将其放进Tag中
            viewHolder = new ContactMergeViewHolder(owner, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemBinder) view.getTag();
        }

        // 数据绑定
        viewHolder.bind(contacts);

        return view;
    }
}
