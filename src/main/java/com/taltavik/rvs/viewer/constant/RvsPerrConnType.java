/*
 * Peer connection states: INIT 0, five connected variants coded 1 to 5, and CONNECTING at 16.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsPerrConnType {
	EN_CBAU_PEERCONN_INIT(0),
	EN_CBAU_PEERCONN_L2L_CONNECTED(1),
	EN_CBAU_PEERCONN_P2P_CONNECTED(2),
	EN_CBAU_PEERCONN_L2PP_CONNECTED(3),
	EN_CBAU_PEERCONN_P2LP_CONNECTED(4),
	EN_CBAU_PEERCONN_PROXY_CONNECTED(5),
	EN_CBAU_PEERCONN_CONNECTING(16);
	
	/**
	 * Numeric code read by intValue and matched by valueOfInt. CONNECTING's 16 is the only value
	 * outside 0..5.
	 */
	private int type;
	private RvsPerrConnType(int val){ type=val;}
    public int intValue(){ return type;}
    /**
     * Codes 6 to 15, codes 17 and up, and negative codes all return EN_CBAU_PEERCONN_INIT, so an
     * unmatched code reads the same as the initial state.
     */
    public static RvsPerrConnType valueOfInt(int value){
    	RvsPerrConnType rst = EN_CBAU_PEERCONN_INIT;
    	switch (value) {
			case 0 : rst = EN_CBAU_PEERCONN_INIT;break;
			case 1 : rst = EN_CBAU_PEERCONN_L2L_CONNECTED;break;
			case 2 : rst = EN_CBAU_PEERCONN_P2P_CONNECTED;break;
			case 3 : rst = EN_CBAU_PEERCONN_L2PP_CONNECTED;break;
			case 4 : rst = EN_CBAU_PEERCONN_P2LP_CONNECTED;break;
			case 5 : rst = EN_CBAU_PEERCONN_PROXY_CONNECTED;break;
			case 16 : rst = EN_CBAU_PEERCONN_CONNECTING;break;
			default :	rst = EN_CBAU_PEERCONN_INIT;break;
    	}
    	return rst;
    }
};
