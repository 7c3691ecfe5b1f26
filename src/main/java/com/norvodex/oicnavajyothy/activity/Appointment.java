/*
 * A plain bean of string fields whose getters and setters store and return values exactly as
 * given, with no parsing, defaults or validation. Dates and times are kept as text in several
 * forms side by side (date, full_date, from and to, startDate and endDate, startTime and endTime),
 * and filling one never updates another. Action labels and their URLs come in text, URL and
 * pop-text groups for status, decline, archive and delete. A few trailing fields can be set but
 * have no getter, and getPhoneWithCode builds a dialable number from the contact person's phone.
 */
package com.norvodex.oicnavajyothy.activity;

// One appointment of the appointments list, and the add/edit form's values
public class Appointment {

    /**
     * Every field starts null and stays null until its setter runs, so readers must handle null
     * for any value the server or form did not supply.
     */
    private String type;
    private String title;
    private String location;
    private String date;
    /**
     * full_date is separate from date: setting one leaves the other as it was, so code that shows
     * both must fill both.
     */
    private String full_date;
    /**
     * from and to are free text; nothing here checks their format or that to comes after from.
     */
    private String from;
    private String to;
    /**
     * status is only stored; the matching action labels and URLs below are set separately and are
     * not derived from it.
     */
    private String status;
    private String notes;
    private String remarks;
    private String bishop;
    /**
     * The contact_person group is the one getPhoneWithCode reads; the c_person group further down
     * is kept apart and never consulted by it.
     */
    private String contact_person;
    private String contact_person_email;
    private String contact_person_phone;
    /**
     * statusText, statusURL and popText form one action group; decline, archive and delete repeat
     * the same label, URL and pop-text pattern with their own casing, so getter names differ, for
     * example getDeclineURL next to getArchiveurl.
     */
    private String statusText;
    private String statusURL;
    private String popText;
    private String declineText;
    private String declineURL;
    private String popdeclineText;
    private String archivetext;
    private String archiveurl;
    private String poparchivetext;
    private String deletetext;
    private String deleteurl;
    private String popdeletetext;
    /**
     * addAppointment and editURL are plain strings passed through unchanged; this class does not
     * build or check them.
     */
    private String addAppointment;
    private String editURL;
    /**
     * c_person, c_phone and c_email are independent of contact_person, contact_person_email and
     * contact_person_phone; changing one set never changes the other.
     */
    private String c_person;
    private String c_phone;
    private String c_email;
    /**
     * locationType and dateEntry are stored as given, with no fixed set of allowed values checked
     * here.
     */
    private String locationType;
    private String dateEntry;
    /**
     * startDate and endDate plus startTime and endTime split a range into four strings; nothing
     * keeps them consistent with date, from or to.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    /**
     * seap and eeap are plain strings with a getter and setter each, passed through unchanged.
     */
    private String seap;
    private String eeap;
    /**
     * calltext, emailText, editText and time are private and have setters but no getters, so no
     * other class can read them through this bean.
     */
    private String calltext;
    private String emailText;
    private String editText;
    private String time;
    /**
     * editActionURL is public, so other code can read it directly even though only a setter is
     * declared for it.
     */
    public String editActionURL;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFull_date() {
        return full_date;
    }

    public void setFull_date(String full_date) {
        this.full_date = full_date;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getBishop() {
        return bishop;
    }

    public void setBishop(String bishop) {
        this.bishop = bishop;
    }

    public String getContact_person() {
        return contact_person;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getContact_person_email() {
        return contact_person_email;
    }

    public void setContact_person_email(String contact_person_email) {
        this.contact_person_email = contact_person_email;
    }

    public String getContact_person_phone() {
        return contact_person_phone;
    }

    public void setContact_person_phone(String contact_person_phone) {
        this.contact_person_phone = contact_person_phone;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusURL() {
        return statusURL;
    }

    public void setStatusURL(String statusURL) {
        this.statusURL = statusURL;
    }

    public String getPopText() {
        return popText;
    }

    public void setPopText(String popText) {
        this.popText = popText;
    }

    public String getDeclineText() {
        return declineText;
    }

    public void setDeclineText(String declineText) {
        this.declineText = declineText;
    }

    public String getDeclineURL() {
        return declineURL;
    }

    public void setDeclineURL(String declineURL) {
        this.declineURL = declineURL;
    }

    public String getPopdeclineText() {
        return popdeclineText;
    }

    public void setPopdeclineText(String popdeclineText) {
        this.popdeclineText = popdeclineText;
    }

    public String getArchivetext() {
        return archivetext;
    }

    public void setArchivetext(String archivetext) {
        this.archivetext = archivetext;
    }

    public String getArchiveurl() {
        return archiveurl;
    }

    public void setArchiveurl(String archiveurl) {
        this.archiveurl = archiveurl;
    }

    public String getPoparchivetext() {
        return poparchivetext;
    }

    public void setPoparchivetext(String poparchivetext) {
        this.poparchivetext = poparchivetext;
    }

    public String getDeletetext() {
        return deletetext;
    }

    public void setDeletetext(String deletetext) {
        this.deletetext = deletetext;
    }

    public String getDeleteurl() {
        return deleteurl;
    }

    public void setDeleteurl(String deleteurl) {
        this.deleteurl = deleteurl;
    }

    public String getPopdeletetext() {
        return popdeletetext;
    }

    public void setPopdeletetext(String popdeletetext) {
        this.popdeletetext = popdeletetext;
    }

    public String getAddAppointment() {
        return addAppointment;
    }

    public void setAddAppointment(String addAppointment) {
        this.addAppointment = addAppointment;
    }

    public String getEditURL() {
        return editURL;
    }

    public void setEditURL(String editURL) {
        this.editURL = editURL;
    }

    public String getC_person() {
        return c_person;
    }

    public void setC_person(String c_person) {
        this.c_person = c_person;
    }

    public String getC_phone() {
        return c_phone;
    }

    public void setC_phone(String c_phone) {
        this.c_phone = c_phone;
    }

    public String getC_email() {
        return c_email;
    }

    public void setC_email(String c_email) {
        this.c_email = c_email;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getDateEntry() {
        return dateEntry;
    }

    public void setDateEntry(String dateEntry) {
        this.dateEntry = dateEntry;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSeap() {
        return seap;
    }

    public void setSeap(String seap) {
        this.seap = seap;
    }

    public String getEeap() {
        return eeap;
    }

    public void setEeap(String eeap) {
        this.eeap = eeap;
    }

    public void setCalltext(String calltext) {
        this.calltext = calltext;
    }

    public void setEmailText(String emailText) {
        this.emailText = emailText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEditActionURL(String editActionURL) {
        this.editActionURL = editActionURL;
    }

    /**
     * Puts the fixed code 91 in front of contact_person_phone with no check: 9876543210 gives
     * 919876543210, and a null phone gives 91null. c_phone is never used here.
     */
    public String getPhoneWithCode() {
        return "91" + contact_person_phone;
    }
}
