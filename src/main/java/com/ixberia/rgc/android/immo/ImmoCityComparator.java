package com.ixberia.rgc.android.immo;

import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Helper class for better comparing names of the registration.
 * 
 * <br/><br/>
 * This is needed as some websites write the following:<br/>
 * <ulkl style="list:none">
 * <li>- Mallorca</li>
 * <li>- Mallorca /<space>... </li>
 * <li>- Mallorca 07***</li>
 * </ulkl>
 * 
 */
public class ImmoCityComparator implements Comparator<String> {

	/**
	 *
	 * Used for {@link String#format(String, Object...)} to build a regex for {@link String#matches(String)}
	 * 
	 * Depending on how the webservice manages names, moore REG_NAME_W_ADD have to be added. 
	 * Current implementation is focused on Mallorca
	 */

	private String REG_NAME_W_ADD = "(%1$s /.*)|(%1$s [0-9]{4}.*)|(%1$s - .*)|(%1$s (Inselmitte|Nordosten))";
	
	@Override
	public int compare(String first, String second) {
		
		// An exact case-insensitive match wins first; the regex only loosens a mismatch.
		int ret = first.compareToIgnoreCase(second);
		if(ret != 0) {
			// second is quoted, so regex characters in a name are matched as they are.
			String reg = String.format(REG_NAME_W_ADD, Pattern.quote(second));
			// Only first may carry the suffix: "Mallorca / Palma" equals "Mallorca", but not the
			// other way round.
			boolean match = first.matches(reg);
			if(match){
				ret = 0;
			}
		}
		return ret;
	}

}
