/*
 * Drives the Gmail binding panel. bindViews reads the account's Gmail address, looks up the panel
 * views and draws the bound state. showBindFail, showLoginFail and resetLayout each redraw through
 * bindViews first and then change parts of that state. The merge, cover and unbind buttons set
 * dialogType and open a confirmation dialog whose OK button comes back to onClick. OK on the
 * unbind dialog shows loading and sends RemoveGmailRequest, and GmailUnbindCallback and then
 * UnbindResultCallback handle the replies and hide loading.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.SyncApp;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.protocol.ResultListener;
import com.renrilin.sync.util.request.RemoveGmailRequest;
import com.renrilin.sync.util.pojo.User;

public final class GmailBindHolder
  implements View.OnClickListener
{
  /**
   * This is static, so every instance shares it; bindViews resets it to false and
   * GmailUnbindCallback sets it to true once removal succeeds.
   */
  public static boolean unbound = false;
  private View rootView;
  private AuthDialog dialog;
  /**
   * Records which dialog is open: 1 is merge, 2 and 3 are the two cover buttons and 4 is unbind.
   * onClick reads it again when OK is pressed.
   */
  private int dialogType = 0;
  private Button gmailCoverMeteorsBtn;
  /**
   * Keeps its previous value, which is null at first, when the account has no Gmail address.
   */
  private String gmail;
  private TextView hintText;
  private ImageView linkIcon;
  private LinearLayout bindBtnLayout;
  /**
   * Package-private so the unbind callbacks can hide the fragment's loading indicator.
   */
  BaseFragment listener;
  private Button mergeContactsBtn;
  private TextView statusText;
  private TextView mailText;
  private ImageView gmailIcon;
  private ImageView meteorsIcon;
  private Button meteorsCoverGmailBtn;
  private Button unbindBtn;
  private Context context;
  /**
   * Receives the removal reply. resultCallback receives the follow-up user-info reply and is
   * package-private so GmailUnbindCallback can pass it on.
   */
  private ResultListener startCallback = new GmailUnbindCallback(this);
  ResultListener resultCallback = new UnbindResultCallback(this);

  /**
   * Colours characters 2 to 3 of the string (end index 4 is exclusive); text typed at either edge
   * is not coloured.
   */
  private SpannableString buildHighlightedText(int textRes)
  {
    String str = this.context.getString(textRes);
    SpannableString text = new SpannableString(str);
    ForegroundColorSpan highlight = new ForegroundColorSpan(this.context.getResources().getColor(R.color.edit_line_focus));
    // The resource string needs at least four characters, or setSpan throws
    // IndexOutOfBoundsException.
    text.setSpan(highlight, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return text;
  }

  private void showDialog()
  {
    // Any dialog still showing is closed before a new one replaces it.
    if ((this.dialog != null) && (this.dialog.isShowing()))
      this.dialog.dismiss();
    if (this.dialogType == 1)
    {
      this.dialog = new AuthDialog(this.context);
      this.dialog.setTitle(R.string.merge_contacts);
      this.dialog.showSpannableMessage(buildHighlightedText(R.string.merge_contacts_sure));
      this.dialog.show();
    }
    else if (this.dialogType == 2)
    {
      this.dialog = new AuthDialog(this.context);
      this.dialog.setTitle(R.string.cover_gmail);
      this.dialog.setTitleColor(R.color.bind_red);
      this.dialog.showSpannableMessage(buildHighlightedText(R.string.cover_gmail_hint));
      this.dialog.showIcon(R.drawable.error_tip);
      this.dialog.show();
    }
    else if (this.dialogType == 3)
    {
      this.dialog = new AuthDialog(this.context);
      this.dialog.setTitle(R.string.cover_meteors);
      this.dialog.setTitleColor(R.color.bind_red);
      this.dialog.showSpannableMessage(buildHighlightedText(R.string.cover_meteors_hint));
      this.dialog.showIcon(R.drawable.error_tip);
      this.dialog.show();
    }
    else if (this.dialogType == 4)
    {
      this.dialog = new AuthDialog(this.context);
      this.dialog.setTitleText("");
      this.dialog.showMessageRes(R.string.is_sure_unbind);
      this.dialog.show();
    }
    // Needs dialogType to be 1 to 4 so that this is the dialog just built; its OK button is routed
    // to onClick with the id R.id.ok.
    this.dialog.findViewById(R.id.ok).setOnClickListener(this);
  }

  public final Button getUnbindButton()
  {
    return this.unbindBtn;
  }

  public final void bindViews(View root, Context context, BaseFragment fragment)
  {
    User user = SyncApp.getInstance().getAccount();
    this.listener = fragment;
    this.context = context;
    if ((user != null) && (user.getGmail() != null) && (!user.getGmail().isEmpty()))
      this.gmail = user.getGmail();
    this.rootView = root;
    this.statusText = ((TextView)root.findViewById(R.id.bind_gmail_already));
    this.mailText = ((TextView)root.findViewById(R.id.bind_gmail_mail));
    this.hintText = ((TextView)root.findViewById(R.id.link_hint));
    this.linkIcon = ((ImageView)root.findViewById(R.id.link));
    this.gmailIcon = ((ImageView)root.findViewById(R.id.gmail));
    this.meteorsIcon = ((ImageView)root.findViewById(R.id.meteors));
    this.bindBtnLayout = ((LinearLayout)root.findViewById(R.id.ll_bind_btn));
    this.mergeContactsBtn = ((Button)root.findViewById(R.id.merge_contacts));
    this.meteorsCoverGmailBtn = ((Button)root.findViewById(R.id.meteors_cover_gmail));
    this.gmailCoverMeteorsBtn = ((Button)root.findViewById(R.id.gmail_cover_meteors));
    this.unbindBtn = ((Button)root.findViewById(R.id.gmail_unbind));
    this.gmailIcon.setVisibility(View.VISIBLE);
    this.meteorsIcon.setVisibility(View.VISIBLE);
    this.bindBtnLayout.setVisibility(View.VISIBLE);
    this.linkIcon.setBackgroundResource(R.drawable.link_icon);
    this.statusText.setText(R.string.bind_gmail_already);
    this.statusText.setTextColor(this.context.getResources().getColor(R.color.theme_text_color));
    // With no address on record this may be null, which TextView shows as empty text.
    this.mailText.setText(this.gmail);
    this.hintText.setText("");
    // onClick compares the button's text with this string to decide whether a tap means unbind.
    this.unbindBtn.setText(R.string.release_bind);
    this.mergeContactsBtn.setOnClickListener(this);
    this.meteorsCoverGmailBtn.setOnClickListener(this);
    this.gmailCoverMeteorsBtn.setOnClickListener(this);
    this.unbindBtn.setOnClickListener(this);
    // This overrides the VISIBLE set earlier, so the row of action buttons ends hidden after every
    // call.
    this.bindBtnLayout.setVisibility(View.INVISIBLE);
    unbound = false;
  }

  public final void showBindFail(String message)
  {
    // Requires an earlier bindViews call, because it reuses the stored root, context and fragment;
    // redrawing first resets every view that is not changed below.
    bindViews(this.rootView, this.context, this.listener);
    this.statusText.setText(R.string.bind_fail);
    this.statusText.setTextColor(this.context.getResources().getColor(R.color.red));
    this.mailText.setText(message);
    this.linkIcon.setBackgroundResource(R.drawable.link_fail);
    this.bindBtnLayout.setVisibility(View.INVISIBLE);
    // Because the text no longer equals release_bind, a tap on this button opens no dialog.
    this.unbindBtn.setText(R.string.back);
  }

  public final void resetLayout()
  {
    // Redraws the bound state from the current account.
    bindViews(this.rootView, this.context, this.listener);
    this.bindBtnLayout.setVisibility(View.INVISIBLE);
  }

  public final void showLoginFail()
  {
    bindViews(this.rootView, this.context, this.listener);
    this.statusText.setText(R.string.login_gmail_fail);
    this.statusText.setTextColor(this.context.getResources().getColor(R.color.red));
    this.mailText.setText(R.string.login_gmail_fail_hint);
    this.linkIcon.setBackgroundResource(R.drawable.gmail_question);
    this.gmailIcon.setVisibility(View.INVISIBLE);
    this.meteorsIcon.setVisibility(View.INVISIBLE);
    this.bindBtnLayout.setVisibility(View.INVISIBLE);
    // As in showBindFail, this text makes a tap on the button open no dialog.
    this.unbindBtn.setText(R.string.refresh);
    this.hintText.setText(R.string.could_not_bind_gmail);
  }

  public final void onClick(View view)
  {
    switch (view.getId())
    {
    // Only type 4 sends a request, so only it shows the loading indicator, which its callbacks
    // hide again.
    case R.id.ok:
      if (this.dialogType == 4)
      {
        this.listener.showLoading();
        new RemoveGmailRequest(this.startCallback).execute();
      }
      // The dialog is dismissed on OK for every type; types 1 to 3 do nothing more here.
      this.dialog.dismiss();
      break;
    case R.id.merge_contacts:
      this.dialogType = 1;
      showDialog();
      break;
    case R.id.meteors_cover_gmail:
      this.dialogType = 2;
      showDialog();
      break;
    case R.id.gmail_cover_meteors:
      this.dialogType = 3;
      showDialog();
      break;
    case R.id.gmail_unbind:
      // Compares the current label with the release_bind string, so the unbind dialog opens only
      // while the label set by bindViews is showing.
      if (this.unbindBtn.getText().equals(this.context.getString(R.string.release_bind)))
      {
        this.dialogType = 4;
        showDialog();
      }
      break;
    default:
      break;
    }
  }
}
