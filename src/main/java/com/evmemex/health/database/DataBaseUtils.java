/*
 * Shared constants for the local database: its name and schema version, the table names, and the
 * column names that model fields and queries refer to.
 */
package com.evmemex.health.database;

public class DataBaseUtils {
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "community_health";
	/**
	 * Table names come first and column names after; these are plain strings, and nothing here
	 * ties a column to a particular table.
	 */
	public static final String SERVICE_TABLE = "service";
	public static final String GROUP_TASK_TABLE = "group_task";
	public static final String CARE_COORDINATOR_TABLE = "care_coordinator";	
	public static final String CONTACT_TABLE = "contact";
	public static final String MEDIA_TABLE = "media";
	public static final String MESSAGE_TABLE = "message";
	public static final String USER_TASK_TABLE = "user_task";
	public static final String SENDER_NAME = "sender_name";
	public static final String EXTERNAL_LINK = "external_link";
	public static final String INTERNAL_LINK = "internal_link";
	public static final String INTERNAL_LINK_TITLE = "internal_link_title";
	public static final String READ_DATE = "read_date";
	public static final String BODY = "body";	
	public static final String ID = "id";	
	public static final String NAME = "name";
	public static final String IMAGES = "images";
	public static final String TITLE = "title";
	public static final String TEASER = "teaser";
	public static final String TIME = "time";
	public static final String TIME12 = "time12";	
	public static final String PHONE = "phone";
	public static final String EMAIL = "email";
	public static final String DESCRIPTION = "description";
	public static final String FREQ = "freq";	
	public static final String START_DATE = "start_date";
	public static final String WEB_SITE = "web_site";
	public static final String WEB_SITE_DESCRIPTION = "web_site_description";
	public static final String DATE = "date";
	public static final String TS = "ts";
	public static final String URL = "url";	
	public static final String LINK_TYPE = "link_type";
	public static final String PLAY_SOUND = "play_sound";
	public static final String POSITION = "position";
	/**
	 * Same text as the literal that the gateway's active plan-of-care count filters on, so the two
	 * must change together.
	 */
	public static final String COMPLETE = "complete";
	public static final String TYPE = "type";	
}
