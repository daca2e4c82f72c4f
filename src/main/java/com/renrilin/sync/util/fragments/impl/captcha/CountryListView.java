package com.renrilin.sync.util.fragments.impl.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrilin.sync.util.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.smssdk.SMSSDK;

/**
 * The countries of the SMS SDK in sections by first letter; each section starts with a letter row.
 * A country is {name, dialling code, id}.
 */
public class CountryListView extends ListView implements AdapterView.OnItemClickListener {
	private final List<Character> letters = new ArrayList<Character>();
	private final List<List<String[]>> sections = new ArrayList<List<String[]>>();
	// one {section, position} per row; position -1 for the letter row
	private final List<int[]> rows = new ArrayList<int[]>();
	private final RowAdapter adapter = new RowAdapter();
	private OnCountrySelectedListener listener;

	public CountryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
		setOnItemClickListener(this);
		// The empty filter keeps every country, because every name contains "" and every code
		// starts with "".
		filter("");
	}

	public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
		this.listener = listener;
	}

	/** Keeps the countries whose name contains the text or whose code starts with it. */
	public void filter(String text) {
		letters.clear();
		sections.clear();
		rows.clear();
		for (Map.Entry<Character, ArrayList<String[]>> group : SMSSDK.getGroupedCountryList().entrySet()) {
			List<String[]> kept = new ArrayList<String[]>();
			for (String[] country : group.getValue()) {
				if (country[0].toLowerCase().contains(text) || country[1].startsWith(text)) {
					kept.add(country);
				}
			}
			if (!kept.isEmpty()) {
				// sections.size() is the index the kept list will get once added below. Example: A
				// keeps 2 countries and B keeps 1, giving rows {0,-1},{0,0},{0,1},{1,-1},{1,0}.
				rows.add(new int[] { sections.size(), -1 });
				for (int i = 0; i < kept.size(); i++) {
					rows.add(new int[] { sections.size(), i });
				}
				// letters and sections grow together, so a section index also picks its letter.
				// Groups with no match leave no row.
				letters.add(group.getKey());
				sections.add(kept);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The indices are valid only for the current filter; the next filter call rebuilds the
	 * sections.
	 */
	public String[] getCountry(int section, int position) {
		return sections.get(section).get(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			int[] row = rows.get(position);
			// A tap on a letter row is passed on too, with position -1.
			listener.onCountrySelected(row[0], row[1]);
		}
	}

	private final class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuse works with a single view type because both branches below reset the text,
			// padding and background.
			TextView text = convertView == null ? new TextView(getContext()) : (TextView) convertView;
			int[] row = rows.get(position);
			// 12 dp in pixels. At density 2.0 this is 24 px, and letter rows get 8 px of vertical
			// padding.
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			if (row[1] < 0) {
				text.setText(String.valueOf(letters.get(row[0])));
				text.setPadding(pad, pad / 3, pad, pad / 3);
				text.setBackgroundResource(R.color.theme_bg);
			} else {
				String[] country = getCountry(row[0], row[1]);
				text.setText(country[0] + "  +" + country[1]);
				text.setPadding(pad, pad, pad, pad);
				text.setBackgroundResource(R.color.white);
			}
			return text;
		}
	}
}
