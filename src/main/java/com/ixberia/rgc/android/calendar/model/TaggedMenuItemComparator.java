package com.ixberia.rgc.android.calendar.model;

import com.ixberia.rgc.android.model.TaggedMenuItem;

import java.util.Comparator;

public class TaggedMenuItemComparator implements Comparator<TaggedMenuItem> {

	/**
	 * Orders by dbid, then label, valid-from and valid-to. Dbids compare as strings, so "10" sorts
	 * before "9". Items without a dbid sort after those with one.
	 */
	public int compare(TaggedMenuItem lhs, TaggedMenuItem rhs) {
		int ret = 0;
		// compare by database id
		String lhsDbid = (String) lhs.getTarget().getProperties().get("dbid");
		String rhsDbid = (String) rhs.getTarget().getProperties().get("dbid");
		if(lhsDbid != null && rhsDbid != null){
			ret = lhsDbid.compareTo(rhsDbid);
		} else if(lhsDbid != null || rhsDbid != null){
			ret = lhsDbid == null ? 1 : -1;
		}
		
		if(ret == 0){
			// compare by label
			ret = lhs.getLabel().compareTo(rhs.getLabel());
			if(ret == 0){
				ret = lhs.getValidFrom().compareTo(rhs.getValidFrom());
				if(ret == 0){
					ret = lhs.getValidTo().compareTo(rhs.getValidTo());
				}
			}
		}
		return ret;
	}

}
