/*
 * Shows a list of FamilyModel titles for ActivityFamilyGroup, one familygrouplist row per entry,
 * with each row's tv_member text set to the model's title.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

class FamilyAdapter extends BaseAdapter {
    ActivityFamilyGroup mContext;
    ArrayList<FamilyModel> navigation;

    public FamilyAdapter(ActivityFamilyGroup baseActivity,
                         ArrayList<FamilyModel> navigation) {
        super();
        mContext = baseActivity;
        this.navigation = navigation;
    }

    @Override
    public int getCount() {
        return navigation.size();
    }

    @Override
    public Object getItem(int position) {
        return navigation.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FamilyModel familyModel = navigation.get(position);
        TextView title;
        // A new row is inflated on every call and convertView is not reused; with a null root, the
        // layout's own root layout parameters are not applied.
        View rowView = inflater.inflate(R.layout.familygrouplist, null);
        title = (TextView) rowView.findViewById(R.id.tv_member);
        title.setText(familyModel.getTitle());
        return rowView;
    }
}
