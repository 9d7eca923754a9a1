package com.telnovik.message.data;

/**
 * Shared constants. ON equals 1 and is what Sequence compares window control and printOn against.
 * MSGEVT_UPDACT is MSGEVT_UPD | MSGEVT_ACT (1|2=3). The codes 4 to 7 are plain values, so NEXT (5)
 * also has the UPD bit set. The FLAG values are single bits and combine with |, for example
 * ROUTE|MSG_ENCRYPT = 5. The FONT values match java.awt.Font styles, with BOLDITALIC =
 * BOLD|ITALIC. MSGCLS_MAX is 32767, the largest short.
 */
public interface Definitions {
/** Definition for ON (1). */
	int ON=1;
/** Definition for OFF (0). */
	int OFF=0;
/** Definition for YES (1). */
	int YES=1;
/** Definition for NO (0). */
	int NO=0;
/** Definition for TRUE (1). */
	int TRUE=1;
/** Definition for FALSE (0). */
	int FALSE=0;

	/**
	 * Wire field types read and written by BObject, so changing a value changes the stream format.
	 * 0 to 23 travel as strings, 30 to 38 as binary values, and 64 as MIME data. 4 to 7, 16 to 19
	 * and 24 to 29 are unassigned.
	 */
	byte FLDT_ALPHANUM=(byte)0;
	byte FLDT_ALPHA=(byte)1;
	byte FLDT_ALPHAINT=(byte)2;
	byte FLDT_ALPHAFLT=(byte)3;
	/**
	 * The date types 8 to 15 share their values with the matching FLDC formats.
	 */
	byte FLDT_YYMMDD=(byte)8;
	byte FLDT_YYYYMMDD=(byte)9;
	byte FLDT_DDMMYY=(byte)10;
	byte FLDT_DDMMYYYY=(byte)11;
	byte FLDT_DDMMMYY=(byte)12;
	byte FLDT_DDMMMYYYY=(byte)13;
	byte FLDT_MMDDYY=(byte)14;
	byte FLDT_MMDDYYYY=(byte)15;
	byte FLDT_HHMM12=(byte)20;
	byte FLDT_HHMM24=(byte)21;
	byte FLDT_HHMMSS12=(byte)22;
	/**
	 * 23 is the top of the range BObject reads as a string.
	 */
	byte FLDT_HHMMSS24=(byte)23;
	/**
	 * A BOOL travels as one byte: 1 for true, 0 for false.
	 */
	byte FLDT_BOOL=(byte)30;
	byte FLDT_BYTE=(byte)31;
	byte FLDT_SHORT=(byte)32;
	byte FLDT_INT=(byte)33;
	/**
	 * These two are read and written as a 4-byte int, like FLDT_INT.
	 */
	byte FLDT_I_YYMMDD=(byte)34;
	byte FLDT_I_YYYYMMDD=(byte)35;
	byte FLDT_LONG=(byte)36;
	byte FLDT_FLOAT=(byte)37;
	byte FLDT_DOUBLE=(byte)38;
/** MIME types (mixed object). This is internal. */
	byte FLDT_MIME=(byte)64;
/*
 * FIELD DEFINITIONS (FLDC) */
/** Standard field handling */
	byte FLDC_STANDARD=(byte)0;
/** YY/MM/DD */
	byte FLDC_YYMMDD=(byte)8;
/** YYYY/MM/DD */
	byte FLDC_YYYYMMDD=(byte)9;
/** DD/MM/YY */
	byte FLDC_DDMMYY=(byte)10;
/** DD/MM/YYYY */
	byte FLDC_DDMMYYYY=(byte)11;
/** DD/MMM/YY */
	byte FLDC_DDMMMYY=(byte)12;
/** DD/MMM/YYYY */
	byte FLDC_DDMMMYYYY=(byte)13;
/** MM/DD/YY */
	byte FLDC_MMDDYY=(byte)14;
/** MM/DD/YYYY */
	byte FLDC_MMDDYYYY=(byte)15;
/** HH:MM AM/PM */
	byte FLDC_HHMM12=(byte)20;
/** HH:MM */
	byte FLDC_HHMM24=(byte)21;
/** HH:MM:SS AM/PM */
	byte FLDC_HHMMSS12=(byte)22;
/** HH:MM:SS */
	byte FLDC_HHMMSS24=(byte)23;
/** Special "Yes/No". */
	byte FLDC_YESNO=(byte)32;
/** Special On/Off. */
	byte FLDC_ONOFF=(byte)33;

// Mime types
/** Mime type for BObject field types. */
	int FLDA_MIME=-1;

/* Field Attributes FLDA */
/** Null */
	int FLDA_NULL=0;
/** Text field */
	int FLDA_TEXT=1;
/** Text field read-only */
	int FLDA_TEXTRDONLY=2;
/** Password field */
	int FLDA_PASSWORD=10;
/** Hidden field */
	int FLDA_HIDDEN=20;
/** Text area */
	int FLDA_TEXTAREA=30;
/** Text area read-only */
	int FLDA_TEXTAREARDONLY=31;
/** Text block */
	int FLDA_TEXTBLOCK=32;
/** Color area */
	int FLDA_COLORAREA=33;
/** Check box */
	int FLDA_CHECKBOX=40;
/** Radio buttons */
	int FLDA_RADIOBUT=50;
/** Single selection */
	int FLDA_SELECT1=60;
/** Multiple selection */
	int FLDA_SELECTN=70;
/** Button */
	int FLDA_BUTTON=80;
/** Button that shows an image */
	int FLDA_IMAGEBUTTON=85;
/** Image */
	int FLDA_IMAGE=90;
/** Slider control */
	int FLDA_SLIDER=100;
/** Small table */
	int FLDA_TABLE1=110;
/** Large table */
	int FLDA_TABLE2=112;
/** Pie chart with percentages */
	int FLDA_PCHARTPCT=120;
/** Pie chart with calculated sums */
	int FLDA_PCHARTCALC=121;
/** Bar graph. */
	int FLDA_BARGRAPH=130;
/** Line graph.*/
	int FLDA_LINEGRAPH=131;
/** Memory audio data. */
	int FLDA_MEMAUD=200;
/** Memory audio data, play. */
	int FLDA_MEMAUDPLAY=201;
/** Memory audio data in loop */
	int FLDA_MEMAUDLOOP=202;
/** Streaming audio data. */
	int FLDA_STRAUD=210;
/** Stream and play audio.  */
	int FLDA_STRAUDPLAY=211;
/** Stream in loop */
	int FLDA_STRAUDLOOP=212;
/** Streaming video. */
	int FLDA_STRVID=220;
/** Stream & show video */
	int FLDA_STRVIDPLAY=221;
/** Stream video in loop */
	int FLDA_STRVIDLOOP=222;

/* Message menu position definitions */
/** No menu */
	byte MSGMENU_NULL=(byte)0;
/** Menu in left position */
	byte MSGMENU_LEFT=(byte)1;
/** Menu in top position */
	byte MSGMENU_TOP=(byte)2;
/** Menu in right position */
	byte MSGMENU_RIGHT=(byte)3;
/** Menu in bottom position */
	byte MSGMENU_BOTTOM=(byte) 4;

/* Message background definitions MSGBG */
/** No background */
	byte MSGBG_NONE=(byte)0;
/** Standard */
	byte MSGBG_NORM=(byte)1;
/** Stretch the image */
	byte MSGBG_STRETCH=(byte)2;
/** Tile the image */
	byte MSGBG_TILE=(byte)3;
/** Center the image */
	byte MSGBG_CENTER=(byte)4;

/* Message border definitions MSGBD */
/** No border */
	byte MSGBD_NONE=(byte)0;
/** Line */
	byte MSGBD_LINE=(byte)1;
/** Sunken */
	byte MSGBD_DNBEVEL=(byte)2;
/** Raised */
	byte MSGBD_UPBEVEL=(byte)3;
/** Etched */
	byte MSGBD_ETCHED=(byte)4;

/* Font definitions */
/** Plain font (normal) */
	byte FONT_PLAIN=(byte)0;
/** Bold */
	byte FONT_BOLD=(byte)1;
/** Italic */
	byte FONT_ITALIC=(byte)2;
/** Bold italic */
	byte FONT_BOLDITALIC=(byte)3;
	
/* Field visibility attributes. */
/** Field is visible and not greyed out
 * @value 0 */
	byte FLD_VIS=(byte)0;
/** Field is greyed out
 * @value 1 */
	byte FLD_GREY=(byte)1;
/** Field is invisible
 * @value 2 */
	byte FLD_INVIS=(byte)2;

/* User post action specifies what happens
 * after the data entered by the user is
 * sent (posted). */
/** Update Screen */
	byte MSGPOST_UPDATE=(byte)0;
/** Close program */
	byte MSGPOST_CLOSE=(byte)1;
/** Close program transferring control */
	byte MSGPOST_TCOMP=(byte)2;

/* Wait specification is used to specify if
 * the user should wait for a response. */
/** Don't wait. */
	byte RESPWAIT_DONT=(byte)0;
/** Wait until the actions are complete. */
	byte RESPWAIT_ACTIONS_COMPLETE=(byte)1;
/** Wait for the next screen. */
	byte RESPWAIT_NEXT_SCREEN=(byte)2;

/* Pop Up specifies if the message is
 * shown in a popup window. */
/** No popup. */
	byte POPUP_NO=(byte)0;
/** Popup. */
	byte POPUP_YES=(byte)1;

/* Redisplay specifies if the same message
 * is displayed again. */
/** Don't redisplay. */
	byte REDISPLAY_DONT=(byte)0;
/** Redisplay when the actions complete. */
	byte REDISPLAY_ACTIONS_COMPLETE=(byte)1;

/* ---------------- */
/* MSGEVT_XXXX
 * Events occurring to containers. */
/** No event
 * @value 00000000 */
	byte MSGEVT_NULL=(byte)0;
/** 00000001 Field was updated */
	byte MSGEVT_UPD=(byte)1;
/** 00000010 Action */
	byte MSGEVT_ACT=(byte)2;
/** MSGEVT_UPD | MSGEVT_ACT */
	byte MSGEVT_UPDACT=(byte)3;
/** 00000100 Previous sequence */
	byte MSGEVT_PREV=(byte)4;
/** 00000101 Next sequence */
	byte MSGEVT_NEXT=(byte)5;
/** Close sequence
 * @value 00000110 */
	byte MSGEVT_CLOSE=(byte)6;
/** 00000111 Exit */
	byte MSGEVT_EXIT=(byte)7;
/** 00010100 Select */
	byte MSGEVT_SEL=(byte)20;

/* field updates (objectState) */
/** Field is not selected
 * @value 00000000 */
	byte FLD_NUL=(byte)0;
/** Field was selected
 * @value 00000001 */
	byte FLD_SEL=(byte)1;
/** Field was selected and inserted
 * @value 00000010 */
	byte FLD_INS=(byte)2;
/** Field was changed
 * @value 00000011 */
	byte FLD_UPD=(byte)3;
/** Field was deleted
 * @value 00000100 */
	byte FLD_DEL=(byte)4;

/* Source or destination definitions */
/** Beehive
 * @value 0 */
	int SRCDST_BEEHIVE=0;
/** BeeCenter
 * @value 1 */
	int SRCDST_BEECENTER=1;
/** VPB
 * @value 2 */
	int SRCDST_VPB=2;

/* MESSAGE CLASS DEFINITIONS */
/** "Mail" class message. */
	short MSGCLS_MAIL=10;
/** "Application" class message. */
	short MSGCLS_APP=12;
/** "Shared application" class message. */
	short MSGCLS_SHARED=14;
/** "Document" class message. */
	short MSGCLS_DOC=16;
/** @flag 32767 */
	short MSGCLS_MAX=0x7fff;
/** "Builder" class message. */
	short MSGCLS_BUILDER=18;

//////////////////////////////////////////////////////////
// WEBSERVER SYSTEM MSGSET DEFINITIONS
//////////////////////////////////////////////////////////
//User Interface Management
	int SYSMSG_LOGIN=0;
	/**
	 * Each SYSMSG code is a distinct value, not a bit combination. The ranges group them:
	 * interface 0 to 94, database 120 to 129, locking 140 to 143, admin 150 to 173, licences 200
	 * to 206, and errors from 10000.
	 */
	int SYSMSG_LOGOUT=1;
	int SYSMSG_MOPN=10;
	int SYSMSG_MCLS=11;
	int SYSMSG_GOPN=12;
	int SYSMSG_GCLS=13;
	int SYSMSG_MOPNTST=14;
	int SYSMSG_GOPNTST=15;
	int SYSMSG_GOPNREQ=16;
	int SYSMSG_MDATA=20;
	int SYSMSG_MDEFDATA=21;
	int SYSMSG_MFULLDEF=22;
	int SYSMSG_MDEFREQ=23;
	int SYSMSG_MFULLDEFB=24;
	int SYSMSG_MUPD=30;
	int SYSMSG_MACT=31;
	int SYSMSG_MUPDACT=32;
	int SYSMSG_TRANREQ=33;
	int SYSMSG_TRANSRCH=34;
	int SYSMSG_GRPREQ=35;
	int SYSMSG_GRPSRCH=36;
	int SYSMSG_GRPLST=37;
	int SYSMSG_GRPREQB=38;
	int SYSMSG_GRPSRCHB=39;
	int SYSMSG_GRPLSTB=40;
	int SYSMSG_ICONREQ=45;
	int SYSMSG_ICONSND=46;
	int SYSMSG_ICONREQB=47;
	int SYSMSG_ICONSNDB=48;
	int SYSMSG_ICONDELB=49;
	int SYSMSG_GRPREFB=50;
	int SYSMSG_GRPINFOB=51;
	int SYSMSG_MSGREFB=52;
	int SYSMSG_MSGINFOB=53;
	int SYSMSG_MCALLREFB=54;
	int SYSMSG_MCALLINFOB=55;
	int SYSMSG_MSGPNL=60;
	int SYSMSG_MSGLIN=61;
	int SYSMSG_STREAM=70;
	int SYSMSG_GRPRADD=80;
	int SYSMSG_GRPRUPD=81;
	int SYSMSG_GRPRDEL=82;
	int SYSMSG_MSGRUPD=83;
	int SYSMSG_MSGRDEL=84;
	int SYSMSG_NEWGRP=85;
	int SYSMSG_CLSDONE=90;
	int SYSMSG_TRANOK=91;
	int SYSMSG_TRANOKB=92;
	int SYSMSG_TRANOKADM=93;
	int SYSMSG_CLOSEBEE=94;
//DB Access
	int SYSMSG_DBNAMRQ=120;
	/**
	 * These two are the only codes for which DBSystemMsgSet.write sends MsgData.
	 */
	int SYSMSG_DBTABRQ=121;
	int SYSMSG_DBCOLRQ=122;
	int SYSMSG_RESNAMRQ=123;
	int SYSMSG_DBNAMES=124;
	int SYSMSG_DBTABLES=125;
	int SYSMSG_DBCOLS=126;
	int SYSMSG_RESNAMES=127;
	int SYSMSG_RESREQB=128;
	int SYSMSG_RESSNDB=129;
//DSC Locking
	int SYSMSG_GRPLCKREQ=140;
	int SYSMSG_MSGLCKREQ=141;
	int SYSMSG_GRPUNLCK=142;
	int SYSMSG_MSGUNLCK=143;
//Admin
	int SYSMSG_SELTRANS=150;
	int SYSMSG_UPDTRANS=151;
	int SYSMSG_SELUSERS=152;
	int SYSMSG_LSTUSERS=153;
	int SYSMSG_ADDUSER=154;
	int SYSMSG_NEWUSERID=155;
	int SYSMSG_UPDUSER=156;
	int SYSMSG_DELUSER=157;
	int SYSMSG_SELUSEREX=158;
	int SYSMSG_UPDUSEREX=159;
	int SYSMSG_SELPUB=160;
	int SYSMSG_UPDPUB=161;
	int SYSMSG_SELCUSTDB=162;
	int SYSMSG_UPDCUSTDB=163;
	int SYSMSG_SELCONFIG=164;
	int SYSMSG_UPDCONFIG=165;
	int SYSMSG_SELSECURE=166;
	int SYSMSG_UPDSECURE=167;
	int SYSMSG_SELUSERWEL=168;
	int SYSMSG_UPDUSERWEL=169;
	int SYSMSG_SELXCHG=170;
	int SYSMSG_SELXCHGEX=171;
	int SYSMSG_UPDXCHG=172;
	int SYSMSG_UPDXCHGEX=173;
//Licence Management
	int SYSMSG_BASELICREQ=200;
	int SYSMSG_BASELICUPD=201;
	int SYSMSG_EXTLICREQ=202;
	int SYSMSG_BASELICRSP=203;
	int SYSMSG_EXTLICRSP=204;
	int SYSMSG_BEELICREQ=205;
	int SYSMSG_BEELICRSP=206;
//ERROR DEFINITION
	int SYSMSG_TRANERR=10000;
	/**
	 * Error codes start at 10000, well clear of every request code above.
	 */
	int SYSMSG_DBERR=10001;
	int SYSMSG_BSERR=10002;
	int SYSMSG_MSGNFND=10003;
	int SYSMSG_GRPNFND=10004;
	int SYSMSG_BUILDERR=10005;
	int SYSMSG_SRCHERR=10006;
	int SYSMSG_ADMINERR=10007;
	int SYSMSG_LICERR=10008;


// Internal Server Status definitions
// MSG_STATUS
/** Done */
	byte IS_DONE=(byte)0;
/** Close request by client application */
	byte IS_CLSAPP=(byte)1;
/** Cancel the message */
	byte IS_CANMSG=(byte)2;
/** Syntax error */
	byte IS_SYNTAX=(byte)3;
/** Object not found */
	byte IS_NOTFOUND=(byte)4;
/** Argument mismatch */
	byte IS_MISMATCH=(byte)5;
/** Runtime error */
	byte IS_RUNTIME=(byte)6;
/** Cancel message */
	byte IS_CANCEL=(byte)7;

/**
 * Definitions for transaction programming.
 * Script definition.
 * @value 1 */
	byte ACT_SCRIPT=(byte) 1;
/** SQL definition.
 * @value 2 */
	byte ACT_SQL=(byte) 2;

//Definitions for translation program
	byte MAP_AUTO=(byte)0;
	/**
	 * MAP_AUTO is 0, so the three mapping modes run 0 to 2.
	 */
	byte MAP_SINGLE=(byte)1;
	byte MAP_SEPARATE=(byte)2;


/**
 * BIT MAP DEFINITIONS FOR THE "FLAG" FIELD
 * Route the message
 * @value 0000000000000001 */
	short FLAG_ROUTE=(short)1;
/** Delivery retry
 * @value 0000000000000010 */
	short FLAG_RETRY=(short)2;
/** Encrypt message contents
 * @value 0000000000000100 */
	short FLAG_MSG_ENCRYPT=(short) 4;
/** Encrypt user information
 * @value 0000000000001000 */
	short FLAG_USR_ENCRYPT=(short) 8;


/**
 * No timer.
 * @value 0 */
	byte TIMER_NULL=(byte)0;
/** Immediate call.
 * @value 1 */
	byte TIMER_IMMED=(byte)1;
/** Delayed call.
 * @value 2 */
	byte TIMER_DELAY=(byte)2;
/** Weekly call.
 * @value 3 */
	byte TIMER_WEEK=(byte)3;
/** Monthly call.
 * @value 4 */
	byte TIMER_MONTH1=(byte)4;
/** Monthly call.
 * @value 5 */
	byte TIMER_MONTH2=(byte)5;


/** Alignment definitions. */
	byte ALIGN_LEFT=0;
	/**
	 * ALIGN_LEFT is 0, so the three alignments run 0 to 2.
	 */
	byte ALIGN_CENTER=1;
	byte ALIGN_RIGHT=2;

}
