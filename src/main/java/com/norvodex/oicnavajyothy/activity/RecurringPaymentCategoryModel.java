/*
 * Group-level record for one recurring payment (title, due date and paid status) that holds the
 * detail records shown beneath it, and is Parcelable so it can travel in intents or bundles
 * together with its children.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model class for a recurring payment entry and its detail items
 */
public class RecurringPaymentCategoryModel implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("due_date")
    private String due_date;
    @SerializedName("paid_dt")
    private String paid_dt;
    /**
     * Public and preset to an empty list, but setItemDetail and the parcel constructor replace it,
     * so it becomes null if null is set or read back from a parcel.
     */
    public ArrayList<RecurringPaymentModel> itemDetail = new ArrayList<>();

    public RecurringPaymentCategoryModel() {

    }

    protected RecurringPaymentCategoryModel(Parcel in) {
        this.title = in.readString();
        this.due_date = in.readString();
        this.paid_dt = in.readString();
        // Read order must mirror writeToParcel: three strings, then the typed list, rebuilt
        // through RecurringPaymentModel's CREATOR.
        this.itemDetail = in.createTypedArrayList(RecurringPaymentModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(due_date);
        dest.writeString(paid_dt);
        // writeTypedList writes each child through its own writeToParcel; a null list is written
        // as a null marker and read back as null.
        dest.writeTypedList(itemDetail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecurringPaymentCategoryModel> CREATOR = new Creator<RecurringPaymentCategoryModel>() {
        @Override
        public RecurringPaymentCategoryModel createFromParcel(Parcel in) {
            return new RecurringPaymentCategoryModel(in);
        }

        @Override
        public RecurringPaymentCategoryModel[] newArray(int size) {
            return new RecurringPaymentCategoryModel[size];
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

    public ArrayList<RecurringPaymentModel> getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ArrayList<RecurringPaymentModel> itemDetail) {
        this.itemDetail = itemDetail;
    }
}
