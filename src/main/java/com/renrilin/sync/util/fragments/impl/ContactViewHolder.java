/*
 * Binds a vCard to a contact row. The first line shows the card's formatted name. The second line
 * shows the first non-empty phone number or, only when the card has no phone numbers at all, the
 * first non-empty e-mail.
 */
package com.renrilin.sync.util.fragments.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.ItemBinder;

import ezvcard.VCard;
import ezvcard.property.Email;
import ezvcard.property.FormattedName;
import ezvcard.property.Telephone;

import java.util.List;

final class ContactViewHolder implements ItemBinder {
	private TextView nameView;
	private TextView phoneView;

	public ContactViewHolder(RecoverContactDetailFragment fragment, View view) {
		this.nameView = (TextView) view.findViewById(R.id.name);
		this.phoneView = (TextView) view.findViewById(R.id.phone);
	}

	@Override
	public final void bind(Object object) {
		VCard vcard = (VCard) object;
		// A null item leaves both views with whatever a previous bind set, because rows are
		// recycled.
		if (vcard != null) {
			FormattedName name = vcard.getFormattedName();
			if (name != null && name.getValue() != null) {
				nameView.setText(name.getValue());
			} else {
				nameView.setText("");
			}
			List<Telephone> phones = vcard.getTelephoneNumbers();
			// If numbers exist but all are blank, the e-mail branch is skipped and the second line
			// ends up empty.
			if (phones != null && !phones.isEmpty()) {
				for (Telephone phone : phones) {
					if (phone != null && !TextUtils.isEmpty(phone.getText())) {
						phoneView.setText(phone.getText());
						return;
					}
				}
			} else {
				// E-mails are shown only when there are no phone numbers
				List<Email> emails = vcard.getEmails();
				if (emails != null && !emails.isEmpty()) {
					for (Email email : emails) {
						if (email != null && !TextUtils.isEmpty(email.getValue())) {
							phoneView.setText(email.getValue());
							return;
						}
					}
				}
			}
			// Reached when no usable number or address was found; it clears text left behind by a
			// recycled row.
			phoneView.setText("");
		}
	}
}
