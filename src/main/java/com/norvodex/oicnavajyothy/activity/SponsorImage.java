/*
 * Carries one sponsor slide: an image URL, a fallback drawable id and a tap link. Gson fills it
 * from JSON keys of the same names, or the two-argument constructor does. It moves between
 * components as a Parcelable.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SponsorImage implements Parcelable {

    @SerializedName("image_url")
    String image_url;

    /**
     * Drawable resource id that the slider loads when image_url is empty.
     */
    @SerializedName("defaultImg")
    int defaultImg;
    @SerializedName("link")
    String link;

    public SponsorImage() {
    }

    /**
     * Leaves defaultImg at 0.
     */
    public SponsorImage(String image_url, String link) {
        this.image_url = image_url;
        this.link = link;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: string, int, string. Changing
     * the order on one side only garbles every field after the change.
     */
    protected SponsorImage(Parcel in) {
        image_url = in.readString();
        defaultImg = in.readInt();
        link = in.readString();
    }

    public static final Creator<SponsorImage> CREATOR = new Creator<SponsorImage>() {
        @Override
        public SponsorImage createFromParcel(Parcel in) {
            return new SponsorImage(in);
        }

        @Override
        public SponsorImage[] newArray(int size) {
            return new SponsorImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_url);
        dest.writeInt(defaultImg);
        dest.writeString(link);
    }


    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(int defaultImg) {
        this.defaultImg = defaultImg;
    }
}
