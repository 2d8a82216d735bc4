/*
 * Checks page two (node, dongle and talkgroup spinners, the Status and Connect buttons,
 * StatusText) and page three (the routing list and Refresh) against data that Stub's server hands
 * out from /data. Before each test the server is started and the activity opened on network.json;
 * a test may call open again with edited data, which replaces controller and activity.
 * Stub.waitFor pumps the main looper between steps, so background loads can deliver their results
 * before a view is read.
 */
package network.bm.monitor.bmclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DongleTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        Stub.start();
        open(Stub.network());
    }

    /** Starts the app on that data and waits until page 2 has loaded it. */
    void open(String data) throws Exception {
        // The data must be on the server before setup, because the activity's pages load it as
        // they are created.
        Stub.post("/data", data);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Relies on the load showing a dialog; the latest dialog going away marks the load as
        // done.
        Stub.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    List<String> items(int spinner) {
        Adapter adapter = ((Spinner) activity.findViewById(spinner)).getAdapter();
        List<String> items = new ArrayList<>();
        // Entries are read through toString in adapter order, so the asserts also fix the order of
        // each spinner.
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
        return items;
    }

    String status() {
        return ((TextView) activity.findViewById(R.id.StatusText)).getText().toString();
    }

    @Test
    public void pageTwoLoadsTheRecordsAndSelectsTheOwnDonglesNode() {
        assertEquals(List.of("2041-NL", "2351-UK", "Select Master Server"), items(R.id.Nodespinner));
        assertEquals(List.of("2351001"), items(R.id.Donglespinner));
        assertEquals(List.of("Manual Entry Or Select from list", "91-World-wide", "204-Netherlands", "235-UK Wide", "5001-Five"), items(R.id.spinner2));
        assertEquals("2351-UK", ((Spinner) activity.findViewById(R.id.Nodespinner)).getSelectedItem());
    }

    @Test
    public void withNoDongleOfOursPageTwoAsksToStartTheDongleSoftware() throws Exception {
        open(Stub.network().replace("127.0.0.1", "192.0.2.99"));
        assertEquals(List.of(), items(R.id.Donglespinner));
        assertEquals("2041-NL", ((Spinner) activity.findViewById(R.id.Nodespinner)).getSelectedItem());
        assertEquals("Make sure Dv4mini software is running\n and connected to routing 4999", status());
    }

    @Test
    public void aGroupsScriptWithoutAnObjectLeavesOnlyTheManualEntry() throws Exception {
        // Turning the talkgroups value into null empties spinner2 down to its manual-entry row,
        // while dongle and node handling is unchanged.
        open(Stub.network().replaceAll("\"talkgroups\": \\{.*\\}", "\"talkgroups\": null"));
        assertEquals(List.of("Manual Entry Or Select from list"), items(R.id.spinner2));
        assertEquals(List.of("2351001"), items(R.id.Donglespinner));
        assertEquals("2351-UK", ((Spinner) activity.findViewById(R.id.Nodespinner)).getSelectedItem());
    }

    @Test
    public void withAnEmptyRegistryStatusAndConnectHaveNoNodeToAsk() throws Exception {
        // With no nodes the node spinner holds only its placeholder, so Status and Connect fall
        // back to the same start-the-software message.
        open("{\"nodes\": [], \"talkgroups\": {}}");
        assertEquals(List.of("Select Master Server"), items(R.id.Nodespinner));
        activity.findViewById(R.id.btnStatus).performClick();
        activity.findViewById(R.id.btnConnect).performClick();
        // A condition that is already true idles the looper once, so the clicks' queued work runs
        // before the status is read.
        Stub.waitFor(() -> true);
        assertEquals("Make sure Dv4mini software is running\n and connected to routing 4999", status());
    }

    @Test
    public void statusThenLinkFromTheListThenTypedTalkgroup() throws Exception {
        activity.findViewById(R.id.btnStatus).performClick();
        Stub.waitFor(() -> status().startsWith("Ready to connect"));

        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(1, false);
        // The idle lets the selection listener see position 1, 91-World-wide, before Connect is
        // pressed.
        Stub.waitFor(() -> true);
        activity.findViewById(R.id.btnConnect).performClick();
        Stub.waitFor(() -> status().equals("DMR ID Dongle 2351001\nConnected to group: 91"));

        ((EditText) activity.findViewById(R.id.ManualTGEdit)).setText("2350");
        // The spinner still selects 91, so the typed 2350 in the status shows that the manual
        // entry takes precedence.
        activity.findViewById(R.id.btnConnect).performClick();
        Stub.waitFor(() -> status().equals("DMR ID Dongle 2351001\nConnected to group: 2350"));

        ((Spinner) activity.findViewById(R.id.Nodespinner)).setSelection(0, false);
        // Position 0 is 2041-NL while the dongle belongs to 2351-UK, so the next Status reports
        // the wrong master.
        Stub.waitFor(() -> true);
        activity.findViewById(R.id.btnStatus).performClick();
        Stub.waitFor(() -> status().startsWith("Set Dongle to the correct Master"));
    }

    @Test
    public void pageThreeListsTheRoutesAndRefreshReadsNewRouting() throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // The page-three views exist only once the pager has made that page, so the lookup is
        // retried until it does.
        Stub.waitFor(() -> activity.findViewById(R.id.lvDongleUsers) != null);
        ExpandableListView list = activity.findViewById(R.id.lvDongleUsers);
        // Each line is a header "number name (N Users)" followed by its "dongle - call" children;
        // null is the call text for dongles with no known call.
        assertEquals(List.of("204 Netherlands (1 Users) | 2041002 - PD0BBB",
                "235 UK Wide (1 Users) | 2351005 - G0CCC",
                "4999 Extended Routing (2 Users) | 2041003 - null | 2351001 - G0AAA",
                "777  (1 Users) | 2351006 - null"), groups(list.getExpandableListAdapter()));

        // and a node that lists fewer than 20 values for a dongle gives it no group
        Stub.post("/data", Stub.network().replace("235, 4999", "91, 4999").replaceAll("\\[[0, ]*777\\]", "[777]"));
        // Refresh must reload from the server, since the data was changed after the page's first
        // load.
        activity.findViewById(R.id.btnRefresh).performClick();
        // The adapter is fetched again on each try, because a refresh may put a new one on the
        // list.
        Stub.waitFor(() -> groups(list.getExpandableListAdapter()).contains("91 World-wide (1 Users) | 2351005 - G0CCC"));
        // The header with an empty number starts with spaces, so after sorting it comes first.
        assertEquals(List.of("  (1 Users) | 2351006 - null",
                "204 Netherlands (1 Users) | 2041002 - PD0BBB",
                "4999 Extended Routing (2 Users) | 2041003 - null | 2351001 - G0AAA",
                "91 World-wide (1 Users) | 2351005 - G0CCC"), groups(list.getExpandableListAdapter()));
    }

    @Test
    public void tasksEndingAfterTheActivityIsGoneChangeNothing() throws Exception {
        // A paused executor holds every AsyncTask's background part until runAll, so the status,
        // connect, refresh and second activity loads are all pending together.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.findViewById(R.id.btnStatus).performClick();
        activity.findViewById(R.id.btnConnect).performClick();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        Stub.waitFor(() -> activity.findViewById(R.id.btnRefresh) != null);
        activity.findViewById(R.id.btnRefresh).performClick();
        ActivityController<MainActivity> loading = Robolectric.buildActivity(MainActivity.class).setup();
        // Background results are posted to the main looper but not yet delivered; both activities
        // are destroyed before the idle delivers them, so the test passes if no delivery throws.
        background.runAll();
        controller.pause().stop().destroy();
        loading.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null adapter gives an empty list, and sorting makes comparisons independent of the
     * adapter's group order.
     */
    static List<String> groups(ExpandableListAdapter adapter) {
        List<String> groups = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            StringBuilder line = new StringBuilder((String) adapter.getGroup(i));
            for (int c = 0; c < adapter.getChildrenCount(i); c++) line.append(" | ").append(adapter.getChild(i, c));
            groups.add(line.toString());
        }
        Collections.sort(groups);
        return groups;
    }
}
