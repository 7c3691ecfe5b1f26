/*
 * Builds each row of the day list from a Priest, with a name, an optional photo, a time or text
 * line and buttons to call, text, message on WhatsApp or email. Which buttons show depends on the
 * Priest's values and on the module name picked on the home screen, with death modules hiding all
 * of them. Taps go to Communication and then recolour the title so the row reads as contacted.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class DetailsPageAdapter extends BaseAdapter{

    /**
     * Holds the list object passed in by the activity, assigned without copying.
     */
    ArrayList<Priest> navigationList;

    DetailPageActivity context;

    public DetailsPageAdapter(DetailPageActivity context, ArrayList<Priest> priests) {
        this.navigationList=priests;
        this.context=context;
    }


    @Override
    public int getCount() {
        return navigationList.size();
    }

    @Override
    public Object getItem(int position) {
        return navigationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Priest priest =  navigationList.get(position);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and convertView is not used, so no view state carries
        // over between positions.
        View rowView= inflater.inflate(R.layout.list_item, null);

        TextView titleLbl = rowView.findViewById(R.id.title);
        TextView descView = rowView.findViewById(R.id.descEvent);
        final TextView emailView = rowView.findViewById(R.id.email);
        TextView timeView = rowView.findViewById(R.id.time);
        TextView desigView = rowView.findViewById(R.id.tv_desig);


        final ImageButton phoneBtn = rowView.findViewById(R.id.phoneBtn);
        final ImageButton smsBtn = rowView.findViewById(R.id.smsBtn);
        final ImageButton whatsappBtn = rowView.findViewById(R.id.btnWhatsapp);
        final ImageButton emailBtn=rowView.findViewById(R.id.emailBtn);


        // A button is dimmed to 20% opacity when the field it uses is empty.
        emailBtn.setAlpha(TextUtils.isEmpty(priest.getEmail()) ? 0.2f : 1f);
        phoneBtn.setAlpha(TextUtils.isEmpty(priest.getPhone()) ? 0.2f : 1f);
        smsBtn.setAlpha(TextUtils.isEmpty(priest.getPhone()) ? 0.2f : 1f);
        whatsappBtn.setAlpha(TextUtils.isEmpty(priest.getPhone()) ? 0.2f : 1f);

        // For the priest list module the cv_Event card is hidden.
        if(AppConfig.homeEventModel.getName().contains("Priest List")){
            rowView.findViewById(R.id.cv_Event).setVisibility(View.GONE);
        }

        emailBtn.setTag(position);
        ImageView profileImage = rowView.findViewById(R.id.iv_profile);
        if (!TextUtils.isEmpty(priest.getImageUrl())) {
            profileImage.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(priest.getImageUrl().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile)
                    .into(profileImage);
        }else{
            profileImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(priest.getRipNote())) {
            desigView.setText(priest.getRipNote());
            desigView.setVisibility(View.VISIBLE);
        }
        // Names may hold HTML; with LinkMovementMethod any link in the name becomes tappable.
        titleLbl.setText(priest.getName()!=null?Html.fromHtml(priest.getName()):"");
        titleLbl.setMovementMethod(LinkMovementMethod.getInstance());

        // Rows whose name was set in the activity are marked selected and start in the highlight
        // colour.
        if(priest.getSelected()){
            titleLbl.setTextColor(Color.parseColor("#E14508"));
        }
        String dob = priest.getDob();

        // The three phone buttons are shown first and hidden below when dob does not look like a
        // phone number.
        phoneBtn.setVisibility(View.VISIBLE);
        smsBtn.setVisibility(View.VISIBLE);
        whatsappBtn.setVisibility(View.VISIBLE);
        // dob carries a phone number or a time from the activity; a value matching the phone
        // pattern wires the buttons, while text such as "6:30 AM" goes to the else branch and is
        // shown in the time view.
        if (dob != null && Patterns.PHONE.matcher(dob).matches()) {

            phoneBtn.setVisibility(View.VISIBLE);
            smsBtn.setVisibility(View.VISIBLE);
            whatsappBtn.setVisibility(View.VISIBLE);
            phoneBtn.setOnClickListener(view -> {
                Communication.call(context, priest.getPhoneWithCode());
                titleLbl.setTextColor(Color.parseColor("#E14508"));
            });

            smsBtn.setOnClickListener(view -> {
                Communication.sms(context, priest.getPhoneWithCode(), AppController.getInstance().getSignature());
                titleLbl.setTextColor(Color.parseColor("#E14508"));
            });

            whatsappBtn.setOnClickListener(view -> {
                // The greeting follows the module name, checked as Birthday, then Anniversary,
                // then Feast; other modules send an empty message.
                String message = "";
                if (AppConfig.homeEventModel.getName().contains("Birthday")) {
                    message = "Happy Birthday " + Html.fromHtml(priest.getName());
                } else if (AppConfig.homeEventModel.getName().contains("Anniversary")) {
                    message = "Happy Anniversary " + Html.fromHtml(priest.getName());
                } else if (AppConfig.homeEventModel.getName().contains("Feast")) {
                    message = "Happy Feast " + Html.fromHtml(priest.getName());
                }

                Communication.whatsapp(context, priest.getPhoneWithCode(), message);

            });


        } else {
            timeView.setText(dob);
            timeView.setVisibility(View.VISIBLE);
            phoneBtn.setVisibility(View.INVISIBLE);
            whatsappBtn.setVisibility(View.INVISIBLE);
            smsBtn.setVisibility(View.INVISIBLE);
        }

        // A non-empty desc is either the "Email" marker or free text; in both cases emailView
        // first gets desc and is hidden.
        if (priest.getDesc() != null && priest.getDesc().length() > 0) {
            emailView.setText(priest.getDesc());
            emailView.setVisibility(View.GONE);
            if (priest.getDesc().equalsIgnoreCase("Email")) {

                // The address is trimmed before matching; one that fails the pattern makes the
                // email button invisible, so it still keeps its space.
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(priest.getEmail().trim()).matches()) {
                    emailBtn.setVisibility(View.VISIBLE);
                    emailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Communication.mail(context, priest.getEmail(), AppController.getInstance().getSignature());
                            titleLbl.setTextColor(Color.parseColor("#E14508"));
                        }
                    });
                    descView.setVisibility(View.GONE);
                } else {
                    emailBtn.setVisibility(View.INVISIBLE);
                }
            } else {

                // For free-text descriptions the email view shows the email value, not desc, in
                // black.
                emailView.setText(priest.getEmail());
                emailView.setVisibility(View.VISIBLE);

                emailView.setTextColor(Color.BLACK);
            }
        } else {
            descView.setVisibility(View.GONE);
        }

        // A module name containing "death" in any case hides all four contact buttons, overriding
        // the choices above.
        if (AppConfig.homeEventModel.getName().toLowerCase().contains("death")) {
            emailBtn.setVisibility(View.GONE);
            smsBtn.setVisibility(View.GONE);
            whatsappBtn.setVisibility(View.GONE);
            phoneBtn.setVisibility(View.GONE);
        }

        titleLbl.setBackgroundColor(Color.TRANSPARENT);
        timeView.setBackgroundColor(Color.TRANSPARENT);
        descView.setBackgroundColor(Color.TRANSPARENT);
        // descView ends hidden on every row, whatever the branches above set.
        descView.setVisibility(View.GONE);

        return rowView;
    }
}
