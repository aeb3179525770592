/*
 * Segment selection screen used for editing. On resume its header's left button becomes a back
 * arrow, and after a save it also goes back, but only when a transit manager is present.
 */
package com.evmemex.health.view.fragment.profile;

import android.view.View;

import com.evmemex.health.R;

public class UpdateSegmentsFragment extends AbstractSelectSegmentsFragment {

    @Override
    public void onResume() {
        super.onResume();
        getHeaderController().setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTransitManager().back();
            }
        },true,R.drawable.selector_top_back);
    }

    @Override
    protected void afterSaveAction() {
        // Without a transit manager, the save finishes and the screen stays in place.
        if (getTransitManager() != null) {
            getTransitManager().back();
        }
    }
}
