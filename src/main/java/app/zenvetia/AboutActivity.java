/*
 * Shows the about screen: a top bar whose back button closes it, a feedback button that opens
 * FeedbackActivity, a rating button that sends a market VIEW intent, a version text view, and a
 * description whose links respond to taps. onCreate builds the views, creates a Handler and then
 * starts an AboutLoaderThread with this activity.
 */
package app.zenvetia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import zenvetia.widget.TopBar;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private Button feedbackButton;
    /**
     * Created in onCreate on the main thread, so it posts to the main looper, and it exists before
     * AboutLoaderThread starts.
     */
    Handler handler;
    private Button ratingButton;
    private TopBar topBar;
    TextView versionText;

    private void initViews() {
        this.topBar = new TopBar(this, R.id.layout_top);
        this.topBar.setTitle(R.string.about_title);
        this.topBar.backButton.setOnClickListener(this);
        this.feedbackButton = (Button) findViewById(R.id.about_btn_feedback);
        this.feedbackButton.setOnClickListener(this);
        this.ratingButton = (Button) findViewById(R.id.about_btn_rating);
        this.ratingButton.setOnClickListener(this);
        this.versionText = (TextView) findViewById(R.id.about_version);
        ((TextView) findViewById(R.id.ws_desc)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Finds this app's own entry by scanning every installed package and comparing package names,
     * and returns null if nothing matches. The full package list is fetched again on each call.
     */
    final String getVersionName() {
        List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = installedPackages.get(i);
            if (packageInfo.packageName.equals(getPackageName())) {
                return packageInfo.versionName;
            }
        }
        return null;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                return;
            case R.id.about_btn_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                return;
            // Opens the store page through a market URI. If no app handles it, nothing opens.
            case R.id.about_btn_rating:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=wshz.zenvetia"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        initViews();
        this.handler = new Handler();
        new AboutLoaderThread(this).start();
    }
}
