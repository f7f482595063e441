/*
 * Drives the feedback form through the menu and checks both what it shows and what the test server
 * recorded under "feedback". That recorded list outlives single tests, so each test notes its size
 * first and then reads or compares from that index. The last test points the app's static REST
 * service at a closed local port so that the send fails.
 */
package com.peldano.fragment.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldano.AppTest;
import com.peldano.MainMenuActivity;
import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.retro.RestClient;
import com.peldano.retro.service.ApiService;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTest {

    /** Opens the form from the menu, fills name, email, subject and message, and taps send. */
    private static View send(MainMenuActivity menu, String... fields) {
        View form = tapMenu(menu, 10).getView();
        int[] ids = {R.id.feedback_name, R.id.feedback_email, R.id.feedback_subject, R.id.feedback_message};
        // The varargs must hold at least four values, in the order of ids; a shorter call throws
        // ArrayIndexOutOfBoundsException before send is clicked, and extra values are ignored.
        for (int i = 0; i < ids.length; i++)
            ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        form.findViewById(R.id.feedback_send).performClick();
        return form;
    }

    @Test
    public void aSentFormReachesTheServerAndShowsItsAnswer() {
        MainMenuActivity menu = startApp();
        int before = server.recorded("feedback").size();
        TextView result = send(menu, "Ann Lee", "ann@example.com", "Pool", "Open earlier, please.").findViewById(R.id.feedback_result);
        // The answer arrives asynchronously, so the recorded request is read only after the result
        // text changes.
        waitFor(() -> result.getText().toString().startsWith("Thank you"));
        Map<String, String> sent = server.recorded("feedback").get(before);
        // The school id is never typed yet must be sent, and the message field travels under the
        // key "comments".
        assertEquals("47", sent.get("school_id"));
        assertEquals("Ann Lee", sent.get("name"));
        assertEquals("ann@example.com", sent.get("email"));
        assertEquals("Pool", sent.get("subject"));
        assertEquals("Open earlier, please.", sent.get("comments"));
        assertEquals("Thank you, your feedback was sent.", result.getText().toString());
    }

    @Test
    public void anEmptyFieldIsPointedOutAndNothingIsSent() {
        MainMenuActivity menu = startApp();
        int before = server.recorded("feedback").size();
        // The subject holds only two spaces, so whitespace alone must count as empty.
        View form = send(menu, "Ann Lee", "ann@example.com", "  ", "Hello");
        assertEquals("Required", ((EditText) form.findViewById(R.id.feedback_subject)).getError().toString());
        assertNull(((EditText) form.findViewById(R.id.feedback_name)).getError());
        assertEquals("", ((TextView) form.findViewById(R.id.feedback_result)).getText().toString());
        // An unchanged count shows that validation stopped the send before any request went out.
        assertEquals(before, server.recorded("feedback").size());
    }

    @Test
    public void anUnreachableServerIsShownAndTheFormCanBeSentAgain() throws Exception {
        MainMenuActivity menu = startApp();
        int port;
        // Port 0 binds a free port, and closing the socket at once leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ReflectionHelpers.setStaticField(RecdApplication.class, "restAPIService",
                RestClient.buildRetrofit("http://127.0.0.1:" + port).create(ApiService.class));
        View form = send(menu, "Ann Lee", "ann@example.com", "Pool", "Hello");
        View button = form.findViewById(R.id.feedback_send);
        TextView result = form.findViewById(R.id.feedback_result);
        // The button stays off while the request is in flight; its return shows the failure was
        // handled and the form can be sent again.
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        // The shown text is also the assertion message, so a mismatch prints what the form
        // displayed.
        assertTrue(result.getText().toString(), result.getText().toString().contains("127.0.0.1:" + port));
    }
}
