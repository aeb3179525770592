package com.evmemex.health.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.model.CHMessage.LinkType;
import com.evmemex.health.utils.OpenExtLink;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.fragment.media.MediaFactory;
import com.evmemex.health.view.helper.CHWebViewClient;

public class MessageFragment extends AbstractFragment {

	private TextView textTitle;
	private TextView textDate;
	private TextView textPhoneNumber;
	private TextView textEmail;
	private TextView textWeb;

	private WebView webBody;

	private CHMessage message;

	private LinearLayout linearInbox;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			message = (CHMessage) getArguments().getSerializable("ch_message");
		}
	}

	@Override
	public String getTitle() {
		return getString(R.string.header_message);
	}

	@Override
	protected int getViewLayout() {
		return R.layout.fragm_message;
	}

	private void assignView(View view) {
		textTitle = (TextView) view.findViewById(R.id.text_title);
		textDate = (TextView) view.findViewById(R.id.text_date);
		textPhoneNumber = (TextView) view.findViewById(R.id.text_phone_number);
		linearInbox = (LinearLayout) view.findViewById(R.id.linear_inbox);
		textEmail = (TextView) view.findViewById(R.id.text_email);

		textWeb = (TextView) view.findViewById(R.id.text_web_link);

		webBody = (WebView) view.findViewById(R.id.web_body);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		assignView(view);

		webBody.setWebViewClient(new CHWebViewClient(this));

		webBody.getSettings().setJavaScriptEnabled(true);

		webBody.setBackgroundColor(getResources().getColor(R.color.app_content_background_color));

		if (!message.isLoadFromWeb()) {
			updateView();
		} else {

			DataManager.getMessage(new RemoteCallbackAdapter<CHMessage>() {

				@Override
				public void onSuccess(CHMessage result) {
					message = result;
					updateView();
					if (message.getReadDate() == 0) {
						DataManager.readMessage(null, message);
					}
				}
			}, message);
		}
	}

	private void updateView() {

		textTitle.setText(message.getTitle());

		textDate.setText(Utils.getMonthDay(message.getDate(), true));

		textPhoneNumber.setText(message.getSenderPhone());

		textPhoneNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DataManager.setUsedMessage(null, message.getId(), "phone");

				try {
					//create the intent object for making call
					Intent i = new Intent(Intent.ACTION_DIAL) ;
					i.setData(Uri.parse("tel:" +  message.getSenderPhone()));
					//start activity for making call
					startActivity(i) ;
				}
				catch(android.content.ActivityNotFoundException any)
				{
					getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Your device is not able to make calls.");
				}
			}
		});


		textEmail.setText(message.getSenderEmail());
		textEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DataManager.setUsedMessage(null, message.getId(), "mail");
				try{
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto",message.getSenderEmail(), null));
					startActivity(emailIntent);
				}catch (ActivityNotFoundException e) {
					getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Can’t send message, mail app not found on the device.");
				}
			}
		});

		if (message.getLinkType() != null && !message.getLinkType().isEmpty() && message.getLinkType().equals(LinkType.EXTERNAL.getLinkType())) {
			textWeb.setText(message.getExternalLink());

			textWeb.setVisibility(View.VISIBLE);

			textWeb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					DataManager.setUsedMessage(null, message.getId(), "link");
					OpenExtLink.openExtLink(MessageFragment.this, message.getExternalLink());
				}
			});
		} else if (message.getLinkType() != null && !message.getLinkType().isEmpty() && message.getLinkType().equals(LinkType.INTERNAL.getLinkType())) {
			textWeb.setText(message.getInternal_link_title());

			textWeb.setVisibility(View.VISIBLE);

			textWeb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DataManager.setUsedMessage(null, message.getId(), "link");
					DataManager.getMediaItem(new RemoteCallbackAdapter<CHMedia>() {

						@Override
						public void onSuccess(CHMedia result) {
							if (result != null) {
								new MediaFactory(MessageFragment.this).startMedia(result);
							}
						}
					}, message.getInternal_link());
				}
			});
		}

		if (message.getDescription() != null) {

			webBody.setVisibility(View.VISIBLE);

			String html = "<html><body style=\"padding-left: 10px; padding-right:10px; padding-top:5px\">"
					+ message.getDescription().trim() + "</body></html>";

			webBody.loadDataWithBaseURL("https://cms.healthly.example/api/v2", html, "text/html", "UTF-8", "");
		}

		UIUtils.modifyState(textPhoneNumber, getResources().getColor(R.color.app_content_button_color));
		UIUtils.modifyState(textEmail, getResources().getColor(R.color.app_content_button_color));
		UIUtils.modifyState(textWeb, getResources().getColor(R.color.app_content_button_color));

		UIUtils.modifyColorTextState(textPhoneNumber, getResources().getColor(R.color.app_content_button_text_color));
		UIUtils.modifyColorTextState(textEmail, getResources().getColor(R.color.app_content_button_text_color));
		UIUtils.modifyColorTextState(textWeb, getResources().getColor(R.color.app_content_button_text_color));

		linearInbox.setVisibility(((message.getSenderPhone() == null ||  message.getSenderPhone().isEmpty()) && (message.getSenderEmail() == null
				|| message.getSenderEmail().isEmpty()) &&  (message.getLinkType() == null || message.getLinkType().isEmpty())) ? View.GONE : View.VISIBLE);

		textPhoneNumber.setVisibility((message.getSenderPhone() == null ||  message.getSenderPhone().isEmpty()) ? View.GONE : View.VISIBLE);

		textEmail.setVisibility((message.getSenderEmail() == null || message.getSenderEmail().isEmpty()) ? View.GONE : View.VISIBLE);

		textWeb.setVisibility((message.getLinkType() == null || message.getLinkType().isEmpty()) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		getHeaderController().setLeftButton(new OnClickListener() {

			@Override
			public void onClick(View view) {
				getTransitManager().back();
			}
		}, true, R.drawable.selector_top_back);

		if (message.getReadDate() == 0 && !message.isLoadFromWeb()) {

			DataManager.readMessage(null, message);
		}
	}
}
