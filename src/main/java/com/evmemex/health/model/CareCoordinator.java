/*
 * Care coordinator read from the server's title and phone fields, cached by ORMLite and passed
 * between screens as a Bundle under BUNDLE_KEY.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Care coordinator persisted in the care_coordinator table, with a locally generated row id.
 */
@DatabaseTable(tableName = "care_coordinator")
public class CareCoordinator extends AbstractModel {

    public static final String BUNDLE_KEY = "care_coordinator";

    /**
     * No JsonProperty here, so ORMLite assigns the value on insert, and saving the same
     * coordinator twice gives two rows.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @JsonProperty("title")
    @DatabaseField(dataType = DataType.STRING, columnName = "title")
    private String title;

    @JsonProperty("phone")
    @DatabaseField(dataType = DataType.STRING, columnName = "phone")
    private String phone;

    public CareCoordinator() {

    }

    public String getTitle() {
        return title;
    }

    /**
     * Null when the server sent no phone; unlike Contact, no empty string is substituted.
     */
    public String getPhone() {
        return phone;
    }

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }
}
