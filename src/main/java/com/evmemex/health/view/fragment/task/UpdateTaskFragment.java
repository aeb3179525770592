/*
 * Reuses the add-task screen unchanged except for its edit title.
 */
package com.evmemex.health.view.fragment.task;

import com.evmemex.health.R;

public class UpdateTaskFragment extends AddTaskFragment{

    @Override
    public String getTitle() {
        return getString(R.string.header_edit_task_title_update);
    }
}
