/*
 * Shows a live feed of last-heard transmissions from a Socket.IO connection, with new sessions
 * placed at the top of a RecyclerView. A socket is created when the instance is constructed, then
 * connected and subscribed in onCreate. The master spinner closes that socket and builds a new one
 * for the chosen server, subscribing again with the same topic payload. Each "mqtt" event carries
 * a JSON string payload, which onNewMessage parses on the UI thread into display strings and hands
 * to addMessage; that method merges rows by SessionID and keeps at most 30. The Stop/Start button
 * disconnects or reconnects whichever socket is current and records the choice in StopStartState.
 */
package network.bm.monitor.bmclient;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class TabFragment1 extends Fragment {


    public static final int REQUEST_LOGIN = 0;

    public static final int TYPING_TIMER_LENGTH = 600;

    public RecyclerView mMessagesView;
    public EditText mInputMessageView;
    public List<Message> mMessages = new ArrayList<>();
    public RecyclerView.Adapter mAdapter;
    public boolean mTyping = false;
    public Handler mTypingHandler = new Handler();
    public String mUsername;
    /**
     * Set by onNewMessage as a field, not a local, so it holds the talkgroup of the most recently
     * parsed event.
     */
    public String Talkgroup;
    /**
     * 1 while the socket is meant to be connected and the button reads Stop, 0 after Stop was
     * pressed.
     */
    public Integer StopStartState = 1;
    public String ScanOnOff = "0";
    /**
     * 1 for the first two spinner positions, whose socket is built with opts; 0 means the socket
     * is built from the URL alone.
     */
    public Integer MasterIsSecure = 1;

    ArrayAdapter<String> Masteradapter;
    List<String> Masterlist;

    ArrayAdapter<String> Serveradapter;
    List<String> Serverlist;

    /**
     * Shared options, changed in place by the spinner; only sockets made while MasterIsSecure is 1
     * are given them.
     */
    IO.Options opts = new IO.Options();
    public String MasterServer = "https://lastheard.example";
    public Socket mSocket;

    {
        // Runs for each new instance before any constructor body, so mSocket exists by the time
        // onCreate runs; a malformed URL is rethrown unchecked.
        try {
            opts.secure = true;
            opts.forceNew = true;
            opts.port = 443;
            opts.path = "/lh";
            mSocket = IO.socket(MasterServer);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter wraps the same mMessages list that addMessage changes, so rows appear once
        // addMessage sends its notify calls.
        mAdapter = new MessageAdapter(activity, mMessages);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Connects first; the subscribe emit and the listener registration below act on this same
        // socket.
        mSocket.connect();
        JSONObject pnObj = new JSONObject();
        try {
            // The topic is this object serialized to a string and sent under the key topic, asking
            // for an amount of 1 with the other filters set to the text undefined.
            pnObj.put("amount", 1);
            pnObj.put("unique", "undefined");
            pnObj.put("repeater", "undefined");
            pnObj.put("country", "undefined");
        } catch (JSONException e) {e.printStackTrace();
        }

        //prepare json for socket and subscribe
        JSONObject jsonObj = new JSONObject();
        try{jsonObj.put("topic",pnObj.toString());
        } catch (JSONException e){e.printStackTrace();}
        mSocket.emit("subscribe",jsonObj);

        mSocket.on("mqtt", onNewMessage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View frag1 = inflater.inflate(R.layout.tab_fragment_1, container, false);


        Fragment fragment = new Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("Scan", "0");
        fragment.setArguments(bundle);

        Spinner MasterSpinner = (Spinner) frag1.findViewById(R.id.MasterSpinner);

        Masterlist = new ArrayList<String>();

        // onItemSelected matches spinner positions by index, so the order of this list must stay
        // in step with those branches.
        Masterlist.add("Global");
        Masterlist.add("204 NL");
        Masterlist.add("222 IT");
        Masterlist.add("235 UK");
        Masterlist.add("500 AU");

        Masteradapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Masterlist);
        Masteradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        MasterSpinner.setAdapter(Masteradapter);

        MasterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Android also reports the initial selection, so this normally runs once when the
            // spinner is first shown, replacing the socket opened in onCreate.
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                Spinner MasterSpinner = (Spinner) getActivity().findViewById(R.id.MasterSpinner);

                int iCurrentSelection = MasterSpinner.getSelectedItemPosition();

                if (iCurrentSelection == 0) {
                    MasterServer = "https://lastheard.example";
                    opts.secure = true;
                    opts.forceNew = true;
                    opts.port = 443;
                    opts.path = "/lh";
                    MasterIsSecure = 1;
                }

                if (iCurrentSelection == 1) {
                    MasterServer = "https://lastheard.example";
                    opts.secure = true;
                    opts.forceNew = true;
                    opts.port = 443;
                    opts.path = "/lh-local";
                    MasterIsSecure = 1;
                }
                // Positions 2 to 4 leave opts unchanged, and opts is not passed when these
                // plain-HTTP sockets are built.
                if (iCurrentSelection == 2) {
                    MasterServer = "http://master-it.example:5001";
                    MasterIsSecure = 0;
                }
                if (iCurrentSelection == 3) {
                    MasterServer = "http://203.0.113.10:5001";
                    MasterIsSecure = 0;
                }
                if (iCurrentSelection == 4) {
                    MasterServer = "http://master-au.example:5001";
                    MasterIsSecure = 0;
                }

                // The listener is removed from the old socket before it is closed and dropped, so
                // that socket's events no longer reach addMessage.
                mSocket.off("mqtt");
                mSocket.disconnect();
                mSocket.close();
                mSocket = null;

                try {
                    if (MasterIsSecure == 1) {
                        mSocket = IO.socket(MasterServer, opts);
                    } else {
                        mSocket = IO.socket(MasterServer);
                    }
                } catch (URISyntaxException e) {
                    throw new RuntimeException(e);
                }

                mSocket.connect();
                // The new socket is connected, so the toggle reads Stop even after a Stop.
                StopStartState = 1;
                ((Button) getActivity().findViewById(R.id.btnStopStart)).setText("Stop");

                // Same subscription as in onCreate, repeated because the new socket starts with
                // none.
                JSONObject pnObj = new JSONObject();
                try {
                    pnObj.put("amount", 1);
                    pnObj.put("unique", "undefined");
                    pnObj.put("repeater", "undefined");
                    pnObj.put("country", "undefined");
                } catch (JSONException e) {e.printStackTrace();
                }

                //prepare json for socket and subscribe
                JSONObject jsonObj = new JSONObject();
                try{jsonObj.put("topic",pnObj.toString());
                } catch (JSONException e){e.printStackTrace();}
                mSocket.emit("subscribe",jsonObj);

                mSocket.on("mqtt", onNewMessage);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                        Toast.makeText(getActivity(), "nothing", Toast.LENGTH_SHORT).show();
            }

        });

        Button mButtonStopStart = (Button) frag1.findViewById(R.id.btnStopStart);

        mButtonStopStart.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                Button mButtonStopStart = (Button) getActivity().findViewById(R.id.btnStopStart);

                // Only disconnects or reconnects; the socket object and its listener are kept, so
                // Start resumes on the same server.
                if (StopStartState == 1) {
                    mSocket.disconnect();
                    StopStartState = 0;
                    mButtonStopStart.setText("Start");

                } else {
                    mSocket.connect();
                    StopStartState = 1;
                    mButtonStopStart.setText("Stop");

                }
            }
        });


    return frag1;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects only; the socket is not closed here.
        mSocket.disconnect();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMessagesView = (RecyclerView) view.findViewById(R.id.messages);
        mMessagesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessagesView.setAdapter(mAdapter);
        mMessagesView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    /**
     * Ends at position 0, where addMessage inserts rows for new sessions, so the newest row is in
     * view.
     */
    public void scrollToBottom() {
        mMessagesView.scrollToPosition(10);
        mMessagesView.scrollToPosition(0);
    }

    public List<String> SessionsIDList =  new ArrayList<String>();

    /**
     * A SessionID already in SessionsIDList places the new row at that list's index in mMessages;
     * an unseen one goes to the top. The ID is appended every time, so repeats accumulate. Both
     * lists are capped at 30 by dropping their oldest element: the first ID, the last row.
     */
    public void addMessage(String Call, String Repeater,  String Time, String Duration, String Talkgroup, String Slot, String RSSI, String Loss, String DMRID, String SessionID) {
        // -1 when the SessionID is not among the retained IDs. E.g. IDs [a, b] with SessionID b
        // give index 1, so the row goes in at mMessages index 1, and the IDs become [a, b, b].
        int mIndex=SessionsIDList.indexOf(SessionID);
        if (mIndex != -1) {
            mMessages.add(mIndex, new Message.Builder(Message.TYPE_MESSAGE).Call(Call).Repeater(Repeater).Time(Time).Duration(Duration).Talkgroup(Talkgroup).Slot(Slot).RSSI(RSSI).Loss(Loss).DMRID(DMRID).SessionID(SessionID).build());
        } else {
            mMessages.add(0, new Message.Builder(Message.TYPE_MESSAGE).Call(Call).Repeater(Repeater).Time(Time).Duration(Duration).Talkgroup(Talkgroup).Slot(Slot).RSSI(RSSI).Loss(Loss).DMRID(DMRID).SessionID(SessionID).build());
        }
        SessionsIDList.add(SessionID);

        if (SessionsIDList.size() > 30) {
            SessionsIDList.remove(0);
        }
        if (mMessages.size() > 30) {
            mMessages.remove(mMessages.size() - 1);
            mAdapter.notifyItemInserted(mMessages.size() - 1);
        }

        // A full refresh follows, so every visible row is rebound after the insert and any trim.
        mAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            // Socket.IO delivers events off the main thread, so parsing and the adapter update run
            // on the UI thread instead.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The first event argument is a JSON object whose payload field is itself a
                    // JSON string, parsed a second time below.
                    final JSONObject data = (JSONObject)args[0];

                    String Call;
                    String Repeater;
                    String Time;
                    String Duration;

                    String Slot;
                    String RSSI;
                    String DMRID;
                    String SessionID;
                    String Loss;

                    try {
                        final String Payload = data.getString("payload");

                        JSONObject mainObject = new JSONObject(Payload);

                        // Events with a TotalCount of 0 add no row.
                        if (mainObject.getInt("TotalCount")==0)
                            return;

                        // LinkType 2 shows the caller alone and labels the slot Inter Country;
                        // other link types append the link call and show the link name.
                        if (mainObject.getString("LinkType").equals("2")) {
                            Call = mainObject.getString("SourceCall");
                        } else {
                            Call = mainObject.getString("SourceCall") + " via " + mainObject.getString("LinkCall");
                        }

                        Repeater = mainObject.getString("SourceName");

                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Start is in seconds and is scaled to milliseconds for Date; the text
                        // uses the device's default time zone.
                        Date netDate = new Date(Long.parseLong(mainObject.getString("Start"))*1000);
                        Time = sdf.format(netDate);

                        // Stop minus Start in whole seconds, e.g. 100 and 112 give "12 Seconds"; a
                        // negative difference shows an empty duration.
                        Integer DurationInt = (mainObject.getInt("Stop")-mainObject.getInt("Start"));
                        if (DurationInt<0)
                            Duration="";
                        else
                            Duration= DurationInt.toString() + " Seconds";

                        // ReflectorID is used over DestinationID when both are present.
                        if (mainObject.has("ReflectorID")) {
                            Talkgroup = mainObject.getString("ReflectorID");
                        } else {
                            Talkgroup = mainObject.getString("DestinationID");
                        }

                        if (mainObject.getString("LinkType").equals("2")) {
                            Slot = "Inter Country";
                        } else {
                            Slot = mainObject.getString("LinkName");
                        }

                        RSSI = mainObject.getString("RSSI");
                        DMRID = mainObject.getString("SourceID");
                        SessionID = mainObject.getString("SessionID");

                        Integer LossCalc;
                        try {
                            // Integer percentage, rounded down: 3 lost of 40 gives 300/40 = 7,
                            // shown as 7%.
                            LossCalc = mainObject.getInt("LossCount")*100/mainObject.getInt("TotalCount");
                        } catch (ArithmeticException e) {
                            LossCalc=0;
                        }
                        Loss = LossCalc.toString() + "%";

                    } catch (JSONException e) {
                        // Any missing or mistyped field drops the whole event, so no row is added.
                        return;
                    }

                    addMessage(Call, Repeater, Time, Duration, Talkgroup, Slot, RSSI, Loss, DMRID, SessionID);
                }
            });
        }
    };

}
