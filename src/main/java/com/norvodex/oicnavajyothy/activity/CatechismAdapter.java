/*
 * Binds student groups (name and photo) and their teacher detail children (class, medium,
 * division, absences, marks and contact actions) to an ExpandableListView. Both group and child
 * rows reuse convertView, so every field is set again on each bind. Images load through Picasso
 * with spaces in URLs replaced by %20 and the default profile drawable as placeholder or fallback.
 * The lesson and download cards open TeacherCatechismLessionActivity or
 * TeacherCatechismDownloadsActivity, passing a TeacherClass built from the child under the
 * "extra_object" key.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class CatechismAdapter extends BaseExpandableListAdapter {
    private CatechismActivity context;
    private ArrayList<CatechismCategoryModel> group;

    public CatechismAdapter(CatechismActivity context, ArrayList<CatechismCategoryModel> group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getGroupCount() {
        return this.group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from each group's itemDetail list; CatechismActivity fills each
        // list with one entry.
        return this.group.get(groupPosition).getItemDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The child is looked up by both positions in the group's itemDetail list; out-of-range
        // positions throw IndexOutOfBoundsException.
        return this.group.get(groupPosition).getItemDetail().get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_catechism, parent, false);
        }
        CatechismCategoryModel category = (CatechismCategoryModel) getGroup(groupPosition);
        TextView tv = convertView.findViewById(R.id.listTitle);
        tv.setText(category.getName());
        ImageView iv = convertView.findViewById(R.id.iv_profile);
        // A non-empty URL shows the image. Otherwise any pending Picasso request on this recycled
        // view is cancelled before hiding it, so a load started for an earlier group cannot fill
        // it later.
        if (!TextUtils.isEmpty(category.getStudentImageUrl())) {
            iv.setVisibility(View.VISIBLE);
            // Only spaces are encoded; for example "a b.jpg" becomes "a%20b.jpg", while other
            // characters pass through unchanged.
            Picasso.with(context).load(category.getStudentImageUrl().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile).into(iv);
        } else {
            Picasso.with(context).cancelRequest(iv);
            iv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.catechismlistitem, parent, false);
        }
        final CatechismModel item = (CatechismModel) getChild(groupPosition, childPosition);

        ImageView iv = convertView.findViewById(R.id.iv_profile);
        TextView tvClass = convertView.findViewById(R.id.tv_class);
        TextView tvMedium = convertView.findViewById(R.id.tv_medium);
        TextView tvDivision = convertView.findViewById(R.id.tv_division);
        TextView tvAbsent = convertView.findViewById(R.id.tv_absent);
        TextView tvAbsent2 = convertView.findViewById(R.id.tv_absent2);
        TextView tvTot = convertView.findViewById(R.id.tv_totalmarks);
        TextView tvName = convertView.findViewById(R.id.tv_teachername);
        TextView tvMarks = convertView.findViewById(R.id.marks);
        TextView tvlession = convertView.findViewById(R.id.tv_lession);
        TextView tvDwl = convertView.findViewById(R.id.tv_download);
        tvClass.setText(item.getMclass());
        tvMedium.setText(item.getMedium());
        tvDivision.setText(item.getDivision());
        tvAbsent.setText(item.getAbsent());
        tvAbsent2.setText(item.getAbsent1());
        tvTot.setText(item.getTotalmarks());
        tvName.setText(item.getName());
        tvMarks.setText(item.getTermmarks());
        // With no teacher URL, the default drawable is loaded into the view rather than hiding it.
        // This replaces any earlier image on a recycled row, because Picasso's into also replaces
        // any earlier pending request for that view.
        if (TextUtils.isEmpty(item.getTeacherImageUrl()))
            Picasso.with(context).load(R.drawable.default_profile).into(iv);
        else
            Picasso.with(context).load(item.getTeacherImageUrl().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile).into(iv);

        ImageView smsBtn = convertView.findViewById(R.id.smsBtn);
        ImageView phoneBtn = convertView.findViewById(R.id.phoneBtn);
        ImageView emailBtn = convertView.findViewById(R.id.emailBtn);
        ImageView whatsappBtn = convertView.findViewById(R.id.btnWhatsapp);
        // An alpha of 0.2 marks an unavailable channel. The email button depends on the email and
        // the other three on the phone, and each listener repeats the check so that dimmed buttons
        // do nothing.
        emailBtn.setAlpha(TextUtils.isEmpty(item.getEmail()) ? .2f : 1f);
        phoneBtn.setAlpha(TextUtils.isEmpty(item.getPhone()) ? .2f : 1f);
        smsBtn.setAlpha(TextUtils.isEmpty(item.getPhone()) ? .2f : 1f);
        whatsappBtn.setAlpha(TextUtils.isEmpty(item.getPhone()) ? .2f : 1f);

        smsBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.getPhone()))
                Communication.sms(context, item.getPhoneWithCode(), AppController.getInstance().getSignature());
        });
        phoneBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.getPhone()))
                Communication.call(context, item.getPhoneWithCode());
        });
        emailBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.getEmail()))
                Communication.mail(context, item.getEmail(), AppController.getInstance().getSignature());
        });

        whatsappBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.getPhone()))
                Communication.whatsapp(context, item.getPhoneWithCode(), AppController.getInstance().getSignature());
        });
        ((CardView) tvlession.getParent()).setVisibility(item.getCount_lesson() > 0 ? View.VISIBLE : View.GONE);
        ((CardView) tvDwl.getParent()).setVisibility(item.getCount_dwl() > 0 ? View.VISIBLE : View.GONE);
        // The lesson and download cards above are shown only for positive counts. Each listener
        // re-reads the child by position when clicked, then converts it to a TeacherClass for the
        // next screen.
        tvDwl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeacherCatechismDownloadsActivity.class);
                Bundle bundle = new Bundle();
                // putParcelable requires TeacherClass to be Parcelable, and the receiving activity
                // reads it back under the same "extra_object" key.
                bundle.putParcelable("extra_object", getTeacherClassFromCatechism((CatechismModel) getChild(groupPosition, childPosition)));
                intent.putExtras(bundle);
                CatechismAdapter.this.context.startActivity(intent);
            }
        });
        tvlession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeacherCatechismLessionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_object", getTeacherClassFromCatechism((CatechismModel) getChild(groupPosition, childPosition)));
                intent.putExtras(bundle);
                CatechismAdapter.this.context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Copies only three values, medium into lang, class into teacherClass and division into
     * section; every other TeacherClass field keeps its default.
     */
    private TeacherClass getTeacherClassFromCatechism(CatechismModel model) {
        TeacherClass teacherClass = new TeacherClass();
        teacherClass.setLang(model.getMedium());
        teacherClass.setTeacherClass(model.getMclass());
        teacherClass.setSection(model.getDivision());
        return teacherClass;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so that taps on the detail row reach the list.
        return true;
    }
}
