/*
 * Turns a list of tag strings into boolean flags, set once in the constructor and read through the
 * getters.
 */
package com.ixberia.rgc.android.helpers;

import java.util.List;

/**
 * Helper class that convers the Tag filters to boolean values
 * 
 */
public class TagFilter {

	private boolean sport = false;
	private boolean kinder = false;
	private boolean all = false;
	private boolean internal = false;
	private boolean external = false;

	public TagFilter(List<String> tags){
		// An empty list sets only all, and a null list throws at size().
		if(tags.size() < 1){
			all = true;
		} else {
			// Matching is exact and case-sensitive; unknown tags are ignored, and repeated tags
			// just set the same flag again.
			for(String tag : tags){
				if(tag.equals("SPORT")){
					sport = true;	
				}
				else if(tag.equals("KINDER")){
					kinder = true;
				}
				else if(tag.equals("ONLY_HOTEL")){
					internal = true;
				}
				else if(tag.equals("NOT_HOTEL")){
					external = true;
				}
			}
		}
	}
	
	public boolean isSport() {
		return sport;
	}

	public boolean isKinder() {
		return kinder;
	}

	public boolean isAll() {
		return all;
	}

	public boolean isInternal() {
		return internal;
	}

	public boolean isExternal() {
		return external;
	}


	
}
