/*
 * Feeds a RecyclerView from a list of Message objects, choosing one of three row layouts by each
 * message's type and filling that row's text views and a flag image from the message's string
 * fields. RecyclerView first asks getItemViewType for a row's type. onCreateViewHolder then
 * inflates the matching layout, and the ViewHolder caches its child views. onBindViewHolder pushes
 * the message's strings through the holder's setters, each of which skips a view the inflated
 * layout lacks. The flag image is picked from the first three characters of the DMR ID, and
 * talkgroup ids are turned into display names through a fixed string table.
 */
package network.bm.monitor.bmclient;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Reads the caller's message list directly, so the item count and each bind see the list as it is
 * when RecyclerView asks. Changes made to that list show up once RecyclerView is notified of them.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * Read from resources in the constructor, so the Context is needed only there and is not kept
     * by the adapter.
     */
    private int[] mUsernameColors;
    /**
     * The caller's own list, assigned by reference rather than copied. Positions passed in by
     * RecyclerView index straight into it, so its size must match what RecyclerView was last told.
     */
    private List<Message> mMessages;

    public MessageAdapter(Context context, List<Message> messages) {
        mMessages = messages;
        mUsernameColors = context.getResources().getIntArray(R.array.username_colors);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is whatever getItemViewType returned, which is the message's getType(). Each of
        // the three Message type constants picks its own row layout.
        int layout = -1;
        switch (viewType) {
            case Message.TYPE_MESSAGE:
                layout = R.layout.item_message;
                break;
            case Message.TYPE_LOG:
                layout = R.layout.item_log;
                break;
            case Message.TYPE_ACTION:
                layout = R.layout.item_action;
                break;
        }
        // Inflates against parent so the row gets the parent's layout params. attachToRoot is
        // false because RecyclerView adds the row view itself, and that view must not already have
        // a parent.
        View v = LayoutInflater.from(parent.getContext())
            .inflate(layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Runs for new and recycled holders alike, so every field is set on each bind. A view that
        // showed another row's text is overwritten here rather than left stale.
        Message message = mMessages.get(position);
        // The message view gets the source name and the username view gets the source call. In
        // layouts without one of these views, the setter does nothing.
        viewHolder.setMessage(message.getSourceName());
        viewHolder.setUsername(message.getSourceCall());
        viewHolder.setCall(message.getCall());
        viewHolder.setRepeater(message.getRepeater());
        viewHolder.setTime(message.getTime());
        viewHolder.setDuration(message.getDuration());
        viewHolder.setTalkgroup(message.getTalkgroup());
        viewHolder.setSlot(message.getSlot());
        viewHolder.setRSSI(message.getRSSI());
        viewHolder.setLoss(message.getLoss());
        // The DMR ID decides the flag image; setDMRID shows how its first three characters are
        // matched.
        viewHolder.setDMRID(message.getDMRID());
    }

    @Override
    public int getItemCount() {
        // Reads the current list size, which must agree with the positions RecyclerView later
        // passes to onBindViewHolder and getItemViewType.
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this before onCreateViewHolder and reuses holders only for rows of
        // the same type. The type a message reports therefore fixes which layout its row gets, and
        // a recycled holder always has a matching layout.
        return mMessages.get(position).getType();
    }

    /**
     * Caches a row's child views once, when the holder is created, so binding does no view
     * lookups. One class serves all three layouts, and any id a layout lacks leaves its field
     * null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mUsernameView;
        private TextView mMessageView;
        private TextView mCallView;
        private TextView mRepeaterView;
        private TextView mTimeView;
        private TextView mDurationView;
        private TextView mTalkgroupView;
        private TextView mSlotView;
        private TextView mRSSIView;
        private TextView mLossView;
        private ImageView signalImage;
        private ImageView callFlag;

        public ViewHolder(View itemView) {
            super(itemView);

            // findViewById returns null for an id the inflated layout does not contain, and each
            // setter below tests for that null before writing.
            mUsernameView = (TextView) itemView.findViewById(R.id.username);
            mMessageView = (TextView) itemView.findViewById(R.id.message);
            mCallView = (TextView) itemView.findViewById(R.id.callText);
            mRepeaterView = (TextView) itemView.findViewById(R.id.rptText);
            mTimeView = (TextView) itemView.findViewById(R.id.timeText);
            mDurationView = (TextView) itemView.findViewById(R.id.durationText);
            mTalkgroupView = (TextView) itemView.findViewById(R.id.tgText);
            mSlotView = (TextView) itemView.findViewById(R.id.slotText);
            mRSSIView = (TextView) itemView.findViewById(R.id.rssiText);
            mLossView = (TextView) itemView.findViewById(R.id.lossText);
            // setDMRID changes the image only when this layout has a callFlag view.
            callFlag = (ImageView) itemView.findViewById(R.id.callFlag);
        }

        /**
         * Shows the text exactly as given, with no label, unlike the labelled setters further
         * down.
         */
        public void setUsername(String username) {
            if (null != mUsernameView) {
                mUsernameView.setText(username);
            }
        }

        public void setMessage(String message) {
            if (null != mMessageView) {
                mMessageView.setText(message);
            }
        }

        public void setCall(String Call) {
            if (null != mCallView) {
                mCallView.setText(Call);
            }
        }

        /**
         * Prefixes a fixed label. String concatenation turns a null Repeater into the text "Name:
         * null" instead of throwing.
         */
        public void setRepeater(String Repeater) {
            if (null != mRepeaterView) {
                mRepeaterView.setText("Name: " + Repeater);
            }
        }

        /**
         * Same pattern as setRepeater: "Time: " followed by the message's string, with no parsing
         * or formatting done here.
         */
        public void setTime(String Time) {
            if (null != mTimeView) {
                mTimeView.setText("Time: " + Time);
            }
        }

        /**
         * Duration gets no label, so any unit must already be part of the string.
         */
        public void setDuration(String Duration) {
            if (null != mDurationView) {
                mDurationView.setText(Duration);
            }
        }

        /**
         * Builds "TG: name (id)" from GetGroupName, so "2501" shows "TG: Russia Global (2501)". An
         * id missing from the table gives an empty name: "12345" shows "TG:  (12345)" with two
         * spaces, and the id stays visible.
         */
        public void setTalkgroup(String Talkgroup) {
            if (null != mTalkgroupView) {
                mTalkgroupView.setText("TG: " + GetGroupName(Talkgroup) + " (" + Talkgroup + ")");
            }
        }

        /**
         * Only adds the "Type: " label; the slot string itself is passed through unchanged.
         */
        public void setSlot(String Slot) {
            if (null != mSlotView) {
                mSlotView.setText("Type: " + Slot);
            }
        }

        /**
         * Returns true when Integer.valueOf parses value as a decimal int, so "-12" gives true.
         * "12a", "" and "2147483648" (one past Integer.MAX_VALUE) throw NumberFormatException and
         * give false. Integer.valueOf also throws NumberFormatException for null, so null gives
         * false too.
         */
        public Boolean isValidInteger(String value) {
            Boolean b;

            try {
                Integer val = Integer.valueOf(value);
                if (val != null) {
                    b = true;
                } else b = false;
            } catch (NumberFormatException e) {
                b = false;
            }

            return b;
        }

        /**
         * Appends "dBm" with no space, so "-93" becomes "RSSI: -93dBm". The value is not checked
         * to be numeric.
         */
        public void setRSSI(String RSSI) {
            if (null != mRSSIView) {
                mRSSIView.setText("RSSI: " + RSSI + "dBm");
            }
        }

        /**
         * Adds only a label, so a value of "2%" shows as "Loss: 2%".
         */
        public void setLoss(String Loss) {
            if (null != mLossView) {
                mLossView.setText("Loss: " + Loss);
            }
        }

        /**
         * Picks the flag drawable by comparing the first three characters of DMRID as text. For
         * example, "2621234" gives de and "3151000" gives us.
         */
        public void setDMRID(String DMRID) {
            if (null != callFlag) {
                // This length test has to come first because substring(0, 3) throws
                // StringIndexOutOfBoundsException on a shorter string such as "31"; such IDs get
                // europeanunion instead.
                if (DMRID.length() < 3) {
                    callFlag.setImageResource(R.drawable.europeanunion);
                } else {
                    // The first three digits of the DMR ID select the country flag. A prefix with
                    // no branch shows europeanunion, as the layout does, and not the flag that a
                    // recycled holder showed for its previous row.
                    callFlag.setImageResource(R.drawable.europeanunion);
                    // The checks have no else, so all of them run on every bind. No prefix appears
                    // twice in this chain, so at most one branch sets an image and the order of
                    // the branches does not change the result.
                    if (DMRID.substring(0, 3).equals("230")) {
                        // Only the first three characters are compared, so "3101234" matches "310"
                        // and shows the us drawable.
                        callFlag.setImageResource(R.drawable.cz);
                    }
                    if (DMRID.substring(0, 3).equals("204")) {
                        callFlag.setImageResource(R.drawable.nl);
                    }
                    if (DMRID.substring(0, 3).equals("222")) {
                        callFlag.setImageResource(R.drawable.it);
                    }
                    if (DMRID.substring(0, 3).equals("228")) {
                        callFlag.setImageResource(R.drawable.ch);
                    }
                    if (DMRID.substring(0, 3).equals("232")) {
                        callFlag.setImageResource(R.drawable.at);
                    }
                    // 234 here and 235 just below both select gb, so two prefixes can share one
                    // drawable.
                    if (DMRID.substring(0, 3).equals("234")) {
                        callFlag.setImageResource(R.drawable.gb);
                    }
                    if (DMRID.substring(0, 3).equals("235")) {
                        callFlag.setImageResource(R.drawable.gb);
                    }
                    if (DMRID.substring(0, 3).equals("240")) {
                        callFlag.setImageResource(R.drawable.se);
                    }
                    if (DMRID.substring(0, 3).equals("255")) {
                        callFlag.setImageResource(R.drawable.ua);
                    }
                    if (DMRID.substring(0, 3).equals("262")) {
                        callFlag.setImageResource(R.drawable.de);
                    }
                    if (DMRID.substring(0, 3).equals("241")) {
                        callFlag.setImageResource(R.drawable.af);
                    }
                    if (DMRID.substring(0, 3).equals("276")) {
                        callFlag.setImageResource(R.drawable.al);
                    }
                    if (DMRID.substring(0, 3).equals("214")) {
                        callFlag.setImageResource(R.drawable.es);
                    }
                    // The prefixes are not in numeric order. To learn whether a prefix is handled,
                    // search the whole chain rather than looking for a sorted position.
                    if (DMRID.substring(0, 3).equals("602")) {
                        callFlag.setImageResource(R.drawable.dz);
                    }
                    if (DMRID.substring(0, 3).equals("554")) {
                        callFlag.setImageResource(R.drawable.as);
                    }
                    if (DMRID.substring(0, 3).equals("213")) {
                        callFlag.setImageResource(R.drawable.ad);
                    }
                    if (DMRID.substring(0, 3).equals("631")) {
                        callFlag.setImageResource(R.drawable.ao);
                    }
                    if (DMRID.substring(0, 3).equals("365")) {
                        callFlag.setImageResource(R.drawable.ai);
                    }
                    if (DMRID.substring(0, 3).equals("344")) {
                        callFlag.setImageResource(R.drawable.ag);
                    }
                    if (DMRID.substring(0, 3).equals("722")) {
                        callFlag.setImageResource(R.drawable.ar);
                    }
                    if (DMRID.substring(0, 3).equals("283")) {
                        callFlag.setImageResource(R.drawable.am);
                    }
                    if (DMRID.substring(0, 3).equals("363")) {
                        callFlag.setImageResource(R.drawable.aw);
                    }
                    if (DMRID.substring(0, 3).equals("505")) {
                        callFlag.setImageResource(R.drawable.au);
                    }
                    if (DMRID.substring(0, 3).equals("400")) {
                        callFlag.setImageResource(R.drawable.az);
                    }
                    if (DMRID.substring(0, 3).equals("364")) {
                        callFlag.setImageResource(R.drawable.bs);
                    }
                    if (DMRID.substring(0, 3).equals("462")) {
                        callFlag.setImageResource(R.drawable.bh);
                    }
                    if (DMRID.substring(0, 3).equals("342")) {
                        callFlag.setImageResource(R.drawable.bb);
                    }
                    if (DMRID.substring(0, 3).equals("257")) {
                        callFlag.setImageResource(R.drawable.by);
                    }
                    if (DMRID.substring(0, 3).equals("206")) {
                        callFlag.setImageResource(R.drawable.be);
                    }
                    if (DMRID.substring(0, 3).equals("702")) {
                        callFlag.setImageResource(R.drawable.bz);
                    }
                    if (DMRID.substring(0, 3).equals("250")) {
                        callFlag.setImageResource(R.drawable.ru);
                    }
                    if (DMRID.substring(0, 3).equals("302")) {
                        callFlag.setImageResource(R.drawable.ca);
                    }
                    // 310 through 315 each have their own branch and all select us. A prefix such
                    // as 316 has no branch, so it stays on europeanunion.
                    if (DMRID.substring(0, 3).equals("310")) {
                        callFlag.setImageResource(R.drawable.us);
                    }
                    if (DMRID.substring(0, 3).equals("311")) {
                        callFlag.setImageResource(R.drawable.us);
                    }
                    if (DMRID.substring(0, 3).equals("312")) {
                        callFlag.setImageResource(R.drawable.us);
                    }
                    if (DMRID.substring(0, 3).equals("313")) {
                        callFlag.setImageResource(R.drawable.us);
                    }
                    if (DMRID.substring(0, 3).equals("314")) {
                        callFlag.setImageResource(R.drawable.us);
                    }
                    if (DMRID.substring(0, 3).equals("315")) {
                        callFlag.setImageResource(R.drawable.us);
                    }
                    if (DMRID.substring(0, 3).equals("260")) {
                        callFlag.setImageResource(R.drawable.pl);
                    }
                    if (DMRID.substring(0, 3).equals("242")) {
                        callFlag.setImageResource(R.drawable.no);
                    }
                    if (DMRID.substring(0, 3).equals("208")) {
                        callFlag.setImageResource(R.drawable.fr);
                    }
                    if (DMRID.substring(0, 3).equals("334")) {
                        callFlag.setImageResource(R.drawable.mx);
                    }
                    if (DMRID.substring(0, 3).equals("704")) {
                        callFlag.setImageResource(R.drawable.gt);
                    }
                    if (DMRID.substring(0, 3).equals("278")) {
                        callFlag.setImageResource(R.drawable.mt);
                    }
                    if (DMRID.substring(0, 3).equals("268")) {
                        callFlag.setImageResource(R.drawable.pt);
                    }
                    if (DMRID.substring(0, 3).equals("248")) {
                        callFlag.setImageResource(R.drawable.ee);
                    }
                    if (DMRID.substring(0, 3).equals("440")) {
                        callFlag.setImageResource(R.drawable.jp);
                    }
                    if (DMRID.substring(0, 3).equals("216")) {
                        callFlag.setImageResource(R.drawable.hu);
                    }
                    if (DMRID.substring(0, 3).equals("202")) {
                        callFlag.setImageResource(R.drawable.gr);
                    }
                    if (DMRID.substring(0, 3).equals("454")) {
                        callFlag.setImageResource(R.drawable.cn);
                    }
                    if (DMRID.substring(0, 3).equals("530")) {
                        callFlag.setImageResource(R.drawable.nz);
                    }
                    if (DMRID.substring(0, 3).equals("655")) {
                        callFlag.setImageResource(R.drawable.za);
                    }
                    // 201 here and 272 just below both select ie.
                    if (DMRID.substring(0, 3).equals("201")) {
                        callFlag.setImageResource(R.drawable.ie);
                    }
                    if (DMRID.substring(0, 3).equals("272")) {
                        callFlag.setImageResource(R.drawable.ie);
                    }
                    // A new prefix can go anywhere in this chain as long as it does not repeat one
                    // already present. A repeat would let the later branch's drawable win.
                    if (DMRID.substring(0, 3).equals("724")) {
                        callFlag.setImageResource(R.drawable.br);
                    }

                }
            }
        }

        /**
         * Maps an exact three-character prefix to a lowercase flag name and returns "" when
         * nothing matches. The whole string is compared, so "262" returns "de" but a full ID such
         * as "2621234" returns "", and a caller must cut the prefix first. This table is separate
         * from the one in setDMRID, so a prefix added to one is not added to the other.
         */
        public String GetFlag(String Value) {
            String flag = "";
            // Every check runs and a later match would overwrite an earlier one. Each key here is
            // distinct, though, so at most one assignment takes effect.
            if (Value.equals("230")) flag = "cz";
            if (Value.equals("724")) flag = "br";
            if (Value.equals("204")) flag = "nl";
            if (Value.equals("222")) flag = "it";
            if (Value.equals("228")) flag = "ch";
            if (Value.equals("232")) flag = "at";
            if (Value.equals("234")) flag = "gb";
            if (Value.equals("235")) flag = "gb";
            if (Value.equals("240")) flag = "se";
            if (Value.equals("255")) flag = "ua";
            if (Value.equals("262")) flag = "de";
            if (Value.equals("241")) flag = "af";
            if (Value.equals("276")) flag = "al";
            if (Value.equals("602")) flag = "dz";
            if (Value.equals("554")) flag = "as";
            if (Value.equals("213")) flag = "ad";
            if (Value.equals("631")) flag = "ao";
            if (Value.equals("365")) flag = "ai";
            if (Value.equals("344")) flag = "ag";
            if (Value.equals("722")) flag = "ar";
            if (Value.equals("283")) flag = "am";
            if (Value.equals("363")) flag = "aw";
            if (Value.equals("505")) flag = "au";
            if (Value.equals("400")) flag = "az";
            if (Value.equals("364")) flag = "bs";
            if (Value.equals("462")) flag = "bh";
            // 470 gives db here, but setDMRID has no 470 branch, so the same prefix shows
            // europeanunion there.
            if (Value.equals("470")) flag = "db";
            if (Value.equals("342")) flag = "bb";
            if (Value.equals("257")) flag = "by";
            if (Value.equals("206")) flag = "be";
            if (Value.equals("702")) flag = "bz";
            if (Value.equals("250")) flag = "ru";
            if (Value.equals("302")) flag = "ca";
            if (Value.equals("214")) flag = "es";
            // As in setDMRID, 310 to 315 all give us.
            if (Value.equals("310")) flag = "us";
            if (Value.equals("311")) flag = "us";
            if (Value.equals("312")) flag = "us";
            if (Value.equals("313")) flag = "us";
            if (Value.equals("314")) flag = "us";
            if (Value.equals("315")) flag = "us";
            if (Value.equals("260")) flag = "pl";
            if (Value.equals("242")) flag = "no";
            if (Value.equals("208")) flag = "fr";
            if (Value.equals("334")) flag = "mx";
            if (Value.equals("704")) flag = "gt";
            if (Value.equals("278")) flag = "mt";
            if (Value.equals("268")) flag = "pt";
            if (Value.equals("248")) flag = "ee";
            if (Value.equals("440")) flag = "jp";
            if (Value.equals("216")) flag = "hu";
            if (Value.equals("202")) flag = "gr";
            if (Value.equals("454")) flag = "cn";
            if (Value.equals("530")) flag = "nz";
            if (Value.equals("655")) flag = "za";
            if (Value.equals("201")) flag = "ie";
            if (Value.equals("272")) flag = "ie";
            return flag;
        }

        /**
         * Looks up a display name for a talkgroup id given as a string and returns "" for ids not
         * listed. Matching is exact text, so "0235" or " 235" do not find the "235" entry. Every
         * if runs and later assignments overwrite earlier ones, which matters only for a key
         * listed twice, whose entries must then agree.
         */
        public String GetGroupName(String Value) {
            String GroupName = "";
            if (Value.equals("2501")) GroupName = "Russia Global";
            if (Value.equals("2502")) GroupName = "XRF250 Bridge";
            if (Value.equals("2505")) GroupName = "bridge to Radiocult";
            if (Value.equals("9504")) GroupName = "*RUSSIA* (EchoLink)";
            // Short ids are separate keys from longer ones that start with the same digits: "9"
            // and "91" have their own entries, and "92" is not matched by "9".
            if (Value.equals("9")) GroupName = "DMR Reflector";
            if (Value.equals("1")) GroupName = "World-wide";
            if (Value.equals("91")) GroupName = "World-wide";
            if (Value.equals("92")) GroupName = "Europe";
            if (Value.equals("2")) GroupName = "Europe";
            if (Value.equals("3")) GroupName = "North America";
            if (Value.equals("5")) GroupName = "Australia, New Zeland";
            if (Value.equals("10")) GroupName = "German";
            if (Value.equals("11")) GroupName = "French";
            if (Value.equals("13")) GroupName = "English";
            if (Value.equals("14")) GroupName = "Spanish";
            if (Value.equals("15")) GroupName = "Portuguese";
            if (Value.equals("20")) GroupName = "DL, OE, HB9";
            if (Value.equals("21")) GroupName = "French";
            if (Value.equals("22")) GroupName = "Dutch";
            if (Value.equals("922")) GroupName = "Dutch";
            if (Value.equals("23")) GroupName = "European English";
            if (Value.equals("9107")) GroupName = "XRF007 B";
            // Some keys here equal three-digit flag prefixes, such as 222 and 262. In this file,
            // though, this table is reached only through setTalkgroup, never with a DMR ID.
            if (Value.equals("214")) GroupName = "Spain";
            if (Value.equals("235")) GroupName = "United Kingdom";
            if (Value.equals("262")) GroupName = "Deutschland";
            if (Value.equals("240")) GroupName = "Market Reef";
            if (Value.equals("88")) GroupName = "XRF088 B";
            if (Value.equals("881")) GroupName = "XRF088 A";
            if (Value.equals("222")) GroupName = "Italia";
            // From 2220 to 2229 the last digit is the zone number that appears in the name.
            if (Value.equals("2220")) GroupName = "Reg-Zona0";
            if (Value.equals("2221")) GroupName = "Reg-Zona1";
            if (Value.equals("2222")) GroupName = "Reg-Zona2";
            if (Value.equals("2223")) GroupName = "Reg-Zona3";
            if (Value.equals("2224")) GroupName = "Reg-Zona4";
            if (Value.equals("2225")) GroupName = "Reg-Zona5";
            if (Value.equals("2226")) GroupName = "Reg-Zona6";
            if (Value.equals("2227")) GroupName = "Reg-Zona7";
            if (Value.equals("2228")) GroupName = "Reg-Zona8";
            if (Value.equals("2229")) GroupName = "Reg-Zona9";
            // Within 4250 to 4260, 4251 to 4259 end in zones 1 to 9. 4250 carries no zone and 4260
            // carries Zona0, so the last digit is not the zone for every key in this run.
            if (Value.equals("4250")) GroupName = "Ref-ITA";
            if (Value.equals("4251")) GroupName = "Ref-ITA-Zona1";
            if (Value.equals("4252")) GroupName = "Ref-ITA-Zona2";
            if (Value.equals("4253")) GroupName = "Ref-ITA-Zona3";
            if (Value.equals("4254")) GroupName = "Ref-ITA-Zona4";
            if (Value.equals("4255")) GroupName = "Ref-ITA-Zona5";
            if (Value.equals("4256")) GroupName = "Ref-ITA-Zona6";
            if (Value.equals("4257")) GroupName = "Ref-ITA-Zona7";
            if (Value.equals("4258")) GroupName = "Ref-ITA-Zona8";
            if (Value.equals("4259")) GroupName = "Ref-ITA-Zona9";
            if (Value.equals("4260")) GroupName = "Ref-ITA-Zona0";
            if (Value.equals("8500")) GroupName = "XRF390 A";
            if (Value.equals("8505")) GroupName = "XRF077 D";
            if (Value.equals("8506")) GroupName = "XRF055 C";
            if (Value.equals("8507")) GroupName = "XRF036 B";
            if (Value.equals("8510")) GroupName = "XRF003 D";
            if (Value.equals("9107")) GroupName = "XRF007 B";
            if (Value.equals("4016")) GroupName = "Berlin-Brandenburg";
            if (Value.equals("4242")) GroupName = "Norway";
            if (Value.equals("4400")) GroupName = "United Kingdom";
            if (Value.equals("4401")) GroupName = "UK - 1";
            if (Value.equals("4402")) GroupName = "UK - 2";
            if (Value.equals("4403")) GroupName = "UK - 3";
            // The numbers inside these names are plain text and are not looked up again. Talkgroup
            // "2350" shows "TG: United Kingdom 4400 (2350)".
            if (Value.equals("2350")) GroupName = "United Kingdom 4400";
            if (Value.equals("2351")) GroupName = "UK - 1 4401";
            if (Value.equals("2352")) GroupName = "UK - 2 4402";
            if (Value.equals("2353")) GroupName = "UK - 3 4403";
            if (Value.equals("7551")) GroupName = "Belgium Vlaams";
            if (Value.equals("4770")) GroupName = "Hungary";
            if (Value.equals("204")) GroupName = "Nederland";
            if (Value.equals("2041")) GroupName = "Noord Nederland";
            if (Value.equals("2042")) GroupName = "Midden Nederland";
            if (Value.equals("2043")) GroupName = "Zuid Nederland";
            if (Value.equals("2044")) GroupName = "Oost Nederland";
            // Keys can be seven digits long. They are compared as strings, so no int range applies
            // to them here.
            if (Value.equals("2049881")) GroupName = "XRF088 A";
            if (Value.equals("2049882")) GroupName = "XRF088 B";
            if (Value.equals("4500")) GroupName = "Nederland";
            if (Value.equals("4501")) GroupName = "Noord Nederland";
            if (Value.equals("4502")) GroupName = "Midden Nederland";
            if (Value.equals("4503")) GroupName = "Zuid Nederland";
            if (Value.equals("4504")) GroupName = "Oost Nederland";
            if (Value.equals("334")) GroupName = "XE";
            if (Value.equals("3341")) GroupName = "XE 1";
            if (Value.equals("3342")) GroupName = "XE 2";
            if (Value.equals("3343")) GroupName = "XE 3";
            if (Value.equals("4790")) GroupName = "XE (334)";
            if (Value.equals("4791")) GroupName = "XE 1 (3341)";
            if (Value.equals("4792")) GroupName = "XE 2 (3342)";
            if (Value.equals("4793")) GroupName = "XE 3 (3343)";
            if (Value.equals("4799")) GroupName = "XE Experimental";
            if (Value.equals("4600")) GroupName = "Florida";
            if (Value.equals("4601")) GroupName = "Georgia";
            if (Value.equals("4602")) GroupName = "North Carolina";
            if (Value.equals("4603")) GroupName = "Texas";
            if (Value.equals("4639")) GroupName = "USA - Nationwide";
            if (Value.equals("4640")) GroupName = "USA - Area 0";
            if (Value.equals("4641")) GroupName = "USA - Area 1";
            if (Value.equals("4642")) GroupName = "USA - Area 2";
            if (Value.equals("4643")) GroupName = "USA - Area 3";
            if (Value.equals("4644")) GroupName = "USA - Area 4";
            if (Value.equals("4645")) GroupName = "USA - Area 5";
            if (Value.equals("4646")) GroupName = "USA - Area 6";
            if (Value.equals("4647")) GroupName = "USA - Area 7";
            if (Value.equals("4648")) GroupName = "USA - Area 8";
            if (Value.equals("4649")) GroupName = "USA - Area 9";
            // The names for 3100 and 31090 to 31099 end with the matching 46xx id as text.
            if (Value.equals("3100")) GroupName = "USA - Nationwide 4639";
            if (Value.equals("31090")) GroupName = "USA - Area 0 4640";
            if (Value.equals("31091")) GroupName = "USA - Area 1 4641";
            if (Value.equals("31092")) GroupName = "USA - Area 2 4642";
            if (Value.equals("31093")) GroupName = "USA - Area 3 4643";
            if (Value.equals("31094")) GroupName = "USA - Area 4 4644";
            if (Value.equals("31095")) GroupName = "USA - Area 5 4645";
            if (Value.equals("31096")) GroupName = "USA - Area 6 4646";
            if (Value.equals("31097")) GroupName = "USA - Area 7 4647";
            if (Value.equals("31098")) GroupName = "USA - Area 8 4648";
            if (Value.equals("31099")) GroupName = "USA - Area 9 4649";
            if (Value.equals("206")) GroupName = "Belgium";
            if (Value.equals("4750")) GroupName = "Belgium";
            if (Value.equals("4751")) GroupName = "Belgium Vlaams";
            if (Value.equals("4752")) GroupName = "Belgium Francais";
            if (Value.equals("4753")) GroupName = "Belgium Deutsch";
            if (Value.equals("4000")) GroupName = "Disconnect";
            if (Value.equals("5000")) GroupName = "Ref info";
            // Several names have two keys; for example, 208 and 4300 both give "France 0".
            // Renaming one entry needs the same change to its partner if both ids are to keep
            // showing alike.
            if (Value.equals("208")) GroupName = "France 0";
            if (Value.equals("4300")) GroupName = "France 0";
            if (Value.equals("2081")) GroupName = "France Mediterranee 1";
            if (Value.equals("4301")) GroupName = "France Mediterranee 1";
            if (Value.equals("2082")) GroupName = "France Alpes 2";
            if (Value.equals("4302")) GroupName = "France Alpes 2";
            if (Value.equals("2083")) GroupName = "France Midi Pyrenees 3";
            if (Value.equals("4303")) GroupName = "France Midi Pyrenees 3";
            if (Value.equals("2084")) GroupName = "France Est 4";
            if (Value.equals("4304")) GroupName = "France Est 4";
            if (Value.equals("2085")) GroupName = "France Ouest";
            if (Value.equals("4305")) GroupName = "France Ouest";
            if (Value.equals("2086")) GroupName = "France Atlantique 6";
            if (Value.equals("4306")) GroupName = "France Atlantique 6";
            if (Value.equals("2087")) GroupName = "France Nord 7";
            if (Value.equals("4307")) GroupName = "France Nord 7";
            if (Value.equals("2088")) GroupName = "France Centre 8";
            if (Value.equals("4308")) GroupName = "France Centre 8";
            if (Value.equals("2089")) GroupName = "France DOM-TOM 9";
            if (Value.equals("4309")) GroupName = "France DOM-TOM 9";
            if (Value.equals("2080")) GroupName = "France Ile De France 10";
            if (Value.equals("4310")) GroupName = "France Ile De France 10";
            // Seven-digit keys sit beside four-digit ones with the same name: 2080332 and 4316
            // both give the DCS033C text.
            if (Value.equals("2080332")) GroupName = "France/DCS033C 16";
            if (Value.equals("4316")) GroupName = "France/DCS033C 16";
            if (Value.equals("2080673")) GroupName = "France/XRF067C 17";
            if (Value.equals("4317")) GroupName = "France/XRF067C 17";
            if (Value.equals("4370")) GroupName = "XRF007 B";
            if (Value.equals("5059742")) GroupName = "XRF740 C";
            // If no check above matches, GroupName keeps the empty string it started with.
            if (Value.equals("899")) GroupName = "Repeater Testing";
            return GroupName;
        }
    }
}
