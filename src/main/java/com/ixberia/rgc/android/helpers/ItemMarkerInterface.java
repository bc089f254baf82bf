package com.ixberia.rgc.android.helpers;

/**
 * Type of {@link com.ixberia.rgc.android.RGCApplication#ITEM_MARKER}, an app-specific hook for
 * marking list items.
 */
public interface ItemMarkerInterface {

}
