/*
 * Binds roll rows to list items, each showing a student's name, a photo, an attendance checkbox
 * and four contact buttons. Toggling the checkbox writes "1" or "0" into that row's model. getIds
 * and getValues later read the rows in list order, so the activity can submit them as parallel
 * arrays. The active flag decides whether the checkboxes can be changed at all. The contact
 * buttons pass an absence message plus the app signature to Communication for SMS, call, mail or
 * WhatsApp, and are dimmed when the needed contact field is empty.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

class TeacherCatechismRollAdapter extends BaseAdapter {
    /**
     * Serves as the inflater source, the Picasso context and the target for the Communication
     * helpers.
     */
    TeacherCatechismRollActivity mContext;
    /**
     * The same list object the activity reads through getData; checkbox changes are written into
     * these rows in place.
     */
    ArrayList<TeacherRollClass> navigation;
    /**
     * Fixed for the adapter's lifetime; it is taken from the activity when the adapter is
     * constructed.
     */
    private boolean active;

    public TeacherCatechismRollAdapter(TeacherCatechismRollActivity context, ArrayList<TeacherRollClass> navigation, boolean active) {
        super();
        this.mContext = context;
        this.navigation = navigation;
        this.active = active;
    }

    @Override
    public int getCount() {
        // Requires a non-null list, so the activity only builds the adapter after a parsed,
        // non-"null" response.
        return navigation.size();
    }

    @Override
    public Object getItem(int i) {
        return navigation.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows carry no stable id, and every position reports 0.
        return 0;
    }

    /**
     * Overwritten on every getView call, while each checkbox keeps its own listener instance.
     */
    private CompoundButton.OnCheckedChangeListener listenrs;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TeacherRollClass model = navigation.get(i);
        // A new row is inflated on every call, and the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.item_teacher_catechism_roll, null);
        TextView tvTitle = (TextView) rowView.findViewById(R.id.tv_name);
        ImageView ivProfile = (ImageView) rowView.findViewById(R.id.iv_profile);
        CheckBox mark = (CheckBox) rowView.findViewById(R.id.cb_mark);

        // The listener captures this row's model, so a toggle updates exactly that student and
        // then redraws the list.
        listenrs = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    model.setValue("1");
                } else {
                    model.setValue("0");

                }
                notifyDataSetChanged();
            }
        };
        // The listener is cleared first so that restoring the saved state does not fire it and
        // start another notifyDataSetChanged.
        mark.setOnCheckedChangeListener(null);
        // A value of "1", compared case-insensitively, shows as checked; any other value shows as
        // unchecked. Per the confirm dialog, the checked students are the ones submitted as
        // absent.
        mark.setChecked(model.getValue().equalsIgnoreCase("1"));
        mark.setOnCheckedChangeListener(listenrs);

        // Checkboxes are disabled when the roll's first weekday is "0".
        mark.setEnabled(active);
        tvTitle.setText(model.getName());
        // An empty photo falls back to the default drawable. Otherwise spaces in the URL are
        // escaped and Picasso's cache is bypassed, so the image is fetched again each time.
        if (TextUtils.isEmpty(model.getPhoto()))
            Picasso.with(mContext).
                    load(R.drawable.default_profile)
                    .placeholder(R.drawable.default_profile)
                    .into(ivProfile);
        else {
            Picasso.with(mContext).
                    load(model.getPhoto().replaceAll(" ", "%20"))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile)
                    .into(ivProfile);
        }
        ImageView smsView = (ImageView) rowView.findViewById(R.id.smsBtn);
        ImageView callView = (ImageView) rowView.findViewById(R.id.phoneBtn);
        ImageView emailView = (ImageView) rowView.findViewById(R.id.emailBtn);
        ImageView whatsappView = (ImageView) rowView.findViewById(R.id.btnWhatsapp);


        // An alpha of 0.2 only dims the button; it stays clickable, and its handler re-checks the
        // same field and does nothing when it is empty.
        emailView.setAlpha(TextUtils.isEmpty(model.getEmail()) ? 0.2f : 1f);
        callView.setAlpha(TextUtils.isEmpty(model.getPhone()) ? 0.2f : 1f);
        smsView.setAlpha(TextUtils.isEmpty(model.getPhone()) ? 0.2f : 1f);
        whatsappView.setAlpha(TextUtils.isEmpty(model.getPhone()) ? 0.2f : 1f);

        smsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(model.getPhone())) {
                    // The signature is appended directly after the text, with no separator added
                    // here.
                    String text = "Dear Parents,\n" + model.getName() + " is absent today.";
                    String signature = AppController.getInstance().getSignature();
                    // Emptiness is checked on getPhone, but the number actually used is
                    // getPhoneWithCode.
                    Communication.sms(mContext, model.getPhoneWithCode(), text + signature);
                }
            }
        });
        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(model.getPhone()))
                    Communication.call(mContext, model.getPhoneWithCode());
            }
        });
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(model.getEmail())) {

                    String text = "Dear Parents,\n" + model.getName() + " is absent today.";
                    String signature = AppController.getInstance().getSignature();
                    Communication.mail(mContext, model.getEmail(), text + signature);
                }
            }
        });
        whatsappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(model.getPhone())) {
                    String text = "Dear Parents,\n" + model.getName() + " is absent today.";
                    String signature = AppController.getInstance().getSignature();
                    Communication.whatsapp(mContext, model.getPhoneWithCode(), text + signature);
                }
            }
        });
        return rowView;
    }

    /**
     * Returns a new list of ids in row order, aligned index by index with getValues.
     */
    public ArrayList<String> getIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < navigation.size(); i++) {
            ids.add(navigation.get(i).getStudent_id());
        }
        return ids;
    }

    /**
     * Returns a new list with each row's current checkbox value, such as "1" or "0", in the same
     * order as getIds.
     */
    public ArrayList<String> getValues() {
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < navigation.size(); i++) {
            values.add(navigation.get(i).getValue());
        }
        return values;
    }

    /**
     * Returns the live list rather than a copy; the activity uses its first row for the
     * class-level submit fields.
     */
    public ArrayList<TeacherRollClass> getData() {
        return navigation;
    }

}
