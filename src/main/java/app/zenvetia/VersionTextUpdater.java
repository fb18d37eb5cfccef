/*
 * Sets the owner's version label to the given text prefixed with "V ". It touches a view, so it
 * must run on the UI thread.
 */
package app.zenvetia;

class VersionTextUpdater implements Runnable {
    final AboutLoaderThread holder;
    private final String text;

    VersionTextUpdater(AboutLoaderThread holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void run() {
        this.holder.owner.versionText.setText("V " + this.text);
    }
}
