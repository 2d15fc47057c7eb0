/*
 * Runs the splash screen under Robolectric, with or without a system_notice entry in the test
 * server's data, and checks where it leads. Without a notice it goes on to MainActivity. With
 * status -100 it shows an alert that ends the app, and with -200 it shows an update dialog. When
 * the server is down it finishes without a crash. Each test starts the splash through startSplash
 * and then waits on a condition rather than a fixed time, since the notice comes from the server.
 */
package com.dalberen.herren.dalberen;

import android.widget.TextView;

import com.dalberen.herren.dalberen.Activity.MainActivity;
import com.dalberen.herren.dalberen.Activity.Splash_Activity;
import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.Dialog.Common_Dialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    private Splash_Activity startSplash() throws Exception {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // Lets 2000 ms pass after setup before any test looks at where the splash went.
        passTime(2000);
        return splash;
    }

    @Test
    public void withoutNoticeTheSplashGoesOn() throws Exception {
        Splash_Activity splash = startSplash();
        waitUntil(splash::isFinishing);
        next(splash, MainActivity.class);
    }

    @Test
    public void aSystemNoticeIsShownAndTheAppCloses() throws Exception {
        // Status -100 is the case where the OK button finishes the alert itself, as asserted
        // below.
        server.db.put("system_notice", new JSONObject().put("status_code", "-100").put("msg", "서버 점검 중입니다."));
        Splash_Activity splash = startSplash();
        waitUntil(splash::isFinishing);
        Common_Alert alert = next(splash, Common_Alert.class);
        assertEquals("서버 점검 중입니다.", ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
        alert.findViewById(R.id.tv_ok).performClick();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void anUpdateIsOffered() throws Exception {
        server.db.put("system_notice", new JSONObject().put("status_code", "-200").put("msg", "새 버전이 있습니다."));
        Splash_Activity splash = startSplash();
        // The splash is not awaited to finish here, because with -200 it stays open. The wait is
        // for the dialog it starts for a result.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        Common_Dialog dialog = next(splash, Common_Dialog.class);
        assertEquals("새 버전이 있습니다.", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aServerThatIsDownDoesNotCrashTheStart() throws Exception {
        serverDown();
        Splash_Activity splash = startSplash();
        waitUntil(splash::isFinishing);
    }
}
