/*
 * Shows an animated loader while the app info is fetched, then themes the splash with that info
 * and decides where to go. On success the info is kept and the title, footer and activity header
 * are restyled. When the task finishes, the info is published on the application singleton. Then
 * LoadDataActivity opens directly if a token exists and the terms are accepted; otherwise
 * StartActivity opens with the info as extras after a two-second pause. Failures and server errors
 * show a dialog whose OK button recreates the activity, which starts the whole fetch again.
 */
package com.evmemex.health.view.fragment.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.AppInfo;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.activity.LoadDataActivity;
import com.evmemex.health.view.activity.StartActivity;

public class SplashFragment extends AbstractStartFragment {

    private View loadingView;
    private AppInfo appInfo;
    private TextView text_title, text_bottom;
    private ImageView bar;
    private Animation myAnimation;
    private ProgressBar progressIndicator;

    @Override
    protected int getViewLayout() {
        return R.layout.fragm_splash;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bar = (ImageView) view.findViewById(R.id.bar);
        // The loader drawable is tinted with the top bar color before the progress animation is
        // attached and started on it.
        myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_progress);


        bar.setImageDrawable(UIUtils.refillImageView(
                getActivity().getResources().getColor(R.color.app_top_bar_color),
                R.drawable.loader_white,
                getActivity().getResources()
        ));

        bar.setAnimation(myAnimation);
        bar.startAnimation(myAnimation);
        loadingView = view.findViewById(R.id.textView);

        text_title = (TextView) view.findViewById(R.id.text_title);
        text_bottom = (TextView) view.findViewById(R.id.text_bottom);

        // The footer keeps its space but stays hidden until the info has loaded; onFinishTask
        // reveals and animates it.
        text_bottom.setVisibility(View.INVISIBLE);


        // The app name is passed after the callback. From here on, the callback makes every
        // navigation decision.
        DataManager.getAppInfo(new RemoteCallbackAdapter<AppInfo>() {

            @Override
            public void onStartTask() {

            }

            @Override
            public void onSuccess(AppInfo result) {
                // Kept even when the activity is gone, because onFinishTask tests this field to
                // decide whether to navigate.
                appInfo = result;
                // The activity may be gone when the result arrives, so the configuration update and
                // updateView are skipped then.
                if (getActivity() != null) {
                    // An empty Configuration is applied with the current display metrics before
                    // the views are restyled.
                    Configuration conf = new Configuration();
                    DisplayMetrics metr = getActivity().getResources().getDisplayMetrics();
                    getActivity().getResources().updateConfiguration(conf, metr);
                    updateView();
                }

            }

            @Override
            public void onFailure(CHFail error) {
                showDialogError(getString(R.string.title_error_dialog),"No internet connection.");

            }

            @Override
            public void onServerError(CHError error) {
                showDialogError("Server Error", error.getCode() + " " + error.getMessage());
                // The parent handler still runs after the custom dialog is shown.
                super.onServerError(error);
            }

            @Override
            public void onFinishTask() {
                // The loader and the loading text are removed when the task finishes. Navigation
                // follows only if onSuccess set appInfo and the fragment is still attached.
                bar.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                if (appInfo != null && getActivity() != null) {
                    // Stored on the application so that later screens can read the info without
                    // another request.
                    TheApplication.getInstance().appInfo = appInfo;

                    text_bottom.setVisibility(View.VISIBLE);
                    Animation animSplashBottm = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_translate_slash);
                    text_bottom.startAnimation(animSplashBottm);


                    // A saved token together with accepted terms skips login entirely. The appInfo
                    // and activity checks repeat those of the enclosing block.
                    if (appInfo != null && getActivity() != null && TheApplication.getInstance().getToken() != null && TheApplication.getInstance().isAcceptTermsOfUse()) {
                        startActivity(new Intent(getActivity(), LoadDataActivity.class));
                        getActivity().finish();
                    } else {
                        // The 2000 ms delay keeps the splash and its footer animation on screen
                        // before the start screen opens. The activity is checked again because it
                        // may be gone by the time the delay ends.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    Intent intent = new Intent(getActivity(), StartActivity.class);
                                    intent.putExtras(appInfo.toBundle());
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        }, 2000);
                    }

                }
            }
        }, TheApplication.getInstance().getAppName());
    }


    /**
     * Colors the title and footer, plus the activity's own title and header views, so it needs an
     * attached activity. onSuccess checks for one before calling it.
     */
    private void updateView() {
        if (appInfo != null) {
            text_title.setText(appInfo.getAppName());
            text_bottom.setText(appInfo.getPoweredText());
            text_bottom.setBackgroundColor(getResources().getColor(R.color.app_top_bar_color));
            text_title.setTextColor(getResources().getColor(R.color.app_top_bar_color));
            ((TextView) getActivity().findViewById(R.id.title)).setTextColor(
                    getResources().getColor(R.color.app_top_bar_text_color));
            getActivity().findViewById(R.id.header).setBackgroundColor(
                    getResources().getColor(R.color.app_top_bar_color));
        }
    }

    /**
     * Builds a custom dialog from login_alert_popup. Its OK button recreates the activity, so the
     * splash runs again and retries the fetch. Touching outside the dialog or pressing back only
     * dismisses it, with no retry.
     */
    public void showDialogError(String title, String message){
        final Dialog alertDialog = new Dialog(getActivity(), R.style.alert_login_dialog_error);
        alertDialog.setCanceledOnTouchOutside(true);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.login_alert_popup, null);
        if (contentView != null) {
            contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    getActivity().recreate();
                    alertDialog.dismiss();
                }
            });

            alertDialog.setContentView(contentView);
            alertDialog.setCancelable(true);
            ((TextView) contentView.findViewById(R.id.txt_body)).setText(message);
            ((TextView) contentView.findViewById(R.id.title)).setText(title);
        }
        alertDialog.show();
        // The width is set to the shared dialog dimension and the height wraps the content; this
        // is done after show().
        alertDialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.width_for_all_dialogs), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
