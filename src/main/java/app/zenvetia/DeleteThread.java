/*
 * Deletes the file of one playlist entry off the calling thread. The full path is the app
 * directory joined with the entry's name, and the result of File.delete is not checked.
 */
package app.zenvetia;

import java.io.File;

import wshz.zenvetia.beans.PicGroupItem;
import wshz.zenvetia.settings.AppStorage;

class DeleteThread extends Thread
{
    DeleteThread(DeleteDialogCallback deletedialogcallback, PicGroupItem bean)
    {
        callback = deletedialogcallback;
        this.bean = bean;
    }

    public void run()
    {
        String path = (new StringBuilder()).append(AppStorage.getInstance().getAppDir()).append(bean.getName()).toString();
        (new File(path)).delete();
    }

    final DeleteDialogCallback callback;
    private final PicGroupItem bean;
}
