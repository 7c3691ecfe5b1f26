/*
 * Feeds a list of MemberModel rows to a list widget. It inflates item_member rows and reuses them
 * through a view holder kept in each row's tag. Each bind fills in the name, email, phone and
 * photo, and wires the edit view to the delegate, so the host screen decides what an edit click
 * does.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;

import java.util.ArrayList;

public class MembersAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<MemberModel> members;
    private final AdapterCommunication delegate;

    /**
     * Keeps the given list itself, not a copy, so the caller's later changes to it appear once the
     * adapter is told the data changed.
     */
    public MembersAdapter(Context context, ArrayList<MemberModel> list, AdapterCommunication delegate) {
        this.mContext = context;
        this.members = list;
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row identity comes only from position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyViewHolder holder;
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder stored in the tag. Otherwise the holder is read back from the tag and only the
        // contents are rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_member, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        MemberModel model = (MemberModel) getItem(position);
        holder.tvName.setText(Html.fromHtml(model.getName()));
        holder.tvEail.setText(model.getEmail());
        holder.tvPhone.setText(model.getPhone());
        if (TextUtils.isEmpty(model.getPhoto())) {
            holder.ivProfile.setImageResource(R.drawable.default_profile);
        } else {
            // Dropping Picasso's cached copy and loading with NO_CACHE makes the photo load again
            // on every bind, so a changed photo at the same URL still shows. A failed load falls
            // back to default_profile.
            Picasso.with(mContext).invalidate(model.getPhoto());
            Picasso.with(mContext).load(model.getPhoto())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.default_profile).into(holder.ivProfile);
        }
        // A fresh listener is set on every bind, so a recycled row reports its current position
        // and item rather than those of the row it showed before.
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onViewClicked(holder.tvEdit, getItem(position), position);
            }
        });
        return convertView;
    }

    private class MyViewHolder {
        ImageView ivProfile;
        TextView tvName, tvEail, tvPhone, tvEdit;

        public MyViewHolder(View view) {
            tvEdit = view.findViewById(R.id.tv_edit);
            tvName = view.findViewById(R.id.tv_name);
            tvEail = view.findViewById(R.id.tv_email);
            tvPhone = view.findViewById(R.id.tv_phone);
            ivProfile = view.findViewById(R.id.iv_profile);
        }
    }
}
