/*
 * Lifecycle participant that downloads the shark names file and parses it with
 * SharkNamesDataReader through a FileLoadManager. onCreate starts a load only when none is
 * running, so an activity recreated while a load is pending reuses it. When the manager reports
 * completion through fileLoaded, the flags are reset and the optional callback fires. That
 * callback is how SharkNamesManager rebuilds its spinner.
 */
package com.io.conserve.sharktivity.sharknames;

import android.app.Activity;
import android.os.Bundle;

import com.io.conserve.sharktivity.core.fileload.FileLoadManager;
import com.io.conserve.sharktivity.core.fileload.IFileLoaded;
import com.io.conserve.sharktivity.core.fileload.IFileLoadedCb;
import com.io.conserve.sharktivity.core.lifecycle.LifeCycle;

public class SharkNameDataReaderLoader extends LifeCycle implements IFileLoaded {
    private String url;
    private FileLoadManager fileLoad;
    private String group;
    private boolean loadInProgress = false;
    private boolean isFileLoaded = false;
    IFileLoadedCb cb = null;

    public SharkNameDataReaderLoader(String url) {
        this.url = url;
    }

    @Override
    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Cleared at each creation, so isFileLoaded reports only loads finished since then.
        isFileLoaded = false;
        if (!loadInProgress) {
            loadInProgress = true;
            fileLoad = new FileLoadManager(group,
                    url,
                    new SharkNamesDataReader(),
                    this);
            fileLoad.start(activity);
        }
    }

    public void fileLoaded() {
        loadInProgress = false;
        isFileLoaded = true;
        fileLoad = null;
        if (cb != null) {
            cb.fileLoadedCb();
        }
    }

    public boolean isFileLoaded() {
        return isFileLoaded;
    }

    public void setFileloadedCb(IFileLoadedCb cb) {
        this.cb = cb;
    }

    @Override
    public LifeCycle getLifeCycle() {
        return this;
    }
}
