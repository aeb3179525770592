/*
 * Shows one CHFeed as a push dialog, with its HTML title as text and its teaser rendered in a web
 * view. A "read" button reports READ and a "later" button reports DELETE. showDlg stores the feed
 * statically and then shows the dialog, whose onCreate reads it. The close listener hears one
 * result per dialog, and any stop not caused by a button, such as a touch outside, reports DELETE.
 */
package com.evmemex.health.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.view.WebViewPushDialog;

public class ContentFeedDialog extends AbstractPushDialog implements
        OnClickListener {
    public enum ContentFeedDialogResult {READ, DELETE}

    /**
     * Static so that showDlg can hand the feed to onCreate. It is set before show(), so onCreate
     * reads the feed just stored.
     */
    private static CHFeed feed;

    private OnDialogCloseListener onCloseListener;

    public static ContentFeedDialog showDlg(Context context, CHFeed message) {
        feed = message;
        ContentFeedDialog dialog = new ContentFeedDialog(context);
        dialog.show();
        return dialog;
    }

    public ContentFeedDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inflate dialog layout
        LayoutInflater inflater = getLayoutInflater();
        // Reuses the delete-task layout and relabels its title and buttons for feed content.
        View container = inflater.inflate(R.layout.dialog_delete_task, null);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView, which happens at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCanceledOnTouchOutside(true);
        TextView title = (TextView) container.findViewById(R.id.title);
        Resources resources = getContext().getResources();
        title.setText(resources.getString(R.string.new_content));

        TextView msgTitle = (TextView) container
                .findViewById(R.id.txt_title_message);
        msgTitle.setVisibility(View.VISIBLE);
        // The title is parsed as HTML, so markup in it is rendered rather than shown as tags.
        msgTitle.setText(Html.fromHtml(feed.getTitle()));

        WebViewPushDialog msg = (WebViewPushDialog) container.findViewById(R.id.web_description);

        String body = feed.getTeaser();
        // With no teaser, the web view is left as the layout defines it.
        if (body != null) {
            msg.getSettings().setJavaScriptEnabled(true);
            msg.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            msg.setVisibility(View.VISIBLE);
            // Inject CSS
            String root = "https://cms.provider.example/api/v2";
            // Converts line breaks so they survive HTML rendering. The alternation tries \r\n
            // first, so "a\r\nb" becomes "a<br />b" with one break, not two.
            body = body.replaceAll("(\r\n|\n)", "<br />");
            String html = "<html><body style=\"padding-left: 10px; padding-right:10px; padding-top:5px\">" + body + "</body></html>";
            // Relative links and images in the teaser resolve against the fixed base URL.
            msg.loadDataWithBaseURL(root, html, "text/html", "UTF-8", "");
        }


        Button btnClose = (Button) container.findViewById(R.id.btn_close);
        btnClose.setBackgroundDrawable(getContext().getResources().getDrawable(
                R.drawable.contact_txt_bg_selector_green));
        // btn_close is labelled "read" and reports READ; btn_delete below is labelled "later" and
        // reports DELETE.
        btnClose.setText(getContext().getResources().getString(R.string.read));
        Button btnDelete = (Button) container.findViewById(R.id.btn_delete);
        btnDelete.setBackgroundDrawable(getContext().getResources().getDrawable(
                R.drawable.selecotor_plan_of_care_dialog_btn_close));
        btnDelete.setText(getContext().getResources().getString(R.string.later));


        btnClose.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        UIUtils.modifyGradient(container, R.drawable.plan_of_care_dialog_bg,
                getContext().getResources().getColor(R.color.app_bg_color));

        UIUtils.modifyGradient(title, R.drawable.plan_of_care_dialog_txt_bg,
                getContext().getResources().getColor(R.color.app_segment_separator));

        UIUtils.modifyState(msg, getContext().getResources().getColor(R.color.app_content_background_color));
        UIUtils.modifyState(btnClose, getContext().getResources().getColor(R.color.app_top_bar_color));

        setContentView(container);
    }

    /**
     * Set by the first onClose, so later calls return early.
     */
    private boolean closed;

    public void setOnDialogCloseListener(OnDialogCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    private void onClose(ContentFeedDialogResult result) {
        // dismiss runs onStop, which closes again; only the first close reaches the listener.
        if (closed) return;
        closed = true;
        dismiss();
        // The listener is told after dismiss, so the dialog is already closing when it reacts.
        onCloseListener.OnDialogClose(result);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reached on every stop, including after a button's dismiss, where the closed flag turns
        // it into a no-op.
        onClose(ContentFeedDialogResult.DELETE);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btn_delete: {
                onClose(ContentFeedDialogResult.DELETE);
                break;
            }
            case R.id.btn_close: {
                onClose(ContentFeedDialogResult.READ);
                break;
            }
        }
    }

    public interface OnDialogCloseListener {
        void OnDialogClose(ContentFeedDialogResult result);
    }
}
