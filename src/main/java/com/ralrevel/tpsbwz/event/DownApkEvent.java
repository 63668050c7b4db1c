/*
 * All three values come from the constructor and have no setters, though anyone holding the
 * progress array can still change its contents.
 */
package com.ralrevel.tpsbwz.event;

import java.io.File;

/**
 * Posted by LoadApkTask. statue: 0 done (file), 1 failed, 2 cancelled, 3 progress
 * (progress = [downloaded, total]).
 */
public class DownApkEvent {
    private int statue;
    private int[] progress;
    private File file;

    public DownApkEvent(int statue, int[] progress, File file) {
        this.statue = statue;
        this.progress = progress;
        this.file = file;
    }

    public int getStatue() {
        return statue;
    }

    public int[] getProgress() {
        return progress;
    }

    public File getFile() {
        return file;
    }
}
