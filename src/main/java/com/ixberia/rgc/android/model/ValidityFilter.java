package com.ixberia.rgc.android.model;

/**
 * Filters options by whether their validity period has passed, is current, or is still to come.
 */
public enum ValidityFilter {
    ALL, //opciones ya vencidas y vigentes
    CURR, //solo opciones vigentes
    CURR_OR_FUTURE //solo opciones vigentes ó futuras.
}
