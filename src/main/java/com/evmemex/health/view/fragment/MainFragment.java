package com.evmemex.health.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.model.CareCoordinator;
import com.evmemex.health.model.FullTabContent;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.model.Profile;
import com.evmemex.health.model.Status;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.utils.UIUtil;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.UIUtils;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.dialog.IDialogListener;
import com.evmemex.health.view.dialog.PlanOfCareDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MainFragment extends AbstractFragment {

	private View rootView;
	private View planOfCareSegment;
	private View messageSegment;
	private View contentSegment;
	private View careCoordinatorSegment;
	private FullTabContent fullTabContent;
	private static long lastSecurityPopup = 0;
	
	@Override
	protected int getViewLayout() {
		return R.layout.fragm_home;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		rootView = view;

		planOfCareSegment = rootView.findViewById(R.id.plan_of_care_segment);

		messageSegment = rootView.findViewById(R.id.message_segment);

		contentSegment = rootView.findViewById(R.id.content_segment);

		careCoordinatorSegment = rootView.findViewById(R.id.care_coordinator_segment);

		UIUtils.modifyBG(planOfCareSegment.findViewById(R.id.plan_of_care_title),
				getResources().getColor(R.color.app_segment_separator));

		UIUtils.modifyColorTextState(((TextView) planOfCareSegment.findViewById(R.id.plan_of_care_title)),
				getResources().getColor(R.color.app_segment_separator_text));

		UIUtils.modifyBG(messageSegment.findViewById(R.id.home_message_section),
				getResources().getColor(R.color.app_segment_separator));

		UIUtils.modifyColorTextState(((TextView) messageSegment.findViewById(R.id.home_message_section)),
				getResources().getColor(R.color.app_segment_separator_text));

		UIUtils.modifyBG(contentSegment.findViewById(R.id.content_feed_title_section),
				getResources().getColor(R.color.app_segment_separator));

		UIUtils.modifyColorTextState(((TextView) contentSegment.findViewById(R.id.content_feed_title_section)),
				getResources().getColor(R.color.app_segment_separator_text));

		UIUtils.modifyBG(careCoordinatorSegment.findViewById(R.id.care_coordinator_title_section),
				getResources().getColor(R.color.app_segment_separator));

		UIUtils.modifyColorTextState(((TextView) careCoordinatorSegment.findViewById(R.id.care_coordinator_title_section)),
				getResources().getColor(R.color.app_segment_separator_text));

		contentSegment.setVisibility(View.GONE);

		updateView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Profile profile = TheApplication.getInstance().getProfile();
		SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		lastSecurityPopup = prefs.getLong("LAST_SECURITY_QUESTION_POPUP", 0);
		if(!UIUtil.validateLength(5, profile.getSecurityAnswer1(), profile.getSecurityAnswer2(), profile.getSecurityAnswer3())
				&& (System.currentTimeMillis() - 6 * 60 * 60 * 1000 > lastSecurityPopup)){
			
			lastSecurityPopup = System.currentTimeMillis();
			prefs.edit().putLong("LAST_SECURITY_QUESTION_POPUP", lastSecurityPopup).commit();
			
			getErrorHandler().showDialog("Info","We have implemented additional security for your Healthly app.",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							getTransitManager().switchFragment(MainFragment.this,FragmentAction.SECURITY_QUESTIONS);
						}
					}, 300);
				}
			},false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getActivity() != null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getHeaderController().setLeftButton(new OnClickListener() {

				@Override
				public void onClick(View view) {
					((MainActivity) getActivity()).toggleMenu(true);
				}
			}, true, R.drawable.selector_top_nav);

		}

		DataManager.getFullContent(new IRemoteServiceCallback<FullTabContent>() {

			@Override
			public void onFailure(CHFail error) {

			}

			@Override
			public void onFinishTask() {

			}

			@Override
			public void onServerError(CHError error) {

			}

			@Override
			public void onStartTask() {

			}

			@Override
			public void onSuccess(FullTabContent result) {
				fullTabContent = result;
				updateView();
			}
		});
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.main_name_title);
	}

	private void updateView() {
		if (fullTabContent != null && isAdded()) {

			rootView.setVisibility(View.VISIBLE);


			initPlanOfCareSegment(fullTabContent, planOfCareSegment);

			initMessageSegment(fullTabContent, messageSegment);

			initCareCoordinatorSegment(fullTabContent, careCoordinatorSegment);

			if (fullTabContent.getMarketplace() != null) {
				if (!fullTabContent.getMarketplace().isContentFeed()) {
					contentSegment.setVisibility(View.GONE);
				} else {
					initContentFeedSegment(fullTabContent, contentSegment).setVisibility(View.VISIBLE);
				}
			} else {
				contentSegment.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Plan of Care Segment
	 */
	public void initPlanOfCareSegment(FullTabContent content, View view) {
		if (content.getTasks().length != 0) {
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.items);
			linearLayout.removeAllViews();

			List<PlanOfCare> todayTasks = new ArrayList<>();

			todayTasks.clear();

			for (int k = 0; k < content.getTasks().length; k++) {


				if (!Utils.getZeroTimeDate(Utils.parseDate(content.getTasks()[k].getTs())).before(Utils.getZeroTimeDate(new Date()))) {
					if (!content.getTasks()[k].isComplete()) {
						todayTasks.add(content.getTasks()[k]);
					}
				}
			}

			if (todayTasks.size() == 0) {
				view.findViewById(R.id.txt_no_task).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.txt_no_task).setVisibility(View.GONE);
			}

			Collections.reverse(todayTasks);

			int maxItems = 3;

			if (Utils.isTablet(getActivity())) {
				maxItems = 5;
			}

			for (int i = 0; i < Math.min(maxItems, todayTasks.size()); i++) {

				View child = LayoutInflater.from(getActivity()).inflate(R.layout.plan_of_care_home_segment_item, null);

				if (child != null) {

					child.setTag(todayTasks.get(i));

					linearLayout.addView(child);

					child.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showCompleteDialog((PlanOfCare) v.getTag());
						}
					});
					
					int maxLastIndex;
					if (Utils.isTablet(getActivity())) {
					    maxLastIndex = 4;
					} else {
						maxLastIndex = 2;
					}
					// index of the last shown item, whose separator is hidden
					int lastShownIndex;
					if (maxLastIndex >= todayTasks.size()) {
						lastShownIndex = todayTasks.size()-1;
					} else {
						lastShownIndex = maxLastIndex;
					}
					if (i == lastShownIndex) {
						child.findViewById(R.id.separator).setVisibility(View.INVISIBLE);
					}


					((TextView) child.findViewById(R.id.namePlan)).setText(todayTasks.get(i).getTitle());

					child.findViewById(R.id.im_status_plan).setBackgroundResource(R.drawable.done_inactive);

				}

			}

		} else {
			((LinearLayout) view.findViewById(R.id.items)).removeAllViews();
			view.findViewById(R.id.txt_no_task).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Message Segment
	 */
	public void initMessageSegment(FullTabContent content, View view) {
		LinearLayout.LayoutParams lp;
		List<CHMessage> newMessage = new ArrayList<>();
		if (content.getMessages().length != 0) {
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.items_messages);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 2);

			for (int i = 0; i < content.getMessages().length; i++) {

				if (content.getMessages()[i].getReadDate() == 0) {
					newMessage.add(content.getMessages()[i]);
				}

			}

			if (newMessage.size() == 0) {
				view.findViewById(R.id.txt_no_messages).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.txt_no_messages).setVisibility(View.GONE);
			}

			linearLayout.removeAllViews();

			int maxItems = 3;

			if (Utils.isTablet(getActivity())) {
				maxItems = 5;
			}

			for (int i = 0; i < Math.min(maxItems, newMessage.size()); i++) {

				View child = LayoutInflater.from(getActivity()).inflate(R.layout.message_home_segment_item, null);

				if (child != null) {

					child.setTag(newMessage.get(i));

					linearLayout.addView(child);

					child.setLayoutParams(lp);

                    TextView txt_title = (TextView) child.findViewById(R.id.txt_title);

					txt_title.setText(newMessage.get(i).getTitle());

					TextView txt_date = (TextView) child.findViewById(R.id.txt_date);

					txt_date.setText(Utils.getMonthDay(newMessage.get(i).getDate(), true));

					child.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							CHMessage message = (CHMessage) v.getTag();
							getTransitManager().switchFragment(MainFragment.this,
									FragmentAction.MESSAGE, message.toBundle());
						}
					});
				}

			}

		} else {
			((LinearLayout) view.findViewById(R.id.items_messages)).removeAllViews();
			view.findViewById(R.id.txt_no_messages).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Content Feed Segment
	 */
	public View initContentFeedSegment(FullTabContent content, View view) {
		if (content.getFeed().length != 0) {
			view.setVisibility(View.VISIBLE);
			view.findViewById(R.id.txt_no_content).setVisibility(View.GONE);
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_feed_items);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 2, 5, 0);
			linearLayout.removeAllViews();

			int maxItems = 3;

			if (Utils.isTablet(getActivity())) {
				maxItems = 5;
			}

			for (int i = 0; i < Math.min(maxItems, content.getFeed().length); i++) {
				final CHFeed feed = content.getFeed()[i];
				View child = LayoutInflater.from(getActivity()).inflate(R.layout.item_content_feed_home, null);
				child.setLayoutParams(lp);
				linearLayout.addView(child);
 				((TextView) child.findViewById(R.id.txt_title)).setText(feed.getTitle());
				((TextView) child.findViewById(R.id.txt_title)).setTextColor(getResources().getColor(R.color.black));
				child.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						getTransitManager().switchFragment(MainFragment.this,
								FragmentAction.CONTENT_FEED_ITEM, feed.toBundle());

					}
				});
			}

		} else {
			((LinearLayout) view.findViewById(R.id.content_feed_items)).removeAllViews();
			view.findViewById(R.id.txt_no_content).setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Care Coordinator Segment
	 */
	public View initCareCoordinatorSegment(FullTabContent content, View view) {
		if (content.getCareCoordinator().length != 0) {
			view.setVisibility(View.VISIBLE);
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.care_coordinator_items);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 2, 5, 0);
			linearLayout.removeAllViews();

			int maxItems = 3;

			if (Utils.isTablet(getActivity())) {
				maxItems = 5;
			}

			for (int i = 0; i < Math.min(maxItems, content.getCareCoordinator().length); i++) {
				final CareCoordinator coordinator =  content.getCareCoordinator()[i];
				View child = LayoutInflater.from(getActivity()).inflate(R.layout.item_care_coordinator_home, null);
				child.setLayoutParams(lp);
				linearLayout.addView(child);


				((TextView) child.findViewById(R.id.txt_title)).setText(coordinator.getTitle());
				((TextView) child.findViewById(R.id.item_phone)).setText(coordinator.getPhone());
				child.setOnClickListener(new OnClickListener() {	
					
					@Override
					public void onClick(View v) {
					
				        try
				        {
				            //create the intent object for making call
				            Intent i = new Intent(Intent.ACTION_DIAL) ;
				            i.setData(Uri.parse("tel:" +  coordinator.getPhone()));
				            //start activity for making call
				             startActivity(i) ;
				        }
				        catch(android.content.ActivityNotFoundException any)
				        {
				            getErrorHandler().showDialog(getString(R.string.title_error_dialog), "Your device is not able to make calls.");
				        }
					}
				});

			}

		} else {
			view.setVisibility(View.GONE);
		}
		return view;
	}

	private void showCompleteDialog(PlanOfCare planOfCare) {
		final PlanOfCareDialog planOfCareDialog = new PlanOfCareDialog(getActivity(), planOfCare);
		if (planOfCare.isComplete()) {
			planOfCareDialog.setOverdue(0);
		}
		else if (Utils.getZeroTimeDate(Utils.parseDate(planOfCare.getTs())).before(Utils.getZeroTimeDate(new Date()))) {
			planOfCareDialog.setOverdue(1);
		}
		else {
			planOfCareDialog.setOverdue(-1);
		}
		planOfCareDialog.setIDialogListener(new IDialogListener<PlanOfCare>() {

			@Override
			public void onOK(PlanOfCare data) {
				DataManager.setComplete(new SetCompleteCallback(data), data.getId());
				data.setComplete(true);
			}

			@Override
			public void onCancel(PlanOfCare data) {

			}
		});
		planOfCareDialog.show();
		planOfCareDialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.width_for_all_dialogs), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private class SetCompleteCallback extends RemoteCallbackAdapter<Status> {
		private PlanOfCare planOfCare;

		private SetCompleteCallback(PlanOfCare planOfCare) {
			this.planOfCare = planOfCare;
		}

		@Override
		public void onSuccess(Status result) {
			if(result.isStatus()){
				planOfCare.setComplete(true);
				updateView();
			}

		}
	}

}
