/*
 * A news item that travels between screens as a Parcelable: thumbnail, title, detail link, two
 * flags, a target link, date and type. writeToParcel and the parcel constructor must list the
 * fields in the same order, because a Parcel is read back in sequence with no field names.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsModel implements Parcelable {

    String thumbnail;
    String title;
    String detailURL;
    boolean banner;
    boolean newsHead;
    String urlTo;
    String date;
    String type;

    /**
     * The empty constructor leaves every string null and both flags false, for callers that fill
     * the item through setters.
     */
    public NewsModel() {
    }

    protected NewsModel(Parcel in) {
        thumbnail = in.readString();
        title = in.readString();
        detailURL = in.readString();
        // Booleans travel as single bytes: writeToParcel stores 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        banner = in.readByte() != 0;
        newsHead = in.readByte() != 0;
        urlTo = in.readString();
        date = in.readString();
        type = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild NewsModel objects, for example
     * when NewsDetailsPage reads the news_list extra.
     */
    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel in) {
            return new NewsModel(in);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }

    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public boolean isNewsHead() {
        return newsHead;
    }

    public void setNewsHead(boolean newsHead) {
        this.newsHead = newsHead;
    }

    public void setUrlTo(String urlTo) {
        this.urlTo = urlTo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnail);
        dest.writeString(title);
        dest.writeString(detailURL);
        dest.writeByte((byte) (banner ? 1 : 0));
        dest.writeByte((byte) (newsHead ? 1 : 0));
        dest.writeString(urlTo);
        dest.writeString(date);
        dest.writeString(type);
    }
}
