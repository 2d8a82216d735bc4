/*
 * Checks page one, TabFragment1, whose socket subscribes to a feed on Stub's server: records
 * POSTed to /publish arrive on that socket and become entries of mMessages, newest first, which
 * MessageAdapter binds into rows. Setup publishes one record before the activity starts and waits
 * for its row, so each test begins with one row and a live subscription. The tests cover how a
 * record turns into row text and a flag, which records are dropped, switching masters, Stop and
 * Start, the cap on rows, and the group-name and flag lookups.
 */
package network.bm.monitor.bmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import io.socket.client.Socket;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveTrafficTest {

    MainActivity activity;
    TabFragment1 page;

    @Before
    public void start() throws Exception {
        Stub.start();
        Stub.post("/data", Stub.network());
        // kept by the feed before the app subscribes, so its row tells that the subscription is in
        Stub.post("/publish?feed=lastheard.example/lh", record("FIRST"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // page stays null if no TabFragment1 is among the manager's fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabFragment1) page = (TabFragment1) f;
        }
        Stub.waitFor(() -> page.mMessages.size() == 1);
    }

    static String record(String call, String sourceId, String linkType, String more) {
        // The call fills both SessionID and SourceCall; more is pasted just before the closing
        // brace, so it must start with a comma.
        return "{\"SessionID\":\"" + call + "\",\"SourceCall\":\"" + call + "\",\"SourceName\":\"Jan\",\"SourceID\":\"" + sourceId
                + "\",\"LinkCall\":\"PI1AAA\",\"LinkName\":\"Repeater\",\"LinkType\":\"" + linkType
                + "\",\"DestinationID\":\"204\",\"Start\":1500000000,\"RSSI\":\"-93\",\"LossCount\":3" + more + "}";
    }

    static String record(String call) {
        // The default record stops 12 seconds after it starts, counts 40 packets and goes to 204.
        return record(call, "2041001", "1", ",\"Stop\":1500000012,\"TotalCount\":40");
    }

    /** The row at that position as the page's adapter binds it. */
    View row(int position) {
        MessageAdapter adapter = (MessageAdapter) page.mAdapter;
        // Creating and binding a holder directly shows what a position renders without a
        // RecyclerView layout pass.
        MessageAdapter.ViewHolder holder = adapter.onCreateViewHolder(page.mMessagesView, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int view) {
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    int flag(View row) {
        // The flag is identified by the drawable resource it was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.callFlag)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void publishedRecordsBecomeRowsNewestFirstAndBadOnesAreDropped() throws Exception {
        Stub.post("/publish?feed=lastheard.example/lh", record("PD0AAA"));
        Stub.post("/publish", record("NOPACKETS", "2041001", "1", ",\"Stop\":1500000012,\"TotalCount\":0"));
        Stub.post("/publish", record("NOSTOP", "2041001", "1", ",\"TotalCount\":40"));
        Stub.post("/publish", record("W1AAA", "3101234", "2", ",\"Stop\":1500000012,\"TotalCount\":40,\"ReflectorID\":\"2501\""));
        Stub.post("/publish", record("PD0CCC", "99", "1", ",\"Stop\":1499999990,\"TotalCount\":40"));
        // FIRST plus three makes four, so the records with TotalCount 0 and with no Stop give no
        // row.
        Stub.waitFor(() -> page.mMessages.size() == 4);
        // Row 0 is the last record published, with Stop before Start; row 2 is PD0AAA, and FIRST
        // has moved down to row 3.
        View newest = row(0), reflector = row(1), first = row(2);

        assertEquals("PD0AAA via PI1AAA", text(first, R.id.callText));
        assertEquals("Name: Jan", text(first, R.id.rptText));
        // Start is in seconds, so it is multiplied by 1000 and shown in the default time zone.
        assertEquals("Time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1500000000000L)), text(first, R.id.timeText));
        // 1500000012 minus 1500000000 gives the 12.
        assertEquals("12 Seconds", text(first, R.id.durationText));
        assertEquals("TG: Nederland (204)", text(first, R.id.tgText));
        assertEquals("Type: Repeater", text(first, R.id.slotText));
        assertEquals("RSSI: -93dBm", text(first, R.id.rssiText));
        // LossCount 3 of TotalCount 40 is 7.5%, which is shown as 7.
        assertEquals("Loss: 7%", text(first, R.id.lossText));
        assertEquals(R.drawable.nl, flag(first));

        assertEquals("W1AAA", text(reflector, R.id.callText));
        // With LinkType 2 the call has no "via" part, and the group shown comes from ReflectorID
        // 2501 instead of DestinationID 204.
        assertEquals("TG: Russia Global (2501)", text(reflector, R.id.tgText));
        assertEquals("Type: Inter Country", text(reflector, R.id.slotText));
        assertEquals(R.drawable.us, flag(reflector));

        // A Stop that is before Start gives an empty duration, and SourceID 99 falls back to the
        // default flag.
        assertEquals("", text(newest, R.id.durationText));
        assertEquals(R.drawable.europeanunion, flag(newest));
    }

    @Test
    public void eachMasterSubscribesOnItsOwnFeed() throws Exception {
        // feeds[i] is the feed of spinner position i + 1, and the last one, on position 0, is the
        // one subscribed to at setup.
        String[] feeds = {"lastheard.example/lh-local", "master-it.example:5001/socket.io",
                "203.0.113.10:5001/socket.io", "master-au.example:5001/socket.io", "lastheard.example/lh"};
        Spinner masters = activity.findViewById(R.id.MasterSpinner);
        for (int i = 0; i < feeds.length; i++) {
            Stub.post("/publish?feed=" + feeds[i], record("M" + i));
            Socket old = page.mSocket;
            // The record published just before the switch is delivered once the new subscription
            // is in, so the newest row names the feed that was just chosen.
            masters.setSelection((i + 1) % feeds.length, false);
            int rows = i + 2;
            Stub.waitFor(() -> page.mMessages.size() == rows);
            assertEquals("M" + i + " via PI1AAA", page.mMessages.get(0).getCall());
            assertFalse(old.connected());
            // This goes to the feed that was just left; the final count of 6, FIRST plus M0 to M4,
            // shows that none of these arrived.
            Stub.post("/publish?feed=" + feeds[(i + feeds.length - 1) % feeds.length], record("OLDFEED"));
        }
        // The sleep gives late deliveries real time to arrive before the final count.
        Thread.sleep(500);
        Stub.waitFor(() -> true);
        assertEquals(6, page.mMessages.size());
    }

    @Test
    public void stopHoldsTheRowsAndStartResumesThem() throws Exception {
        Button button = activity.findViewById(R.id.btnStopStart);
        button.performClick();
        assertEquals("Start", button.getText().toString());
        Stub.post("/publish", record("WHILESTOPPED"));
        Thread.sleep(500);
        Stub.waitFor(() -> true);
        // The one row left is FIRST, so a record published while stopped is not shown.
        assertEquals(1, page.mMessages.size());

        button.performClick();
        assertEquals("Stop", button.getText().toString());
        // Waiting for the new connection keeps AFTERSTART from being published before the
        // subscription is in.
        Stub.waitFor(() -> page.mSocket.connected());
        Stub.post("/publish", record("AFTERSTART"));
        // Exactly two rows means the record published while stopped was not delivered after
        // restarting either.
        Stub.waitFor(() -> page.mMessages.size() == 2);
        assertEquals("AFTERSTART via PI1AAA", page.mMessages.get(0).getCall());
    }

    @Test
    public void addMessageKeepsTheNewestThirtyOnTop() {
        for (int i = 0; i < 35; i++) {
            page.addMessage("C" + i, "", "", "", "91", "", "", "", "204", "S" + i);
        }
        // 36 rows are offered, FIRST plus C0 to C34, and 30 are kept: the oldest six, FIRST and C0
        // to C4, are dropped.
        assertEquals(30, page.mMessages.size());
        assertEquals("C34", page.mMessages.get(0).getCall());
        assertEquals("C5", page.mMessages.get(29).getCall());
    }

    @Test
    public void groupNamesAndFlags() {
        // A holder from a fresh adapter is enough to call its lookups outside the page's list.
        MessageAdapter.ViewHolder row = new MessageAdapter(activity, page.mMessages).onCreateViewHolder(new FrameLayout(activity), 0);
        assertEquals("World-wide", row.GetGroupName("1"));
        // An unknown group number gives an empty name, not null.
        assertEquals("", row.GetGroupName("77"));
        row.setDMRID("");
        assertEquals(R.drawable.europeanunion, flag(row.itemView));
        row.setDMRID("2351234");
        assertEquals(R.drawable.gb, flag(row.itemView));
        // a prefix with no flag of its own does not keep the flag that the row showed before
        row.setDMRID("9991234");
        assertEquals(R.drawable.europeanunion, flag(row.itemView));
        row.setDMRID("3151234");
        assertEquals(R.drawable.us, flag(row.itemView));
    }
}
