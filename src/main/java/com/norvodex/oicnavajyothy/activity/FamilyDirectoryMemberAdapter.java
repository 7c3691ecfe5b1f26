/*
 * Supplies the rows of the family directory list and filters them by a search string. It keeps two
 * references: originalList, the full list given to the constructor, and list, the rows now shown.
 * getCount, getItem and getView read list, while ItemFilter always searches originalList and
 * replaces list with the matches. Each search therefore starts from the full set, not from the
 * previous result. Rows show the first name as HTML, the native parish, a Picasso photo and
 * contact icons dimmed when a value is missing. Only the WhatsApp icon acts on a tap.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.util.ArrayList;
import java.util.List;

class FamilyDirectoryMemberAdapter extends BaseAdapter implements Filterable {

    private FamilyDirectoryActivity mContext;
    /**
     * The rows currently displayed; starts as the same object as originalList and is swapped for a
     * new list by each filter result.
     */
    private ArrayList<FamilyDirectoryMember> list;
    /**
     * The full directory; the filter reads it but never modifies it.
     */
    private ArrayList<FamilyDirectoryMember> originalList;
    /**
     * A single filter instance is reused for every search.
     */
    private ItemFilter itemFilter = new ItemFilter();

    public FamilyDirectoryMemberAdapter(FamilyDirectoryActivity context, ArrayList wevents) {
        this.mContext = context;
        this.list = wevents;
        originalList = wevents;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final FamilyDirectoryMember familyDirectoryMember = list.get(position);
        // A new row is inflated on every call; convertView is not reused.
        convertView = inflater.inflate(R.layout.item_family_directory_member, null);

        final TextView title = convertView.findViewById(R.id.title);
        final TextView tradeView = convertView.findViewById(R.id.tv_trade);
        ImageView smsBtn = convertView.findViewById(R.id.smsBtn);
        ImageView phoneBtn = convertView.findViewById(R.id.phoneBtn);
        ImageView emailBtn = convertView.findViewById(R.id.emailBtn);
        ImageView btnWhatsapp = convertView.findViewById(R.id.btnWhatsapp);

        // A null or empty email or phone dims its icons to 0.2 alpha; the phone number controls
        // three icons.
        emailBtn.setAlpha(TextUtils.isEmpty(familyDirectoryMember.getPres_email()) ? (float) 0.2 : 1.0f);
        phoneBtn.setAlpha(TextUtils.isEmpty(familyDirectoryMember.getPres_phone()) ? (float) 0.2 : 1.0f);
        smsBtn.setAlpha(TextUtils.isEmpty(familyDirectoryMember.getPres_phone()) ? (float) 0.2 : 1.0f);
        btnWhatsapp.setAlpha(TextUtils.isEmpty(familyDirectoryMember.getPres_phone()) ? (float) 0.2 : 1.0f);

        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(familyDirectoryMember.getPres_phone())) {
                    return;
                }
            }
        });
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(familyDirectoryMember.getPres_phone())) {
                    return;
                }
            }
        });


        // TextView shows a null native parish as empty text.
        tradeView.setText(familyDirectoryMember.getNative_parish());

        // A null first name becomes "" before HTML parsing, so the title is simply blank.
        String firstName = familyDirectoryMember.getFirst_name() != null ? familyDirectoryMember.getFirst_name() : "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title.setText(Html.fromHtml(firstName, Html.FROM_HTML_MODE_LEGACY));
        } else {
            title.setText(Html.fromHtml(firstName));
        }
        title.setMovementMethod(LinkMovementMethod.getInstance());

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(familyDirectoryMember.getPres_email())) {
                    return;
                }
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dimmed icons still receive taps, and this check turns a tap with no phone number
                // into a no-op.
                if (TextUtils.isEmpty(familyDirectoryMember.getPres_phone())) {
                    return;
                }

                // Hands the member's phone number and the app-wide signature from AppController to
                // the shared WhatsApp helper.
                Utils.shareToWhatsapp(mContext, familyDirectoryMember.getPres_phone(), AppController.getInstance().getSignature() );

            }
        });

        ImageView ivProfile = (ImageView) convertView.findViewById(R.id.iv_profile);

        // A null or empty photo URL loads the bundled default image instead of making a network
        // request.
        if (TextUtils.isEmpty(familyDirectoryMember.getFamily_photo())) {
            Picasso.with(mContext)
                    .load(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile)
                    .into(ivProfile);
        } else {
            // Spaces in the URL are encoded as %20 ("x y.png" becomes "x%20y.png"), and NO_CACHE
            // skips the disk cache so updated photos are fetched again.
            Picasso.with(mContext)
                    .load(familyDirectoryMember.getFamily_photo().replaceAll(" ","%20"))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile)
                    .into(ivProfile);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Filter runs this on a worker thread. Lowercasing both sides makes the match
            // case-insensitive; an empty string matches every member, since contains("") is always
            // true.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // This local list shadows the field, so the search always runs over the full
            // originalList.
            final List<FamilyDirectoryMember> list = originalList;

            int count = list.size();
            final ArrayList<FamilyDirectoryMember> nlist = new ArrayList<>(count);

            FamilyDirectoryMember filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                // Keeps a member whose first name or native parish contains the text; for example
                // "jo" keeps first name "John" and parish "St. Joseph". Null fields are skipped,
                // not matched.
                if ((filterableString.getFirst_name() != null && filterableString.getFirst_name().toString().toLowerCase().contains(filterString.toLowerCase()))
                        || (filterableString.getNative_parish() != null && filterableString.getNative_parish().toString().toLowerCase().contains(filterString.toLowerCase()))) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; pointing list at the new matches and calling
            // notifyDataSetChanged redraws the view with only those rows.
            list = (ArrayList<FamilyDirectoryMember>) results.values;
            notifyDataSetChanged();
        }

    }
}
