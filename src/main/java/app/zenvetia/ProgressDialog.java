/*
 * Shows encode progress in a custom layout and lets the user stop the encode. State 0 is the only
 * state acted on: it sets the content view, wires the close button and sizes the background to the
 * display. setProgress updates the bar and percent text only in that state. Closing or cancelling
 * in state 0 calls stopEncodeThread on the activity.
 */
package app.zenvetia;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * a progress dialog with customized layout
 */
class ProgressDialog extends Dialog implements View.OnClickListener
{
    final GifMakeActivity activity;

    private int state = 0;

    public ProgressDialog(GifMakeActivity activity, Context context, int theme)
    {
        super(context, theme);
        this.activity = activity;
        switchState(this.state);
    }

    private void setupLayout()
    {
        this.state = 0;
        setContentView(R.layout.dialog_doing);
        View background = findViewById(R.id.dialog_bg);
        ImageView closeButton = (ImageView) findViewById(R.id.dialog_doing_close);
        closeButton.setOnClickListener(this);
        Display display = getWindow().getWindowManager().getDefaultDisplay();

        ViewGroup.LayoutParams params = background.getLayoutParams();
        // Width is 70% of the display in landscape and 80% in portrait, capped at 600 px, e.g. a
        // 1080 px wide portrait display gives 864, cut to 600.
        if (display.getWidth() > display.getHeight())
            params.width = (int) (0.7D * display.getWidth());
        else
            params.width = (int) (0.8D * display.getWidth());
        if (params.width > 600)
            params.width = 600;
        background.setLayoutParams(params);
    }

    public void setProgress(int percent)
    {
        if (this.state == 0)
        {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.dialog_doing_progressbar);
            TextView percentText = (TextView) findViewById(R.id.dialog_doing_percent_text);
            progressBar.setProgress(percent);
            // E.g. 25 shows as "25%".
            percentText.setText(String.format("%d%%", percent));
        }
    }

    public void switchState(int newState)
    {
        // Any state but 0 leaves the dialog unchanged.
        switch (newState)
        {
            default:
                break;
            case 0:
                setupLayout();
        }
    }

    public void cancel()
    {
        if (this.state == 0)
        {
            this.activity.stopEncodeThread();
        }
        // The encode is stopped before the dialog goes away.
        super.cancel();
    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
            default:
                break;
            case R.id.dialog_doing_close:
                this.activity.stopEncodeThread();
                this.activity.dismissDialog(1000);
        }
    }

    public void show()
    {
        super.show();
        // In state 0 the layout is rebuilt on every show, so the size follows the display at that
        // moment.
        if (this.state == 0)
            setupLayout();
    }
}
