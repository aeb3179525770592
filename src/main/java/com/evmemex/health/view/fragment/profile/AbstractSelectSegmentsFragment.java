/*
 * Base screen for choosing segments from a list and saving the choice. onCreate fills the adapter
 * with segments cached on TheApplication, then asks DataManager for the current list.
 * SegmentsCallback replaces the adapter contents with that list and first lets subclasses adjust
 * it through preAddResult. The save button sends the adapter's ids. On a true status, the whole
 * adapter content is copied back into the application cache. Subclasses supply afterSaveAction,
 * which runs after any successful response. onPause releases the side-menu block through the
 * overridable unblockPanels.
 */
package com.evmemex.health.view.fragment.profile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.SlideMenuController;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.model.Segment;
import com.evmemex.health.model.Status;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.adapter.SelectSegmentsAdapter;
import com.evmemex.health.view.fragment.AbstractFragment;

import java.util.List;

public abstract class AbstractSelectSegmentsFragment extends AbstractFragment {
	
	/**
	 * Built in onCreate and shared by the list view, the save handler and SegmentsCallback.
	 */
	private SelectSegmentsAdapter segmentsAdapter;
	
	@Override
	protected int getViewLayout() {
		return R.layout.fragm_choose_segments;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		segmentsAdapter = new SelectSegmentsAdapter(getActivity(), R.layout.item_segment_list, getResources());
		// The cached segments fill the list at once; the server result later clears and replaces
		// them.
		if(TheApplication.getInstance().getSegment() != null){

			segmentsAdapter.addAll(TheApplication.getInstance().getSegment());
		}
        DataManager.getSegments(new SegmentsCallback());
	}
	
	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		
		ListView listChooseSegment = ((ListView)contentView.findViewById(R.id.list_container));
		 listChooseSegment.setDividerHeight(0);
		 listChooseSegment.setAdapter(segmentsAdapter);

         contentView.findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {

                 // An empty id list sends nothing and shows the select-segments error dialog
                 // instead.
                 List<Integer> ids = segmentsAdapter.getIds();
                 if(ids.size() > 0){
                     DataManager.setSegments(new RemoteCallbackAdapter<Status>(){
                         @Override
                         public void onSuccess(Status status) {
                             // A false status still reaches afterSaveAction; only the application
                             // cache update is skipped.
                             if(status.isStatus()){

                                 // Copies every adapter row, not just the rows in ids, so the
                                 // cache keeps the full list with each segment's own state.
                                 Segment[] segments = new Segment[segmentsAdapter.getCount()];
                                 for (int i = 0; i < segmentsAdapter.getCount(); i++) {
                                     segments[i] = segmentsAdapter.getItem(i);
                                 }

                                 TheApplication.getInstance().setSegments(segments);
                             }
                             afterSaveAction();
                         }

                         @Override
                         public void onFailure(CHFail fail) {
                             // Failure is left to RemoteCallbackAdapter's default handling.
                             // afterSaveAction is not called, so the screen stays where it is.
                             super.onFailure(fail);
                         }
                     }, ids);
                 }else{
                     // With no error handler, an empty selection is silently ignored.
                     if(getErrorHandler() != null){
                         getErrorHandler().showDialog(getString(R.string.title_error_dialog), getString(R.string.body_error_dialog_select_segments));
                     }
                 }
             }
         });
	}

    /**
     * Called from the save callback after a successful response; each subclass decides where to go
     * next.
     */
    protected abstract void afterSaveAction();

	@Override
	public String getTitle() {
		return getString(R.string.header_learn_more);
	}

    @Override
    public void onPause() {
        super.onPause();
        unblockPanels();
    }

    /**
     * Protected so subclasses can extend it; CreateSegmentsFragment also clears its back-press
     * listener here.
     */
    protected void unblockPanels(){
        if(Utils.isTablet(getActivity())){
            ((MainActivity)getActivity()).showSlidePortrait();
            SlideMenuController.unBlockedSideMenu();
        }else if(getActivity().getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){

            SlideMenuController.unBlockedSideMenu();
        }
    }

    /**
     * Empty by default. It runs after clear and before addAll, so any change it makes to the
     * segments shows in the list.
     */
    protected void preAddResult(Segment[] segments){}

    private class SegmentsCallback extends RemoteCallbackAdapter<Segment[]>{
        @Override
        public void onSuccess(Segment[] segments) {
            // Clearing first means a repeated response replaces the rows instead of adding
            // duplicates.
            segmentsAdapter.clear();
            preAddResult(segments);
            segmentsAdapter.addAll(segments);
        }
    }
}
