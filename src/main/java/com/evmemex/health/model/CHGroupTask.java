/*
 * Task template stored in the group_task table, adding a frequency id, a time, a play-sound flag
 * and a 12-hour time text to AbstractDataModel. A copy constructor duplicates a task, and
 * CHUserTask extends this class for per-user tasks.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "group_task")
public class CHGroupTask extends AbstractDataModel {


    /**
     * Holds -1 until it is set or filled from JSON.
     */
    @JsonProperty("freq")
    @DatabaseField(dataType = DataType.INTEGER, columnName = "freq")
    private int freqId = -1;

    /**
     * This field has no database column, so it lives only in memory. Jackson leaves it out of the
     * output while it is null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("time")
    private String time;

    @JsonProperty("play_sound")
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = "play_sound")
    private boolean isPlaySound;

    @JsonProperty("time12h")
    @DatabaseField(dataType = DataType.STRING, columnName = "time12")
    private String time12h;

    public static final String CH_GROUP_TASK = "ch_group_task";

    public CHGroupTask() {

    }

    /**
     * Copies the superclass state, then the frequency, sound flag and 12-hour time; the time field
     * is not copied.
     */
    public CHGroupTask(CHGroupTask chGroupTask) {
        super(chGroupTask);
        setFreqId(chGroupTask.getFreqId());
        setPlaySound(chGroupTask.isPlaySound());
        setTime12h(chGroupTask.getTime12h());
    }

    @JsonIgnore
    @Override
    protected String getBundleKey() {
        return CH_GROUP_TASK;
    }

    @JsonIgnore
    public int getFreqId() {
        return freqId;
    }

    public void setFreqId(int freqId) {
        this.freqId = freqId;
    }

    @JsonIgnore
    public boolean isPlaySound() {
        return isPlaySound;
    }

    public void setPlaySound(boolean isPlaySound) {
        this.isPlaySound = isPlaySound;
    }

    @JsonIgnore
    public String getTime12h() {
        return time12h;
    }

    public void setTime12h(String time12h) {
        this.time12h = time12h;
    }
}
