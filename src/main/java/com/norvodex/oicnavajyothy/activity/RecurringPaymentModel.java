/*
 * Detail record for a recurring payment, holding amounts, payment dates, a receipt, login and
 * registration fields and a country code. It is filled either through its setters or from JSON
 * using the SerializedName keys. Its thirteen string fields are flattened into a Parcel in one
 * fixed order and rebuilt in that same order. getPhoneWithCode joins the country code, or a
 * default prefix, with the mobile number.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for the details of a recurring payment
 */
public class RecurringPaymentModel implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("due_date")
    private String due_date;
    @SerializedName("paid_dt")
    private String paid_dt;
    @SerializedName("amount")
    private String amount;
    @SerializedName("paid_amt")
    private String paid_amt;
    @SerializedName("receipt")
    private String receipt;
    @SerializedName("login_id")
    private String login_id;
    @SerializedName("pass_word")
    private String pass_word;
    @SerializedName("reg_name")
    private String reg_name;
    @SerializedName("reg_mobile")
    private String reg_mobile;
    /**
     * Set only from the JSON key c_code or through setCountryCode; the parsing in
     * RecurringPaymentActivity never sets it, so there getPhoneWithCode uses its default prefix.
     */
    @SerializedName("c_code")
    private String countryCode;
    @SerializedName("reg_email")
    private String reg_email;
    @SerializedName("login_url")
    private String login_url;

    public RecurringPaymentModel() {

    }

    /**
     * Reads strings in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method but not the other shifts every later value into the wrong field.
     */
    protected RecurringPaymentModel(Parcel in) {
        this.title = in.readString();
        this.due_date = in.readString();
        this.paid_dt = in.readString();
        this.amount = in.readString();
        this.paid_amt = in.readString();
        this.receipt = in.readString();
        this.login_id = in.readString();
        this.pass_word = in.readString();
        this.reg_name = in.readString();
        this.reg_mobile = in.readString();
        this.countryCode = in.readString();
        this.reg_email = in.readString();
        this.login_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written as a string, nulls included, and readString restores a written
        // null as null.
        dest.writeString(title);
        dest.writeString(due_date);
        dest.writeString(paid_dt);
        dest.writeString(amount);
        dest.writeString(paid_amt);
        dest.writeString(receipt);
        dest.writeString(login_id);
        dest.writeString(pass_word);
        dest.writeString(reg_name);
        dest.writeString(reg_mobile);
        dest.writeString(countryCode);
        dest.writeString(reg_email);
        dest.writeString(login_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The Parcelable mechanism looks up this static CREATOR field by name to rebuild instances.
     */
    public static final Creator<RecurringPaymentModel> CREATOR = new Creator<RecurringPaymentModel>() {
        @Override
        public RecurringPaymentModel createFromParcel(Parcel in) {
            return new RecurringPaymentModel(in);
        }

        @Override
        public RecurringPaymentModel[] newArray(int size) {
            return new RecurringPaymentModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getPaid_dt() {
        return paid_dt;
    }

    public void setPaid_dt(String paid_dt) {
        this.paid_dt = paid_dt;
    }

    public String getPaid_amt() {
        return paid_amt;
    }

    public void setPaid_amt(String paid_amt) {
        this.paid_amt = paid_amt;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getPass_word() {
        return pass_word;
    }

    public void setPass_word(String pass_word) {
        this.pass_word = pass_word;
    }

    public String getReg_name() {
        return reg_name;
    }

    public void setReg_name(String reg_name) {
        this.reg_name = reg_name;
    }

    public String getReg_mobile() {
        return reg_mobile;
    }

    public String getPhoneWithCode() {
        // An empty or null country code falls back to the prefix 91, and no separator is added, so
        // code 44 with mobile 123 gives 44123; a null mobile is appended as the text null.
        return (!TextUtils.isEmpty(countryCode) ? countryCode : "91") + reg_mobile;
    }

    public void setReg_mobile(String reg_mobile) {
        this.reg_mobile = reg_mobile;
    }

    public String getReg_email() {
        return reg_email;
    }

    public void setReg_email(String reg_email) {
        this.reg_email = reg_email;
    }

    public String getLogin_url() {
        return login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
