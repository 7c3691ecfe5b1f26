/*
 * Holds one event entry that Gson fills from JSON and that Android can pass between components as
 * a Parcelable. Besides its strings, it carries a list of MyEventDetails, a list of
 * MyEventDocument and a list of member id strings. The two typed lists are parcelled through the
 * CREATOR objects of their element classes. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MyEvent implements Parcelable {
    /**
     * Reads the five strings first, then the two typed lists, then the id list, mirroring
     * writeToParcel.
     */
    protected MyEvent(Parcel in) {
        sub_cat_id = in.readString();
        group_id = in.readString();
        description = in.readString();
        sub_cat_name = in.readString();
        avl_seat = in.readString();
        // createTypedArrayList needs the element CREATOR to rebuild each entry. A list that was
        // written as null comes back null rather than empty.
        eventDetails = in.createTypedArrayList(MyEventDetails.CREATOR);
        docs = in.createTypedArrayList(MyEventDocument.CREATOR);
        // A non-null result is an ArrayList, whatever List type was originally parcelled.
        memberIds = in.createStringArrayList();
    }

    public static final Creator<MyEvent> CREATOR = new Creator<MyEvent>() {
        @Override
        public MyEvent createFromParcel(Parcel in) {
            return new MyEvent(in);
        }

        @Override
        public MyEvent[] newArray(int size) {
            return new MyEvent[size];
        }
    };

    /**
     * No-argument constructor for building an event in code; every field starts null.
     */
    public MyEvent() {
    }

    @SerializedName("sub_cat_id")
    String sub_cat_id;
    @SerializedName("group_id")
    String group_id;
    @SerializedName("description")
    String description;
    @SerializedName("sub_cat_name")
    String sub_cat_name;
    @SerializedName("avl_seat")
    String avl_seat;
    @SerializedName("eventDetails")
    ArrayList<MyEventDetails> eventDetails;
    @SerializedName("docs")
    ArrayList<MyEventDocument> docs;
    @SerializedName("memberIds")
    List<String> memberIds;

    public String getSub_cat_id() {
        return sub_cat_id;
    }

    public void setSub_cat_id(String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSub_cat_name() {
        return sub_cat_name;
    }

    public void setSub_cat_name(String sub_cat_name) {
        this.sub_cat_name = sub_cat_name;
    }

    public ArrayList<MyEventDetails> getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(ArrayList<MyEventDetails> eventDetails) {
        this.eventDetails = eventDetails;
    }

    public ArrayList<MyEventDocument> getDocs() {
        return docs;
    }

    public void setDocs(ArrayList<MyEventDocument> docs) {
        this.docs = docs;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }

    public String getAvl_seat() {
        return avl_seat;
    }

    public void setAvl_seat(String avl_seat) {
        this.avl_seat = avl_seat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sub_cat_id);
        dest.writeString(group_id);
        dest.writeString(description);
        dest.writeString(sub_cat_name);
        dest.writeString(avl_seat);
        dest.writeTypedList(eventDetails);
        dest.writeTypedList(docs);
        // memberIds is declared as a List, which writeStringList accepts. The constructor reads it
        // back with createStringArrayList.
        dest.writeStringList(memberIds);
    }
}
