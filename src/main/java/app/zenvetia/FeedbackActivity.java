/*
 * Collects user feedback. The send button in the top bar stays disabled until the suggestion field
 * has text, and sending requires a network connection. The attach-log choice lives in Preferences
 * under "feedback_send_log" with default true, so onCreate must load preferences before initViews
 * reads them. Send passes the email, the suggestion and the stored log choice to FeedbackSender
 * and shows a thanks toast, and the screen stays open.
 */
package app.zenvetia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import common.data.prefs.Preferences;
import wshz.zenvetia.settings.FeedbackSender;
import wshz.zenvetia.settings.MessageToaster;
import wshz.zenvetia.share.platform.ShareUtils;
import zenvetia.widget.TopBar;

public class FeedbackActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText emailField;
    private CheckBox attachLogBox;
    Preferences preferences;
    private EditText suggestionField;
    private TopBar topBar;
    private MessageToaster toaster;

    private void initViews() {
        this.emailField = (EditText) findViewById(R.id.feedback_email_et);
        this.suggestionField = (EditText) findViewById(R.id.feedback_suggestion_et);
        this.suggestionField.addTextChangedListener(this);
        this.attachLogBox = (CheckBox) findViewById(R.id.feedback_attach_log);
        // The box shows the stored choice, which the listener updates and Send reads.
        this.attachLogBox.setChecked(this.preferences.getBoolean("feedback_send_log", true));
        this.attachLogBox.setOnCheckedChangeListener(new FeedbackLogListener(this));
        this.topBar = new TopBar(this, R.id.layout_top);
        this.topBar.setTitle(R.string.about_feedback);
        this.topBar.backButton.setOnClickListener(this);
        this.topBar.actionButton.setVisibility(View.VISIBLE);
        this.topBar.actionButton.setText(R.string.feedback_send);
        // Starts disabled, and only afterTextChanged enables it, so Send stays off until the
        // suggestion is edited to non-empty text.
        this.topBar.actionButton.setEnabled(false);
        this.topBar.actionButton.setOnClickListener(this);
    }

    public void afterTextChanged(Editable editable) {
        // Any non-empty text enables Send, including text of only spaces. Clearing the field
        // disables it again.
        if (editable.toString().equals("")) {
            this.topBar.actionButton.setEnabled(false);
        } else {
            this.topBar.actionButton.setEnabled(true);
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                return;
            case R.id.top_btn:
                String suggestion = this.suggestionField.getText().toString();
                if (suggestion != null && !suggestion.equals("")) {
                    // A network type of 0 from ShareUtils ends the click with an error toast
                    // before anything is sent.
                    if (ShareUtils.getNetworkType(this) == 0) {
                        this.toaster.show(this, R.string.share_error_network, 1);
                        return;
                    }
                    // The email is sent as typed and may be empty; only the suggestion is
                    // required.
                    FeedbackSender.sendFeedback(this.emailField.getText().toString(), suggestion, this.preferences.getBoolean("feedback_send_log", true));
                    this.toaster.show(this, R.string.feedback_thanks_tip, 0);
                }
            default:
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before initViews, which reads the stored log choice from these preferences.
        this.preferences = Preferences.getInstance(this);
        setContentView(R.layout.activity_feedback);
        initViews();
        // The toaster is assigned after initViews, which is safe only because no clicks can
        // arrive before onCreate returns.
        this.toaster = MessageToaster.getInstance();
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
