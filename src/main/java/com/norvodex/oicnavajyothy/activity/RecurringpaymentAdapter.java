/*
 * Shows recurring payments as an expandable list where each group is a payment category card and
 * each child is one payment entry. Group rows show the category title, due date and status on a
 * card tinted with the app colour. Child rows show either the expected or the paid amount,
 * depending on whether the entry is marked unpaid, along with the agent's details and buttons for
 * SMS, call, mail and WhatsApp. Login and receipt links open through a view intent. The adapter
 * reads the list it was given on every call, and never copies or changes it.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Context;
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

import androidx.cardview.widget.CardView;

import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppController;
import com.norvodex.oicnavajyothy.helper.Communication;

import java.util.ArrayList;

public class RecurringpaymentAdapter extends BaseExpandableListAdapter {

    /**
     * Kept as the concrete activity because it serves both as the inflater source and as the
     * context handed to the communication helpers and to startActivity.
     */
    private final RecurringPaymentActivity context;
    /**
     * Held as passed in, so every count, get and view call reads this same list; the caller must
     * not change it between calls the list view makes.
     */
    private final ArrayList<RecurringPaymentCategoryModel> group;
    private final String appColor;

    public RecurringpaymentAdapter(RecurringPaymentActivity context, ArrayList<RecurringPaymentCategoryModel> list, String appColor) {
        this.context = context;
        this.group = list;
        this.appColor = appColor;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes straight from the category's detail list, so that list must be non-null
        // for every group shown.
        return group.get(groupPosition).getItemDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getItemDetail().get(childPosition);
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

        // Reuses a recycled row when the list view offers one, so every field below is set again
        // on each bind to overwrite values from the previous group.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(
                    R.layout.list_group_recurring_payment, parent,
                    false);
        }
        CardView cvItem = convertView
                .findViewById(R.id.cv_item);
        // appColor must be a colour string Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // this throws IllegalArgumentException and the row is never built.
        cvItem.setCardBackgroundColor(Color.parseColor(appColor));
        RecurringPaymentCategoryModel item = (RecurringPaymentCategoryModel) getGroup(groupPosition);
        TextView lblListHeader = convertView
                .findViewById(R.id.tv_title);

        TextView tvDueDate = convertView
                .findViewById(R.id.tv_due_date);
        TextView tvStatus = convertView
                .findViewById(R.id.tv_status);

        // Converting the HTML to a plain string removes tags and decodes entities, so a title of
        // "A &amp; B" shows as "A & B".
        lblListHeader.setText(Html.fromHtml(item.getTitle()).toString());
        lblListHeader.setTextColor(Color.WHITE);
        tvDueDate.setText(String.format("Due date: %s", item.getDue_date()));
        // The status line shows the entry's paid-date field as it is, with no formatting.
        tvStatus.setText(String.format("Status: %s", item.getPaid_dt()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(
                    R.layout.item_recurring_payment_child, parent,
                    false);
        }

        // Children are cast to RecurringPaymentModel, so each category's detail list must contain
        // only that type.
        final RecurringPaymentModel model = (RecurringPaymentModel) getChild(
                groupPosition, childPosition);
        TextView tvAmount = convertView.findViewById(R.id.tv_amount);
        TextView tvDate = convertView.findViewById(R.id.tv_date);
        TextView tvReceiptView = convertView.findViewById(R.id.tv_receipt_view);
        TextView tvAgentName = convertView.findViewById(R.id.tv_agent_name);
        TextView tvAgentId = convertView.findViewById(R.id.tv_login_id);
        TextView tvAgentLogin = convertView.findViewById(R.id.tv_login);
        TextView tvAgentPass = convertView
                .findViewById(R.id.tv_password);

        TextView lblAmount = convertView.findViewById(R.id.tv_label_amount);
        TextView lblStatus = convertView.findViewById(R.id.tv_label_status);
        // A paid-date of "Unpaid" in any letter case switches the row to forecast mode: the labels
        // read "Avg. Amt" and "Status", and the amount comes from getAmount. Any other value, such
        // as a date, gives the labels "Amount" and "Paid on" with the paid amount.
        lblAmount.setText(model.getPaid_dt().equalsIgnoreCase("Unpaid")?"Avg. Amt":"Amount");
        lblStatus.setText(model.getPaid_dt().equalsIgnoreCase("Unpaid")?"Status":"Paid on");
        tvAmount.setText(model.getPaid_dt().equalsIgnoreCase("Unpaid")?model.getAmount():model.getPaid_amt());
        // The same paid-date value fills this field in both modes, so it reads as "Unpaid" under
        // the Status label or as the date under Paid on.
        tvDate.setText(model.getPaid_dt());
        tvAgentName.setText(model.getReg_name());
        tvAgentId.setText(model.getLogin_id());
        tvAgentPass.setText(model.getPass_word());


        ImageView ibSms = convertView.findViewById(R.id.smsBtn);
        ImageView ibPhone = convertView.findViewById(R.id.phoneBtn);
        ImageView ibMail = convertView.findViewById(R.id.emailBtn);
        ImageView btnWhatsapp = convertView.findViewById(R.id.btnWhatsapp);
        // Buttons for a missing contact are dimmed to 20% opacity but still receive listeners; the
        // listeners below check again and do nothing when the value is empty.
        ibMail.setAlpha(TextUtils.isEmpty(model.getReg_email()) ? 0.2f : 1);
        ibPhone.setAlpha(TextUtils.isEmpty(model.getReg_mobile()) ? 0.2f : 1);
        ibSms.setAlpha(TextUtils.isEmpty(model.getReg_mobile()) ? 0.2f : 1);
        btnWhatsapp.setAlpha(TextUtils.isEmpty(model.getReg_mobile()) ? 0.2f : 1);

        // Listeners are replaced on every bind so that a recycled row acts on the model for its
        // current position, which each anonymous class captures as final.
        ibSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(model.getReg_mobile())) {
                    // The number passed is the one with the dialling code, while the emptiness
                    // check above looks at the bare mobile field.
                    Communication.sms(context, model.getPhoneWithCode(), AppController.getInstance().getSignature());
                }
            }
        });

        ibPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(model.getReg_mobile())) {
                    Communication.call(context, model.getPhoneWithCode());
                }
            }
        });

        ibMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(model.getReg_email())) {
                    Communication.mail(context, model.getReg_email(), AppController.getInstance().getSignature());
                }
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(model.getReg_mobile())) {
                    Communication.whatsapp(context, model.getPhoneWithCode(), AppController.getInstance().getSignature());
                }
            }
        });

        // A dark blue text colour marks the login label as a live link only when a login URL
        // exists; otherwise it stays black.
        if(TextUtils.isEmpty(model.getLogin_url())){
            tvAgentLogin.setTextColor(context.getResources().getColor(R.color.black));
        }else{
            tvAgentLogin.setTextColor(context.getResources().getColor(R.color.blue_dark));
        }

        if(TextUtils.isEmpty(model.getReceipt())){
            tvReceiptView.setTextColor(context.getResources().getColor(R.color.black));
        }else{
            tvReceiptView.setTextColor(context.getResources().getColor(R.color.blue_dark));
        }

        tvAgentLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catch keeps a tap from crashing the app when Uri parsing or startActivity
                // fails, for example when no installed app can handle the URL; the stack trace is
                // only printed.
                try{
                    String login_url = model.getLogin_url();
                    if(!TextUtils.isEmpty(login_url)){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(login_url));
                        context.startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The receipt label works like the login label, opening the receipt string as a URI when
        // it is not empty.
        tvReceiptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String receipt = model.getReceipt();
                    if(!TextUtils.isEmpty(receipt)){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(receipt));
                        context.startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
