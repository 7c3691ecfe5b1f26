/*
 * Binds each Member to a row with its name and an attendance checkbox. The checked state lives on
 * the Member objects in the shared list, so recycled rows show the right state and the activity
 * reads the selection from the adapter. getMemberIds and isUnchecked summarise that selection for
 * the submit request.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.util.ArrayList;

public class EventPriestRegistrationAdapter extends BaseAdapter {
    /**
     * The same list the activity holds; checkbox changes write straight into these objects.
     */
    private final ArrayList<Member> members;
    private final EventPriestRegistrationActivity mContext;
    private final String appColor;

    public EventPriestRegistrationAdapter(EventPriestRegistrationActivity activity,
                                          ArrayList members, String appColor) {
        super();
        this.mContext = activity;
        this.members = members;
        this.appColor = appColor;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Member member = members.get(position);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_member_attendance, parent, false);

        TextView tvName = convertView.findViewById(R.id.tv_name);
        CheckBox checkBox = convertView.findViewById(R.id.cb_attendance);
        Utils.changeCompoundButtonColor(checkBox, appColor);
        tvName.setText(member.getName());
        // The listener is cleared before setChecked so that restoring state on a recycled row does
        // not fire the previous row's listener and change another member.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(member.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The final position captured for this binding points the callback at the member
                // this row now shows.
                members.get(position).setChecked(isChecked);
            }
        });

        return convertView;
    }

    /**
     * Adds each checked user id followed by a comma, e.g. checked ids 12 and 15 give "12,15,";
     * returns "" when nothing is checked.
     */
    public String getMemberIds() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).isChecked())
                builder.append(members.get(i).getUser_id()).append(",");
        }
        return builder.toString();
    }

    /**
     * Returns true as soon as one member is unchecked; an empty list returns false.
     */
    public boolean isUnchecked() {
        for (int i = 0; i < members.size(); i++) {
            if (!members.get(i).isChecked()) {
                return true;
            }
        }
        return false;
    }
}
