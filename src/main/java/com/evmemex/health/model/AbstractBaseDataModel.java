/*
 * Base for models that carry an id, a title and a display position, mapped both to JSON and to
 * ORMLite columns. Identity rests on the id alone: equals and hashCode ignore title, position and
 * the concrete subclass.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public abstract class AbstractBaseDataModel extends AbstractModel {

    /**
     * The id is the table's primary key. When serializing, Jackson leaves it out while it holds
     * the default 0.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    @JsonProperty("id")
    @DatabaseField(id = true, canBeNull = false, dataType = DataType.INTEGER, columnName = "id")
    private int id;

    /**
     * Position is a stored column with no explicit JSON name.
     */
    @DatabaseField(dataType = DataType.INTEGER, columnName = "position")
    private int position;

    @JsonProperty("title")
    @DatabaseField(dataType = DataType.STRING, columnName = "title")
    private String title;

    protected AbstractBaseDataModel() {

    }

    /**
     * Copies the id and title after the superclass copy; position is left at 0.
     */
    public AbstractBaseDataModel(AbstractBaseDataModel abstractBaseDataModel) {
        super(abstractBaseDataModel);
        setId(abstractBaseDataModel.getId());
        setTitle(abstractBaseDataModel.getTitle());
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any subclass passes this check, so two models of different types with the same id
        // compare equal.
        if (!(o instanceof AbstractBaseDataModel)) {
            return false;
        }

        AbstractBaseDataModel that = (AbstractBaseDataModel) o;

        if (id != that.id) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
