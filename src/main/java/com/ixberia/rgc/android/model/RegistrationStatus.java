package com.ixberia.rgc.android.model;

/**
 * Registration levels go NOT_REGISTERED, then BASIC, then FULL. Serialized enums are stored by
 * name, so renaming a constant breaks saved data.
 */
public enum RegistrationStatus {
    NOT_REGISTERED, //regitro pendiente
    BASIC, // con datos de registro basicos, pero no completos (full)
    FULL //con datos completos de registro.
}
