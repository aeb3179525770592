/*
 * Extends the group task model with a completion flag and a ts string. Each field is mapped both
 * to a JSON key by Jackson and to an ORMLite column of the same name, so one object can be parsed
 * from the server and stored locally without conversion.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class PlanOfCare extends CHGroupTask {

    public final static String PLAN_CARE = "plane_of_care";

    @JsonProperty("complete")
    @DatabaseField(columnName = "complete", dataType = DataType.BOOLEAN)
    private boolean complete;

    @JsonProperty("ts")
    @DatabaseField(columnName = "ts", dataType = DataType.STRING)
    private String ts;

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    @Override
    protected String getBundleKey() {
        return PLAN_CARE;
    }
}
