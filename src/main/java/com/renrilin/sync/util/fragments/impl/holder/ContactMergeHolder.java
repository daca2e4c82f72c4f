/*
 * Drives the merge-duplicate-contacts screen. setupViews inflates the top banner, the bottom bar
 * for merging all or only the selected groups, and the empty view; it then wires the list and
 * posts an automatic refresh, and each ContactLoadTask refills allGroups. Each group is a List of
 * DuplicateContact, and updateCounts turns the current groups into counters, clears the selection
 * and redraws. startMerge copies the selected or all groups, shows a progress dialog that ignores
 * back and outside touches, and hands the copy to ContactSyncHelper.mergeDuplicates with a
 * callback that later dismisses the dialog. It then removes those groups from the list. setupViews
 * must run before anything that touches the counters, the empty view, the inflater or the adapter.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.base.BaseFragment;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.module.contact.ContactSyncHelper;
import com.renrilin.sync.util.module.contact.DuplicateContact;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactMergeHolder {
   /**
    * Holds the groups shown in the list, each a List of DuplicateContact. It is null until the
    * first load finishes and is replaced wholesale on every reload.
    */
   public List allGroups;
   /**
    * Groups that startMerge uses in mode 0; every updateCounts and every mode 0 onActionDone
    * empties it.
    */
   public List selectedGroups = new ArrayList();
   public AuthDialog progressDialog;
   /**
    * Created with no Looper argument, so it is bound to the thread that builds the holder; the
    * merge callback posts dialog dismissals through it.
    */
   Handler handler = new Handler();
   /**
    * When true, a finishing ContactLoadTask still stores its groups but skips every UI update.
    */
   public boolean finished;
   Context context;
   PullToRefreshListView pullRefreshList;
   public TextView selectedCountView;
   protected ContactMergeAdapter adapter;
   private View.OnClickListener clickListener;
   private ListView listView;
   /**
    * One callback serves every merge; once it is cancelled, its flag is never cleared.
    */
   private ContactOperationCallback callback = new ContactOperationCallback(this);
   private TextView allCountView;
   private DialogInterface.OnKeyListener backKeyListener = new ContactBackKeyListener(this);
   private View topPanel;
   private View bottomPanel;
   private View emptyView;
   private LayoutInflater inflater;
   
   public ContactMergeHolder(Context context, View.OnClickListener clickListener) {
      this.context = context;
      this.clickListener = clickListener;
   }

   /**
    * Wraps a count in full-width parentheses, so "5" becomes "（5）"; null or empty input gives an
    * empty string.
    */
   public static String formatCount(String count) {
      return count != null && !count.isEmpty()?"（" + count + "）":"";
   }

   /**
    * Empty text hides the view; non-empty text shows it and optionally
    * applies the highlight color.
    */
   private static void setTextOrHide(TextView view, String text, boolean highlighted) {
      // Null views are skipped, but text must not be null because isEmpty is called on it.
      if(view != null) {
         if(!text.isEmpty()) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
            if(highlighted) {
               // The highlight color is set only when the text is flagged; otherwise the view
               // keeps whatever color it already has.
               view.setTextColor(-11890462);
               return;
            }
         } else {
            view.setVisibility(View.GONE);
         }

      }
   }

   /**
    * Joins the flagged, non-blank values with newlines and marks the view highlighted. With values
    * [a, b, c] and flags [true, false, true], it shows "a\nc" in the highlight color; with all
    * flags false, it shows "a" in the plain color. Null or empty values, or an empty first value
    * with no flags set, hide the view. flags must be index-aligned with values and at least as
    * long.
    */
   private void setJoinedNames(TextView view, List values, List flags) {
      boolean highlighted = false;
      String text = "";
      int index;
      if(values != null && values.size() > 0) {
         index = 0;

         while(true) {
            if(index >= values.size()) {
               // nothing flagged: fall back to the first entry
               if(text.isEmpty()) {
                  text = (new StringBuilder(String.valueOf((String)values.get(0)))).toString();
               }
               break;
            }

            if(((Boolean)flags.get(index)).booleanValue() && !((String)values.get(index)).trim().isEmpty()) {
               if(text.isEmpty()) {
                  text = (new StringBuilder(String.valueOf(text))).append((String)values.get(index)).toString();
               } else {
                  text = (new StringBuilder(String.valueOf(text))).append("\n").append((String)values.get(index)).toString();
               }

               highlighted = true;
            }

            ++index;
         }
      }

      setTextOrHide(view, text, highlighted);
   }

   /**
    * Updates local state after a merge request. Mode 0 drops each selected group from allGroups
    * and clears the selection. Mode 1 empties allGroups and sets both counters to zero. Any other
    * mode only refreshes, and updateCounts then shows the empty view if no groups remain.
    */
   private void onActionDone(int mode) {
      if(mode == 0) {
         if(this.selectedGroups != null && this.selectedGroups.size() > 0) {
            Iterator iterator = this.selectedGroups.iterator();

            while(iterator.hasNext()) {
               List group = (List)iterator.next();
               if(this.allGroups != null && this.allGroups.size() > 0 && this.allGroups.contains(group)) {
                  this.allGroups.remove(group);
               }
            }
         }

         if(this.selectedGroups != null) {
            this.selectedGroups.clear();
         }
      } else if(mode == 1) {
         if(this.allGroups != null && this.allGroups.size() > 0) {
            this.allGroups.clear();
         }

         if(this.allCountView != null && this.selectedCountView != null) {
            this.allCountView.setText(formatCount("0"));
            this.selectedCountView.setText(formatCount("0"));
         }
      }

      this.updateCounts();
   }

   /**
    * Shows the group total, or zeroes both counters and reveals the empty view when there are no
    * groups. In every case it clears the selection and notifies the adapter. emptyView and adapter
    * are used without checks, so setupViews must have run first.
    */
   final void updateCounts() {
      if(this.allGroups != null && this.allGroups.size() > 0) {
         if(this.allCountView != null) {
            // For example, 4 groups show as "（4）".
            this.allCountView.setText(formatCount((new StringBuilder(String.valueOf(this.allGroups.size()))).toString()));
         }
      } else {
         this.resetCounts();
         this.emptyView.setVisibility(View.VISIBLE);
      }

      if(this.selectedGroups != null) {
         this.selectedGroups.clear();
      }

      this.adapter.notifyDataSetChanged();
   }

   /**
    * Both counter views must already have been found by setupViews.
    */
   private void resetCounts() {
      this.selectedCountView.setText(formatCount("0"));
      this.allCountView.setText(formatCount("0"));
   }

   /**
    * Returns the all-groups counter as displayed, parentheses included, for example "（4）".
    */
   public final String getCountText() {
      return this.allCountView.getText().toString().trim();
   }

   /**
    * Mode 0 merges a copy of selectedGroups and mode 1 a copy of allGroups. The copies matter
    * because onActionDone shrinks or clears the source lists straight afterwards. With nothing to
    * merge, no dialog opens and no merge starts, but onActionDone still runs.
    */
   public final void startMerge(int mode) {
      ArrayList groups = new ArrayList();
      if(mode == 0) {
         groups = new ArrayList(this.selectedGroups);
      } else if(mode == 1) {
         groups = new ArrayList(this.allGroups);
      }

      if(groups.size() > 0) {
         // Type 3 is the merging dialog; its key listener consumes back, and outside touches do
         // not cancel it.
         this.showDialog(3, null);
         ContactSyncHelper.mergeDuplicates(groups, this.callback);
      }

      this.onActionDone(mode);
   }

   /**
    * Closes any visible dialog and then builds a new one. Type 1 is a confirmation with an
    * optional message, whose confirm button goes to the holder's click listener. Type 3 is the
    * merging progress dialog. Only these two types build a dialog.
    */
   public final void showDialog(int type, String message) {
      this.dismissDialog();
      if(type == 1) {
         this.progressDialog = new AuthDialog(this.context, 1);
         if(message != null && !message.isEmpty()) {
            this.progressDialog.showMessageText(message);
         }

         this.progressDialog.getConfirmView().setOnClickListener(this.clickListener);
         this.progressDialog.setConfirmText(R.string.sure_to_merge);
         this.progressDialog.setCancelText(R.string.reSelect);
      } else if(type == 3) {
         this.progressDialog = new AuthDialog(this.context, 3);
         this.progressDialog.showIconAndMessageRes(R.drawable.item_arrows_white, R.color.blue, R.string.ismergeing);
         this.progressDialog.setOnKeyListener(this.backKeyListener);
         this.progressDialog.setCanceledOnTouchOutside(false);
      }

      this.progressDialog.show();
   }

   /**
    * Builds the screen under root: it adds the top banner and bottom bar, and finds the counter
    * views. It then wires the list with the adapter, item taps and pull refresh. Finally it posts
    * ContactRefreshDoneRunnable 200 ms later to put the list into its refreshing state.
    */
   public final void setupViews(LayoutInflater layoutInflater, View root, BaseFragment fragment) {
      this.inflater = layoutInflater;
      RelativeLayout topLayout = (RelativeLayout)root.findViewById(R.id.topview);
      this.topPanel = layoutInflater.inflate(R.layout.item_retrive_delete_contacts_top, topLayout, false);
      View panel = this.topPanel;
      if(panel != null) {
         topLayout.addView(panel);
         View top = this.topPanel;
         // Only the bottom padding is replaced; getDimension gives pixels as a float, which are
         // truncated to int.
         top.setPadding(top.getPaddingLeft(), top.getPaddingTop(), top.getPaddingRight(), (int)this.context.getResources().getDimension(R.dimen.top_panel_padding_y));
         top.setBackgroundResource(R.color.blue);
         ((ImageView)top.findViewById(R.id.second_icon)).setBackgroundResource(R.drawable.merge_icon);
         ((TextView)top.findViewById(R.id.second_title)).setText(R.string.merge_contacts);
         ((TextView)top.findViewById(R.id.second_desc)).setText(R.string.merge_contact_hint);
      }

      RelativeLayout bottomLayout = (RelativeLayout)root.findViewById(R.id.bottomview);
      this.bottomPanel = layoutInflater.inflate(R.layout.item_retrive_delete_contacts_bottom, bottomLayout, false);
      panel = this.bottomPanel;
      if(panel != null) {
         bottomLayout.addView(panel);
         View bottom = this.bottomPanel;
         bottom.findViewById(R.id.retrive_all_layout).setOnClickListener(this.clickListener);
         // Both bottom buttons go to the click listener given to the constructor.
         bottom.findViewById(R.id.retrive_seleted_layout).setOnClickListener(this.clickListener);
         ((TextView)bottom.findViewById(R.id.retrive_all)).setText(R.string.merge_all);
         TextView selectedLabel = (TextView)bottom.findViewById(R.id.retrive_seleted);
         selectedLabel.setText(R.string.merge_seleted);
         selectedLabel.setTextColor(-11890462);
         this.allCountView = (TextView)bottom.findViewById(R.id.retrive_all_num);
         this.selectedCountView = (TextView)bottom.findViewById(R.id.retrive_seleted_num);
         this.selectedCountView.setTextColor(-11890462);
         // Both counters start at zero until a load finishes.
         this.resetCounts();
      }

      this.pullRefreshList = (PullToRefreshListView)root.findViewById(R.id.list_view);
      // Inflated without a parent, then given to the pull list as its empty view.
      View empty = layoutInflater.inflate(R.layout.item_contact_recover_empty, null);
      TextView emptyNotice = (TextView)empty.findViewById(R.id.empty_notice);
      emptyNotice.setText(R.string.no_contacts_to_merge);
      this.emptyView = empty;
      panel = this.emptyView;
      if(panel != null) {
         this.pullRefreshList.setEmptyView(panel);
      }

      this.listView = this.pullRefreshList.getRefreshableView();
      this.listView.setDividerHeight(0);
      this.listView.setSelector(R.drawable.list_view_bg);
      this.listView.setFadingEdgeLength(0);
      this.adapter = new ContactMergeAdapter(this, this.context);
      this.adapter.setFragment(fragment);
      this.listView.setAdapter(this.adapter);
      // Item taps toggle a group's checked flag, and pulling reloads the groups.
      this.listView.setOnItemClickListener(new ContactItemClickListener(this));
      this.pullRefreshList.setMode(Mode.PULL_FROM_START);
      this.pullRefreshList.setOnRefreshListener(new ContactPullRefreshListener(this));
      // Stays hidden until updateCounts finds no groups after a load.
      this.emptyView.setVisibility(View.GONE);
      PullToRefreshListView refreshList = this.pullRefreshList;
      if(refreshList != null) {
         Mode mode = refreshList.getMode();
         // The mode was just set to PULL_FROM_START, so this check passes here and the automatic
         // refresh is posted.
         if(mode == Mode.BOTH || mode == Mode.PULL_FROM_START) {
            refreshList.postDelayed(new ContactRefreshDoneRunnable(this), 200L);
         }
      }

   }

   /**
    * Rebuilds container with one detail row per contact of a group. The name is highlighted when
    * nameDuplicated is set, and phones and emails go through setJoinedNames with their per-entry
    * duplicate flags. The first row hides its divider. A null name is shown as the text null
    * because of String.valueOf. The inflater comes from setupViews.
    */
   public final void showContactDetails(LinearLayout container, List contacts) {
      container.removeAllViews();

      for(int i = 0; i < contacts.size(); ++i) {
         DuplicateContact contact = (DuplicateContact)contacts.get(i);
         View itemView = this.inflater.inflate(R.layout.item_contact_merge_contact_detail, container, false);
         ContactDetailViewHolder holder = new ContactDetailViewHolder(this);
         holder.dividerView = itemView.findViewById(R.id.divider);
         holder.nameView = (TextView)itemView.findViewById(R.id.name_txt);
         holder.phoneView = (TextView)itemView.findViewById(R.id.phone_txt);
         holder.emailView = (TextView)itemView.findViewById(R.id.email_txt);
         String name = (new StringBuilder(String.valueOf(contact.name))).toString();
         boolean nameDuplicated = contact.nameDuplicated;
         setTextOrHide(holder.nameView, name, nameDuplicated);
         this.setJoinedNames(holder.phoneView, contact.phoneNumbers, contact.phoneDuplicated);
         this.setJoinedNames(holder.emailView, contact.emails, contact.emailDuplicated);
         if(i == 0) {
            holder.dividerView.setVisibility(View.GONE);
         }

         container.addView(itemView);
      }

   }

   /**
    * Does nothing when there is no dialog or it is already hidden; the reference is kept.
    */
   public final void dismissDialog() {
      if(this.progressDialog != null && this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }

   }
}
