/*
 * Holds one entry of a services schedule as plain strings: member name, phone, photo, email,
 * non-member text, notes, remarks and a dialing code. The getters and setters pass these values
 * through unchanged, and only getPhoneWithCode derives a new value from them.
 */
package com.norvodex.oicnavajyothy.activity;

import android.text.TextUtils;

public class ServicesScheduleModel {

    String members;
    /**
     * Dialing code that getPhoneWithCode puts before the phone; while it is null or empty, the
     * fixed default there is used instead.
     */
    String c_code;

    String membersphone;
    String membersphoto;
    String membersemail;

    String nonmembers, notes, remarks;

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getMembersphone() {
        return membersphone;
    }

    /**
     * Joins the code and number with no separator or plus sign. With c_code null and membersphone
     * "9876" the result is "919876"; with c_code "44" it is "449876".
     */
    public String getPhoneWithCode() {

        String countryCode = "91";

        if (!TextUtils.isEmpty(c_code)) {
            countryCode = c_code;
        }

        return countryCode + membersphone;
    }

    public void setMembersphone(String membersphone) {
        this.membersphone = membersphone;
    }

    public String getMembersphoto() {
        return membersphoto;
    }

    public void setMembersphoto(String membersphoto) {
        this.membersphoto = membersphoto;
    }

    public String getMembersemail() {
        return membersemail;
    }

    public void setMembersemail(String membersemail) {
        this.membersemail = membersemail;
    }

    public String getNonmembers() {
        return nonmembers;
    }

    public void setNonmembers(String nonmembers) {
        this.nonmembers = nonmembers;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getC_code() {
        return c_code;
    }

    public void setC_code(String c_code) {
        this.c_code = c_code;
    }
}
