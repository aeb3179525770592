/*
 * Adds a description, stored in its own column and read from the JSON "description" field, to the
 * fields of AbstractBaseDataModel.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * Cached model with an HTML description on top of id, position and title.
 */
public abstract class AbstractDataModel extends AbstractBaseDataModel {

    @JsonProperty("description")
    @DatabaseField(dataType = DataType.STRING, columnName = "description")
    private String description;

    protected AbstractDataModel() {

    }

    /**
     * Copies the parent's fields through super first, then the description; the argument must not
     * be null.
     */
    public AbstractDataModel(AbstractDataModel abstractDataModel) {
        super(abstractDataModel);
        setDescription(abstractDataModel.getDescription());
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
