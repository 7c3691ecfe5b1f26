/*
 * Holds one poll, filled by Gson from the JSON keys in the annotations, together with its list of
 * PollOptions, and passes between Android components as a Parcelable. The parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so the two must change together.
 * getSelectedOption reports which option is marked as selected.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PollModel implements Parcelable {

    @SerializedName("poll_id")
    String poll_id;

    @SerializedName("poll_type")
    String poll_type;

    @SerializedName("poll_doc")
    String poll_doc;

    @SerializedName("details")
    String details;

    @SerializedName("from_date")
    String from_date;

    @SerializedName("to_date")
    String to_date;

    @SerializedName("op_label")
    String op_label;

    @SerializedName("title")
    String title;

    @SerializedName("status")
    String status;

    @SerializedName("option")
    ArrayList<PollOptions> option;

    /**
     * The field order here must mirror writeToParcel, because reading in another order would put
     * values into the wrong fields. Options are rebuilt through PollOptions.CREATOR.
     */
    protected PollModel(Parcel in) {
        poll_id = in.readString();
        poll_type = in.readString();
        poll_doc = in.readString();
        details = in.readString();
        from_date = in.readString();
        to_date = in.readString();
        op_label = in.readString();
        title = in.readString();
        status = in.readString();
        option = in.createTypedArrayList(PollOptions.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poll_id);
        dest.writeString(poll_type);
        dest.writeString(poll_doc);
        dest.writeString(details);
        dest.writeString(from_date);
        dest.writeString(to_date);
        dest.writeString(op_label);
        dest.writeString(title);
        dest.writeString(status);
        // Written as a typed list so the parcel constructor can rebuild it with
        // createTypedArrayList.
        dest.writeTypedList(option);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    public static final Creator<PollModel> CREATOR = new Creator<PollModel>() {
        @Override
        public PollModel createFromParcel(Parcel in) {
            return new PollModel(in);
        }

        @Override
        public PollModel[] newArray(int size) {
            return new PollModel[size];
        }
    };

    public String getPoll_id() {
        return poll_id;
    }

    public void setPoll_id(String poll_id) {
        this.poll_id = poll_id;
    }

    public String getPoll_type() {
        return poll_type;
    }

    public void setPoll_type(String poll_type) {
        this.poll_type = poll_type;
    }

    public String getPoll_doc() {
        return poll_doc;
    }

    public void setPoll_doc(String poll_doc) {
        this.poll_doc = poll_doc;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getOp_label() {
        return op_label;
    }

    public void setOp_label(String op_label) {
        this.op_label = op_label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PollOptions> getOption() {
        return option;
    }

    public void setOption(ArrayList<PollOptions> option) {
        this.option = option;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the first option whose selected flag is set, or null when none is. The option list
     * must be non-null, since its size is read without a check. With flags [false, true, true] it
     * returns the second option.
     */
    public PollOptions getSelectedOption() {
        for (int i = 0; i < option.size(); i++) {
            if (option.get(i).isSelected())
                return option.get(i);
        }
        return null;
    }
}
