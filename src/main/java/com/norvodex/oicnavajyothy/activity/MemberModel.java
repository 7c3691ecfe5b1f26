/*
 * Holds one member record that Gson fills from JSON through the @SerializedName keys and that
 * Android can pass between components as a Parcelable. The Parcel constructor and writeToParcel
 * form a pair that must stay in step: each handles the same fields in the same order, with the
 * boolean head carried as a single byte. Most methods are plain accessors. The two phone helpers
 * build a dialable string by prefixing the stored country code, and fall back to 91 when no code
 * is set.
 */
package com.norvodex.oicnavajyothy.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MemberModel implements Parcelable {
    /**
     * Rebuilds a member from a Parcel by reading values strictly in the sequence writeToParcel
     * wrote them. A Parcel carries no field names, so reading out of order would not fail; it
     * would put each later value into the wrong field.
     */
    protected MemberModel(Parcel in) {
        uid = in.readString();
        unit = in.readString();
        family_id = in.readString();
        family_name = in.readString();
        parish_location = in.readString();
        birth = in.readString();
        baptism = in.readString();
        communion = in.readString();
        confirmation = in.readString();
        engagement = in.readString();
        marriage = in.readString();
        username = in.readString();
        email = in.readString();
        countryCode = in.readString();
        phone = in.readString();
        photo = in.readString();
        name = in.readString();
        member_id = in.readString();
        congre_mem_id = in.readString();
        id = in.readString();
        // head was written as 1 or 0, so any nonzero byte restores true. It sits between id and
        // qual in both methods, so moving it on one side only would misread every string after it.
        head = in.readByte() != 0;
        qual = in.readString();
        profession = in.readString();
        health = in.readString();
        language = in.readString();
        volunteer = in.readString();
        talent = in.readString();
        blood_group = in.readString();
        native_language = in.readString();
        marital_status = in.readString();
        category = in.readString();
        relation_id = in.readString();
        pres_address = in.readString();
        aniv_status = in.readString();
        bday_status = in.readString();
        housing_type = in.readString();
        electricity = in.readString();
        family_income = in.readString();
        sanitation = in.readString();
        family_vehicle = in.readString();
        cfund_pending = in.readString();
        // parish_id, diocese_id and profile are declared first among the fields but travel last in
        // the parcel. The order here follows writeToParcel, not the declaration order.
        parish_id = in.readString();
        diocese_id = in.readString();
        profile = in.readString();
    }

    /**
     * Android calls this to recreate members, for example when an Intent extra or saved state
     * holding a MemberModel is read back. newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator<MemberModel> CREATOR = new Creator<MemberModel>() {
        @Override
        public MemberModel createFromParcel(Parcel in) {
            return new MemberModel(in);
        }

        @Override
        public MemberModel[] newArray(int size) {
            return new MemberModel[size];
        }
    };

    @SerializedName("parish_id")
    String parish_id;
    @SerializedName("diocese_id")
    String diocese_id;
    @SerializedName("uid")
    String uid;
    @SerializedName("unit")
    String unit;
    @SerializedName("family_id")
    String family_id;
    @SerializedName("family_name")
    String family_name;
    @SerializedName("parish_location")
    String parish_location;
    @SerializedName("birth")
    String birth;
    @SerializedName("baptism")
    String baptism;
    @SerializedName("communion")
    String communion;
    @SerializedName("confirmation")
    String confirmation;
    @SerializedName("engagement")
    String engagement;
    @SerializedName("marriage")
    String marriage;
    @SerializedName("username")
    String username;
    @SerializedName("email")
    String email;
    /**
     * The JSON key is c_code, not countryCode. Both phone helpers use this value exactly as
     * stored, with no trimming, and getPhoneWithSeparatedCode adds its own leading "+".
     */
    @SerializedName("c_code")
    String countryCode;
    @SerializedName("phone")
    String phone;
    @SerializedName("photo")
    String photo;
    @SerializedName("name")
    String name;
    @SerializedName("member_id")
    String member_id;
    @SerializedName("congre_mem_id")
    String congre_mem_id;
    @SerializedName("id")
    String id;
    /**
     * Unlike every other field, this one is a primitive, so a JSON record without head leaves it
     * false rather than null.
     */
    @SerializedName("head")
    boolean head;
    @SerializedName("qual")
    String qual;
    @SerializedName("profession")
    String profession;
    @SerializedName("health")
    String health;
    @SerializedName("language")
    String language;
    @SerializedName("volunteer")
    String volunteer;
    @SerializedName("talent")
    String talent;
    @SerializedName("blood_group")
    String blood_group;
    @SerializedName("native_language")
    String native_language;
    @SerializedName("marital_status")
    String marital_status;
    @SerializedName("category")
    String category;
    @SerializedName("relation_id")
    String relation_id;
    @SerializedName("pres_address")
    String pres_address;
    @SerializedName("aniv_status")
    String aniv_status;
    @SerializedName("bday_status")
    String bday_status;
    @SerializedName("housing_type")
    String housing_type;
    @SerializedName("electricity")
    String electricity;
    @SerializedName("family_income")
    String family_income;
    @SerializedName("sanitation")
    String sanitation;
    @SerializedName("family_vehicle")
    String family_vehicle;
    @SerializedName("cfund_pending")
    String cfund_pending;
    @SerializedName("profile")
    String profile;

    /**
     * Each getter and setter below only reads or replaces one field. None of them validates its
     * value or copies it.
     */
    public String getParish_id() {
        return parish_id;
    }

    public void setParish_id(String parish_id) {
        this.parish_id = parish_id;
    }

    public String getDiocese_id() {
        return diocese_id;
    }

    public void setDiocese_id(String diocese_id) {
        this.diocese_id = diocese_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the country code and the number run together with no separator. For example,
     * countryCode "44" and phone "2071234567" give "442071234567". If countryCode is null or
     * empty, the default 91 is used, so phone "9876543210" gives "919876543210".
     */
    public String getPhoneWithCode() {
        // A null or empty phone yields an empty string rather than the bare code, so callers can
        // test the result with isEmpty.
        if (TextUtils.isEmpty(phone))
            return "";
        return (!TextUtils.isEmpty(countryCode) ? countryCode : "91") + phone;
    }
    /**
     * Follows the same code rule as getPhoneWithCode but formats the result as +code.number. For
     * example, countryCode "1" and phone "5551234" give "+1.5551234", and an unset code gives
     * "+91.5551234".
     */
    public String getPhoneWithSeparatedCode() {
        // An empty phone again short-circuits to "", so no lone "+91." is ever returned.
        if (TextUtils.isEmpty(phone))
            return "";
        return "+" + (!TextUtils.isEmpty(countryCode) ? countryCode : "91") + "." + phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getCongre_mem_id() {
        return congre_mem_id;
    }

    public void setCongre_mem_id(String congre_mem_id) {
        this.congre_mem_id = congre_mem_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isHead() {
        return head;
    }

    public void setHead(boolean head) {
        this.head = head;
    }

    public String getQual() {
        return qual;
    }

    public void setQual(String qual) {
        this.qual = qual;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVolunteer() {
        return volunteer;
    }

    public void setVolunteer(String volunteer) {
        this.volunteer = volunteer;
    }

    public String getTalent() {
        return talent;
    }

    public void setTalent(String talent) {
        this.talent = talent;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public void setBlood_group(String blood_group) {
        this.blood_group = blood_group;
    }

    public String getNative_language() {
        return native_language;
    }

    public void setNative_language(String native_language) {
        this.native_language = native_language;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public String getPres_address() {
        return pres_address;
    }

    public void setPres_address(String pres_address) {
        this.pres_address = pres_address;
    }

    public String getAniv_status() {
        return aniv_status;
    }

    public void setAniv_status(String aniv_status) {
        this.aniv_status = aniv_status;
    }

    public String getBday_status() {
        return bday_status;
    }

    public void setBday_status(String bday_status) {
        this.bday_status = bday_status;
    }

    public String getHousing_type() {
        return housing_type;
    }

    public void setHousing_type(String housing_type) {
        this.housing_type = housing_type;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getFamily_income() {
        return family_income;
    }

    public void setFamily_income(String family_income) {
        this.family_income = family_income;
    }

    public String getSanitation() {
        return sanitation;
    }

    public void setSanitation(String sanitation) {
        this.sanitation = sanitation;
    }

    public String getFamily_vehicle() {
        return family_vehicle;
    }

    public void setFamily_vehicle(String family_vehicle) {
        this.family_vehicle = family_vehicle;
    }

    public String getCfund_pending() {
        return cfund_pending;
    }

    public void setCfund_pending(String cfund_pending) {
        this.cfund_pending = cfund_pending;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getParish_location() {
        return parish_location;
    }

    public void setParish_location(String parish_location) {
        this.parish_location = parish_location;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getBaptism() {
        return baptism;
    }

    public void setBaptism(String baptism) {
        this.baptism = baptism;
    }

    public String getCommunion() {
        return communion;
    }

    public void setCommunion(String communion) {
        this.communion = communion;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    public String getEngagement() {
        return engagement;
    }

    public void setEngagement(String engagement) {
        this.engagement = engagement;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Returns 0 because the parcel holds only strings and a byte, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(unit);
        dest.writeString(family_id);
        dest.writeString(family_name);
        dest.writeString(parish_location);
        dest.writeString(birth);
        dest.writeString(baptism);
        dest.writeString(communion);
        dest.writeString(confirmation);
        dest.writeString(engagement);
        dest.writeString(marriage);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(countryCode);
        dest.writeString(phone);
        dest.writeString(photo);
        dest.writeString(name);
        dest.writeString(member_id);
        dest.writeString(congre_mem_id);
        dest.writeString(id);
        // The boolean goes out as a byte of 1 or 0. The constructor treats any nonzero byte as
        // true.
        dest.writeByte((byte) (head ? 1 : 0));
        dest.writeString(qual);
        dest.writeString(profession);
        dest.writeString(health);
        dest.writeString(language);
        dest.writeString(volunteer);
        dest.writeString(talent);
        dest.writeString(blood_group);
        dest.writeString(native_language);
        dest.writeString(marital_status);
        dest.writeString(category);
        dest.writeString(relation_id);
        dest.writeString(pres_address);
        dest.writeString(aniv_status);
        dest.writeString(bday_status);
        dest.writeString(housing_type);
        dest.writeString(electricity);
        dest.writeString(family_income);
        dest.writeString(sanitation);
        dest.writeString(family_vehicle);
        dest.writeString(cfund_pending);
        // These three go last to match the constructor, even though they are declared before uid.
        dest.writeString(parish_id);
        dest.writeString(diocese_id);
        dest.writeString(profile);
    }
}
