/*
 * Binds each CHUserTask row by setting its title and wiring two clicks, on the delete icon and on
 * the whole row. Both go to the registered OnItemActionListener, which receives this adapter, the
 * row view and the task.
 */
package com.evmemex.health.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.model.CHUserTask;

/**
 * Adapter implementation for tasks
 *
 */
public class TasksAdapter extends AbstractPullToRefreshAdapter<CHUserTask> {


    /**
     * Stays null until set; while it is null, both clicks do nothing.
     */
    private OnItemActionListener<CHUserTask> onItemActionListener;

    public TasksAdapter(final Context context, final int resource) {
        super(context, resource);
    }

    @Override
    public void setOnItemActionListener(final OnItemActionListener<CHUserTask> onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    @Override
    protected View getView(final CHUserTask item, final View view) {
        // Both listeners are replaced on every bind, so a recycled row reports the task it
        // currently shows.
        final TextView taskTextTV = (TextView) view.findViewById(R.id.task_title_txt);
        taskTextTV.setText(item.getTitle());

        // Delete task listener
        view.findViewById(R.id.img_edit_task).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (onItemActionListener != null) {
                    // The field is read at click time, so a listener set after binding still
                    // receives the click.
                    onItemActionListener.onDeleteItem(TasksAdapter.this, view, item);
                }
            }
        });

        // Item click listener
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onItemClick(TasksAdapter.this, view, item);
                }
            }
        });

        return view;
    }

}
