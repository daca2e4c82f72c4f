/*
 * Holds the state and views of the deleted-contacts recovery screen: the selected ids, the all and
 * selected counts, the side list of group labels, the sort order, the sort menu and the recover
 * dialog. initCountViews and initListView must run before the counts or labels can change.
 * bindList then stores the main adapter and, through a scroll listener, keeps the labels matched
 * to the visible contacts. Clicks on the counts, the menu entries and the dialog confirm all go to
 * the one listener passed in.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrilin.sync.util.R;
import com.renrilin.sync.util.fragments.impl.adapter.BaseListAdapter;
import com.renrilin.sync.util.fragments.impl.component.AuthDialog;
import com.renrilin.sync.util.pojo.DeleteContact;
import com.renrilin.sync.util.utils.ContactSorter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RetriveContactsHolder
{
  BaseListAdapter adapter;
  public ContactItemHolder contactItemBinder;
  private Context context;
  public String countText = "0";
  private PopupWindow moreMenu;
  private TextView retriveAllNum;
  private TextView retriveSelectedNum;
  private AuthDialog recoverDialog;
  private DeleteContactAdapter contactAdapter;
  /**
   * Holds Integer contact ids, which ContactItemHolder.bind adds and removes as rows are drawn.
   */
  public List selectedIds = new ArrayList();
  /**
   * Holds "timestamp" or "name"; any other value makes updateGroups do nothing.
   */
  public String sortOrder = "timestamp";
  /**
   * Holds one label per contact, in order: a month label where a new month starts and an empty
   * string otherwise.
   */
  private List timestampGroups = new ArrayList();
  private List nameGroups = new ArrayList();
  private View.OnClickListener clickListener;
  private ListView listView;

  public RetriveContactsHolder(Context context, View.OnClickListener clickListener)
  {
    this.context = context;
    this.clickListener = clickListener;
  }

  private static String formatMonth(Long timestamp)
  {
    String month = "";
    Date date = new Date(timestamp.longValue());
    // The year and month are formatted together, so the same month in different years still starts
    // a new group; the result is only compared and never shown.
    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM");
    try
    {
      month = monthFormat.format(date);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return month;
  }

  /**
   * Wraps the text in full-width parentheses, so "5" gives "（5）"; null or empty input gives an
   * empty string.
   */
  public static String wrapInParens(String count)
  {
    String text = "";
    if ((count != null) && (!count.isEmpty()))
      text = "（" + count + "）";
    return text;
  }

  public final String getAllNumText()
  {
    // Returns the label with its parentheses, such as "（5）"; initCountViews must run first.
    return this.retriveAllNum.getText().toString().trim();
  }

  public final void setBottomPadding(View view)
  {
    int i = (int)this.context.getResources().getDimension(R.dimen.top_panel_padding_y);
    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), i);
  }

  /**
   * initListView must have run, because updateGroups writes to the side adapter. Labels are built
   * from loadedContacts now and from the visible part of items on each scroll.
   */
  public final void bindList(BaseListAdapter adapter, ListView listView, List items, List loadedContacts)
  {
    this.adapter = adapter;
    updateGroups(loadedContacts);
    listView.setOnScrollListener(new ListScrollListener(this, items, listView));
    adapter.notifyDataSetChanged();
  }

  public final void updateGroups(List contacts)
  {
    if (this.sortOrder.equals("timestamp"))
    {
      this.timestampGroups = new ArrayList();
      // With no contacts, the side list gets an empty label list.
      if ((contacts != null) && (contacts.size() > 0))
      {
        String str = "";
        for (DeleteContact contact : (List<DeleteContact>)contacts)
        {
          // str starts empty, so the first contact always gets a label; later contacts get one
          // only when their year and month differ from the previous label's.
          if (!str.equals(formatMonth(contact.getTimestamp())))
          {
            Date date = new Date(contact.getTimestamp().longValue());
            // The expression is evaluated left to right, so 1 + getMonth() is integer addition
            // before the string is joined; month index 2 gives "3月".
            this.timestampGroups.add(1 + date.getMonth() + "月");
            str = formatMonth(contact.getTimestamp());
            continue;
          }
          // The blank keeps the labels aligned by index with the contacts.
          this.timestampGroups.add("");
        }
        if ((this.timestampGroups != null) && (this.timestampGroups.size() > 0) && (this.sortOrder.equals("timestamp")))
          this.contactAdapter.setItems(this.timestampGroups);
      }
      else
        this.contactAdapter.setItems(this.timestampGroups);
    }
    else if (this.sortOrder.equals("name"))
    {
      this.nameGroups = new ArrayList();
      this.nameGroups = ContactSorter.getInstance().buildNameGroups(contacts);
      if (this.sortOrder.equals("name"))
        this.contactAdapter.setItems(this.nameGroups);
    }
  }

  public final void resetCounts()
  {
    setAllCount("0");
    setSelectedCount("0");
  }

  public final void initCountViews(View root)
  {
    root.findViewById(R.id.retrive_all_layout).setOnClickListener(this.clickListener);
    root.findViewById(R.id.retrive_seleted_layout).setOnClickListener(this.clickListener);
    this.retriveAllNum = ((TextView)root.findViewById(R.id.retrive_all_num));
    this.retriveSelectedNum = ((TextView)root.findViewById(R.id.retrive_seleted_num));
    resetCounts();
  }

  public final void setSelectedCount(String count)
  {
    // Calls made before initCountViews, or with a null count, are ignored.
    if ((this.retriveSelectedNum != null) && (count != null))
      this.retriveSelectedNum.setText(wrapInParens(count));
  }

  public final void clearSelected()
  {
    // Only the ids are cleared; the selected count text keeps its value until it is set again.
    if (this.selectedIds != null)
      this.selectedIds.clear();
  }

  public final void initListView(View root)
  {
    this.listView = ((ListView)root.findViewById(R.id.listView));
    this.contactAdapter = new DeleteContactAdapter(this, this.context);
    this.listView.setAdapter(this.contactAdapter);
  }

  public final void setAllCount(String count)
  {
    if ((this.retriveAllNum != null) && (count != null))
      this.retriveAllNum.setText(wrapInParens(count));
  }

  public final void dismissMenu()
  {
    if ((this.moreMenu != null) && (this.moreMenu.isShowing()))
      this.moreMenu.dismiss();
  }

  public final void showMenu(View anchor)
  {
    View menuView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_more, null, false);
    menuView.findViewById(R.id.byTime).setOnClickListener(this.clickListener);
    menuView.findViewById(R.id.byName).setOnClickListener(this.clickListener);
    if (this.moreMenu == null)
    {
      // 260 px wide and wrap_content high. The background drawable is required for outside
      // touches to close it.
      this.moreMenu = new PopupWindow(menuView, 260, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.moreMenu.setFocusable(true);
      this.moreMenu.setOutsideTouchable(true);
      this.moreMenu.setBackgroundDrawable(new BitmapDrawable());
    }
    // Each call toggles the menu: it is shown when hidden and dismissed when showing.
    if (!this.moreMenu.isShowing())
      this.moreMenu.showAtLocation(anchor, 53, 50, 130);
    else
      this.moreMenu.dismiss();
  }

  public final void showRecoverDialog(String message)
  {
    // The dialog is built once and then reused; a null or empty message leaves the previous text
    // in place.
    dismissRecoverDialog();
    if (this.recoverDialog == null)
      this.recoverDialog = new AuthDialog(this.context, 1);
    if ((message != null) && (!message.isEmpty()))
      this.recoverDialog.showMessageText(message);
    this.recoverDialog.getConfirmView().setOnClickListener(this.clickListener);
    this.recoverDialog.setConfirmText(R.string.recover_contact_do_recover);
    this.recoverDialog.setCancelText(R.string.reSelect);
    this.recoverDialog.show();
  }

  public final void dismissRecoverDialog()
  {
    if ((this.recoverDialog != null) && (this.recoverDialog.isShowing()))
      this.recoverDialog.dismiss();
  }

  public final void clearAdapterData()
  {
    // A null list makes getCount report 0, which empties the side list.
    if (this.contactAdapter != null)
      this.contactAdapter.setItems(null);
  }
}
