package com.ixberia.rgc.android.lawine;

import java.util.HashMap;
import java.util.Map;

/**
 * A Helper class that contains some content that is needed for the LLB
 * structure.
 * 
 */
public class LLBHelper {

	// This is where the tags start
	// ++++++++++++++++++++++++++++
	public static final String LLB_LEVEL_ICON = "LLB_LEVEL_ICON";

	public static final String LLB_LEVEL = "LLB_LEVEL";

	public static final String LLB_LEVEL_TEXT = "LLB_LEVEL_TEXT";

	public static final String LLB_HEADLINE = "LLB_HEADLINE";

	public static final String LLB_DATE = "LLB_DATE";
	// ++++++++++++++++++++++++++
	// This is where the tags end

	/** String constant to mark the dedicated Commissar only values. */
	public static final String COMMISSAR_MARKER = "COMM";

	// This is where the html tags start
	// ==================================
	public static final String WX_SYNOPSIS_COMMENT_TEXT = "WX_SYNOPSIS_COMMENT_TEXT";

	public static final String TRAVEL_ADVISOROY_COMMENT_TEXT = "TRAVEL_ADVISOROY_COMMENT_TEXT";

	public static final String SNOWPACK_STRUCTURE_COMMENT_TEXT = "SNOWPACK_STRUCTURE_COMMENT_TEXT";

	public static final String TENDENCY_COMMENT_TEXT = "TENDENCY_COMMENT_TEXT";

	public static final String LLB_PIC_ASPECT = "LLB_PIC_ASPECT";

	public static final String LLB_PIC_AM = "LLB_PIC_AM";
	public static final String LLB_PIC_PM = "LLB_PIC_PM";
	// Commissar only stuff
	public static final String LLB_PIC_WIND_PR_36 = "LLB_PIC_WIND_PR_36";
	public static final String LLB_PIC_WIND_PR_24 = "LLB_PIC_WIND_PR_24";
	public static final String LLB_PIC_WIND_PR_12 = "LLB_PIC_WIND_PR_12";
	public static final String LLB_PIC_TEMP_PR_36 = "LLB_PIC_TEMP_PR_36";
	public static final String LLB_PIC_TEMP_PR_24 = "LLB_PIC_TEMP_PR_24";
	public static final String LLB_PIC_TEMP_PR_12 = "LLB_PIC_TEMP_PR_12";
	// end commisar stuff

	public static final String LLB_PIC_WIND = "LLB_PIC_WIND";

	public static final String LLB_PIC_SNOW_ABS = "LLB_PIC_SNOW_ABS";
	public static final String LLB_PIC_SNOW_DIF_24 = "LLB_PIC_SNOW_DIF_24";
	public static final String LLB_PIC_SNOW_DIF_48 = "LLB_PIC_SNOW_DIF_48";
	public static final String LLB_PIC_SNOW_DIF_72 = "LLB_PIC_SNOW_DIF_72";

	public static final String LLB_PIC_TEMP = "LLB_PIC_TEMP";
	// ----------------------------------
	// This is where the html tags end

	/**
	 * Enum for the LLB/German tags and mapping of them to the appropriate
	 * tags/keys used in the lawine-app to speed up access.
	 * 
	 */
	public enum Tag {

		/**
		 * The constant name and its key are identical, so getTagFor with a LLB... or
		 * ...COMMENT_TEXT key resolves to the matching constant.
		 */
		LLB_PIC_TEMP("LLB_PIC_TEMP", 8, false),
		LLB_PIC_SNOW_DIF_72("LLB_PIC_SNOW_DIF_72", 12, false),
		LLB_PIC_SNOW_DIF_48("LLB_PIC_SNOW_DIF_48", 11, false),
		LLB_PIC_SNOW_DIF_24("LLB_PIC_SNOW_DIF_24", 10, false),
		LLB_PIC_SNOW_ABS("LLB_PIC_SNOW_ABS", 9, false),
		LLB_PIC_WIND("LLB_PIC_WIND", 7, false),
		/**
		 * The six forecast pictures are the only tags flagged commissar-only; they take order
		 * values 13 to 18, after the snow difference pictures.
		 */
		LLB_PIC_TEMP_PR_12("LLB_PIC_TEMP_PR_12", 13, true),
		LLB_PIC_TEMP_PR_24("LLB_PIC_TEMP_PR_24", 14, true),
		LLB_PIC_TEMP_PR_36("LLB_PIC_TEMP_PR_36", 15, true),
		LLB_PIC_WIND_PR_12("LLB_PIC_WIND_PR_12", 16, true),
		LLB_PIC_WIND_PR_24("LLB_PIC_WIND_PR_24", 17, true),
		LLB_PIC_WIND_PR_36("LLB_PIC_WIND_PR_36", 18, true),
		LLB_PIC_PM("LLB_PIC_PM", 6, false),
		LLB_PIC_AM("LLB_PIC_AM", 5, false),
		/**
		 * The five summary tags share orderVal 99, so they all sort after the pictures and texts
		 * and are not ordered among themselves by this value.
		 */
		LLB_LEVEL_ICON("LLB_LEVEL_ICON", 99, false),
		LLB_LEVEL("LLB_LEVEL", 99, false),
		LLB_LEVEL_TEXT("LLB_LEVEL_TEXT", 99, false),
		LLB_HEADLINE("LLB_HEADLINE", 99, false),
		LLB_DATE("LLB_DATE", 99, false),
		WX_SYNOPSIS_COMMENT_TEXT("WX_SYNOPSIS_COMMENT_TEXT", 2, false),
		/**
		 * Order values 0 to 3 put the travel advisory first, then snowpack, weather and tendency,
		 * the same sequence LawineSausageScreen.getContent uses.
		 */
		TRAVEL_ADVISOROY_COMMENT_TEXT("TRAVEL_ADVISOROY_COMMENT_TEXT", 0, false),
		SNOWPACK_STRUCTURE_COMMENT_TEXT("SNOWPACK_STRUCTURE_COMMENT_TEXT", 1, false),
		TENDENCY_COMMENT_TEXT("TENDENCY_COMMENT_TEXT", 3, false),
		LLB_PIC_ASPECT("LLB_PIC_ASPECT", 4, false);

		/** The key used in the app-content. */
		private String key;
		
		/** The order value that will be used to sort the Screen's content. */
		private int orderVal;

		/** Is this tag only to be for Commissars? */
		private boolean commissarOnly;

		private Tag(String key, int orderVal, boolean commissarOnly) {
			this.key = key;
			this.orderVal = orderVal;
			this.commissarOnly = commissarOnly;
		}
		
		/** Gets the key. */
		public String getKey() {
			return key;
		}

		/** Get order value. */
		public int getOrderVal() {
			return orderVal;
		}

		/** Is this only for Commissars? */
		public boolean isCommissarOnly() {
			return commissarOnly;
		}
	}

	/** Lazily built map of tags by their key. */
	private static Map<String, Tag> ACTION_MAP = null;

	private LLBHelper() {
	}

	/**
	 * Gets the action map of {@link Tag}s.
	 */
	private static Map<String, Tag> getActionMap() {
		// Built on first use and not synchronized; two threads calling at once may each build a
		// map, which yields equal content either way.
		if (ACTION_MAP == null) {
			ACTION_MAP = new HashMap<String, Tag>();
			Tag[] values = Tag.values();
			for (Tag e : values) {
				// Keys are unique per constant, so no entry overwrites another.
				ACTION_MAP.put(e.getKey(), e);
			}
		}
		return ACTION_MAP;
	}

	/**
	 * Retrieves an {@link Tag} for a key. If not found it will return {@code null}.
	 * 
	 * @param key
	 *            The key to search for
	 * @return The {@link Tag} with that key or {@code null}.
	 */
	public static Tag getTagFor(String key) {
		// Returns null for any key outside the enum, including keys that only share the LLB
		// prefix.
		return getActionMap().get(key);
	}

}
