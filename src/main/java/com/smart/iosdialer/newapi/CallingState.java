package com.smart.iosdialer.newapi;

/**
 * Each incoming variant is its base state with the lowest bit set: 0/1, 2/3, 4/5, 8/9.
 */
public abstract class CallingState {
    /**
     * Private constructor plus abstract means this is only a holder of constants.
     */
    private CallingState() {

    }

    /**
     * There is no call at the moment.
     */
    public static final int STATE_IDLE = 0;
    /**
     * There is only one incoming call.
     */
    public static final int STATE_INCOMING = 1;
    /**
     * There is only one ongoing call.
     */
    public static final int STATE_SINGLE = 2;
    /**
     * There is multiple call but only one ringing.
     */
    public static final int STATE_SINGLE_INCOMING = 3;
    /**
     * There is multiple ongoing call.
     */
    public static final int STATE_MULTIPLE = 4;
    /**
     * There is multiple call including one ringing.
     */
    public static final int STATE_MULTIPLE_INCOMING = 5;
    /**
     * Single ongoing call and single held call exist.
     */
    public static final int STATE_CONFERENCE = 8;
    /**
     * There is single ringing call under conference call.
     */
    public static final int STATE_CONFERENCE_INCOMING = 9;

}
