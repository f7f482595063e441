/*
 * Validates the four feedback fields, then sends them with the school id on a new thread and
 * reports the outcome on the UI thread. onViewCreated styles the send button with the school's
 * colours and wires it to onClick. The runnable posted back re-enables the button and shows the
 * server's answer or error, both in the result text and in a toast.
 */
package com.peldano.fragment.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldano.R;
import com.peldano.base.BaseFragment;
import com.peldano.retro.CmsRestClient;
import com.peldano.util.functional.Result;

/**
 * A feedback form (name, email, subject, message) sent to the selected school with
 * CmsRestClient.SendFeedbackEmail on a worker thread; the server's answer or error is shown.
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "FeedbackFragment";

    private EditText nameEdit;
    private EditText emailEdit;
    private EditText subjectEdit;
    private EditText messageEdit;
    private Button sendButton;
    private TextView resultText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frag_feedback, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        initToolBar(rootView);
        toolbar_title.setTextColor(fontColor);
        back_navigation.setColorFilter(fontColor);

        nameEdit = (EditText) rootView.findViewById(R.id.feedback_name);
        emailEdit = (EditText) rootView.findViewById(R.id.feedback_email);
        subjectEdit = (EditText) rootView.findViewById(R.id.feedback_subject);
        messageEdit = (EditText) rootView.findViewById(R.id.feedback_message);
        resultText = (TextView) rootView.findViewById(R.id.feedback_result);
        sendButton = (Button) rootView.findViewById(R.id.feedback_send);
        sendButton.setBackgroundColor(primaryColor);
        sendButton.setTextColor(fontColor);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.str_feedback);
    }

    /** Returns the trimmed text, or null after marking the field when it is empty. */
    private String required(EditText field) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            field.setError(getString(R.string.str_feedback_required));
            return null;
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        // All four calls run before the check, so each empty field gets its error mark in one tap
        // rather than only the first.
        final String name = required(nameEdit);
        final String email = required(emailEdit);
        final String subject = required(subjectEdit);
        final String message = required(messageEdit);
        if (name == null || email == null || subject == null || message == null) {
            return;
        }

        // school comes from BaseFragment. Its id must parse as an integer, or this throws before
        // anything is sent.
        final int schoolId = Integer.parseInt(school.school_id);
        // The activity is captured now because the worker needs it to post back to the UI thread,
        // possibly after the fragment has been detached.
        final Activity activity = getActivity();
        // Disabling the button prevents a second send while this one runs; only the result
        // runnable enables it again.
        sendButton.setEnabled(false);
        resultText.setText(R.string.str_feedback_sending);

        // SendFeedbackEmail blocks on the network and asserts it is not on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result<String> result = CmsRestClient.SendFeedbackEmail(schoolId, name, email, subject, message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment left its activity while the request ran, the answer is
                        // dropped and the detached views are left as they were, including the
                        // disabled button.
                        if (!isAdded()) {
                            return;
                        }
                        // A success shows the text the server returned; a failure shows its error
                        // message instead.
                        String answer = result.isSuccess() ? result.getResult() : result.getErrorMessage();
                        sendButton.setEnabled(true);
                        resultText.setText(answer);
                        Toast.makeText(activity, answer, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }
}
