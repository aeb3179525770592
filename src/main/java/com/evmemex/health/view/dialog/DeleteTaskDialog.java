/*
 * Asks the user to confirm a task deletion, using the dialog_delete_task layout with its own
 * texts. The delete button reports DELETE and the close button reports CANCEL. Any stop not caused
 * by a button, such as a touch outside, also reports CANCEL. The closed flag lets the listener
 * hear only one result per dialog.
 */
package com.evmemex.health.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.view.UIUtils;

public class DeleteTaskDialog extends AbstractPushDialog implements
        OnClickListener {
    public enum DeleteTaskDialogDialogResult {CANCEL, DELETE}

    private OnDialogCloseListener onCloseListener;

    /**
     * onClose calls the listener directly, so it must be set on the returned instance before the
     * dialog closes.
     */
    public static DeleteTaskDialog showDlg(Context context) {
        DeleteTaskDialog dialog = new DeleteTaskDialog(context);
        dialog.show();
        return dialog;
    }

    public DeleteTaskDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // inflate dialog layout
        LayoutInflater inflater = getLayoutInflater();
        View container = inflater.inflate(R.layout.dialog_delete_task, null);

        // Requested before setContentView, which it must precede.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCanceledOnTouchOutside(true);
        TextView title = (TextView) container.findViewById(R.id.title);
        Button btnClose = (Button) container.findViewById(R.id.btn_close);
        // Title and button texts come from the layout unchanged; only styling through UIUtils is
        // applied here.
        Button btnDelete = (Button) container.findViewById(R.id.btn_delete);

        btnClose.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        UIUtils.modifyGradient(container, R.drawable.plan_of_care_dialog_bg,
                getContext().getResources().getColor(R.color.app_bg_color));

        UIUtils.modifyGradient(title, R.drawable.plan_of_care_dialog_txt_bg,
                getContext().getResources().getColor(R.color.app_segment_separator));
        UIUtils.modifyState(btnDelete, getContext().getResources().getColor(R.color.app_top_bar_color));

        setContentView(container);
    }

    /**
     * Set by the first onClose, so later calls return early.
     */
    private boolean closed;

    public void setOnDialogCloseListener(OnDialogCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    private void onClose(DeleteTaskDialogDialogResult result) {
        // dismiss runs onStop, which closes again; only the first close reaches the listener.
        if (closed) return;
        closed = true;
        dismiss();
        onCloseListener.OnDialogClose(result);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping without a button choice counts as CANCEL.
        onClose(DeleteTaskDialogDialogResult.CANCEL);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btn_delete: {
                onClose(DeleteTaskDialogDialogResult.DELETE);
                break;
            }
            case R.id.btn_close: {
                onClose(DeleteTaskDialogDialogResult.CANCEL);
                break;
            }
        }
    }

    public interface OnDialogCloseListener {
        void OnDialogClose(DeleteTaskDialogDialogResult result);
    }
}
