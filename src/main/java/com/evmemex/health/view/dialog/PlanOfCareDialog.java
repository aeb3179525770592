/*
 * Shows a PlanOfCare's title and description, with the buttons chosen by the overdue mode, and
 * reports the choice through an IDialogListener before dismissing. With isOverdue 1 (red title) or
 * 0, only btn_no is shown, labelled OK. Any other value shows both buttons, and a dialog opened
 * from a push labels btn_no "LATER". btn_yes reports onOK and btn_no reports onCancel, so the
 * single OK button reports onCancel.
 */
package com.evmemex.health.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.view.UIUtils;

public class PlanOfCareDialog extends Dialog implements View.OnClickListener {


    private IDialogListener<PlanOfCare> dialogListener;

    private PlanOfCare planOfCare;

    /**
     * Defaults to 0, so without setOverdue the dialog shows only the OK button.
     */
    private int isOverdue;

    private boolean fromPush = false;

    public PlanOfCareDialog(Context context, PlanOfCare planOfCare) {
        super(context);
        this.planOfCare = planOfCare;
    }

    /**
     * isPush changes only btn_no's label, and only in the mode where both buttons show.
     */
    public PlanOfCareDialog(Context context, PlanOfCare planOfCare,boolean isPush) {
        super(context);
        this.fromPush = isPush;
        this.planOfCare = planOfCare;
    }

    /**
     * Read in onCreate, so it must be called before the dialog is first shown.
     */
    public void setOverdue(int overdue) {
        this.isOverdue = overdue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getLayoutInflater();
        View container = inflater.inflate(R.layout.plan_of_care_popup_dialog, null);

        TextView task_name = (TextView) container.findViewById(R.id.title);
        TextView description = (TextView) container.findViewById(R.id.txtDescription);

        Button btn_yes = (Button) container.findViewById(R.id.btn_yes);
        Button btn_no = (Button) container.findViewById(R.id.btn_no);

        UIUtils.modifyGradient(container, R.drawable.plan_of_care_dialog_bg, getContext().getResources().getColor(R.color.app_bg_color));

        task_name.setText(planOfCare.getTitle());

        // For example, setOverdue(1) gives the red title, while setOverdue(2) or -1 falls to the
        // last branch, which shows both buttons.
        if (isOverdue == 1) {
            task_name.setBackgroundResource(R.drawable.plan_of_care_dialog_txt_bg_red);
            btn_yes.setVisibility(View.GONE);
            btn_no.setText("OK");
            btn_no.setBackgroundResource(R.drawable.selecotor_add_or_update_task_btn);
        } else if (isOverdue == 0) {
            UIUtils.modifyGradient(task_name, R.drawable.plan_of_care_dialog_txt_bg, getContext().getResources().getColor(R.color.app_segment_separator));
            btn_yes.setVisibility(View.GONE);
            btn_no.setText("OK");
            btn_no.setBackgroundResource(R.drawable.selecotor_add_or_update_task_btn);
        } else {
            UIUtils.modifyGradient(task_name, R.drawable.plan_of_care_dialog_txt_bg, getContext().getResources().getColor(R.color.app_segment_separator));
            UIUtils.modifyState(btn_yes, getContext().getResources().getColor(R.color.app_top_bar_color));
            UIUtils.modifyState(description, getContext().getResources().getColor(R.color.app_content_background_color));
            if (fromPush) {
                btn_no.setText("LATER");
            }
        }
        // Lets a long description scroll inside its TextView.
        description.setMovementMethod(new ScrollingMovementMethod());
        // A null or empty description shows a placeholder string in gray instead.
        if (planOfCare.getDescription() != null && !planOfCare.getDescription().isEmpty()) {
            description.setText(planOfCare.getDescription());
        } else {
            description.setText(getContext().getString(R.string.plan_of_care_dialog_no_instactions));
            description.setTextColor(Color.GRAY);
        }


        setContentView(container);
        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);
    }

    /**
     * Callbacks receive the PlanOfCare given to the constructor.
     */
    public void setIDialogListener(IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        // Each button notifies the listener first, if one is set, then dismisses; with a null
        // listener the dialog still closes.
        switch (v.getId()) {
            case R.id.btn_yes: {
                if (dialogListener != null) {
                    dialogListener.onOK(planOfCare);
                }
                dismiss();
                break;
            }
            case R.id.btn_no: {
                if (dialogListener != null) {
                    dialogListener.onCancel(planOfCare);
                }
                dismiss();
                break;
            }
        }
    }

}
