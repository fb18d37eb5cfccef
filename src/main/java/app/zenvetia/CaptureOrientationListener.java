/*
 * Turns sensor readings into a camera rotation snapped to 90-degree steps, plus an offset fixed
 * from the SDK version.
 */
package app.zenvetia;

import android.content.Context;
import android.view.OrientationEventListener;

import wshz.zenvetia.settings.DeviceInfo;

class CaptureOrientationListener extends OrientationEventListener
{
    final GifCaptureActivity activity;
    private int rotation = 0;
    private int rotationOffset = 0;
    
    public CaptureOrientationListener(GifCaptureActivity gifCaptureActivity, Context context, int rate)
    {
        super(context, rate);
        activity = gifCaptureActivity;
        this.rotationOffset = this.getInitialRotation();
    }


    private int getInitialRotation()
    {
        int sdkVersion = DeviceInfo.getInstance().sdkVersion;
        return (sdkVersion <= 10 || sdkVersion >= 14) ? 90 : 0;
    }

    // snaps the orientation to a multiple of 90 degrees
    public void onOrientationChanged(int orientation)
    {
        // -1 is OrientationEventListener's unknown value, reported when the device lies flat.
        if (-1 == orientation)
        {
            return;
        }
        rotation = orientation;
        // Rounds to the nearest quarter turn and adds the offset: 100 with offset 90 gives 90 + 90
        // = 180, and 350 with offset 0 gives 360, which % 360 turns into 0.
        rotation = (rotationOffset + ((rotation + 45) / 90) * 90) % 360;
        activity.camera.setRotation(rotation);
    }
}
