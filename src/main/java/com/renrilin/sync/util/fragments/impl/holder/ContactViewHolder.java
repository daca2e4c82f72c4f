/*
 * Caches a row's label view so recycled rows skip findViewById.
 */
package com.renrilin.sync.util.fragments.impl.holder;

import android.widget.TextView;

final class ContactViewHolder
{
  TextView contentText;

  ContactViewHolder(DeleteContactAdapter adapter)
  {
  }
}
