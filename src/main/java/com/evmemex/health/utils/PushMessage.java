/*
 * Wraps the extras of an incoming push message Bundle, copying the id, message, title, sender,
 * type and alert strings into fields read back through getters, and turning the sound extra into a
 * boolean flag that can also be changed later.
 */
package com.evmemex.health.utils;

import android.os.Bundle;

public class PushMessage {
	private String id;
	private String message;
	private String title;
	private boolean isSound;
	private String sender;
	private String type;
	private String alert;

    public static final String ID = "id";
	public static final String SOUND = "sound";
    public static final String MESSAGE = "message";
    public static final String TITLE = "title";
    public static final String FROM = "from";
    public static final String TYPE = "type";
	public static final String ALERT = "alert";
	public static final String TASK = "task";
	public static final String CONTENT_FEED = "content_feed";
	public static final String IS_ACTIVE = "is_active";

	public PushMessage(Bundle bundle) {
		// A null bundle leaves every string field null and isSound false.
		if (bundle != null) {
			id = bundle.getString(ID);
			message = bundle.getString(MESSAGE);
			title = bundle.getString(TITLE);
			sender = bundle.getString(FROM);
			type = bundle.getString(TYPE);
			alert = bundle.getString(ALERT);

			// Only the exact string "1" turns sound on; a missing key, "0", "true" or any other
			// value leaves it off.
			if (bundle.getString(SOUND) != null && bundle.getString(SOUND).equals("1")) {
                isSound = true;
			} else {
                isSound = false;
            }
		}
	}

	public String getAlert() {
		return alert;
	}

	public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getSender() {
        return sender;
    }

    public String getType() {
        return type;
    }

	public boolean isSound() {
		return isSound;
	}

	public void setSound(boolean isSound) {
		this.isSound = isSound;
	}
}
