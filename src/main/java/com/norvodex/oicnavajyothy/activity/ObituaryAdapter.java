/*
 * Lays out obituaries in an ExpandableListView. Each group is an ObituaryCategoryModel card with
 * name, diocese line and photo, and its children are the ObituaryModel details it holds;
 * ObituaryActivity fills each group with exactly one. Group rendering reads child 0, so every
 * group needs at least one detail. The child row shows dates, profile, note and mourner details,
 * hides empty sections, and offers condolences by SMS, call, email or WhatsApp through the
 * Communication helper.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class ObituaryAdapter extends BaseExpandableListAdapter {

    private final ObituaryActivity context;
    /**
     * Each category's item detail list must be non-null, since getChildrenCount and getChild read
     * it directly.
     */
    private final ArrayList<ObituaryCategoryModel> categories;
    private final String appColor;

    public ObituaryAdapter(ObituaryActivity context,
                           ArrayList<ObituaryCategoryModel> categories, String appColor) {
        this.context = context;
        this.categories = categories;
        this.appColor = appColor;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // ObituaryActivity always puts one detail per category, so this returns 1 for its data.
        return categories.get(groupPosition).getItemDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public ObituaryModel getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getItemDetail().get(childPosition);
    }

    /**
     * Ids are plain positions; a child id repeats across groups.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.list_group_obituary, parent, false);
        }
        CardView cvItem = convertView.findViewById(R.id.cv_item);
        // appColor must be a string Color.parseColor accepts, otherwise rendering the card throws.
        cvItem.setCardBackgroundColor(Color.parseColor(appColor));
        final ObituaryCategoryModel category = (ObituaryCategoryModel) getGroup(groupPosition);
        TextView txtListChild = convertView.findViewById(R.id.listTitle);
        TextView txtDiocese = convertView.findViewById(R.id.tv_diocese_name);

        // A new listener is attached on each bind, replacing the one a recycled row carried.
        txtListChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Pulls the link out of an HTML name: for <a href="X">Y</a>, start points at
                    // href=", skipping its 6 characters lands on X, and the end is the first ">
                    // after it. A name without such a link makes substring throw, which is caught
                    // and only printed.
                    int start = category.getName().indexOf("href=\"");
                    String url = category.getName().substring(start +6,
                            category.getName().indexOf("\">"));
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The visible title is the name with its markup stripped to plain text.
        txtListChild.setText(Html.fromHtml(category.getName()).toString());

        ObituaryModel child = getChild(groupPosition, 0);
        // Diocese comes from the group, location and country from its first child, joined by ", "
        // with markup stripped; an unset diocese or location appears as the text null.
        txtDiocese.setText(Html.fromHtml(category.getDiocese_name() + ", " + child.getLocation() + ", " + child.getCountry()).toString());
        txtListChild.setTextColor(Color.WHITE);

        ImageView ivProfile = convertView.findViewById(R.id.iv_profile);

        // Spaces in the image URL are percent-encoded before loading, and the default profile
        // picture shows until the image arrives.
        if (!TextUtils.isEmpty(category.getImage())) {
            ivProfile.setVisibility(View.VISIBLE);
            Picasso.with(context).load(category.getImage().replaceAll(" ", "%20")).placeholder(R.drawable.default_profile).into(ivProfile);
        } else {
            // Cancelling stops a pending load meant for a recycled view from filling it with
            // another row's photo.
            Picasso.with(context).cancelRequest(ivProfile);
            ivProfile.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_obituary_child, parent,
                    false);
        }
        ObituaryModel model = getChild(groupPosition, childPosition);
        final TextView tvNote = convertView.findViewById(R.id.tv_desc);

        TextView tvLabelNote = convertView.findViewById(R.id.tv_label_note);
        TextView tvLabelName = convertView.findViewById(R.id.tv_label_name);
        TextView tvLabelRelation = convertView.findViewById(R.id.tv_label_relation);
        TextView tvLabelGrief = convertView.findViewById(R.id.tv_label_grief);
        TextView tvLabelContact = convertView.findViewById(R.id.tv_label_contact);
        TextView tvName = convertView.findViewById(R.id.gr_name);
        TextView tvRelation = convertView.findViewById(R.id.gr_relation);
        TextView tvDemiseInfo = convertView.findViewById(R.id.tv_demise_info);
        TextView tvNameDesc = convertView.findViewById(R.id.tv_name_desc);
        TextView tvBurialDate = convertView.findViewById(R.id.tv_burial_date);
        TextView tvBirth = convertView.findViewById(R.id.tv_birth);
        TextView tvDeath = convertView.findViewById(R.id.tv_death);

        tvBurialDate.setText(model.getBurial_date());

        // The profile is rendered as HTML with tappable links.
        tvNameDesc.setText(Html.fromHtml(model.getProfile()));
        tvNameDesc.setMovementMethod(LinkMovementMethod.getInstance());
        tvBirth.setText(model.getDob());
        tvDeath.setText(model.getExp_date());

        String appRipNote = model.getApp_rip_note();
        tvNote.setText(Html.fromHtml(appRipNote));

        // A null or empty mourner name or relation is shown as blank text.
        String grName = !TextUtils.isEmpty(model.getGr_name()) ? model.getGr_name() : "";
        tvName.setText(Html.fromHtml(grName));

        String grRelation = !TextUtils.isEmpty(model.getGr_relation()) ? model.getGr_relation() : "";
        tvRelation.setText(Html.fromHtml(grRelation));

        // Appending the Spanned from Html.fromHtml turns it into plain text, so the name's markup
        // is dropped; the parish name here holds the diocese name when ObituaryActivity found one.
        String demiseInfo = "With profound grief, we inform the sad demise of our beloved " + Html.fromHtml(!TextUtils.isEmpty(model.getName()) ? model.getName() : "");
        demiseInfo += " who is a member of " + model.getParish_name() + ", " + model.getLocation();
        tvDemiseInfo.setText(demiseInfo);

        // Each label and row is set both ways because recycled rows keep the previous visibility.
        if (TextUtils.isEmpty(model.getApp_rip_note())) {
            tvLabelNote.setVisibility(View.GONE);
        }else{
            tvLabelNote.setVisibility(View.VISIBLE);
        }

        // The label's parent LinearLayout is the whole name row, so the row disappears, not only
        // the label.
        if (TextUtils.isEmpty(model.getGr_name())) {
            ((LinearLayout) tvLabelName.getParent()).setVisibility(View.GONE);
        }else{
            ((LinearLayout) tvLabelName.getParent()).setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(model.getGr_relation())) {
            ((LinearLayout) tvLabelRelation.getParent()).setVisibility(View.GONE);
        }else{
            ((LinearLayout) tvLabelRelation.getParent()).setVisibility(View.VISIBLE);
        }

        // The contact row stays visible when either a phone or an email exists.
        if (TextUtils.isEmpty(model.getGr_phone()) && TextUtils.isEmpty(model.getGr_email())) {
            ((LinearLayout) tvLabelContact.getParent()).setVisibility(View.GONE);
        }else{
            ((LinearLayout) tvLabelContact.getParent()).setVisibility(View.VISIBLE);
        }

        // The grief heading is hidden only when all four mourner fields are empty.
        if (TextUtils.isEmpty(model.getGr_name()) && TextUtils.isEmpty(model.getGr_relation()) && TextUtils.isEmpty(model.getGr_phone()) && TextUtils.isEmpty(model.getGr_email())) {
            tvLabelGrief.setVisibility(View.GONE);
        }else{
            tvLabelGrief.setVisibility(View.VISIBLE);
        }

        ImageView smsBtn = convertView.findViewById(R.id.smsBtn);
        ImageView phoneBtn = convertView.findViewById(R.id.phoneBtn);
        ImageView emailBtn = convertView.findViewById(R.id.emailBtn);
        ImageView btnWhatsapp = convertView.findViewById(R.id.btnWhatsapp);

        // A missing contact dims its button to 20% opacity; the matching click handler checks the
        // same field and does nothing.
        emailBtn.setAlpha(TextUtils.isEmpty(model.getGr_email()) ? 0.2f : 1.0f);
        phoneBtn.setAlpha(TextUtils.isEmpty(model.getGr_phone()) ? 0.2f : 1.0f);
        smsBtn.setAlpha(TextUtils.isEmpty(model.getGr_phone()) ? 0.2f : 1.0f);
        btnWhatsapp.setAlpha(TextUtils.isEmpty(model.getGr_phone()) ? 0.2f : 1.0f);

        // The handlers capture this bind's model, so a recycled row's buttons act on the entry
        // currently shown.
        smsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getGr_phone())) {
                    // SMS, call and WhatsApp dial getPhoneWithCode, while the enable check looks
                    // at gr_phone.
                    Communication.sms(context, model.getPhoneWithCode(), "Heartfelt Condolences" + AppController.getInstance().getSignature());
                }
            }
        });

        phoneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getGr_phone())) {
                    Communication.call(context, model.getPhoneWithCode());
                }
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getGr_email())) {
                    // Subject is "Condolences" and the body is the condolence text followed by the
                    // app signature.
                    Communication.mail(context, model.getGr_email(), "Condolences", "Heartfelt Condolences" + AppController.getInstance().getSignature());
                }
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getGr_phone())) {
                    Communication.whatsapp(context, model.getPhoneWithCode(), "Heartfelt Condolences" + AppController.getInstance().getSignature());
                }
            }
        });
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
