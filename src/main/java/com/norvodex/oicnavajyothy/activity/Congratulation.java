/*
 * Holds one record with title, contact, id, status, description, photo and date-range strings plus
 * a playing flag, each mapped by Gson from the JSON key in its annotation. An empty constructor
 * lets an instance be built and filled by setters, while writeToParcel and the Parcel constructor,
 * reached through CREATOR, flatten and rebuild it so it can be passed between Android components.
 * getPhoneWithCode builds a phone number with a country code prefix.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Congratulation implements Parcelable {
    @SerializedName("title")
    String title;
    @SerializedName("phone")
    String phone;
    @SerializedName("c_code")
    String countryCode;
    @SerializedName("email")
    String email;
    @SerializedName("sponser_id")
    String sponser_id;
    @SerializedName("diocese_id")
    String diocese_id;
    @SerializedName("temp_id")
    String temp_id;
    @SerializedName("status")
    String status;
    @SerializedName("desc")
    String desc;
    @SerializedName("temp1")
    String temp1;
    @SerializedName("photo")
    String photo;
    @SerializedName("from_date")
    String from_date;
    @SerializedName("to_date")
    String to_date;
    /**
     * Read from JSON under the playing key; in a parcel it travels as one byte, 1 for true and 0
     * for false.
     */
    @SerializedName("playing")
    boolean playing;

    public Congratulation() {
    }

    /**
     * Reads thirteen strings, title through to_date, then the playing byte, in exactly the order
     * writeToParcel writes them; a field added to only one side, or out of place, makes every
     * later read land on the wrong field.
     */
    protected Congratulation(Parcel in) {
        title = in.readString();
        phone = in.readString();
        countryCode = in.readString();
        email = in.readString();
        sponser_id = in.readString();
        diocese_id = in.readString();
        temp_id = in.readString();
        status = in.readString();
        desc = in.readString();
        temp1 = in.readString();
        photo = in.readString();
        from_date = in.readString();
        to_date = in.readString();
        // Any nonzero byte restores playing as true.
        playing = in.readByte() != 0;
    }

    public static final Creator<Congratulation> CREATOR = new Creator<Congratulation>() {
        @Override
        public Congratulation createFromParcel(Parcel in) {
            return new Congratulation(in);
        }

        @Override
        public Congratulation[] newArray(int size) {
            return new Congratulation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * countryCode is written right after phone here and read at the same point in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeString(email);
        dest.writeString(sponser_id);
        dest.writeString(diocese_id);
        dest.writeString(temp_id);
        dest.writeString(status);
        dest.writeString(desc);
        dest.writeString(temp1);
        dest.writeString(photo);
        dest.writeString(from_date);
        dest.writeString(to_date);
        dest.writeByte((byte) (playing ? 1 : 0));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Uses countryCode, or "91" when it is null or empty, joined directly to phone: countryCode
     * "44" and phone "7700" give "447700", a null countryCode gives "917700", and a null phone is
     * appended as the text null.
     */
    public String getPhoneWithCode() {
        return (!TextUtils.isEmpty(countryCode) ? countryCode : "91")+phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSponser_id() {
        return sponser_id;
    }

    public void setSponser_id(String sponser_id) {
        this.sponser_id = sponser_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public void setDiocese_id(String diocese_id) {
        this.diocese_id = diocese_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTemp1() {
        return temp1;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getTemp_id() {
        return temp_id;
    }

    public void setTemp_id(String temp_id) {
        this.temp_id = temp_id;
    }
}
