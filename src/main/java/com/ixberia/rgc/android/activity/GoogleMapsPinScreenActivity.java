/*
 * Declares an empty class with no fields, methods or superclass besides Object.
 */
package com.ixberia.rgc.android.activity;

public class GoogleMapsPinScreenActivity 
{	
}
