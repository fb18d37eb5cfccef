package app.zenvetia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, as the launcher does it: the manifest's MAIN/LAUNCHER
 * activity is resolved and started, and the home screen is written to target/screens/home.png.
 * Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // the host's external storage is there, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setPackage limits the lookup to this app's own launcher activity. resolveActivity
        // returns null if the manifest declares none, and the next line then fails.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> home = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The class name on the intent makes it target exactly the resolved activity, as a
        // launcher sends it.
        Activity activity = Robolectric.buildActivity(home, launcher.setClassName(info.activityInfo.packageName,
                info.activityInfo.name)).setup().get();
        View window = activity.getWindow().getDecorView();
        // setup() has laid out the window. createBitmap throws for a zero width or height.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // Relative to the working directory, which under Maven is the module root.
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/home.png");
        // PNG is lossless, so the quality of 100 is ignored.
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen: " + activity.getClass().getName() + " -> target/screens/home.png");
    }
}
