/*
 * Binds a list of PollOptions to checkbox rows and keeps exactly one option selected once the user
 * taps any row. Selection lives in the PollOptions objects themselves, not in the views.
 * isOptionSelected and getUpdatedPollOptions read that same list back for the submit step.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.util.ArrayList;

public class OptionsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PollOptions> options;
    /**
     * Holds the listener attached to the row bound most recently; each getView overwrites it.
     */
    private CompoundButton.OnCheckedChangeListener listener;
    private final String appColor;

    public OptionsAdapter(Context context, ArrayList<PollOptions> options, String appColor) {
        this.options = options;
        this.context = context;
        this.appColor = appColor;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell options apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PollOptions option = options.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_options, parent, false);

        CheckBox tvOption = (CheckBox) convertView.findViewById(R.id.tv_option);
        tvOption.setText(Html.fromHtml(option.getOption()));
        Utils.changeCompoundButtonColor(tvOption, appColor);
        // The old listener is removed before setChecked, so rebinding a recycled row does not fire
        // it and reset the selection to a stale position.
        tvOption.setOnCheckedChangeListener(null);
        tvOption.setChecked(option.isSelected());
        tvOption.setOnCheckedChangeListener(listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any check change, including unchecking, marks the tapped row and clears the
                // rest. With three options, tapping index 1 leaves [false, true, false], and the
                // refresh redraws every box from those flags.
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).setSelected(i == position);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public boolean isOptionSelected() {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                return true;
            }
        }

        return false;
    }

    public ArrayList<PollOptions> getUpdatedPollOptions() {

        // Returns the same list given to the constructor, with its selection flags changed in
        // place.
        return options;
    }

}
