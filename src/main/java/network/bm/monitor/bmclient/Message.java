/*
 * Holds one displayed item: its kind, given as one of three type constants, plus twelve optional
 * text fields such as call, repeater, talkgroup, slot and signal figures. Instances come only from
 * the nested Builder because the constructor is private. The type is fixed when the builder is
 * created, the field setters are chained, and build copies every value into a new Message that
 * exposes only getters.
 */
package network.bm.monitor.bmclient;

public class Message {

    /**
     * These are the intended values of mType, but build stores whatever int the Builder received,
     * so nothing limits it to these three.
     */
    public final static int TYPE_MESSAGE = 0;
    public final static int TYPE_LOG = 1;
    public final static int TYPE_ACTION = 2;

    /**
     * Set only by Builder.build; any field whose setter was never called stays null.
     */
    private int mType;
    private String mSourceCall;
    private String mSourceName;
    private String mCall;
    private String mRepeater;
    private String mTime;
    private String mDuration;
    private String mTalkgroup;
    private String mSlot;
    private String mRSSI;
    private String mLoss;
    private String mDMRID;
    private String mSessionID;


    private Message() {}

    public int getType() {return mType;}
    public String getSourceCall() {return mSourceCall;}
    public String getSourceName() {return mSourceName;}
    public String getCall() {return mCall;}
    public String getRepeater() {return mRepeater;}
    public String getTime() {return mTime;}
    public String getDuration() {return mDuration;}
    public String getTalkgroup() {return mTalkgroup;}
    public String getSlot() {return mSlot;}
    public String getRSSI() {return mRSSI;}
    public String getLoss() {return mLoss;}
    public String getDMRID() {return mDMRID;}
    public String getSessionID() {return mSessionID;}

    /**
     * Each setter returns the builder itself so that calls chain, as in new
     * Builder(TYPE_LOG).Call(c).Talkgroup(t).build().
     */
    public static class Builder {
        /**
         * Final, so a builder always produces messages of the type it was created with.
         */
        private final int mType;
        private String mSourceCall;
        private String mSourceName;
        private String mCall;
        private String mRepeater;
        private String mTime;
        private String mDuration;
        private String mTalkgroup;
        private String mSlot;
        private String mRSSI;
        private String mLoss;
        private String mDMRID;
        private String mSessionID;

        public Builder(int type) {
            mType = type;
        }

        public Builder SourceName(String SourceName) {
            mSourceName = SourceName;
            return this;
        }

        public Builder SourceCall(String SourceCall) {
            mSourceCall = SourceCall;
            return this;
        }

        public Builder Call(String Call) {
            mCall = Call;
            return this;
        }

        public Builder Repeater(String Repeater) {
            mRepeater = Repeater;
            return this;
        }

        public Builder Time(String Time) {
            mTime = Time;
            return this;
        }

        public Builder Duration(String Duration) {
            mDuration = Duration;
            return this;
        }

        public Builder Talkgroup(String Talkgroup) {
            mTalkgroup = Talkgroup;
            return this;
        }

        public Builder Slot(String Slot) {
            mSlot = Slot;
            return this;
        }

        public Builder RSSI(String RSSI) {
            mRSSI = RSSI;
            return this;
        }

        public Builder Loss(String Loss) {
            mLoss = Loss;
            return this;
        }

        public Builder DMRID(String DMRID) {
            mDMRID = DMRID;
            return this;
        }

        public Builder SessionID(String SessionID) {
            mSessionID = SessionID;
            return this;
        }

        /**
         * Copies the current values into a new Message, so the builder can be changed and built
         * again without altering messages it has already returned.
         */
        public Message build() {
            Message message = new Message();
            message.mType = mType;
            message.mSourceName = mSourceName;
            message.mSourceCall = mSourceCall;
            message.mCall = mCall;
            message.mRepeater = mRepeater;
            message.mTime = mTime;
            message.mDuration = mDuration;
            message.mTalkgroup = mTalkgroup;
            message.mSlot = mSlot;
            message.mRSSI = mRSSI;
            message.mLoss = mLoss;
            message.mDMRID = mDMRID;
            message.mSessionID = mSessionID;
            return message;
        }
    }
}
