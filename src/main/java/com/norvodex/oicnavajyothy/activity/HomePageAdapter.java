/*
 * Backs a grid or list of home menu entries, drawing each row from a HomeEventModel and picking
 * its icon from a fixed table of names. The adapter keeps the full list given to the constructor
 * and a current list that the filter replaces; the count, item and view calls read the current
 * list. Filtering matches the search text against each entry's display label, always starting from
 * the full list, and publishResults swaps in the result and redraws. The constructor also recolors
 * the menu background drawable from the given hex color.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter implements Filterable {

	private final ItemFilter itemFilter;
	private final Context context;
	/**
	 * Same reference as navigationList until the first filter result is published, and never
	 * replaced, so clearing the search brings back every entry.
	 */
	private final ArrayList<HomeEventModel> originalNavigationList;
	private ArrayList<HomeEventModel> navigationList;


	public HomePageAdapter(Context context, ArrayList<HomeEventModel> homeEventModels, String color) {
		this.itemFilter = new ItemFilter();
		this.originalNavigationList = homeEventModels;
		this.navigationList = homeEventModels;
		this.context = context;
		changeItemBackgroundDrawable(color);
	}

	private void changeItemBackgroundDrawable(String color){
		// The cast requires bg_border_menu to be a GradientDrawable, such as a shape; any other
		// drawable type throws a ClassCastException.
		GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.bg_border_menu);
		// Expects #RRGGBB: inserting 10 after the hash gives #10RRGGBB, the same color at alpha
		// 0x10 (about 6% opacity) for the fill; for example #3366CC becomes #103366CC. A color
		// that already has eight digits would grow to ten, and Color.parseColor throws
		// IllegalArgumentException.
		drawable.setColor(Color.parseColor(color.replace("#","#10")));
		// The border is 2 pixels wide in the unmodified color.
		drawable.setStroke(2, Color.parseColor(color));
	}

	public int getCount() {
		return navigationList.size();
	}

	public Object getItem(int position) {
		return navigationList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HomeEventModel homeEventModel = navigationList.get(position);
		GridHolder holder = new GridHolder();

		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled row keeps its previous text, badge and image until the code below overwrites
		// them.
		if (convertView == null) {
			convertView = vi.inflate(R.layout.item_menu, parent, false);
		}
		TextView text = convertView.findViewById(R.id.title_lbl);
		TextView tvCount = convertView.findViewById(R.id.tv_count);
		// The badge is hidden for zero or negative counts, but its text is still set, for example
		// to 0.
		tvCount.setVisibility(homeEventModel.getCount() > 0? View.VISIBLE:View.GONE);
		tvCount.setText(String.format("%d",homeEventModel.getCount()));
		text.setSingleLine(false);
		text.setText(homeEventModel.getDisplay_menu());

		ImageView icon = convertView.findViewById(R.id.thumbicon);

		holder.iconImage = icon;
		holder.name = text;
		holder.ImageURL = homeEventModel.getImage();

		// This check stands alone: a Notifications entry gets the bell icon and still goes through
		// the chain below, which sets another icon only if the name also passes one of its tests.
		if (homeEventModel.getName().equalsIgnoreCase("Notifications")) {
			holder.iconImage.setImageResource(R.drawable.notification1);
			holder.name.setVisibility(View.VISIBLE);
		}
		// From here the first matching test wins. contains tests are case-sensitive and match
		// anywhere in the name, while equalsIgnoreCase tests need the whole name; so an entry
		// named Parish News gets the news icon, while Holy Mass must be that exact phrase in any
		// case. A name that passes no test keeps whatever icon the layout or recycled row already
		// had.
		if (homeEventModel.getName().equalsIgnoreCase("Update Available")) {
			holder.iconImage.setImageResource(R.drawable.update);
			// Only these two branches change the label's visibility; other rows keep whatever
			// visibility the layout or recycled row had.
			holder.name.setVisibility(View.VISIBLE);
		}
		else if (homeEventModel.getName().contains("Present-Former Parish Priests")) {
			holder.iconImage.setImageResource(R.drawable.religious2);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Parish Timings & Locations")) {
			holder.iconImage.setImageResource(R.drawable.timing);
		}
		else if (homeEventModel.getName().contains("Parish List")) {
			holder.iconImage.setImageResource(R.drawable.parish_list);
		}
		else if (homeEventModel.getName().contains("Congregations")) {
			holder.iconImage.setImageResource(R.drawable.religious);
		}
		else if (homeEventModel.getName().contains("Seminarians Birthday")) {
			// The cake icon is shared by seminarian, member and priest birthdays.
			holder.iconImage.setImageResource(R.drawable.cake);
		}
		else if (homeEventModel.getName().contains("Seminarians Feast")) {
			holder.iconImage.setImageResource(R.drawable.priest_feast);
		}
		else if (homeEventModel.getName().contains("Quiz")) {
			holder.iconImage.setImageResource(R.drawable.quiz);
		}
		else if (homeEventModel.getName().contains("Useful Downloads")) {
			holder.iconImage.setImageResource(R.drawable.download);
		}
		else if (homeEventModel.getName().contains("Parish Announcements")) {
			holder.iconImage.setImageResource(R.drawable.cal1);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("My Family Service Schedules")) {
			holder.iconImage.setImageResource(R.drawable.vol);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Services and Schedules")) {
			holder.iconImage.setImageResource(R.drawable.vol);
		}
		else if (homeEventModel.getName().contains("News")) {
			holder.iconImage.setImageResource(R.drawable.news);
		}
		else if (homeEventModel.getName().contains("Member Birthday")) {
			holder.iconImage.setImageResource(R.drawable.cake);
		}
		else if (homeEventModel.getName().contains("Obituary Announcements")) {
			holder.iconImage.setImageResource(R.drawable.obit);
		}
		else if (homeEventModel.getName().contains("Jobs-Scholarships-Schemes")) {
			holder.iconImage.setImageResource(R.drawable.job);
		}
		else if (homeEventModel.getName().contains("Homilies")) {
			holder.iconImage.setImageResource(R.drawable.homilies);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Priest List")) {
			holder.iconImage.setImageResource(R.drawable.parish_group);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Family Groups")) {
			holder.iconImage.setImageResource(R.drawable.fam);
		}
		else if (homeEventModel.getName().contains("Member Wedding Anniversary")) {
			holder.iconImage.setImageResource(R.drawable.wed);
		}
		else if (homeEventModel.getName().contains("Member Death Anniversary")) {
			holder.iconImage.setImageResource(R.drawable.member_rip);
		}
		else if (homeEventModel.getName().contains("Priest Birthday")) {
			holder.iconImage.setImageResource(R.drawable.cake);
		}
		else if (homeEventModel.getName().contains("Priest Ordination")) {
			holder.iconImage.setImageResource(R.drawable.priest_ordination);
		}
		else if (homeEventModel.getName().contains("Priest Feastday")) {
			holder.iconImage.setImageResource(R.drawable.priest_feast);
		}
		else if (homeEventModel.getName().contains("Priest Death Anniversary")) {
			holder.iconImage.setImageResource(R.drawable.reli_rip);
		}
		else if (homeEventModel.getName().contains("Diocesan Institutions")) {
			holder.iconImage.setImageResource(R.drawable.insti);
		}
		else if (homeEventModel.getName().contains("Parish Calendar")) {
			holder.iconImage.setImageResource(R.drawable.cal2);
		}else if (homeEventModel.getName().equalsIgnoreCase("Liturgical Calendar")) {
			holder.iconImage.setImageResource(R.drawable.cal4);
		}
		else if (homeEventModel.getName().contains("Liturgy Services")) {
			holder.iconImage.setImageResource(R.drawable.liturgy);
		}
		else if (homeEventModel.getName().contains("Daily Prayers")) {
			holder.iconImage.setImageResource(R.drawable.hands);
		}
		else if (homeEventModel.getName().contains("Pastoral Calendar")) {
			holder.iconImage.setImageResource(R.drawable.cal3);
		}
		else if (homeEventModel.getName().contains("Personal Calendar")) {
			holder.iconImage.setImageResource(R.drawable.cal_personal);
		}
		else if (homeEventModel.getName().contains("Bishops Programmes")) {
			holder.iconImage.setImageResource(R.drawable.provincial);
		}
		else if (homeEventModel.getName().contains("Catechism")) {
			holder.iconImage.setImageResource(R.drawable.catechism);
		}
		else if (homeEventModel.getName().contains("List of Functionaries")) {
			holder.iconImage.setImageResource(R.drawable.myparish1);
		}
		else if (homeEventModel.getName().contains("Daily Events")) {
			holder.iconImage.setImageResource(R.drawable.calendar_daily);
		}
		else if (homeEventModel.getName().contains("Diocese Functionaries")) {
			holder.iconImage.setImageResource(R.drawable.diofunc);
		}
		else if (homeEventModel.getName().contains("Opinion Poll")) {
			holder.iconImage.setImageResource(R.drawable.icons_poll);
		}
		else if (homeEventModel.getName().contains("Parish Functionaries")) {
			holder.iconImage.setImageResource(R.drawable.myparish1);
		}
		else if (homeEventModel.getName().contains("Help and Advice")) {
			holder.iconImage.setImageResource(R.drawable.help);
		}
		else if (homeEventModel.getName().contains("Login to your Web Portal")) {
			holder.iconImage.setImageResource(R.drawable.desktop);
		}

		else if (homeEventModel.getName().contains("Recurring Payments")) {
			holder.iconImage.setImageResource(R.drawable.cal1);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("To-Do List")) {
			holder.iconImage.setImageResource(R.drawable.timing);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Day Book")) {
			holder.iconImage.setImageResource(R.drawable.daybook);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("LiveStream")) {
			holder.iconImage.setImageResource(R.drawable.livestream);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Guidelines")) {
			holder.iconImage.setImageResource(R.drawable.guidelines);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Associates")) {
			holder.iconImage.setImageResource(R.drawable.associates);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Province List")) {
			holder.iconImage.setImageResource(R.drawable.provinces);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Departed")) {
			holder.iconImage.setImageResource(R.drawable.departed);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Generalate")) {
			holder.iconImage.setImageResource(R.drawable.generalate);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Curia")) {
			holder.iconImage.setImageResource(R.drawable.curia);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Holy Mass")) {
			holder.iconImage.setImageResource(R.drawable.holymass);
		}else if (homeEventModel.getName().equalsIgnoreCase("Seminarians List")) {
			holder.iconImage.setImageResource(R.drawable.seminarian);
		}
		else if (homeEventModel.getName().equalsIgnoreCase("Event RegistrationPriest")) {
			holder.iconImage.setImageResource(R.drawable.event);
		}


		return convertView;

	}

	@Override
	public Filter getFilter() { return itemFilter; }

	/**
	 * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
	 * only publishResults touches navigationList and the view.
	 */
	private class ItemFilter extends Filter {


		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Lowercasing both sides makes the match case-insensitive; an empty constraint matches
			// every entry because every string contains the empty string.
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();

			// Always starts from the full list, so typing more letters and then deleting some
			// widens the result again instead of filtering an already narrowed list.
			final List<HomeEventModel> list = originalNavigationList;
			int count = list.size();
			final ArrayList<HomeEventModel> nlist = new ArrayList<>(count);
			HomeEventModel item ;
			for (int i = 0; i < count; i++) {
				item = list.get(i);
				// Matches the display label from toString, not the internal name used to pick
				// icons; for example, a search for mass keeps an entry labelled Holy Mass.
				if (item.toString().toLowerCase().contains(filterString.toLowerCase())) {
					nlist.add(item);
				}
			}
			results.values = nlist;
			results.count = nlist.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {
			// Replaces the current list with the new one and leaves the full list unchanged.
			navigationList = (ArrayList<HomeEventModel>) results.values;
			notifyDataSetChanged();
		}

	}

	public ArrayList<HomeEventModel> getFinalNavigationList(){
		// Returns the list currently shown; positions reported by the grid index into this list,
		// which differs from the constructor's list after filtering.
		return navigationList;
	}

}
