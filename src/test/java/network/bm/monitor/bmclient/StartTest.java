/*
 * Opens MainActivity with Stub's server running and checks that the pager has three pages. Page
 * one's Stop button and message list and page two's StatusText exist right after setup. Page
 * three's dongle list only appears after the pager moves to index 2 and the main looper idles.
 */
package network.bm.monitor.bmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityOpensThePagesWithTheirViews() throws Exception {
        Stub.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Stop", ((Button) activity.findViewById(R.id.btnStopStart)).getText().toString());
        assertNotNull(activity.findViewById(R.id.messages));
        assertNotNull(activity.findViewById(R.id.StatusText));
        pager.setCurrentItem(2);
        // Idling lets the pager create page three's fragment and its views before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.lvDongleUsers));
    }
}
