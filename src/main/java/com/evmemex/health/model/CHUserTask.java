/*
 * Per-user copy of a group task, stored in its own user_task table, adding a start date in seconds
 * since the epoch.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "user_task")
public class CHUserTask extends CHGroupTask {

    @JsonProperty("start_date")
    @DatabaseField(dataType = DataType.LONG, columnName = "start_date")
    private long startDate;

    public static final String BUNDLE_KEY = "ch_user_task";

    public CHUserTask() {
        super();
    }

    /**
     * Copies everything CHGroupTask's copy constructor copies, then the start date.
     */
    public CHUserTask(CHUserTask chUserTask) {
        super(chUserTask);
        setStartDate(chUserTask.startDate);
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * Takes the template's title, time, frequency, description and sound flag, but not its id, and
     * stamps the start as the current time.
     */
    public void setFromGroupTask(CHGroupTask groupTask) {
        setTitle(groupTask.getTitle());
        setTime12h(groupTask.getTime12h());
        setFreqId(groupTask.getFreqId());
        setDescription(groupTask.getDescription());
        setPlaySound(groupTask.isPlaySound());
        // Integer division drops the milliseconds: for example, 5,999 ms becomes 5 s.
        this.setStartDate((new Date().getTime() / 1000)); //sec-s since 1970
    }

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }

}
