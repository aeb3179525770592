package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Contact persisted in the contact table. The row id is generated locally, so contacts without a
 * server id do not overwrite each other. The getters never return null.
 */
@DatabaseTable(tableName = "contact")
public class Contact extends AbstractModel {

    public static final String BUNDLE_KEY = "contact";

    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @JsonProperty("name")
    @DatabaseField(dataType = DataType.STRING, columnName = "name")
    private String name;

    @JsonProperty("phone")
    @DatabaseField(dataType = DataType.STRING, columnName = "phone")
    private String phone;

    @JsonProperty("email")
    @DatabaseField(dataType = DataType.STRING, columnName = "email")
    private String email;

    public Contact() {

    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getPhone() {
        return phone != null ? phone : "";
    }

    public String getEmail() {
        return email != null ? email : "";
    }

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }
}
