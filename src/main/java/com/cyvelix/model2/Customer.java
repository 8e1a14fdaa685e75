/*
 * Plain mutable record of a chat customer, filled by parseCustomer from the matching snake_case
 * keys, with "appid" and "kchatid" feeding appId and kchatId. Every text field stays null when its
 * key is absent. Unlike Article, Reply and Ticket, it does not implement Serializable.
 */
package com.cyvelix.model2;

public class Customer {
    /**
     * parseCustomer stores -100 here when "id" is missing or not an integer, so a missing key
     * gives -100, not 0.
     */
    private int id;
    private String companyId;
    private String displayName;
    /**
     * Declared long, but parseCustomer fills it through getInt, so only values within int range
     * arrive; others, and a missing key, become -100.
     */
    private long created;
    private String email;
    private String notes;
    private String phone;
    private String vid;
    private String kf5UserId;
    private String appId;
    private String from;
    /**
     * Kept as the raw string read from "metadata", with no further parsing.
     */
    private String metadata;
    private String kchatId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getCreated() {
        return created;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNotes() {
        return notes;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPhone() {
        return phone;
    }

    public void setKf5UserId(String kf5UserId) {
        this.kf5UserId = kf5UserId;
    }

    public String getVid() {
        return vid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getKf5UserId() {
        return kf5UserId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAppId() {
        return appId;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getFrom() {
        return from;
    }

    public void setKchatId(String kchatId) {
        this.kchatId = kchatId;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getKchatId() {
        return kchatId;
    }
}
