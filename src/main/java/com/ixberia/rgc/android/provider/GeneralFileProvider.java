package com.ixberia.rgc.android.provider;

import android.support.v4.content.FileProvider;

/**
 * File provider that lets external apps open files of this app.
 */
public class GeneralFileProvider extends FileProvider {
}
