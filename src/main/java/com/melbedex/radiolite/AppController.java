package com.melbedex.radiolite;

/**
 * An empty string means "not configured". The splash screen skips any service whose base URL or
 * endpoint is empty. STREAMING_URL is the fallback stream when the URL call fails or is skipped.
 */
public class AppController {
	//Make sure proper url is given

	// Website button
	public static final String WEBSITE_URL = "";

	//If Streaming URL is present then it is used when the streaming url can't be taken from the server
	public static final String STREAMING_URL = "";

	// base url  End Point for Get Radio Url :: Initial action call.
	public static final String GET_STREAMING_URL_SERVICE_BASE_URL = "http://radio-host.example/newp/Playlist/";

	// End Point for Get Radio Url :: Initial action call.
	public static final String GET_STREAMING_URL_SERVICE_ENDPOINT = "media_player_api";

	// base url  End Point for Get Radio Schedule
	public static final String GET_SCHEDULE_SERVICE_BASE_URL = "http://radio-host.example/RadioApp/";

	// End Point for Get Radio Schedule
	public static final String GET_SCHEDULE_SERVICE_ENDPOINT = "schedule.json";

	// base url  End Point for Get Radio Upcoming Programs
	public static final String GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL = "";

	// End Point for Get Radio Upcoming Programs
	public static final String GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT = "";

	// default Locale Language
	public static final String LANGUAGE = "en";
}
