package app.zenvetia;

/**
 * Writes the given text, prefixed with "V ", into the owner's version view.
 */
class FolderTitleUpdater implements Runnable {
    final AboutLoaderThread holder;
    private final String text;

    FolderTitleUpdater(AboutLoaderThread holder, String str) {
        this.holder = holder;
        this.text = str;
    }

    @Override
    public void run() {
        this.holder.owner.versionText.setText("V " + this.text);
    }
}
