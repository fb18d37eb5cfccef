/*
 * Robolectric tests of the picture chooser against a fake media store. Setup writes three Holiday
 * pictures, named out of order, and two Camera pictures, and adds one store row per picture.
 * openFolderList waits for both folders, and openFolder taps a folder by name and waits until the
 * grid's last thumbnail is decoded. The tests check the folder labels, path order, the selection
 * handed to GifNameCache and the maker, the one-picture warning, the limit of 99, reopening from
 * the maker, and rescans that keep or update the stored folders.
 */
package app.zenvetia;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import wshz.zenvetia.settings.ActivityStack;
import wshz.zenvetia.settings.GifNameCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Choosing pictures: the folder list, a folder's pictures, the selection and Make. */
@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
    /**
     * Holiday paths in the order they were written (c, a, b), which is not sorted, so the sort
     * test means something.
     */
    private final ArrayList<String> holiday = new ArrayList<String>();

    @Before
    public void mediaStore() throws Exception {
        TestSupport.freshProcess();
        TestSupport.MediaStoreProvider.install();
        String[] names = { "c.png", "a.png", "b.jpg" };
        for (String name : names) {
            String path = TestSupport.picture("Holiday", name, 0xff3366cc);
            holiday.add(path);
            // The second value groups rows into a folder; a later test removes the Camera folder
            // by matching "22".
            TestSupport.MediaStoreProvider.add(path, "11", "Holiday");
        }
        for (int i = 0; i < 2; i++) {
            String path = TestSupport.picture("Camera", "p" + i + ".png", 0xffcc3333);
            TestSupport.MediaStoreProvider.add(path, "22", "Camera");
        }
    }

    private PictureChooseActivity openFolderList() throws Exception {
        final PictureChooseActivity activity = Robolectric.buildActivity(PictureChooseActivity.class).setup().get();
        // Folders load off the main thread, so the test waits until both are in.
        TestSupport.waitFor(() -> activity.folders.size() == 2);
        return activity;
    }

    private void openFolder(final PictureChooseActivity activity, String name) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.picture_imageFolders_listView);
        for (int i = 0; i < activity.folders.size(); i++) {
            if (activity.folders.get(i).getFolderName().equals(name)) {
                // Taps the row whose folder name matches, using its position as the id.
                list.performItemClick(null, i, i);
            }
        }
        // the grid's thumbnails are decoded on the loader thread before a picture can be tapped
        TestSupport.waitFor(() -> activity.allPaths.size() > 0
                && activity.getCachedBitmap(activity.allPaths.get(activity.allPaths.size() - 1)) != null);
    }

    @Test
    public void foldersShowWithTheirCounts() throws Exception {
        PictureChooseActivity activity = openFolderList();
        ListView list = (ListView) activity.findViewById(R.id.picture_imageFolders_listView);
        // Camera comes first and Holiday second, each labelled "name (count)".
        assertEquals("Camera (2)", activity.folderAdapter.getView(0, null, list)
                .findViewById(R.id.picture_folderName_textView) == null ? "" : ((android.widget.TextView) activity.folderAdapter
                .getView(0, null, list).findViewById(R.id.picture_folderName_textView)).getText().toString());
        assertEquals("Holiday (3)", ((android.widget.TextView) activity.folderAdapter.getView(1, null, list)
                .findViewById(R.id.picture_folderName_textView)).getText().toString());
        TestSupport.screenshot(activity, "chooser_folders");
    }

    @Test
    public void aFolderListsItsPicturesSortedByPath() throws Exception {
        PictureChooseActivity activity = openFolderList();
        openFolder(activity, "Holiday");
        // A sorted copy, a, b then c, which is the order the grid must show.
        ArrayList<String> sorted = new ArrayList<String>(holiday);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, activity.allPaths);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picture_linearLayout).getVisibility());
    }

    @Test
    public void threeTapsThenMakeOpenTheMakerWithThosePictures() throws Exception {
        PictureChooseActivity activity = openFolderList();
        openFolder(activity, "Holiday");
        // Taps 2, 0, then 2 again: a picture can be chosen twice, and the cache keeps the tap
        // order.
        activity.picGrid.performItemClick(null, 2, 2);
        activity.picGrid.performItemClick(null, 0, 0);
        activity.picGrid.performItemClick(null, 2, 2);
        TestSupport.idle(500);
        TestSupport.screenshot(activity, "chooser_selection");
        activity.findViewById(R.id.picturechoose_preview_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifMakeActivity.class.getName(), next.getComponent().getClassName());
        GifNameCache cache = GifNameCache.getInstance();
        // Three names, with the repeated picture kept at both its places.
        assertEquals(3, cache.size());
        assertEquals(activity.allPaths.get(2), cache.nameAt(0));
        assertEquals(activity.allPaths.get(0), cache.nameAt(1));
        assertEquals(activity.allPaths.get(2), cache.nameAt(2));
    }

    @Test
    public void makeWithOnePictureWarnsAndStays() throws Exception {
        PictureChooseActivity activity = openFolderList();
        openFolder(activity, "Camera");
        activity.picGrid.performItemClick(null, 0, 0);
        activity.findViewById(R.id.picturechoose_preview_button).performClick();
        // One picture is not enough: a warning toast, no maker started, and the chooser stays
        // open.
        assertEquals(activity.getString(R.string.warning_picture_none), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSelectionStopsAt99() throws Exception {
        PictureChooseActivity activity = openFolderList();
        openFolder(activity, "Holiday");
        // One hundred taps on the same picture: 99 are kept, and the last tap only gives the
        // too-many warning.
        for (int i = 0; i < 100; i++) {
            activity.picGrid.performItemClick(null, 0, 0);
        }
        assertEquals(99, activity.selectedPaths.size());
        assertEquals(activity.getString(R.string.warning_too_many_pic), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromTheMakerItShowsTheCapturedFramesAndTheSelection() throws Exception {
        GifNameCache cache = GifNameCache.getInstance();
        cache.addName(holiday.get(0));
        cache.addName(holiday.get(1));
        // After clear, the chooser opened from the maker is still expected to list both names
        // added before it and to select only the one added after.
        cache.clear();
        cache.addNames(java.util.Arrays.asList(holiday.get(1)));
        // Makes the stack's last class the maker, so the chooser opens as if it came from the
        // maker.
        ActivityStack.swapLastClass(GifMakeActivity.class);
        final PictureChooseActivity activity = Robolectric.buildActivity(PictureChooseActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList(holiday.get(0), holiday.get(1)), activity.allPaths);
        TestSupport.waitFor(() -> activity.selectedPaths.size() == 1);
        assertEquals(holiday.get(1), activity.selectedPaths.get(0));
        // Opened from the maker, the top back button is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.top_back).getVisibility());
    }

    @Test
    public void theNextVisitShowsWhatChangedInTheFolders() throws Exception {
        openFolderList();
        // Between visits Holiday gains a fourth picture and all Camera rows are removed.
        TestSupport.MediaStoreProvider.add(TestSupport.picture("Holiday", "d.png", 0xff3366cc), "11", "Holiday");
        TestSupport.MediaStoreProvider.rows.removeIf(row -> row[1].equals("22"));
        // the stored folders show at once, then the rescan puts in what changed
        final PictureChooseActivity again = Robolectric.buildActivity(PictureChooseActivity.class).setup().get();
        // The second visit must end with only Holiday, holding 4 pictures.
        TestSupport.waitFor(() -> again.folders.size() == 1 && again.folders.get(0).getPicCount() == 4);
    }

    @Test
    public void aRescanOvertakenByANewerOneKeepsTheStoredFolders() throws Exception {
        PictureChooseActivity activity = openFolderList();
        // Loads the stored folders before any rescan runs.
        activity.loadStoredFolders();
        LoadFoldersThread overtaken = new LoadFoldersThread(activity);
        // Making a newer rescan is what turns the first one into an overtaken one.
        new LoadFoldersThread(activity);
        // the older rescan stops after its first folder and must not take the others for gone
        overtaken.run();
        activity.loadStoredFolders();
        // Both stored folders are still there after the overtaken rescan.
        assertEquals(2, activity.scannedFolders.size());
    }
}
