package network.bm.monitor.bmclient;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabFragment1) page = (TabFragment1) f;
        }
    }

    static String record(String session, String sourceId, String linkType) {
        return "{\"SessionID\":\"" + session + "\",\"SourceCall\":\"PD0AAA\",\"SourceName\":\"Jan\",\"SourceID\":\"" + sourceId
                + "\",\"LinkCall\":\"PI1AAA\",\"LinkName\":\"Repeater\",\"LinkType\":\"" + linkType
                + "\",\"DestinationID\":\"204\",\"Start\":1500000000,\"Stop\":1500000012,\"RSSI\":\"-93\",\"LossCount\":3,\"TotalCount\":40}";
    }

    @Test
    public void aPublishedRecordBecomesTheTopRow() throws Exception {
        Stub.waitFor(() -> page.mSocket.connected());
        Stub.post("/publish?feed=lastheard.example/lh", record("s1", "2041001", "1"));
        Stub.waitFor(() -> page.mMessages.size() == 1);
        RecyclerView list = activity.findViewById(R.id.messages);
        Stub.waitFor(() -> list.getChildCount() == 1);
        assertEquals("PD0AAA via PI1AAA", ((TextView) list.getChildAt(0).findViewById(R.id.callText)).getText().toString());
        assertEquals("TG: Nederland (204)", ((TextView) list.getChildAt(0).findViewById(R.id.tgText)).getText().toString());
    }
}
