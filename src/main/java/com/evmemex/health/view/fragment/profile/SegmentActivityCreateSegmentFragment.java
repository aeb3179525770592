/*
 * A create-segments screen whose panel block/unblock hooks do nothing and which opens
 * LoadDataActivity after a save.
 */
package com.evmemex.health.view.fragment.profile;

import android.content.Intent;

import com.evmemex.health.view.activity.LoadDataActivity;

public class SegmentActivityCreateSegmentFragment extends CreateSegmentsFragment {
    @Override
    protected void unblockPanels() {
        //nothing done
    }

    @Override
    protected void blockPanels() {
        //nothing done
    }

    @Override
    protected void afterSaveAction() {
        startActivity(new Intent(getActivity(), LoadDataActivity.class));
    }
}
