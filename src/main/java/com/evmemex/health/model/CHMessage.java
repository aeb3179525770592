/*
 * Message model kept in the message table. It holds sender contact data, sent and read timestamps,
 * and link data that points either inside the app by an int id or outside by a URL string. Two
 * flags, loadFromWeb and isDeletableNow, exist only in memory: neither has a database column and
 * Jackson ignores both. The nested LinkType enum pairs each link kind with a string.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "message")
public class CHMessage extends AbstractDataModel {

    @JsonProperty("sender_name")
    @DatabaseField(dataType = DataType.STRING, columnName = "sender_name")
    private String senderName;

    @JsonProperty("sender_email")
    @DatabaseField(dataType = DataType.STRING, columnName = "email")
    private String senderEmail;

    @JsonProperty("sender_phone")
    @DatabaseField(dataType = DataType.STRING, columnName = "phone")
    private String senderPhone;

    @JsonProperty("date")
    @DatabaseField(dataType = DataType.LONG, columnName = "date")
    private long date;

    /**
     * The read time is the only timestamp with a setter, so it can be updated locally after the
     * message is read.
     */
    @JsonProperty("read_date")
    @DatabaseField(dataType = DataType.LONG, columnName = "read_date")
    private long readDate;

    @JsonProperty("internal_link_title")
    @DatabaseField(dataType = DataType.STRING, columnName = "internal_link_title")
    private String internal_link_title;

    /**
     * Target id of an internal link, stored alongside its title in internal_link_title; it is 0
     * when the JSON leaves it out.
     */
    @JsonProperty("internal_link")
    @DatabaseField(dataType = DataType.INTEGER, columnName = "internal_link")
    private int internal_link;

    @JsonProperty("external_link")
    @DatabaseField(dataType = DataType.STRING, columnName = "external_link")
    private String externalLink;

    /**
     * The raw link kind from the JSON key "link", stored in column link_type. It is kept as plain
     * text, not as a LinkType constant, so nothing ties it to the enum's strings.
     */
    @JsonProperty("link")
    @DatabaseField(dataType = DataType.STRING, columnName = "link_type")
    private String linkType;

    /**
     * Neither serialized nor persisted; it is set through the two-argument constructor or its
     * setter.
     */
    @JsonIgnore
    private boolean loadFromWeb;

    /**
     * Also marked transient, so Java serialization skips it too; it starts as false on every new
     * instance.
     */
    @JsonIgnore
    private transient boolean isDeletableNow = false;

    public static final String BUNDLE_KEY = "ch_message";

    public CHMessage() {
        super();
    }

    /**
     * Builds a stub that holds only an id and the loadFromWeb flag; every other field keeps its
     * default, null for strings and 0 for numbers.
     */
    public CHMessage(int id, boolean loadFromWeb) {
        this.setLoadFromWeb(loadFromWeb);
        this.setId(id);
    }

    public String getInternal_link_title() {
        return internal_link_title;
    }

    public void setInternal_link_title(String internal_link_title) {
        this.internal_link_title = internal_link_title;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public long getDate() {
        return date;
    }

    public long getReadDate() {
        return readDate;
    }

    public void setReadDate(long readDate) {
        this.readDate = readDate;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public int getInternal_link() {
        return internal_link;
    }

    public void setInternal_link(int internal_link) {
        this.internal_link = internal_link;
    }

    public boolean isDeletableNow() {
        return isDeletableNow;
    }

    public void setDeletableNow(boolean isDeletableNow) {
        this.isDeletableNow = isDeletableNow;
    }

    public boolean isLoadFromWeb() {
        return loadFromWeb;
    }

    public void setLoadFromWeb(boolean loadFromWeb) {
        this.loadFromWeb = loadFromWeb;
    }


    @SuppressWarnings("unused")
    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }

    /**
     * Each constant carries its lowercase string; for example, EXTERNAL.getLinkType() returns
     * "external".
     */
    public enum LinkType{
        INTERNAL("internal"),
        EXTERNAL("external");

        private String linkType;

        LinkType(String linkType){

            this.linkType=linkType;
        }

        public String getLinkType() {
            return linkType;
        }
    }



}
