/*
 * Feed entry model that adds a name, date, teaser, body and image list to the id and title from
 * AbstractBaseDataModel. Each field is mapped to a JSON key and an ORMLite column. There are no
 * setters, so values arrive only through deserialization or the database.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

@SuppressWarnings("UnusedDeclaration")
public class CHFeed extends AbstractBaseDataModel {

    @JsonProperty("name")
    @DatabaseField(dataType = DataType.STRING, columnName = "name")
    private String name;

    /**
     * Stored as a 32-bit int, unlike the long dates in CHMessage.
     */
    @JsonProperty("date")
    @DatabaseField(dataType = DataType.INTEGER, columnName = "date")
    private int date;

    @JsonProperty("teaser")
    @DatabaseField(dataType = DataType.STRING, columnName = "teaser")
    private String teaser;

    @JsonProperty("body")
    @DatabaseField(dataType = DataType.STRING, columnName = "body")
    private String body;

    /**
     * ORMLite stores the whole array as serialized bytes in one column rather than in a separate
     * table.
     */
    @JsonProperty("images")
    @DatabaseField(dataType = DataType.SERIALIZABLE, columnName = "images")
    private String[] images;

    public static final String BUNDLE_KEY = "feed";

    public CHFeed() {
        super();
    }

    public String getTeaser() {
        return teaser;
    }

    public String getBody() {
        return body;
    }

    public String[] getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public int getDate() {
        return date;
    }

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }
}
