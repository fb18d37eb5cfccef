/*
 * Deletes a GIF file off the UI thread, given its name relative to the app directory. It then
 * clears the stored last path if that path named this file, and removes the path's entry through
 * DatabasePathHelper.
 */
package app.zenvetia;

import java.io.File;

import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.DatabasePathHelper;

class FileDeleteThread extends Thread
{
    final DeleteConfirmListener owner; // link to the caller
    private final String fileName;

    @SuppressWarnings("hiding")
    FileDeleteThread(DeleteConfirmListener caller, String fileName)
    {
        super();
        owner = caller;
        this.fileName = fileName;
    }

    public void run()
    {
        // delete file
        StringBuilder path = new StringBuilder();
        path.append(AppStorage.getInstance().getAppDir()).append(fileName);
        File file = new File(path.toString());
        // The result of delete() is ignored, so the later steps run even if the file was not
        // removed.
        file.delete();

        if (path.toString().equalsIgnoreCase(AppStorage.getInstance().getLastPath()))
        {
            AppStorage.getInstance().setLastPath(null);
        }

        path.setLength(0);
        path.append(AppStorage.getInstance().getAppDir()).append(fileName);

        DatabasePathHelper.remove(owner.activity, path.toString());
    }
}
