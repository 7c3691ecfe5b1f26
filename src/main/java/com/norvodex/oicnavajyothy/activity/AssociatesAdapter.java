/*
 * A list adapter that binds each Associate to a row showing name, designation, photo and email,
 * SMS, WhatsApp and call buttons, and narrows the rows by name through its filter. The
 * constructor's list is kept as originalList, while list holds what is shown. ItemFilter always
 * builds matches from originalList and swaps list in publishResults, so successive searches never
 * shrink an already filtered list.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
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
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;
import java.util.List;

public class AssociatesAdapter extends BaseAdapter implements Filterable {

    private final AssociatesActivity mContext;
    /**
     * Full set of associates that every search starts from; it is never reassigned after
     * construction.
     */
    private final ArrayList<Associate> originalList;
    private final ItemFilter itemFilter = new ItemFilter();
    /**
     * Rows currently shown; getCount, getItem and getView all read this, and the filter replaces
     * it with a new list.
     */
    private ArrayList<Associate> list;

    /**
     * Both fields start as the same list object, so the adapter shows everything until the first
     * filter result arrives.
     */
    public AssociatesAdapter(AssociatesActivity c, ArrayList list) {
        mContext = c;
        this.list = list;
        this.originalList = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView, final ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final Associate staff = list.get(position);
        // Rows are recycled, so every view below is set on each bind, both ways, so that values
        // from an earlier associate do not stay behind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_staf, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView tv_degisnation = (TextView) convertView.findViewById(R.id.tv_degisnation);
        tv_degisnation.setText(staff.getDesignation());
        // The designation is hidden rather than shown blank when it is empty.
        tv_degisnation.setVisibility((TextUtils.isEmpty(staff.getDesignation())) ? View.GONE : View.VISIBLE);
        ImageView smsBtn = (ImageView) convertView.findViewById(R.id.smsBtn);
        ImageView phoneBtn = (ImageView) convertView.findViewById(R.id.phoneBtn);
        ImageView emailBtn = (ImageView) convertView.findViewById(R.id.emailBtn);
        ImageView btnWhatsapp = (ImageView) convertView.findViewById(R.id.btnWhatsapp);
        // Buttons with no matching contact value are dimmed to 0.2 alpha; they stay clickable, but
        // each listener below checks the value again and does nothing.
        emailBtn.setAlpha((TextUtils.isEmpty(staff.getEmail())) ? 0.2f : 1);
        phoneBtn.setAlpha((TextUtils.isEmpty(staff.getPhone())) ? 0.2f : 1);
        smsBtn.setAlpha((TextUtils.isEmpty(staff.getPhone())) ? 0.2f : 1);
        btnWhatsapp.setAlpha((TextUtils.isEmpty(staff.getPhone())) ? 0.2f : 1);
        // A new listener is set on every bind so it captures this row's associate, not the one the
        // recycled view last showed.
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(staff.getEmail()))
                    Communication.mail(mContext, staff.getEmail(), AppController.getInstance().getSignature());
            }
        });

        // The check uses getPhone, but the number passed on is getPhoneWithCode, as for SMS and
        // call below.
        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(staff.getPhone()))
                    Communication.whatsapp(mContext, staff.getPhoneWithCode(), AppController.getInstance().getSignature());
            }
        });


        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(staff.getPhone()))
                    Communication.sms(mContext, staff.getPhoneWithCode(), AppController.getInstance().getSignature());
            }
        });
        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(staff.getPhone()))
                    Communication.call(mContext, staff.getPhoneWithCode());
            }
        });

        title.setText(staff.getName());
        title.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView iv_profile = (ImageView) convertView.findViewById(R.id.iv_profile);
        // With no photo the default drawable is loaded; otherwise spaces become %20, so "a b.jpg"
        // is requested as "a%20b.jpg", and NO_CACHE makes Picasso skip its disk cache and fetch
        // from the network.
        if (TextUtils.isEmpty(staff.getPhoto()))
            Picasso.with(mContext).load(R.drawable.default_profile).placeholder(R.drawable.default_profile).into(iv_profile);
        else
            Picasso.with(mContext).load(staff.getPhoto().replaceAll(" ", "%20")).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.default_profile).into(iv_profile);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the name, so "an" keeps "Anil" and
            // "Sanjay". An empty constraint matches every name and restores the full list as a
            // copy.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Reads originalList, not the shown list, so a wider search after a narrower one can
            // bring rows back.
            final List<Associate> list = originalList;

            int count = list.size();
            final ArrayList<Associate> nlist = new ArrayList<Associate>(count);

            Associate filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.getName().toLowerCase().contains(filterString.toLowerCase())) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs after performFiltering; replacing list and notifying makes the ListView
            // re-query getCount and getView.
            list = (ArrayList<Associate>) results.values;
            notifyDataSetChanged();
        }

    }
}
