/*
 * Keeps one shared, changeable set of test settings: a flag for running in a plain JRE and two
 * directories, reached through getInstance. The flag starts false and the directories null until a
 * caller sets them.
 */
package com.ixberia.rgc.android;

import java.io.File;

public class JRETestSettings {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final JRETestSettings INSTANCE = new JRETestSettings();

    private boolean isRunningInJRE;
    private File xmlDir;
    private File largeFilesDir;

    private JRETestSettings() {

    }

    public boolean isRunningInJRE() {
        return isRunningInJRE;
    }

    public void setRunningInJRE(boolean isRunningInJRE) {
        this.isRunningInJRE = isRunningInJRE;
    }

    public File getXmlDir() {
        return xmlDir;
    }

    public void setXmlDir(File xmlDir) {
        this.xmlDir = xmlDir;
    }

    public File getLargeFilesDir() {
        return largeFilesDir;
    }

    public void setLargeFilesDir(File largeFilesDir) {
        this.largeFilesDir = largeFilesDir;
    }

    public static JRETestSettings getInstance() {
        return INSTANCE;
    }
}
