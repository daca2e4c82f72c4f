package com.handmark.pulltorefresh.library.a;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrilin.sync.util.R;

/**
 * The app's input-row helper (kept under this package name): one text field of an input_row
 * layout and the error label under it.
 */
public class InputRow {
	private EditText input;
	private TextView error;

	/**
	 * Call this before any method other than getText, because the others use input or error
	 * without a null check.
	 */
	public void bind(View row) {
		input = (EditText) row.findViewById(R.id.input_text);
		error = (TextView) row.findViewById(R.id.input_error);
	}

	public void setHint(int hintRes) {
		input.setHint(hintRes);
	}

	public void setText(String text) {
		input.setText(text);
	}

	public void setEditable(boolean editable) {
		input.setEnabled(editable);
	}

	// the trimmed text, "" when empty or unbound
	public String getText() {
		return input == null ? "" : input.getText().toString().trim();
	}

	public EditText getEditText() {
		return input;
	}

	// shows an error; null or "" hides it
	public void showError(String message) {
		// error must be bound. The text is set even when the label is then hidden.
		error.setText(message);
		error.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	public void setText(int textRes) {
		input.setText(textRes);
	}

	public void setPasswordType() {
		// This replaces the whole input type, so whichever of setPasswordType and setPhoneType
		// runs last wins.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public void setMaxLength(int maxLength) {
		// This replaces every filter on the field with this one limit.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public void setPhoneType() {
		input.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	public void showError(int errorRes) {
		// The string is read from the field's context, so bind must have run first.
		showError(input.getContext().getString(errorRes));
	}
}
