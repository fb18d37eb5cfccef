/*
 * Reads the version name on this new thread and posts a VersionTextUpdater carrying it to the
 * about screen's handler.
 */
package app.zenvetia;

class AboutLoaderThread extends Thread {
    final AboutActivity owner;

    AboutLoaderThread(AboutActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        String versionName = owner.getVersionName();
        owner.handler.post(new VersionTextUpdater(this, versionName));
    }
}
