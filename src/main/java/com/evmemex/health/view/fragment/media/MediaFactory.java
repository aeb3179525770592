/*
 * Maps a media item's file type to a FragmentAction and asks the host fragment's transit manager
 * to switch screens, passing the media's bundle. Six types each have their own action, and any
 * other type falls back to the generic health item action. The host fragment given to the
 * constructor is used both to reach the transit manager and as the screen being left.
 */
package com.evmemex.health.view.fragment.media;

import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.model.MediaFileType;
import com.evmemex.health.view.fragment.AbstractFragment;

public class MediaFactory {

	private AbstractFragment abstractFragment;

	public MediaFactory(AbstractFragment abstractFragment) {
		this.abstractFragment = abstractFragment;
	}

	public void startMedia(CHMedia chMedia) {
		// This default holds when the type matches none of the six branches, including a null
		// type, since each == test is then false.
		FragmentAction action = FragmentAction.HEALTH_ITEM_BUTTON;
		if (chMedia.getMediaFileType() == MediaFileType.YOUTUBE) {
			action = FragmentAction.MEDIA_YOUTUBE;
		} else if (chMedia.getMediaFileType() == MediaFileType.MP3) {
			action = FragmentAction.MEDIA_MP3;
		} else if (chMedia.getMediaFileType() == MediaFileType.TXT) {
			action = FragmentAction.MEDIA_TXT;
		} else if (chMedia.getMediaFileType() == MediaFileType.PDF) {
			action = FragmentAction.MEDIA_PDF;
		} else if (chMedia.getMediaFileType() == MediaFileType.MP4){
			action = FragmentAction.MEDIA_MP4;
		} else if (chMedia.getMediaFileType() == MediaFileType.VIMEO){
			action = FragmentAction.MEDIA_VIMEO;
		}

		// The host fragment is passed as the source of the switch, and the media's bundle travels
		// as the new screen's data, e.g. a PDF item becomes MEDIA_PDF plus its bundle.
		abstractFragment.getTransitManager().switchFragment(abstractFragment, action, chMedia.toBundle());
	}

}
