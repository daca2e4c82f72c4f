package com.renrilin.sync.util.fragments.impl.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renrilin.sync.util.R;

import java.util.List;
import java.util.Map;

/**
 * The app's dialog (layout dialog_auth). Type 1 confirms a message, type 2 offers a list of
 * options, type 3 shows progress (icon and message, no buttons); without a type it shows a title
 * with a message or an input row. OK and Cancel only close it until a caller sets its own listener.
 */
public class AuthDialog extends BaseDialog implements View.OnClickListener {
	private View content;
	private TextView titleView;
	private ImageView iconView;
	private TextView messageView;
	private View inputRow;
	private EditText inputField;
	private TextView lostPasswordView;
	private ListView listView;
	private TextView confirmView;
	private TextView cancelView;

	public AuthDialog(Context context) {
		// Type 0 keeps both buttons and shows no message until one is set.
		this(context, 0);
	}

	public AuthDialog(Context context, int type) {
		super(context);
		content = LayoutInflater.from(context).inflate(R.layout.dialog_auth, null);
		titleView = (TextView) content.findViewById(R.id.dialog_title);
		iconView = (ImageView) content.findViewById(R.id.dialog_icon);
		messageView = (TextView) content.findViewById(R.id.dialog_message);
		inputRow = content.findViewById(R.id.nickname_layout);
		inputField = (EditText) inputRow.findViewById(R.id.input_text);
		lostPasswordView = (TextView) content.findViewById(R.id.lost_password);
		listView = (ListView) content.findViewById(R.id.dialog_list);
		confirmView = (TextView) content.findViewById(R.id.ok);
		cancelView = (TextView) content.findViewById(R.id.cancel);
		// The message row stays hidden until setMessage or a method that calls it.
		messageView.setVisibility(View.GONE);
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// Type 2 keeps only Cancel. Type 3 has no button, so only code or a key listener can close
		// it.
		if (type == 2 || type == 3) {
			confirmView.setVisibility(View.GONE);
		}
		if (type == 3) {
			cancelView.setVisibility(View.GONE);
		}
		setView(content);
	}

	@Override
	public void onClick(View v) {
		// A caller that replaces a button's listener takes over closing the dialog too.
		dismiss();
	}

	// The views exist before the dialog is first shown, so callers can wire them at once.
	@Override
	public <T extends View> T findViewById(int id) {
		return content.findViewById(id);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// An empty or null title hides the title row.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setTitleText(String text) {
		setTitle(text);
	}

	public void setTitleColor(int colorRes) {
		titleView.setTextColor(getContext().getResources().getColor(colorRes));
	}

	@Override
	public void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	public void showMessageText(String message) {
		setMessage(message);
	}

	public void setMessageText(String message) {
		setMessage(message);
	}

	public void showSpannableMessage(CharSequence message) {
		setMessage(message);
	}

	public void showMessageRes(int messageRes) {
		setMessage(getContext().getText(messageRes));
	}

	public TextView getMessageView() {
		return messageView;
	}

	public void showIcon(int drawableRes) {
		iconView.setImageResource(drawableRes);
		iconView.setVisibility(View.VISIBLE);
	}

	// Progress: the icon spins on a background of the given colour.
	public void updateIconAndMessage(int drawableRes, int colorRes, String message) {
		showIcon(drawableRes);
		iconView.setBackgroundResource(colorRes);
		// The animation restarts on every call, including each progress update.
		iconView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation));
		setMessage(message);
	}

	public void showIconAndMessageRes(int drawableRes, int colorRes, int messageRes) {
		updateIconAndMessage(drawableRes, colorRes, getContext().getString(messageRes));
	}

	public EditText getInputField() {
		return inputField;
	}

	public void setInputText(String text) {
		inputField.setText(text);
		// Setting text or a hint also reveals the input row.
		inputRow.setVisibility(View.VISIBLE);
	}

	public void setPasswordHint(int hintRes) {
		inputField.setHint(hintRes);
		inputRow.setVisibility(View.VISIBLE);
	}

	public void showForgetPassword(int textRes) {
		lostPasswordView.setText(textRes);
		lostPasswordView.setVisibility(View.VISIBLE);
	}

	// Each option is a map whose "content" entry is its text.
	public void setListItems(AdapterView.OnItemClickListener listener, List<Map<String, String>> items) {
		listView.setAdapter(new SimpleAdapter(getContext(), items, android.R.layout.simple_list_item_1,
				new String[] { "content" }, new int[] { android.R.id.text1 }));
		listView.setOnItemClickListener(listener);
		listView.setVisibility(View.VISIBLE);
	}

	public TextView getConfirmView() {
		return confirmView;
	}

	public TextView getCancelView() {
		return cancelView;
	}

	public void setConfirmText(int textRes) {
		clearConfirmText(getContext().getText(textRes));
	}

	public void setCancelText(int textRes) {
		clearCancelText(getContext().getText(textRes));
	}

	// An empty text hides the button.
	public void clearConfirmText(CharSequence text) {
		setButtonText(confirmView, text);
	}

	public void clearCancelText(CharSequence text) {
		setButtonText(cancelView, text);
	}

	private static void setButtonText(TextView button, CharSequence text) {
		button.setText(text);
		// Empty or null text hides the button, and text shows it again.
		button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
