/*
 * Binds a list of WEvent groups and their WEventDetails rows to an expandable list inside
 * MainActivity, one header per event and one row per detail. Each row shows its title,
 * designation, time, description, photo and attachment, and gets call, SMS, WhatsApp and mail
 * buttons that mark the row as contacted in memory and in a local database. Rows of a calendar the
 * current user may change also get edit and delete buttons; delete asks for confirmation, sends a
 * GET to a delete URL through the app's Volley queue, then tells MainActivity to drop the group
 * and resync.
 */
package com.norvodex.oicnavajyothy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;
import com.norvodex.oicnavajyothy.helper.Utils;

import java.util.ArrayList;

public class WEventsListAdapter extends BaseExpandableListAdapter {

    /**
     * Typed as MainActivity rather than Context because the adapter calls its loading,
     * onItemDelete, onSync, startActivityForResult and email members.
     */
    private final MainActivity context;
    /**
     * The caller's own list, not a copy: changes to it show up the next time the list view asks
     * the adapter for data.
     */
    private final ArrayList<WEvent> event;
    private final String appColor;
    private boolean otherParish;

    public WEventsListAdapter(MainActivity context, ArrayList<WEvent> event, String appColor) {
        this.context = context;
        this.event = event;
        this.appColor = appColor;
    }

    // the timings shown are another parish's, picked from the parish list
    public void setOtherParish(boolean otherParish) {
        this.otherParish = otherParish;
    }

    @Override
    public int getGroupCount() {
        return event.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null detail list counts as zero rows, so groups without details expand to nothing
        // instead of failing.
        ArrayList<WEventDetails> details = event.get(groupPosition).getEventDetails();
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return event.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Has no null check; the list view calls it only for child positions below
        // getChildrenCount, which is 0 when the details are null.
        return event.get(groupPosition).getEventDetails().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds returns false, so the list view does not treat
        // an id as naming the same item after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        WEvent group = (WEvent) getGroup(groupPosition);
        if (convertView == null) {
            // Group views are recycled; every field is set below on each call, so a reused view
            // keeps nothing from its previous group.
            convertView = LayoutInflater.from(context).inflate(R.layout.wevent_list_group, parent, false);
        }
        // Color.parseColor throws IllegalArgumentException if appColor is not a valid color string
        // such as "#1565C0".
        convertView.findViewById(R.id.ll_item).setBackgroundColor(Color.parseColor(appColor));
        ((TextView) convertView.findViewById(R.id.listTitle)).setText(Html.fromHtml(group.getTitle() == null ? "" : group.getTitle()));
        showText((TextView) convertView.findViewById(R.id.listDate), group.getEventDate());
        showText((TextView) convertView.findViewById(R.id.listTime), group.getEventTime());
        ImageView dropDown = convertView.findViewById(R.id.dropDownImage);
        // the last group of the parish timings leads to the other parishes and has no rows
        dropDown.setVisibility(group.getEventDetails() == null ? View.INVISIBLE : View.VISIBLE);
        dropDown.setImageResource(isExpanded ? R.drawable.up : R.drawable.down);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final WEventDetails data = (WEventDetails) getChild(groupPosition, childPosition);
        // Always inflates a new row instead of reusing convertView: the buttons below are only
        // ever switched to VISIBLE, never back, so a reused row would keep buttons from an earlier
        // one.
        convertView = LayoutInflater.from(context).inflate(R.layout.wevent_list_item, parent, false);
        final TextView title = convertView.findViewById(R.id.title);
        title.setText(Html.fromHtml(TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle()));
        title.setVisibility(TextUtils.isEmpty(data.getTitle()) ? View.GONE : View.VISIBLE);
        // Rows already contacted (selected true) show their title in the same orange that
        // contact() applies on a tap; a null selected counts as not contacted.
        title.setTextColor(Boolean.TRUE.equals(data.getSelected()) ? Color.parseColor("#E14508") : Color.BLACK);
        // An empty designation leaves tv_desig as the layout inflated it; a present one is shown
        // in brackets, for example "[Vicar]".
        if (!TextUtils.isEmpty(data.getDesignation())) {
            showText((TextView) convertView.findViewById(R.id.tv_desig), "[" + data.getDesignation() + "]");
        }
        showText((TextView) convertView.findViewById(R.id.time), data.getTime());
        // a row without a description shows its e-mail address: a tap on the row mails it
        String desc = !TextUtils.isEmpty(data.getFamilyName()) ? banns(data)
                : TextUtils.isEmpty(data.getDesc()) ? data.getEmail() : data.getDesc();
        // Choice above: a non-empty family name gives the two-person banns text, otherwise an
        // empty description falls back to the e-mail address, otherwise the description; the
        // result is rendered as HTML and hidden when empty.
        showText((TextView) convertView.findViewById(R.id.descEvent), TextUtils.isEmpty(desc) ? "" : Html.fromHtml(desc));

        ImageView photo = convertView.findViewById(R.id.iv_profile);
        if (!TextUtils.isEmpty(data.getImageUrl())) {
            photo.setVisibility(View.VISIBLE);
            // Spaces in the image URL become %20, so "a b.jpg" loads as "a%20b.jpg"; the default
            // profile drawable shows until the image arrives.
            Picasso.with(context).load(data.getImageUrl().replaceAll(" ", "%20"))
                    .placeholder(R.drawable.default_profile).into(photo);
        }
        if (!TextUtils.isEmpty(data.getAttachment())) {
            View attachment = convertView.findViewById(R.id.attachment);
            attachment.setVisibility(View.VISIBLE);
            attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the attachment string to whichever app handles ACTION_VIEW for that
                    // URI.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getAttachment())));
                }
            });
        }
        // All three phone buttons appear together, and only when a phone number exists; each dials
        // data.getPhoneWithCode().
        if (!TextUtils.isEmpty(data.getPhone())) {
            contact(convertView.findViewById(R.id.phoneBtn), title, data, "call");
            contact(convertView.findViewById(R.id.smsBtn), title, data, "sms");
            contact(convertView.findViewById(R.id.btnWhatsapp), title, data, "whatsapp");
        }
        // Utils.isValidEmail decides the mail button, so a row can show an e-mail as its
        // description without getting a mail button.
        if (Utils.isValidEmail(data.getEmail())) {
            contact(convertView.findViewById(R.id.emailBtn), title, data, "mail");
        }
        // Edit and delete need both a calendar entry id and a user allowed to change the current
        // calendar.
        if (!TextUtils.isEmpty(data.getCal_id()) && canChangeCalendar()) {
            View edit = convertView.findViewById(R.id.editBtn);
            edit.setVisibility(View.VISIBLE);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddCalendarEntryActivity.class);
                    intent.putExtra(AppConfig.EXTRA_STRING, data.getCal_id());
                    // Starts the edit screen from MainActivity with the ADD_CALENDAR_ENTRY request
                    // code, so the result is delivered to MainActivity's onActivityResult.
                    context.startActivityForResult(intent, AppConfig.RequestCode.ADD_CALENDAR_ENTRY);
                }
            });
            View delete = convertView.findViewById(R.id.deleteBtn);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setMessage("Delete?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the group position, not the child position: after
                                    // deletion MainActivity.onItemDelete receives the index of the
                                    // whole group.
                                    deleteEntry(data.getCal_id(), groupPosition);
                                }
                            }).setNegativeButton("No", null).create().show();
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Hides the view when the text is null or empty and shows it otherwise, so an empty value
     * takes no space in the row.
     */
    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds two HTML lines, one for each party: "<b>first family</b>, father &amp; mother,
     * address, parish, diocese", then "<br>and" and the spouse's same fields. A null part is
     * inserted as the word "null".
     */
    private static String banns(WEventDetails d) {
        return "<b>" + d.getFirstName() + " " + d.getFamilyName() + "</b>, " + d.getFatherName() + " &amp; " + d.getMotherName()
                + ", " + d.getPresAdr() + ", " + d.getParishName() + ", " + d.getDiocName()
                + "<br>and <b>" + d.getSpouseName() + " " + d.getFamilySpName() + "</b>, " + d.getSpFatherName() + " &amp; "
                + d.getSpMotherName() + ", " + d.getSpAddr() + ", " + d.getSpNatPar() + ", " + d.getSpDio();
    }

    // the same users who may add entries to this calendar (MainActivity)
    private boolean canChangeCalendar() {
        // Trace of the rule below: a user id starting with "F" never may; others may change a
        // "Personal Calendar"; a "Parish Calendar" also needs an id not starting with "R" or "C".
        // So "R12" may change Personal but not Parish, and "P7" may change both.
        String name = AppConfig.homeEventModel.getName();
        String user = context.email;
        return !user.startsWith("F") && (name.contains("Personal Calendar")
                || (!user.startsWith("R") && !user.startsWith("C") && name.contains("Parish Calendar")));
    }

    private void contact(View button, final TextView title, final WEventDetails data, final String way) {
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app-wide signature is passed to the SMS, WhatsApp and mail actions; a call
                // does not use it.
                String signature = AppController.getInstance().getSignature();
                if (way.equals("call")) {
                    Communication.call(context, data.getPhoneWithCode());
                } else if (way.equals("sms")) {
                    Communication.sms(context, data.getPhoneWithCode(), signature);
                } else if (way.equals("whatsapp")) {
                    Communication.whatsapp(context, data.getPhoneWithCode(), signature);
                } else {
                    Communication.mail(context, data.getEmail(), signature);
                }
                // remembered on the phone: the row stays marked when the list is opened again
                data.setSelected(true);
                // Sets the same orange as getChildView's check on getSelected, so the tapped row
                // looks like it will when it is drawn again.
                title.setTextColor(Color.parseColor("#E14508"));
                if (!TextUtils.isEmpty(data.getTime())) {
                    // The record is keyed by the row's time string, so rows without a time are
                    // marked only in memory.
                    new DatabaseHandler(context.getApplicationContext()).addRecord(data.getTime());
                }
            }
        });
    }

    private void deleteEntry(String calId, final int groupPosition) {
        // Parish calendars use the parish delete URL and all other calendars use the general one;
        // the entry id is appended as-is to the end of the URL.
        String url = (AppConfig.homeEventModel.getName().contains("Parish Calendar")
                ? AppConfig.PARISH_DELETE_CALENDAR_ENTRY_URL : AppConfig.DELETE_CALENDAR_ENTRY_URL) + calId;
        // Turns MainActivity's loading indicator on; both the success and the error callback turn
        // it off again.
        context.loading(true);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                context.loading(false);
                Toast.makeText(context, Utils.formattedResponseStatus(response), Toast.LENGTH_LONG).show();
                // Drops the group from MainActivity's data first, then onSync refreshes; this runs
                // for any successful HTTP reply, whatever status text it carries.
                context.onItemDelete(groupPosition);
                context.onSync();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                context.loading(false);
                // The Volley error's message is shown as-is; on failure the row stays in the list.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // The tag lets the app's queue cancel this request by name.
        AppController.getInstance().addToRequestQueue(request, "req_delete_entry");
    }
}
