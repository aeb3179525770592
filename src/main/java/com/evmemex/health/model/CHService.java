/*
 * Service entry stored in the service table, adding a teaser, phone, email, website and website
 * description to AbstractDataModel. No field has a setter, so Jackson fills them from JSON or
 * ORMLite fills them from the database.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "service")
public class CHService extends AbstractDataModel {

    @JsonProperty("teaser")
    @DatabaseField(dataType = DataType.STRING, columnName = "teaser")
    private String teaser;

    @JsonProperty("phone")
    @DatabaseField(dataType = DataType.STRING, columnName = "phone")
    private String phone;

    @JsonProperty("email")
    @DatabaseField(dataType = DataType.STRING, columnName = "email")
    private String email;

    /**
     * The JSON keys "website" and "website_description" map to columns with an underscore inside
     * the word, web_site and web_site_description, and any raw query must use those column names.
     */
    @JsonProperty("website")
    @DatabaseField(dataType = DataType.STRING, columnName = "web_site")
    private String website;

    @JsonProperty("website_description")
    @DatabaseField(dataType = DataType.STRING, columnName = "web_site_description")
    private String websiteDescription;

    public static final String BUNDLE_KEY = "ch_service";


    public CHService() {

    }

    public String getTeaser() {
        return teaser;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getWebsiteDescription() {
        return websiteDescription;
    }

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }
}
