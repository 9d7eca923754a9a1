/*
 * Edits is a set of integer codes for edits, with no methods. The hundreds digit gives the group:
 * 100s for fields, 200s for labels, 300s for messages. A class that implements the interface can
 * use the codes without qualification. Within a group the numbers are not contiguous, so test
 * ranges rather than counting members. Each value is distinct; a new code needs an unused number
 * inside the right hundred.
 */
package com.telnovik.devkit;

/**
 * This interface defines all edits that can be done.
 *
 * 100er : Common Edits
 * 200er : Label Edits
 * 300er : Message Edits
 */

public interface Edits {
 /**
  * Zero is below every group, so it matches no field, label or message range.
  */
 public static final int INVALID_EDIT = 0;
 /**
  * Field codes run from 100 to 163. Integer division by 100 gives the group: 163 / 100 = 1.
  */
 public static final int FIELD_NAME = 100;
 public static final int FIELD_DESCRIPTION = 101;
 public static final int FIELD_DISPLAY_TYPE = 102;
 public static final int FIELD_BOUNDS = 103;
 public static final int FIELD_DATA_TYPE = 104;
 public static final int FIELD_FOREGROUND_COLOR = 105;
 public static final int FIELD_BACKGROUND_COLOR = 106;
 public static final int FIELD_FONT = 107;
 public static final int FIELD_BORDER_TYPE = 108;
 public static final int FIELD_BORDER_SIZE = 109;
 public static final int FIELD_BORDER_COLOR = 110;
 public static final int FIELD_ORIENTATION = 111;
 public static final int FIELD_ACTION = 112;
 public static final int FIELD_VALUE = 113;
 public static final int FIELD_CHART_VALUE = 114;
 public static final int FIELD_LOCK_LABEL = 115;
 public static final int FIELD_USES_BOTH_VALUES = 116;
 public static final int FIELD_READ_ONLY = 117;
 public static final int FIELD_VALIDATION = 118;
 public static final int FIELD_TRANSACTION_GROUP = 119;

 /**
  * Numbering resumes at 122 after 119; 120 and 121 are not assigned. A loop from 100 over
  * consecutive values would hit these unused numbers.
  */
 public static final int FIELD_SHARED_RESOURCE = 122;
 public static final int FIELD_COLUMNS = 123;
 public static final int FIELD_ROWS = 124;
 public static final int FIELD_RESOURCE = 125;
 public static final int FIELD_RESOURCE_NAME = 126;
 public static final int FIELD_MIME_TYPE = 127;
 public static final int FIELD_CONVERSION = 128;
 public static final int FIELD_INPUT_REQUIRED = 129;
 /**
  * FIELD_FIELDSIZE and FIELD_COLUMNS_AND_ROWS (142) both exist beside FIELD_COLUMNS and
  * FIELD_ROWS. They are separate codes, so a switch must handle each one on its own.
  */
 public static final int FIELD_FIELDSIZE = 130;
 public static final int FIELD_FORMAT = 131;
 public static final int FIELD_CURRENCY = 132;
 public static final int FIELD_TIMEZONE = 133;
 public static final int FIELD_SNAP_TO_TICKS = 134;
 public static final int FIELD_TICK_SPACING = 135;
 public static final int FIELD_MINIMUM_VALUE = 136;
 public static final int FIELD_MAXIMUM_VALUE = 137;
 public static final int FIELD_USE_VARIABLE_LIST = 138;
 public static final int FIELD_USE_PERCENTAGES = 139; 
 public static final int FIELD_TEXT_CONTENT = 140;
 public static final int FIELD_EVENT_TYPE = 141;
 public static final int FIELD_COLUMNS_AND_ROWS = 142;
 public static final int FIELD_TOOLTIP = 143;
 public static final int FIELD_INPUT_PARAM = 144;
 public static final int FIELD_OUTPUT_PARAM = 145;
 public static final int FIELD_VISIBILITY = 146;
 /**
  * The codes jump from 146 to 149, leaving 147 and 148 unused.
  */
 public static final int FIELD_PRECISION_LEFT = 149;
 public static final int FIELD_PRECISION_RIGHT = 150;
 public static final int FIELD_POSITIONS = 151;
 public static final int FIELD_RESPONSE_WAIT = 152;
 public static final int FIELD_REDISPLAY = 153;
 /**
  * The four resizing codes are consecutive, 154 to 157. A range test such as 154 <= code <= 157
  * therefore covers exactly these four sides.
  */
 public static final int FIELD_RESIZING_LEFT = 154;
 public static final int FIELD_RESIZING_RIGHT = 155;
 public static final int FIELD_RESIZING_TOP = 156;
 public static final int FIELD_RESIZING_BOTTOM = 157;
 public static final int FIELD_USES_ROW_HEADERS = 158;
 public static final int FIELD_VISIBLE_COLUMN = 159;
 public static final int FIELD_INVISIBLE_COLUMN = 160;
 public static final int FIELD_HEADER_COLOR = 161;
 public static final int FIELD_USE_VARIABLE_ROW_HEADERS = 162;
 public static final int FIELD_ALIGNMENT = 163;

/**
 * Label codes are 200 to 203, with no gaps. Each gives 2 when divided by 100.
 */
public static final int LABEL_TEXT = 200;
public static final int LABEL_COLOR = 201;
public static final int LABEL_FONT = 202;
public static final int LABEL_POSITION = 203;

/**
 * Message codes run from 300 to 342 with gaps, for example 305 / 100 = 3 for
 * MESSAGE_BACKGROUND_TYPE.
 */
public static final int MESSAGE_SIZE = 300;
public static final int MESSAGE_TITLE = 301;
public static final int MESSAGE_BRANCH = 302;
public static final int MESSAGE_DESCRIPTION = 303;
public static final int MESSAGE_BACKGROUND_COLOR = 304;
public static final int MESSAGE_BACKGROUND_TYPE = 305;
public static final int MESSAGE_BACKGROUND_PICTURE = 306;
public static final int MESSAGE_BORDER_TYPE = 307;
public static final int MESSAGE_BORDER_SIZE = 308;
public static final int MESSAGE_BORDER_COLOR = 309;
public static final int MESSAGE_ADD_FIELD = 310;
public static final int MESSAGE_DELETE_FIELD = 311;
public static final int MESSAGE_CUT_FIELD = 312;
public static final int MESSAGE_PASTE_FIELD = 313;
/**
 * 314 is skipped between MESSAGE_PASTE_FIELD and MESSAGE_PREPROCESSING.
 */
public static final int MESSAGE_PREPROCESSING = 315;
public static final int MESSAGE_POSTPROCESSING = 316;
public static final int MESSAGE_FIELD_ORDER = 317;
/**
 * 318 and 319 are skipped.
 */
public static final int MESSAGE_BACKGROUND_PROCESS = 320;
public static final int MESSAGE_BACKGROUND_NAME = 321;
public static final int MESSAGE_MENU_TYPE = 322;
public static final int MESSAGE_PRE_TRANSACTION_GROUP = 323;
public static final int MESSAGE_POST_TRANSACTION_GROUP = 324;
public static final int MESSAGE_ALLOW_PRINT = 325;
public static final int MESSAGE_GUARANTEE_DELIVERY = 326;
public static final int MESSAGE_ENCRYPT = 327;
public static final int MESSAGE_SCHEDULING = 328;
public static final int MESSAGE_SCHEDULING_TIME = 329;
/**
 * 330 and 331 are skipped.
 */
public static final int MESSAGE_TRANSIENT = 332;
public static final int MESSAGE_POSTPROCESSING_MODE = 333;
public static final int MESSAGE_SELECTION_COLOR = 334;
public static final int MESSAGE_SCHEDULING_WEEK = 335;
public static final int MESSAGE_SCHEDULING_DAY = 336;
public static final int MESSAGE_SCHEDULING_WEEKDAY = 337;
/**
 * 338 is skipped before this code and 340 after it.
 */
public static final int MESSAGE_POST_RESPONSE_WAIT = 339;
public static final int MESSAGE_POST_REDISPLAY = 341;
public static final int MESSAGE_WINDOW_CONTROL = 342;
}
