package com.evmemex.health.remote.model;

import com.evmemex.health.model.PlanOfCare;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One page of the plan of care plus the count of today's open tasks.
 */
public class PlanOfCareResponse {

    @JsonProperty("tasks")
    private PlanOfCare[] planOfCare;

    @JsonProperty("today_tasks_count")
    private int tasksCount;

    public PlanOfCare[] getPlanOfCare() {
        return planOfCare;
    }

    public int getTasksCount() {
        return tasksCount;
    }
}
