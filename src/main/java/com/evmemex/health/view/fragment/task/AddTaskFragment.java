/*
 * Provides the form for creating a new user task or editing one passed in through the arguments.
 * All choices live in the shared userTask model: each row click opens a picker dialog that writes
 * into that model and then calls listener, which redraws every label through updateView. onCreate
 * must run before initView, because it creates userTask, iconIds and the group task adapter that
 * initView and the dialogs rely on. On submit, the code checks the model fields and then the
 * visible labels, and sends either an update or an add request. A successful reply navigates back
 * if the fragment is still visible.
 */
package com.evmemex.health.view.fragment.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHGroupTask;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.dialog.DatePickerPopupDialog;
import com.evmemex.health.view.dialog.FrequencyEditTaskDialog;
import com.evmemex.health.view.dialog.IOnChangeListener;
import com.evmemex.health.view.dialog.SelectTaskDialog;
import com.evmemex.health.view.dialog.SelectTaskDialogAdapter;
import com.evmemex.health.view.dialog.TimePickerDialog;
import com.evmemex.health.view.fragment.AbstractFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddTaskFragment extends AbstractFragment implements View.OnClickListener {

    private TextView txtSetFrequency, txtSetTime, txtSetDate, txtSelectTypeTask;
    private EditText edDescription;
    private Button btn_add_or_update;
    private CheckBox isPlaySound;
    /**
     * Overwritten in both branches of onCreate. It picks the button label, whether the date row
     * can be clicked, and whether submit calls updateTask or addTask.
     */
    private boolean isUpdate = true;
    private SelectTaskDialogAdapter selectTaskDialogAdapter;

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_edit_task;
    }

    @Override
    public String getTitle() {
        return getString(R.string.header_edit_task_title_add);
    }

    /**
     * The single model passed by reference to every picker dialog opened in onClick. The dialogs
     * mutate it, so the fragment reads the chosen values from here and not from the labels. Only
     * description and sound are copied from widgets at submit.
     */
    private CHUserTask userTask;
    /**
     * Assigned in initView, so a dialog can only receive it after the view exists; onClick cannot
     * fire earlier.
     */
    private IOnChangeListener listener;
    /**
     * Keys 0 to 4 must match the keys of mapImgView in initView, because refillImageView looks up
     * both arrays by the same index.
     */
    private SparseArray<Integer> iconIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any arguments bundle at all means edit mode, and the task is then read from the
        // "ch_user_task" key. updateView and the submit branch both check userTask for null.
        if (getArguments() != null) {
            isUpdate = true;
            userTask = (CHUserTask) getArguments().getSerializable("ch_user_task");
        } else {
            isUpdate = false;
            userTask = new CHUserTask();
            // New tasks default to playing a sound, so the checkbox starts checked once updateView
            // copies this flag.
            userTask.setPlaySound(true);
        }

        iconIds = new SparseArray<>();
        iconIds.put(0, R.drawable.ic_task);
        iconIds.put(1, R.drawable.ic_frequency);
        iconIds.put(2, R.drawable.ic_reminder);
        iconIds.put(3, R.drawable.ic_start_a_date);
        iconIds.put(4, R.drawable.ic_play_a_sound);

        selectTaskDialogAdapter = new SelectTaskDialogAdapter(getActivity(), R.layout.select_task_dialog_item);

        // Loads the group task choices in the background into the adapter that SelectTaskDialog
        // later shows. Failure and server-error callbacks are empty, so on error the list simply
        // stays empty.
        DataManager.getGroupTasks(new IRemoteServiceCallback<CHGroupTask[]>() {
            @Override
            public void onStartTask() {
            }

            @Override
            public void onSuccess(CHGroupTask[] result) {
                // Replaces the contents rather than appending, so a repeated load does not
                // duplicate entries.
                if (selectTaskDialogAdapter.getCount() != 0) {
                    selectTaskDialogAdapter.clear();
                }
                selectTaskDialogAdapter.addAll(result);
            }

            @Override
            public void onFailure(CHFail error) {
            }

            @Override
            public void onServerError(CHError error) {
            }

            @Override
            public void onFinishTask() {
            }
        }, 0, 100);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        view.findViewById(R.id.ll_select_task).setOnClickListener(this);
        view.findViewById(R.id.ll_select_frequency).setOnClickListener(this);
        view.findViewById(R.id.ll_select_time).setOnClickListener(this);


        TextView instructions = (TextView) view.findViewById(R.id.instructions);
        UIUtils.modifyState(instructions, view.getResources()
                .getColor(R.color.app_segment_separator));
        UIUtils.modifyColorTextState(instructions, getResources().getColor(R.color.app_segment_separator_text));

        LinearLayout ll_select_date = (LinearLayout) view.findViewById(R.id.ll_select_date);
        ll_select_date.setOnClickListener(this);

        btn_add_or_update = (Button) view.findViewById(R.id.btn_add_or_update);
        btn_add_or_update.setOnClickListener(this);
        btn_add_or_update.setText(isUpdate == true ? getResources().getString(R.string.update_task) : getResources().getString(R.string.add_task));

        txtSetTime = (TextView) view.findViewById(R.id.txt_select_time);
        txtSetDate = (TextView) view.findViewById(R.id.txt_select_date);
        // The start date of an existing task cannot be changed
        if (isUpdate) {
            ll_select_date.setClickable(false);
            // Grey text marks the start date as read-only in edit mode.
            txtSetDate.setTextColor(0xFFCCCCCC);
        } else {
            ll_select_date.setClickable(true);
        }

        txtSetFrequency = (TextView) view.findViewById(R.id.txt_select_frequency);
        txtSelectTypeTask = (TextView) view.findViewById(R.id.txt_select_type_task);

        edDescription = (EditText) view.findViewById(R.id.edDiscription);
        edDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the model's description in step with every edit. When updateView later
                // calls setText on this field, the watcher stores the same string back.
                userTask.setDescription(s.toString());
            }
        });

        isPlaySound = (CheckBox) view.findViewById(R.id.isPlaySound);

        isPlaySound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model is written before updateView runs, because updateView calls setChecked
                // from the model; the reverse order would undo the toggle.
                userTask.setPlaySound(isChecked);
                updateView();
            }
        });
        // First render of an existing task's values; it must come after every widget lookup above.
        // setChecked inside it only fires the checkbox listener when the value actually changes,
        // which re-runs updateView once.
        updateView();

        // Each picker dialog calls this after changing userTask, and it redraws all labels from
        // the model.
        listener = new IOnChangeListener() {
            @Override
            public void onChanged() {
                updateView();
            }
        };

        SparseArray<ImageView> mapImgView = new SparseArray<>();
        mapImgView.put(0, (ImageView) view.findViewById(R.id.ic_task));
        mapImgView.put(1, (ImageView) view.findViewById(R.id.ic_frequency));
        mapImgView.put(2, (ImageView) view.findViewById(R.id.ic_reminder));
        mapImgView.put(3, (ImageView) view.findViewById(R.id.ic_start_a_date));
        mapImgView.put(4, (ImageView) view.findViewById(R.id.ic_play_a_sound));
        refillImageView(mapImgView, getResources().getColor(R.color.app_top_bar_color), iconIds);
        UIUtils.redrawIcon(isPlaySound, getResources().getColor(R.color.app_top_bar_color), R.drawable.ic_switch_on,
                R.drawable.ic_switch_off, getResources());
    }

    /**
     * Decodes the drawable that mapId holds at each index and sets a copy tinted with color. mapId
     * needs an entry for every index from 0 to imageViews.size() - 1; a missing one makes get
     * return null, and unboxing it throws.
     */
    public void refillImageView(SparseArray<ImageView> imageViews, int color, SparseArray<Integer> mapId) {
        for (int i = 0; i < imageViews.size(); i++) {
            Bitmap bitmapImage = BitmapFactory.decodeResource(getResources(), mapId.get(i));
            imageViews.get(i).setImageBitmap(Utils.refillBitmap(bitmapImage, color));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getHeaderController().setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTransitManager().back();
            }
        }, true, R.drawable.ic_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_task:
                // The dialog receives the adapter filled in onCreate, so its list may still be
                // empty if the fetch has not returned.
                new SelectTaskDialog(userTask, listener, selectTaskDialogAdapter).show(getFragmentManager(), "");
                break;
            case R.id.ll_select_frequency:
                new FrequencyEditTaskDialog(userTask, listener).show(getFragmentManager(), "");
                break;
            case R.id.ll_select_time:
                new TimePickerDialog(userTask, listener).show(getFragmentManager(), "timePicker");
                break;
            case R.id.ll_select_date:
                new DatePickerPopupDialog(userTask, listener).show(getFragmentManager(), "datePicker");
                break;
            case R.id.btn_add_or_update:
                if (userTask != null) {
                    // First gate: the model must have a time, a non-zero start date, a frequency
                    // other than -1, and a title. After that, validateFields also requires the
                    // visible labels to be non-empty.
                    if (userTask.getTime12h() != null && userTask.getStartDate() != 0 && userTask.getFreqId() != -1 && userTask.getTitle() != null) {

                        // Copies the current widget state into the model just before sending.
                        userTask.setDescription(edDescription.getText().toString() != null ? edDescription.getText().toString() : "nothing");
                        userTask.setPlaySound(isPlaySound.isChecked());

                        if (isUpdate == true) {
                            if (validateFields()) {
                                // AddTaskHandler overrides only onSuccess; every other callback is
                                // left to the base adapter.
                                DataManager.updateTask(new AddTaskHandler(), userTask);
                            } else {
                                getErrorHandler().showDialog(getString(R.string.title_error_dialog), getString(R.string.add_task_dialog_fill_field_body));
                            }

                        } else {
                            if (validateFields()) {
                                DataManager.addTask(new AddTaskHandler(), userTask);
                            } else {
                                getErrorHandler().showDialog(getString(R.string.title_error_dialog), getString(R.string.add_task_dialog_fill_field_body));
                            }
                        }
                    } else {
                        getErrorHandler().showDialog(getString(R.string.title_error_dialog), getString(R.string.add_task_dialog_fill_field_body));
                    }
                }
                break;


        }
    }

    /**
     * Pushes every set field of userTask into the widgets. A field still at its unset marker (-1,
     * null or 0) leaves its label untouched, so the earlier text or hint stays.
     */
    private void updateView() {

        if (userTask != null) {
            if (userTask.getFreqId() != -1) {
                // Frequency ids are 1-based: freqId 1 shows frequency_array[0], and freqId 3 shows
                // frequency_array[2].
                txtSetFrequency.setText(getResources().getStringArray(R.array.frequency_array)[userTask.getFreqId() - 1]);
            }
            if (userTask.getTitle() != null) {
                txtSelectTypeTask.setText(userTask.getTitle());
            }
            if (userTask.getTime12h() != null) {
                try {
                    txtSetTime.setText(userTask.getTime12h());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Start date is stored in seconds
            if (userTask.getStartDate() != 0) {
                Calendar c = Calendar.getInstance();
                // For example, a start date of 1000000000 seconds becomes 1000000000000
                // milliseconds; the L suffix keeps the multiplication in long.
                c.setTimeInMillis(userTask.getStartDate() * 1000L);
                // Formats the date as day, month and year in digits, separated by spaces.
                SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy", Locale.ENGLISH);
                txtSetDate.setText(format.format(c.getTimeInMillis()));
            } else {
                txtSetDate.setHint("Select Date");
            }

            if (userTask.getDescription() != null) {
                // Setting the text re-fires the TextWatcher, which writes the same value back to
                // the model.
                edDescription.setText(userTask.getDescription());
            } else {
                edDescription.setText("");
            }
            isPlaySound.setChecked(userTask.isPlaySound());
        }
    }

    /**
     * Checks the on-screen labels rather than the model and returns false if any of the four is
     * empty. An unset date only has a hint, and a hint is not part of getText, so an unset date
     * fails.
     */
    private boolean validateFields() {
        boolean result = true;

        if (txtSelectTypeTask.getText().toString().isEmpty()) {
            result = false;
        }

        if (txtSetFrequency.getText().toString().isEmpty()) {
            result = false;
        }

        if (txtSetTime.getText().toString().isEmpty()) {
            result = false;
        }

        if (txtSetDate.getText().toString().isEmpty()) {
            result = false;
        }

        return result;
    }

    /**
     * isVisible stops the fragment from navigating back after it has already left the screen.
     */
    private class AddTaskHandler extends AbstractFragment.RemoteCallbackAdapter<CHUserTask> {
        @Override
        public void onSuccess(CHUserTask result) {
            if (isVisible()) {
                getTransitManager().back();
            }
        }
    }
}
