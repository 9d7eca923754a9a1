/*
 * Supplies a form designer with what it needs to describe fields. It maps field attribute codes to
 * preview components, builds a DevField with per-type defaults, and holds lookup tables that pair
 * localized labels with stored codes for data types, conversions, borders, backgrounds, events,
 * menus, visibility, post, wait and scheduling modes. Property editors read these tables through
 * small DefaultComboBoxModel subclasses that answer by row index; get…Value methods turn a row
 * index into a code, and getIndexOf… methods scan a table to turn a code back into a row index.
 * The tables are static and are filled when the class initializes, so Client.bundle and the image
 * resources must be available before the first use. Three cell renderers and the background model
 * are created lazily and cleared by free(), while the post mode model is a separate singleton
 * whose message must be set before it is shown.
 */
package com.telnovik.devkit.form;

import com.telnovik.Client;
import com.telnovik.beans.BBarChart;
import com.telnovik.beans.BButton;
import com.telnovik.beans.BCheckBox;
import com.telnovik.beans.BColorArea;
import com.telnovik.beans.BComboBox;
import com.telnovik.beans.BComponent;
import com.telnovik.beans.BImage;
import com.telnovik.beans.BLineChart;
import com.telnovik.beans.BList;
import com.telnovik.beans.BMimeLauncher;
import com.telnovik.beans.BPasswordField;
import com.telnovik.beans.BPieChart;
import com.telnovik.beans.BRadioButton;
import com.telnovik.beans.BSlider;
import com.telnovik.beans.BTable;
import com.telnovik.beans.BTextArea;
import com.telnovik.beans.BTextBlock;
import com.telnovik.beans.BTextField;
import com.telnovik.devkit.DevField;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.gui.SimpleCellRenderer;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldDef;
import com.telnovik.message.data.FieldTabCol;
import com.telnovik.message.data.FieldVal;
import com.telnovik.message.data.MsgAct;
import com.telnovik.util.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.ListCellRenderer;

/**
 * Implementing Definitions lets the class use the FLDA_, FLDT_, FLDC_, MSGBD_ and other constants
 * unqualified; the private constructor below leaves only static members usable.
 */
final public class FieldFactory implements Definitions {
    // Contains all the different Cell Renderers needed by various CombBoxes
    // and LookUpTables.
    //
    private static ListCellRenderer fieldTypeCellRenderer = null;
    /**
     * Built on the first call to getBorderTypeCellRenderer and handed to every later caller until
     * free() sets it back to null.
     */
    private static ListCellRenderer borderTypeCellRenderer = null;
    /**
     * getBorderTypesModel returns a fresh model on each call, but getBackgroundTypesModel gives
     * every caller this one instance, so combo boxes given it share the model's selected item.
     */
    private static ComboBoxModel backgroundTypesModel = null;
    /**
     * Cached the same way as the border renderer: created on demand by
     * getBackgroundTypeCellRenderer and dropped by free().
     */
    private static ListCellRenderer backgroundTypeCellRenderer = null;

    // The private Constructor prevents anyone from instantiating us.
    private FieldFactory() {
    }

    /**
     * A field passes if it is a read-only text area. Otherwise its attribute, after
     * convertToFieldType merges variants, must appear in docFieldTypes, and for the four chart
     * attributes ar2 must also be non-zero. For example, FLDA_TEXTRDONLY converts to FLDA_TEXT,
     * which docFieldTypes does not hold, so the result is false; a FLDA_BARGRAPH with ar2 = 1
     * converts to itself, is found in the list and gives true.
     */
    public static boolean allowedInDocument( DevField devField ) {
        // An FLDA_TEXTAREARDONLY field is accepted before conversion because convertToFieldType
        // turns FLDA_TEXTAREARDONLY into FLDA_TEXTAREA, which docFieldTypes does not list. Without
        // this early return, the FLDA_TEXTAREARDONLY entry that docFieldTypes itself offers would
        // be rejected.
        if ( devField.fieldDef.fldAttr == FLDA_TEXTAREARDONLY ) {
            return true;        
        }
        // Chart fields with ar2 equal to 0 are rejected before the list is consulted.
        // getDefaultFieldFor sets ar2 = 1 for every new field and leaves it unchanged for charts,
        // so a freshly created chart passes this check.
        if ( ( devField.fieldDef.fldAttr == FLDA_PCHARTPCT ||
               devField.fieldDef.fldAttr == FLDA_PCHARTCALC ||
               devField.fieldDef.fldAttr == FLDA_BARGRAPH || 
               devField.fieldDef.fldAttr == FLDA_LINEGRAPH ) && 
              devField.fieldDef.ar2 == 0 ) {
            return false;
        }
        // After conversion, FLDA_PCHARTPCT becomes FLDA_PCHARTCALC, which docFieldTypes lists. So
        // both chart variants pass the membership loop below.
        short fieldType = FieldFactory.convertToFieldType(
                              devField.fieldDef.fldAttr,
                              devField.fieldDef.fldType );
        // Linear scan over the seven document entries; the first equal code wins.
        for ( int index = 0; index < docFieldTypes.length; index++ ) {
            if ( docFieldTypes[ index ] == fieldType ) {
                return true;
            }
        }
        // Reached for any attribute the list lacks, such as FLDA_TEXT, FLDA_BUTTON or FLDA_TABLE1.
        return false;
    }

    // Maps field attributes that share a palette entry onto that entry's type.
    private static short convertToFieldType( short fldAttr, 
                                             short fldType ) {
        // Any attribute not listed below is returned unchanged. For example, FLDA_IMAGEBUTTON stays
        // FLDA_IMAGEBUTTON and FLDA_MIME stays FLDA_MIME.
        short fieldType = fldAttr;
        // Each read-only or second variant folds onto the attribute that owns a row in fieldTypes:
        // FLDA_TABLE2 to FLDA_TABLE1, FLDA_TEXTRDONLY to FLDA_TEXT, FLDA_TEXTAREARDONLY to
        // FLDA_TEXTAREA and FLDA_PCHARTPCT to FLDA_PCHARTCALC. getIndexInFieldTypesList depends on
        // this, because fieldTypes has no row for the four variants themselves.
        if ( fldAttr == FLDA_TABLE2 ) {
            fieldType = FLDA_TABLE1;
        } else if ( fldAttr == FLDA_TEXTRDONLY ) {
            fieldType = FLDA_TEXT;
        } else if ( fldAttr == FLDA_TEXTAREARDONLY ) {
            fieldType = FLDA_TEXTAREA;
        } else if ( fldAttr == FLDA_PCHARTPCT ) {
            fieldType = FLDA_PCHARTCALC;
        }
        return fieldType;
    }

    /**
     * Clears the three cached renderers and the shared background model, so the next getter builds
     * new ones. postModesModel and the static lists read by CurrencyTypesModel, MimeTypesModel and
     * TimeZonesModel are left as they are.
     */
    public static void free() {
        FieldFactory.fieldTypeCellRenderer = null;
        FieldFactory.borderTypeCellRenderer = null;
        FieldFactory.backgroundTypesModel = null;
        FieldFactory.backgroundTypeCellRenderer = null;
    }

    /**
     * Created on first use and then returned unchanged until free() runs.
     */
    public static ListCellRenderer getBackgroundTypeCellRenderer() {
        if ( backgroundTypeCellRenderer == null ) {
            backgroundTypeCellRenderer = new BackgroundTypeCellRenderer();
        }
        return backgroundTypeCellRenderer;
    }

    /**
     * index is a row of backgroundTypes, as produced by BackgroundTypesModel or
     * getIndexOfBackgroundType, not an MSGBG_ code; an index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getBackgroundTypeName( int index ) {
        return (String)backgroundTypes[ index ][ BACKGROUNDTYPE_NAME_INDEX ];
    }

    /**
     * Reads the Byte stored in the value column; getIndexOfBackgroundType calls this for each row
     * in turn to find a code.
     */
    public static byte getBackgroundTypeValue( int index ) {
        return ((Byte)backgroundTypes[ index ][ BACKGROUNDTYPE_VALUE_INDEX ])
                 .byteValue();
    }

    /**
     * The returned model hands out Integer row indexes, which the renderer from
     * getBackgroundTypeCellRenderer draws as a name and an icon.
     */
    public static ComboBoxModel getBackgroundTypesModel() {
        if ( backgroundTypesModel == null ) {
            backgroundTypesModel = new BackgroundTypesModel();
        }
        return backgroundTypesModel;
    }

    public static ListCellRenderer getBorderTypeCellRenderer() {
        if ( borderTypeCellRenderer == null ) {
            borderTypeCellRenderer = new BorderTypeCellRenderer();
        }
        return borderTypeCellRenderer;
    }

    /**
     * Same row rule as getBackgroundTypeName: index 0 to 4 of borderTypes.
     */
    public static String getBorderTypeName( int index ) {
        return (String)borderTypes[ index ][ BORDERTYPE_NAME_INDEX ];
    }

    /**
     * Value column of borderTypes; for example, getBorderTypeValue(2) yields MSGBD_DNBEVEL, the
     * lowered bevel row.
     */
    public static byte getBorderTypeValue( int index ) {
        return ((Byte)borderTypes[ index ][ BORDERTYPE_VALUE_INDEX ])
                 .byteValue();
    }

    /**
     * A new model on each call, so each returned model holds its own selected item, unlike the
     * shared background model.
     */
    public static ComboBoxModel getBorderTypesModel() {
        return new BorderTypesModel();
    }

    /**
     * Returns null for any attribute without a case, such as FLDA_HIDDEN. Tables, charts, text
     * areas and text blocks are built from the DevField, and the rest only from the FieldDef.
     */
    public static BComponent getComponentFor( DevField devField ) {
        FieldDef fieldDef = devField.fieldDef;
        BComponent component = null;

        // Dispatch uses the raw fldAttr, not the converted type, so each read-only or second
        // variant needs its own case label.
        switch ( fieldDef.fldAttr ) {
            case FLDA_TEXT:
                component = new BTextField( fieldDef );
                break;
            // FLDA_TEXTRDONLY builds the same BTextField as FLDA_TEXT; the FieldDef it receives
            // still carries the read-only attribute.
            case FLDA_TEXTRDONLY:
                component = new BTextField( fieldDef );
                break;
            case FLDA_PASSWORD:
                BPasswordField pwdFld = new BPasswordField( fieldDef );
                // The preview gets the fixed text "Top Secret" whatever the FieldDef holds, so a
                // password field is never shown empty in the designer.
                pwdFld.setText( "Top Secret" );
                component = (BComponent)pwdFld;
                break;
            case FLDA_TEXTAREA:
                component = new BTextArea( devField );
                break;
            // The read-only text area goes through the same BTextArea constructor as
            // FLDA_TEXTAREA, with the DevField carrying the attribute.
            case FLDA_TEXTAREARDONLY:
                component = new BTextArea( devField );
                break;
            case FLDA_TEXTBLOCK:
                component = new BTextBlock( devField );
                break;
            case FLDA_COLORAREA:
                component = new BColorArea( fieldDef );
                break;
            case FLDA_CHECKBOX:
                component = new BCheckBox( fieldDef );
                break;
            case FLDA_RADIOBUT:
                component = new BRadioButton( fieldDef );
                break;
            case FLDA_SELECT1:
                component = new BComboBox( fieldDef );
                break;
            case FLDA_SELECTN:
                component = new BList( fieldDef );
                break;
            case FLDA_BUTTON:
                component = new BButton( fieldDef );
                break;
            // Image buttons share BButton with plain buttons; what differs is the FieldDef, for
            // example the fldType FLDT_MIME that getDefaultFieldFor sets.
            case FLDA_IMAGEBUTTON:
                component = new BButton( fieldDef );
                break;
            case FLDA_MIME:
                component = new BMimeLauncher( fieldDef );
                break;
            case FLDA_IMAGE:
                component = new BImage( fieldDef );
                break;
            case FLDA_SLIDER:
                component = new BSlider( fieldDef );
                break;
            case FLDA_TABLE2:
                // fall through
            case FLDA_TABLE1:
                // Both table attributes build one BTable, which takes the DevField as well as its
                // FieldDef, the same DevField whose visibleColumns getDefaultFieldFor fills for
                // tables.
                component = new BTable( devField, fieldDef );
                break;
            case FLDA_PCHARTPCT:
                // fall through
            case FLDA_PCHARTCALC:
                // Both pie chart attributes share BPieChart; charts, like tables, receive the
                // DevField that getDefaultFieldFor seeds with one visible column.
                component = new BPieChart( devField, fieldDef );
                break;
            case FLDA_BARGRAPH:
                component = new BBarChart( devField, fieldDef );
                break;
            case FLDA_LINEGRAPH:
                component = new BLineChart( devField, fieldDef );
                break;
            // FLDA_HIDDEN and any unknown attribute end here and leave component null, so callers
            // must accept a null result.
            default:
                break;
        }
        return component;
    }

    /**
     * The argument is a data type code, not a field attribute.
     * Date and time codes get their tables, FLDT_BOOL gets the boolean table, and any other code
     * gets null.
     */
    public static String getConversionNameFor( short dataType, int index ) {
        // index picks a row of the chosen table: 0 to 8 for dates, 0 to 4 for times and 0 to 2 for
        // FLDT_BOOL. For example, getConversionNameFor(FLDT_HHMM24, 2) reads timeConversions[2],
        // the HHMM24 label.
        if ( isDateDataType( dataType ) ) {
            return
           (String)dateConversions[ index ][ CONVERSION_NAME_INDEX ];
        } else if ( isTimeDataType( dataType ) ) {
            return
           (String)timeConversions[ index ][ CONVERSION_NAME_INDEX ];
        } else if ( dataType == FLDT_BOOL ) {
            return
           (String)booleanConversions[ index ][ CONVERSION_NAME_INDEX ];
        }
        // Data types without a table, such as FLDT_ALPHANUM or FLDT_INT, get null;
        // ConversionsModel avoids this by offering only the standard label for them.
        return null;
    }

    /**
     * Same branch order as getConversionNameFor, so the name and the value of one index come from
     * the same table.
     */
    public static byte getConversionValueFor( short dataType, int index ) {
        if ( isDateDataType( dataType ) ) {
            return 
           ((Byte)dateConversions[ index ][ CONVERSION_VALUE_INDEX ])
                 .byteValue();
        } else if ( isTimeDataType( dataType ) ) {
            return 
           ((Byte)timeConversions[ index ][ CONVERSION_VALUE_INDEX ])
                 .byteValue();
        } else if ( dataType == FLDT_BOOL ) {
            return 
           ((Byte)booleanConversions[ index ][ CONVERSION_VALUE_INDEX ])
                 .byteValue();
        }
        // -1 marks a data type with no table. getIndexOfConversionFor never reaches it, because
        // for such types getNumberOfConversionsFor returns 0 and its loop does not run.
        return -1;
    }

    /**
     * The data type is fixed at construction; the model asks getNumberOfConversionsFor again on
     * every getSize call.
     */
    public static ComboBoxModel getConversionsModelFor( short dataType ) {
        return new ConversionsModel( dataType );
    }

    /**
     * Offers five ordinal labels, first to fourth and last, at indexes 0 to 4.
     */
    public static ComboBoxModel getCountModel() {
        return new CountModel();
    }

    /**
     * Each call builds a new model, but all of them share one static currency list that is read
     * only once.
     */
    public static ComboBoxModel getCurrencyTypesModel() {
        return new CurrencyTypesModel();
    }

    /**
     * Text-like field types FLDA_TEXT, FLDA_TEXTRDONLY, FLDA_HIDDEN, FLDA_TABLE1 and FLDA_TABLE2
     * share the full dataTypes table, while sliders (FLDA_SLIDER) get the reduced list. Any other
     * field type has no data type choice and gets null.
     */
    public static String getDataTypeNameFor( short fieldType, int index ) {
        switch ( fieldType ) {
            case FLDA_TEXT:
                // fall through;
            case FLDA_TEXTRDONLY:
                // fall through;
            case FLDA_HIDDEN:
                // fall through;
            case FLDA_TABLE1:
                // fall through;
            case FLDA_TABLE2:
                // Here index runs from 0 to 24 over the 25 rows of dataTypes, while the same index
                // on a slider addresses the four-row dataTypesForSliders instead, so an index only
                // has meaning together with its field type.
                return (String)dataTypes[ index ][ DATATYPE_NAME_INDEX ];
            case FLDA_SLIDER:
                return (String)dataTypesForSliders[ index ]
                                                  [ DATATYPE_NAME_INDEX ];
            default:
                return null;
        }
    }

    /**
     * Mirrors getDataTypeNameFor case by case; the -1 for other field types is never compared in
     * getIndexOfDataTypeFor, which searches only the listed field types.
     */
    public static short getDataTypeValueFor( short fieldType, int index ) {
        switch ( fieldType ) {
            case FLDA_TEXT:
                // fall through;
            case FLDA_TEXTRDONLY:
                // fall through;
            case FLDA_HIDDEN:
                // fall through;
            case FLDA_TABLE1:
                // fall through;
            case FLDA_TABLE2:
                return ((Short)dataTypes[ index ]
                                        [ DATATYPE_VALUE_INDEX ])
                          .shortValue();
            case FLDA_SLIDER:
                return ((Short)dataTypesForSliders[ index ]
                                                  [ DATATYPE_VALUE_INDEX ])
                          .shortValue();
            default:
                return -1;
        }
    }

    /**
     * For field types without a data type choice, getNumberOfDataTypesFor returns 0, so the model
     * is empty.
     */
    public static ComboBoxModel getDataTypesModelFor( short fieldType ) {
        return new DataTypesModel( fieldType );
    }

    /**
     * Builds a new DevField with designer defaults. type is a palette index, not a field
     * attribute: 0 selects appFieldTypes[0] = FLDA_HIDDEN. An index outside the chosen array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static DevField getDefaultFieldFor( DevGroupMsg msg, int type ) {
        // Every field starts from a new FieldDef; the per-type switch further down then overrides
        // part of these common values.
        FieldDef fieldDef = new FieldDef();

        // type is an index into docFieldTypes or appFieldTypes, depending on
        // whether the message comes from a document.
        //
        if ( msg.fromDocument() ) {
            // In a document, index 0 yields FLDA_TEXTAREARDONLY and index 6 yields FLDA_IMAGE; in
            // an application, index 18 yields FLDA_SLIDER. FieldTypesModel makes the same
            // fromDocument choice, so a palette index taken from that model lands on the same
            // attribute here.
            fieldDef.fldAttr = docFieldTypes[ type ];
        } else {
            fieldDef.fldAttr = appFieldTypes[ type ];
        }
        // FLDT_ALPHANUM is row 0 of dataTypes; sliders, images, image buttons and MIME fields
        // replace it in the switch below.
        fieldDef.fldType = FLDT_ALPHANUM;
        fieldDef.fldConv = FLDC_STANDARD; // 0 = standard conversion
        // The field's upper-left corner and its label share x = 21; the label's y of 1 is 20 less
        // than the field's y of 21.
        fieldDef.ulX = 21;
        fieldDef.ulY = 21;
        // A width of 100 stays for every type except sliders (150) and tables (204).
        fieldDef.width = 100;
        fieldDef.borderType = MSGBD_NONE; // 0 = no border
        // A border width of 2 and a border color are set for every type, including those whose
        // border type stays MSGBD_NONE.
        fieldDef.borderWidth = 2;
        fieldDef.borderColor = -8355712;
        // Field and label both start with the "Dialog" logical font, plain, size 12.
        fieldDef.fFace = "Dialog";
        fieldDef.fStyle = FONT_PLAIN;
        fieldDef.fSize = 12;
        fieldDef.fgColor = -16777216;
        fieldDef.bgColor = -4144960;
        // The label text starts empty rather than null.
        fieldDef.fldLabel = "";
        fieldDef.labelX = 21;
        fieldDef.labelY = 1;
        fieldDef.labelColor = -16777216;
        fieldDef.labelfFace = "Dialog";
        fieldDef.labelfStyle = FONT_PLAIN;
        fieldDef.labelfSize = 12;
        // ar1 = 1 and ar2 = 1 are the common defaults; the selection types and radio buttons raise
        // ar2 to 2, and tables change both. Leaving ar2 at 1 is what lets new charts pass the ar2
        // check in allowedInDocument.
        fieldDef.ar1 = 1;
        fieldDef.ar2 = 1;
        // Zero here; the switch gives passwords 80 and sliders 20.
        fieldDef.fldSize = 0;
        // These arrays start empty rather than null, so their lengths can be read without a check.
        fieldDef.mimeRes = new byte[ 0 ];
        fieldDef.mimeResFile = "";
        // Must follow the fldAttr assignment above, because the default values depend on the
        // attribute; for example, a new radio button gets two item and code pairs and a new text
        // field gets an empty array.
        fieldDef.fieldVal = FieldFactory.getDefaultValuesListFor( fieldDef
                                                                 .fldAttr );
        fieldDef.fieldTabCol = new FieldTabCol[ 0 ];
        fieldDef.msgAct = new MsgAct[ 0 ];
        // validate and rangeCheck start at 0; sliders, radio buttons and check boxes set
        // rangeCheck to 1. Only sliders replace the 0.0 minimum and maximum, with 0.0 to 100.0.
        fieldDef.validate = 0;
        fieldDef.rangeCheck = 0;
        fieldDef.minValue = 0.0D;
        fieldDef.maxValue = 0.0D;
        fieldDef.dblPrec = 13;
        fieldDef.dblScale = 3;
        // MSGEVT_NULL is row 0 of both event tables, RESPWAIT_DONT is row 0 of respWaitModes and
        // REDISPLAY_DONT is row 0 of _redisplayModes, so getIndexOfEventTypeFor and
        // getIndexOfRespWaitMode return 0 for a new field.
        fieldDef.eventType = MSGEVT_NULL; // 0 = no event
        fieldDef.respWait = RESPWAIT_DONT;
        fieldDef.redisplay = REDISPLAY_DONT;

        // Built before the per-type switch, because the chart and table cases add columns to its
        // visibleColumns and the table case sets its headerColor.
        DevField devField = new DevField( fieldDef, false, msg );

        // height is set only in these cases. A type without a case here, such as FLDA_HIDDEN from
        // appFieldTypes, keeps the common defaults above and does not set height.
        switch ( fieldDef.fldAttr ) {
            // Image buttons share the raised bevel with plain buttons, but they are 100 high
            // instead of 30 and hold FLDT_MIME data like FLDA_IMAGE.
            case FLDA_IMAGEBUTTON:
                fieldDef.borderType = MSGBD_UPBEVEL; // 3 = raised bevel
                fieldDef.height = 100;
                fieldDef.fldType = FLDT_MIME;
                break;
            case FLDA_BUTTON:
                fieldDef.borderType = MSGBD_UPBEVEL; // 3 = raised bevel
                fieldDef.height = 30;
                break;
            // Sliders get rangeCheck = 1 with a range of 0.0 to 100.0, a width of 150, a height of
            // 50 and fldSize 20.
            case FLDA_SLIDER:
                fieldDef.fldType = FLDT_INT;
                fieldDef.borderType = MSGBD_NONE; // 0 = No border
                fieldDef.width = 150;
                fieldDef.height = 50;
                fieldDef.rangeCheck = 1;
                fieldDef.minValue = 0.0D;
                fieldDef.maxValue = 100.0D;
                fieldDef.fldSize = 20;
                break;
            // Both selection types start with ar2 = 2 and, through getDefaultValuesListFor, two
            // item and code pairs; the multi-select list is 100 high with a lowered bevel, and the
            // single-select combo is 30 high with a raised bevel.
            case FLDA_SELECTN:
                fieldDef.borderType = MSGBD_DNBEVEL; // 2 = lowered bevel
                fieldDef.height = 100;
                fieldDef.ar1 = 1;
                fieldDef.ar2 = 2;
                break;
            case FLDA_SELECT1:
                fieldDef.borderType = MSGBD_UPBEVEL;
                fieldDef.height = 30;
                fieldDef.ar1 = 1;
                fieldDef.ar2 = 2;
                break;
            // Radio buttons take rangeCheck = 1 like check boxes and sliders, ar2 = 2 like the
            // selection types, and a height of 40.
            case FLDA_RADIOBUT:
                fieldDef.borderType = MSGBD_NONE;
                fieldDef.height = 40;
                fieldDef.rangeCheck = 1;
                fieldDef.ar1 = 1;
                fieldDef.ar2 = 2;
                break;
            case FLDA_PCHARTPCT:
                // fall through
            case FLDA_PCHARTCALC:
                // fall through
            case FLDA_BARGRAPH:
                // fall through
            case FLDA_LINEGRAPH:
                // Every chart variant gets one column from getDefaultFieldTabCol(0), named with
                // PROPS_ITEM plus " 1" and colored with defaultColors[0]. getDefaultValuesListFor
                // has already given these types one value, "100.0".
                fieldDef.borderType = MSGBD_NONE;
                fieldDef.height = 100;
                FieldTabCol defaultCol =
                        FieldFactory.getDefaultFieldTabCol( 0 );
                devField.visibleColumns.addElement( defaultCol );
                break;
            case FLDA_CHECKBOX:
                fieldDef.borderType = MSGBD_NONE;
                fieldDef.height = 30;
                fieldDef.rangeCheck = 1;
                break;
            case FLDA_TABLE2:
                // fall through
            case FLDA_TABLE1:
                // Tables get a lowered bevel, a width of 204 and a height of 100, and they set
                // devField.headerColor, which no other type here touches.
                fieldDef.borderType = MSGBD_DNBEVEL;
                fieldDef.width = 204;
                fieldDef.height = 100;
                fieldDef.ar1 = 2;
                // Tables use ar1 = 2 and ar2 = 0. FLDA_TABLE1 and FLDA_TABLE2 are not allowed in
                // documents anyway, since docFieldTypes lacks FLDA_TABLE1.
                fieldDef.ar2 = 0;
                devField.headerColor = -3092272;
                // Two columns of width 100 are added, named with PROPS_COLUMN directly followed by
                // "1" and "2". Unlike the chart column from getDefaultFieldTabCol, there is no
                // space before the number, and colColor is not set here.
                FieldTabCol colObj1 = new FieldTabCol();
                colObj1.colSize = 100;
                colObj1.colNam = new StringBuffer(
                                     Client.bundle.getString(
                                            "PROPS_COLUMN" ) )
                                 .append( "1" )
                                 .toString();
                devField.visibleColumns.addElement( colObj1 );
                FieldTabCol colObj2 = new FieldTabCol();
                colObj2.colSize = 100;
                colObj2.colNam = new StringBuffer(
                                     Client.bundle.getString(
                                            "PROPS_COLUMN" ) )
                                 .append( "2" )
                                 .toString();
                devField.visibleColumns.addElement( colObj2 );
                break;
            // FLDT_MIME data with the type "application/octet-stream", the same entry that
            // MimeTypesModel falls back to when its list cannot be read.
            case FLDA_MIME:
                fieldDef.fldType = FLDT_MIME;
                fieldDef.mType = "application/octet-stream";
                fieldDef.borderType = MSGBD_UPBEVEL;
                fieldDef.height = 30;
                break;
            case FLDA_TEXT:
                fieldDef.borderType = MSGBD_DNBEVEL;
                fieldDef.height = 30;
                break;
            // Passwords look like text fields, with a lowered bevel and a height of 30, but get
            // fldSize 80.
            case FLDA_PASSWORD:
                fieldDef.borderType = MSGBD_DNBEVEL;
                fieldDef.height = 30;
                fieldDef.fldSize = 80;
                break;
            // Both text area attributes share these values; the read-only text area is also the
            // first entry of the document palette.
            case FLDA_TEXTAREA:
                // fall through;
            case FLDA_TEXTAREARDONLY:
                fieldDef.borderType = MSGBD_DNBEVEL;
                fieldDef.height = 100;
                break;
            // Text blocks and color areas are 100 high with no border, and each replaces the
            // common bgColor with its own value.
            case FLDA_TEXTBLOCK:
                fieldDef.borderType = MSGBD_NONE;
                fieldDef.height = 100;
                fieldDef.bgColor = -1;
                break;
            case FLDA_COLORAREA:
                fieldDef.borderType = MSGBD_NONE;
                fieldDef.height = 100;
                fieldDef.bgColor = -7483404;
                break;
            // Images, like image buttons and MIME fields, switch fldType to FLDT_MIME.
            case FLDA_IMAGE:
                fieldDef.borderType = MSGBD_NONE;
                fieldDef.height = 100;
                fieldDef.fldType = FLDT_MIME;
                break;
        }
        return devField;
    }

    /**
     * Index 0 gives defaultColors[0] and the name PROPS_ITEM plus " 1". The 30 colors repeat, so
     * index 30 reuses entry 0 and index 31 reuses entry 1; a negative index gives a negative
     * remainder and throws ArrayIndexOutOfBoundsException.
     */
    public static FieldTabCol getDefaultFieldTabCol( int index ) {
        FieldTabCol col = new FieldTabCol();
        col.colColor = FieldFactory.defaultColors[
                           index % FieldFactory.defaultColors.length ];
        // The number shown is index + 1 after a space, so names count from 1 while indexes count
        // from 0.
        col.colNam = new StringBuffer( Client.bundle.getString(
                                           "PROPS_ITEM" ) )
                                .append( " " )
                                .append( (index+1) )
                                .toString();
        return col;
    }

    /**
     * type is a field attribute code. For choice types, fldVal1 is an item label such as
     * PROPS_ITEM plus "1" and fldVal2 a matching code such as PROPS_CODE plus "1"; other types
     * fill only fldVal1. Each call builds new arrays and FieldVal objects, so no two fields share
     * an entry.
     */
    public static FieldVal[] getDefaultValuesListFor( int type ) {
        FieldVal[] values = null;
        switch ( type ) {
            case FLDA_RADIOBUT:
                // Two pairs, item 1 with code 1 and item 2 with code 2, the same as the two
                // selection types below.
                values = new FieldVal[ 2 ];
                values[ 0 ] = new FieldVal();
                values[ 0 ].fldVal1 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_ITEM" ) )
                            .append( "1" )
                            .toString();
                values[ 0 ].fldVal2 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_CODE" ) )
                            .append( "1" )
                            .toString();
                values[ 1 ] = new FieldVal();
                values[ 1 ].fldVal1 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_ITEM" ) )
                            .append( "2" )
                            .toString();
                values[ 1 ].fldVal2 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_CODE" ) )
                            .append( "2" )
                            .toString();
                break;
            case FLDA_CHECKBOX:
                // Check boxes start with a single item and code pair.
                values = new FieldVal[ 1 ];
                values[ 0 ] = new FieldVal();
                values[ 0 ].fldVal1 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_ITEM" ) )
                            .append( "1" )
                            .toString();
                values[ 0 ].fldVal2 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_CODE" ) )
                            .append( "1" )
                            .toString();
                break;
            case FLDA_SELECT1:
                // Fall through
            case FLDA_SELECTN:
                values = new FieldVal[ 2 ];
                values[ 0 ] = new FieldVal();
                values[ 0 ].fldVal1 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_ITEM" ) )
                            .append( "1" )
                            .toString();
                values[ 0 ].fldVal2 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_CODE" ) )
                            .append( "1" )
                            .toString();
                values[ 1 ] = new FieldVal();
                values[ 1 ].fldVal1 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_ITEM" ) )
                            .append( "2" )
                            .toString();
                values[ 1 ].fldVal2 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_CODE" ) )
                            .append( "2" )
                            .toString();
                break;
            case FLDA_MIME:
                values = new FieldVal[ 1 ];
                values[ 0 ] = new FieldVal();
                // MIME fields, like buttons below, get one value holding a localized default text
                // and no fldVal2.
                values[ 0 ].fldVal1 = Client.bundle.getString(
                                          "DEVKIT_DEFAULT_MIME_TEXT" );
                break;
            case FLDA_BUTTON:
                values = new FieldVal[ 1 ];
                values[ 0 ] = new FieldVal();
                values[ 0 ].fldVal1 = Client.bundle.getString(
                                          "DEVKIT_DEFAULT_BUTTON_TEXT" );
                break;
            case FLDA_BARGRAPH:
                // fall through
            case FLDA_LINEGRAPH:
                // fall through
            case FLDA_PCHARTCALC:
                // fall through
            case FLDA_PCHARTPCT:
                // All chart types get the single value "100.0"; getDefaultFieldFor also adds
                // exactly one column for these types.
                values = new FieldVal[ 1 ];
                values[ 0 ] = new FieldVal();
                values[ 0 ].fldVal1 = "100.0";
                break;
            case FLDA_TABLE1:
                // fall through
            case FLDA_TABLE2:
                // Two rows labeled PROPS_ROW plus "1" and "2", each with only fldVal1 set.
                values = new FieldVal[ 2 ];
                values[ 0 ] = new FieldVal();
                values[ 0 ].fldVal1 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_ROW" ) )
                            .append( "1" )
                            .toString();
                values[ 1 ] = new FieldVal();
                values[ 1 ].fldVal1 = new StringBuffer(
                                          Client.bundle.getString(
                                              "PROPS_ROW" ) )
                            .append( "2" )
                            .toString();
                break;
            default:
                // Every other attribute, FLDA_TEXT and FLDA_HIDDEN included, gets an empty array
                // rather than null, so callers can read its length directly.
                values = new FieldVal[ 0 ];
                break;
        }
        return values;
    }

    /**
     * Only buttons (FLDA_BUTTON, FLDA_IMAGEBUTTON) have the close and exit events. Every other
     * field type, not just tables, gets tableEventTypes.
     */
    public static String getEventTypeNameFor( short fieldType, int index ) {
        // Any field type other than the two button attributes, unknown codes included, reads
        // tableEventTypes, so the index must stay below 2 for those and below 4 for buttons.
        switch ( fieldType ) {
            case FLDA_BUTTON:
                // fall through
            case FLDA_IMAGEBUTTON:
                return
               (String)buttonEventTypes[ index ][ EVENTTYPE_NAME_INDEX ];
            default:
                return
               (String)tableEventTypes[ index ][ EVENTTYPE_NAME_INDEX ];
        }
    }

    /**
     * Same branch as getEventTypeNameFor; both event tables store MSGEVT_NULL and MSGEVT_UPDACT in
     * rows 0 and 1, so those two indexes mean the same code in either table.
     */
    public static byte getEventTypeValueFor( short fieldType, int index ) {
        switch ( fieldType ) {
            case FLDA_BUTTON:
                // fall through
            case FLDA_IMAGEBUTTON:
                return
               ((Byte)buttonEventTypes[ index ][ EVENTTYPE_VALUE_INDEX ])
                      .byteValue();
            default:
                return
               ((Byte)tableEventTypes[ index ][ EVENTTYPE_VALUE_INDEX ])
                      .byteValue();
        }
    }

    /**
     * The model's size comes from getNumberOfEventTypesFor: 4 for buttons and 2 otherwise.
     */
    public static ComboBoxModel getEventTypesModelFor( short fieldType ) {
        return new EventTypesModel( fieldType );
    }

    public static ComboBoxModel getFieldFormatsModel() {
        return new FieldFormatsModel();
    }

    /**
     * Draws the Short attribute codes handed out by FieldTypesModel; shared and cached like the
     * other renderers.
     */
    public static ListCellRenderer getFieldTypeCellRenderer() {
        if ( fieldTypeCellRenderer == null ) {
            fieldTypeCellRenderer = new FieldTypeCellRenderer();
        }
        return fieldTypeCellRenderer;
    }

    /**
     * Looks up the palette icon of the converted attribute. An attribute with no row, such as an
     * unknown code, makes getIndexInFieldTypesList return -1, and the array access then throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ImageIcon getFieldTypeIcon( short fieldType,
                                              short dataType ) {
        return (ImageIcon)
                  fieldTypes[
                      FieldFactory.getIndexInFieldTypesList(
                                       fieldType, dataType ) ]
                                           [ FIELDTYPE_ICON_INDEX ];
    }

    /*
     * Most fields don't need the dataType to be displayed.
     */
    public static String getFieldTypeName( short fieldType,
                                           short dataType ) {
        // Same lookup as getFieldTypeIcon, reading the name column instead; FLDA_TEXTRDONLY and
        // FLDA_TEXT therefore show the same name.
        return (String)
                  fieldTypes[
                      FieldFactory.getIndexInFieldTypesList(
                                       fieldType, dataType ) ]
                                           [ FIELDTYPE_NAME_INDEX ];
    }

    /**
     * The model chooses between the document and application palettes each time it is queried, not
     * once at construction.
     */
    public static ComboBoxModel getFieldTypesModelFor( DevGroupMsg msg ) {
        return new FieldTypesModel( msg );
    }

    /**
     * Converts first, then scans fieldTypes and returns the first row whose Integer value,
     * narrowed to short, equals the result. For example, FLDA_TEXTAREARDONLY becomes FLDA_TEXTAREA
     * and is found at row 3; an unlisted code yields -1.
     */
    private static int getIndexInFieldTypesList( short fieldType,
                                                 short dataType ) {
        // Find the right field type
        fieldType = convertToFieldType( fieldType, dataType );

        for ( int index = 0; index < fieldTypes.length; index++ ) {
            if ( ((Integer)fieldTypes[ index ][ FIELDTYPE_VALUE_INDEX ])
                    .shortValue() == fieldType ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Inverse of getBackgroundTypeValue: returns the first row whose stored code matches, or -1
     * for a byte outside the MSGBG_ codes.
     */
    public static int getIndexOfBackgroundType( byte backgroundType ) {
        for ( int index = 0; index < backgroundTypes.length; index++ ) {
            if ( getBackgroundTypeValue( index ) == backgroundType ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Because each border value equals its row, a known code maps to itself, for example
     * MSGBD_UPBEVEL to 3; unknown codes give -1.
     */
    public static int getIndexOfBorderType( byte borderType ) {
        for ( int index = 0; index < borderTypes.length; index++ ) {
            if ( getBorderTypeValue( index ) == borderType ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The loop bound is read again on each pass and is 0 for data types without a conversion
     * table, so for FLDT_ALPHANUM the method returns -1 at once. For FLDT_BOOL with FLDC_YESNO it
     * returns 1.
     */
    public static int getIndexOfConversionFor( short dataType,
                                               short conversion ) {
        for ( int index = 0;
              index < getNumberOfConversionsFor( dataType );
              index++ ) {
            if ( getConversionValueFor( dataType, index )
                    == conversion ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Only field types with a data type choice are searched; all others return -1 at once. When
     * the search finds nothing, control leaves the loop into the default label and the method
     * still ends with -1. For example, a slider with FLDT_INT gives 3, and a slider with
     * FLDT_DOUBLE gives -1 because dataTypesForSliders lacks that code.
     */
    public static int getIndexOfDataTypeFor( short fieldType, short dataType ){
        switch ( fieldType ) {
            case FLDA_TEXT:
                // fall through;
            case FLDA_TEXTRDONLY:
                // fall through;
            case FLDA_HIDDEN:
                // fall through;
            case FLDA_TABLE1:
                // fall through;
            case FLDA_TABLE2:
                // fall through;
            case FLDA_SLIDER:
                for ( int index = 0;
                      index < getNumberOfDataTypesFor( fieldType );
                      index++ ) {
                    if ( getDataTypeValueFor( fieldType, index )
                            == dataType ) {
                        return index;
                    }
                }
            default:
                break;
        }
        return -1;
    }

    /**
     * Searches the four-row table for the two button attributes and the two-row table for
     * everything else, so asking a text field for MSGEVT_CLOSE gives -1.
     */
    public static int getIndexOfEventTypeFor( short fieldType, byte eventType ){
        for ( int index = 0;
              index < getNumberOfEventTypesFor( fieldType );
              index++ ) {
            if ( getEventTypeValueFor( fieldType, index )
                    == eventType ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Needed because row and value differ for menus: MSGMENU_TOP is found at row 3 and
     * MSGMENU_RIGHT at row 2.
     */
    public static int getIndexOfMenuType( byte menuType ) {
        for ( int index = 0; index < menuTypes.length; index++ ) {
            if ( getMenuTypeValue( index ) == menuType ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * With a null msg, getNumberOfPostModesFor returns 0, so the loop never calls
     * getPostModeValueFor, which reads msg.msgSet, and the result is -1.
     */
    public static int getIndexOfPostModeFor( DevGroupMsg msg, byte postMode ) {
        for ( int index = 0;
              index < getNumberOfPostModesFor( msg );
              index++ ) {
            if ( getPostModeValueFor( msg, index ) == postMode ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Row 0 holds RESPWAIT_DONT, the value getDefaultFieldFor gives every new field, so a new
     * field maps to index 0.
     */
    public static int getIndexOfRespWaitMode( byte respWaitMode ) {
        for ( int index = 0; index < respWaitModes.length; index++ ) {
            if ( getRespWaitModeValue( index ) == respWaitMode ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * First matching row among the six scheduling entries, or -1 if none matches.
     */
    public static int getIndexOfSchedulingMode( byte schedulingMode ) {
        for ( int index = 0; index < schedulingModes.length; index++ ) {
            if ( getSchedulingModeValue( index ) == schedulingMode ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Three visibility rows in the order FLD_VIS, FLD_GREY, FLD_INVIS; an unknown code gives -1.
     */
    public static int getIndexOfVisibilityType( byte visibilityType ) {
        for ( int index = 0; index < visibilityTypes.length; index++ ) {
            if ( getVisibilityTypeValue( index ) == visibilityType ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * index is a row of menuTypes, not an MSGMENU_ code; getIndexOfMenuType converts between the
     * two.
     */
    public static String getMenuTypeName( int index ) {
        return (String)menuTypes[ index ][ MENUTYPE_NAME_INDEX ];
    }

    public static byte getMenuTypeValue( int index ) {
        return ((Byte)menuTypes[ index ][ MENUTYPE_VALUE_INDEX ])
                 .byteValue();
    }

    public static ComboBoxModel getMenuTypesModel() {
        return new MenuTypesModel();
    }

    /**
     * The model loads the MIME list once and shares it among all instances.
     */
    public static ComboBoxModel getMimeTypesModel() {
        return new MimeTypesModel();
    }

    public static int getNumberOfBackgroundTypes() {
        return backgroundTypes.length;
    }

    public static int getNumberOfBorderTypes() {
        return borderTypes.length;
    }

    /**
     * 9 date rows, 5 time rows, 3 boolean rows, and 0 for every other data type.
     */
    public static int getNumberOfConversionsFor( short dataType ) {
        if ( isDateDataType( dataType ) ) {
            return dateConversions.length;
        } else if ( isTimeDataType( dataType ) ) {
            return timeConversions.length;
        } else if ( dataType == FLDT_BOOL ) {
            return booleanConversions.length;
        }
        return 0;
    }

    /**
     * 25 rows for the text-like and table types, 4 for sliders and 0 otherwise;
     * getIndexOfDataTypeFor and DataTypesModel both bound their indexes with it.
     */
    public static int getNumberOfDataTypesFor( short fieldType ) {
        switch ( fieldType ) {
            case FLDA_TEXT:
                // fall through;
            case FLDA_TEXTRDONLY:
                // fall through;
            case FLDA_HIDDEN:
                // fall through;
            case FLDA_TABLE1:
                // fall through;
            case FLDA_TABLE2:
                return dataTypes.length;
            case FLDA_SLIDER:
                return dataTypesForSliders.length;
            default:
                return 0;
        }
   }

    /**
     * 4 for FLDA_BUTTON and FLDA_IMAGEBUTTON, 2 for everything else.
     */
    public static int getNumberOfEventTypesFor( short fieldType ) {
        switch ( fieldType ) {
            case FLDA_BUTTON:
                // fall through
            case FLDA_IMAGEBUTTON:
                return buttonEventTypes.length;
            default:
                return tableEventTypes.length;
        }
    }

    public static int getNumberOfMenuTypes() {
        return menuTypes.length;
    }

    /**
     * Unlike getPostModeNameFor and getPostModeValueFor, this accepts a null msg and returns 0.
     * Both tables have three rows, so any non-null msg gives 3; the branch only has to match the
     * one in the other two methods.
     */
    public static int getNumberOfPostModesFor( DevGroupMsg msg ) {
        if ( msg == null ) {
            return 0;
        } else if ( msg.msgSet != null && msg.fromXchange() ) {
            return postModes1.length;
        }
        return postModes2.length;
   }

    public static int getNumberOfVisibilityTypes() {
        return visibilityTypes.length;
    }

    /**
     * postModes1 is chosen when msg has a msgSet and reports fromXchange, and postModes2
     * otherwise. msg must not be null here, and index must stay below getNumberOfPostModesFor.
     */
    public static String getPostModeNameFor( DevGroupMsg msg, int index ) {
        if ( msg.msgSet != null && msg.fromXchange() ) {
            return (String)postModes1[ index ][ POSTMODE_NAME_INDEX ];
        }
        return (String)postModes2[ index ][ POSTMODE_NAME_INDEX ];
   }

    /**
     * Same table choice as getPostModeNameFor.
     */
    public static byte getPostModeValueFor( DevGroupMsg msg, int index ) {
        if ( msg.msgSet != null && msg.fromXchange() ) {
            return ((Byte)postModes1[ index ][ POSTMODE_VALUE_INDEX ])
                     .byteValue();
        }
        return ((Byte)postModes2[ index ][ POSTMODE_VALUE_INDEX ])
                 .byteValue();
   }

    /*
     * The returned ComboBoxModel depends on the msg it is based on.
     * This class maintains a singleton for the returned model, but lets the
     * caller set the proper msg first.
     */
    public static PostModesModel getPostModesModel() {
        // free() does not reset this model, so it keeps the last message passed to setMessage
        // until a caller sets another; until a message is set, its size is 0.
        if ( postModesModel == null ) {
            postModesModel = new PostModesModel();
        }
        return postModesModel;
    }

    /**
     * index is a row of respWaitModes, 0 to 2.
     */
    public static byte getRespWaitModeValue( int index ) {
        return ((Byte)respWaitModes[ index ][ RESPWAIT_VALUE_INDEX ])
                 .byteValue();
    }

    /**
     * A new model on each call, listing the three response wait labels by row.
     */
    public static ComboBoxModel getRespWaitModesModel() {
        return new RespWaitModesModel();
    }

    /**
     * index is a row of schedulingModes, 0 to 5.
     */
    public static byte getSchedulingModeValue( int index ) {
        return ((Byte)schedulingModes[ index ][ SCHEDULING_VALUE_INDEX ])
                 .byteValue();
    }

    public static ComboBoxModel getSchedulingModesModel() {
        return new SchedulingModesModel();
    }

    /**
     * The model reads the time zone list once and shares it among all instances.
     */
    public static ComboBoxModel getTimeZonesModel() {
        return new TimeZonesModel();
    }

    public static String getVisibilityTypeName( int index ) {
        return (String)visibilityTypes[ index ][ VISIBILITYTYPE_NAME_INDEX ];
    }

    public static byte getVisibilityTypeValue( int index ) {
        return
       ((Byte)visibilityTypes[ index ][ VISIBILITYTYPE_VALUE_INDEX ])
            .byteValue();
    }

    public static ComboBoxModel getVisibilityTypesModel() {
        return new VisibilityTypesModel();
    }

    public static ComboBoxModel getWeekdaysModel() {
        return new WeekdaysModel();
    }

    /**
     * The codes FLDT_YYMMDD to FLDT_MMDDYYYY, FLDT_I_YYMMDD and FLDT_I_YYYYMMDD are the date rows
     * of dataTypes; getNumberOfConversionsFor and usesSameConversions rely on this range.
     */
    public static boolean isDateDataType( short type ) {
        // Any code numerically between FLDT_YYMMDD and FLDT_MMDDYYYY counts as a date, while the
        // two I_ codes are tested one by one; FLDT_I_YYMMDD therefore returns true even though it
        // lies outside that range.
        if ( ( type >= FLDT_YYMMDD && 
               type <= FLDT_MMDDYYYY ) ||
              type == FLDT_I_YYMMDD ||
              type == FLDT_I_YYYYMMDD ) {
            return true;
        }
        return false;
    }

    /**
     * Codes FLDT_HHMM12 to FLDT_HHMMSS24 are the time rows of dataTypes and the same set that
     * usesTimeZones accepts.
     */
    public static boolean isTimeDataType( short type ) {
        // Any code from FLDT_HHMM12 to FLDT_HHMMSS24 inclusive counts, whereas usesTimeZones names
        // its four codes one by one instead of using a range.
        if ( ( type >= FLDT_HHMM12 &&
               type <= FLDT_HHMMSS24 ) ) {
            return true;
        }
        return false;
    }

    /**
     * Opens lists/ plus listName through Resources.getResource and decodes it with the platform
     * default charset, as InputStreamReader does without an explicit charset. Empty lines and
     * lines of only whitespace are skipped; every other line is appended unchanged. Returns true
     * after reaching the end of input and false on an IOException, in which case lines read before
     * the failure stay in the vector.
     */
    private static boolean readIntoVector( String listName, Vector vector ) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(
                         new InputStreamReader(
                             Resources.getResource( "lists/" + listName )
                         )
                     );
            String line = null;
            do {
                line = in.readLine();
                if ( line != null ) {
                    // A line such as "   " is dropped, while " x " is kept with its spaces, since
                    // nothing is trimmed.
                    boolean onlyWhiteSpace = true;
                    for ( int linePos = 0; linePos < line.length(); linePos++ ) {
                        if ( !Character.isWhitespace( line.charAt( linePos ) ) ) {
                            onlyWhiteSpace = false;
                            break;
                        }
                    }
                    if ( !onlyWhiteSpace ) {
                        vector.add( line );
                    }
                }
            } while ( line != null );
            // An empty resource still counts as success and leaves the vector as the caller filled
            // it.
            return true;
        } catch ( IOException exc ) {
            return false;
        } finally {
            // The reader is closed in both outcomes; an IOException from close is swallowed, so it
            // cannot replace the return value.
            if ( in != null ) {
                try {
                    in.close();
                } catch ( IOException exc ) {
                }
            }
        }
    }

    /**
     * Codes FLDT_ALPHAFLT, FLDT_FLOAT and FLDT_DOUBLE are the ones that take a currency.
     */
    public static boolean usesCurrencies( short dataType ) {
        // Unknown codes, like all codes not listed, return false.
        switch ( dataType ) {
            case FLDT_ALPHAFLT:
                // fall through;
            case FLDT_FLOAT:
                // fall through;
            case FLDT_DOUBLE:
                return true;
        }
        return false;
    }

    /**
     * Only codes FLDT_ALPHANUM, FLDT_ALPHA and FLDT_ALPHAINT take a field format.
     */
    public static boolean usesFieldFormatting( short dataType ) {
        switch ( dataType ) {
            case FLDT_ALPHANUM:
                // fall through;
            case FLDT_ALPHA:
                // fall through;
            case FLDT_ALPHAINT:
                return true;
        }
        return false;
    }

    /**
     * Dates, times, boolean and the numeric codes FLDT_BYTE to FLDT_INT and FLDT_LONG to
     * FLDT_DOUBLE have no maximum size. Every other code, including unknown ones, returns true.
     */
    public static boolean usesMaximumSize( short dataType ) {
        switch ( dataType ) {
            case FLDT_YYMMDD:
                // fall through;
            case FLDT_YYYYMMDD:
                // fall through;
            case FLDT_DDMMYY:
                // fall through;
            case FLDT_DDMMYYYY:
                // fall through;
            case FLDT_DDMMMYY:
                // fall through;
            case FLDT_DDMMMYYYY:
                // fall through;
            case FLDT_MMDDYY:
                // fall through;
            case FLDT_MMDDYYYY:
                // fall through;
            case FLDT_I_YYMMDD:
                // fall through;
            case FLDT_I_YYYYMMDD:
                // fall through;
            case FLDT_HHMM12:
                // fall through;
            case FLDT_HHMM24:
                // fall through;
            case FLDT_HHMMSS12:
                // fall through;
            case FLDT_HHMMSS24:
                // fall through;
            case FLDT_BOOL:
                // fall through;
            case FLDT_BYTE:
                // fall through;
            case FLDT_SHORT:
                // fall through;
            case FLDT_INT:
                // fall through;
            case FLDT_LONG:
                // fall through;
            case FLDT_FLOAT:
                // fall through;
            case FLDT_DOUBLE:
                return false;
        }
        return true;
    }

    /**
     * True only for equal codes or two codes of the same date or time family. Two different codes
     * outside those families give false even when neither has a conversion table, as with
     * FLDT_ALPHANUM and FLDT_ALPHA.
     */
    public static boolean usesSameConversions( short oldDataType, 
                                               short newDataType ) {
        // For example, FLDT_YYMMDD and FLDT_I_YYYYMMDD give true, FLDT_YYMMDD and FLDT_HHMM24 give
        // false, and FLDT_BOOL compared with itself gives true.
        if ( oldDataType == newDataType ) {
            return true;
        } else if ( isDateDataType( oldDataType ) ) {
            return isDateDataType( newDataType );
        } else if ( isTimeDataType( oldDataType ) ) {
            return isTimeDataType( newDataType );
        }
        return false;
    }

    /**
     * Names the same four time codes that isTimeDataType covers by range; the two must change
     * together.
     */
    public static boolean usesTimeZones( short dataType ) {
        switch ( dataType ) {
            case FLDT_HHMM12:
                // fall through;
            case FLDT_HHMM24:
                // fall through;
            case FLDT_HHMMSS12:
                // fall through;
            case FLDT_HHMMSS24:
                return true;
        }
        return false;
    }

    /**
     * Rows of name, icon and Integer attribute value, in the same order as appFieldTypes, so an
     * application palette index is also a row here. Every label and icon is loaded when the class
     * initializes. Only the base attribute of each family has a row, and convertToFieldType maps
     * the variants onto it.
     */
    private static Object fieldTypes[][] =
    {
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_HIDDENFIELD" ),
          new ImageIcon(
                  Resources.getImage( "palette_hidden_field" ) ),
          new Integer( FLDA_HIDDEN ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_TEXTFIELD" ),
          new ImageIcon(
                  Resources.getImage( "palette_text_field" ) ),
          new Integer( FLDA_TEXT ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_PASSWORDFIELD" ),
          new ImageIcon(
                  Resources.getImage( "palette_password_field" ) ),
          new Integer( FLDA_PASSWORD ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_TEXTAREA" ),
          new ImageIcon(
                  Resources.getImage( "palette_text_area" ) ),
          new Integer( FLDA_TEXTAREA ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_BUTTON" ),
          new ImageIcon(
                  Resources.getImage( "palette_button_field" ) ),
          new Integer( FLDA_BUTTON ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_IMAGEBUTTON" ),
          new ImageIcon(
                  Resources.getImage( "palette_image_button_field" ) ),
          new Integer( FLDA_IMAGEBUTTON ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_CHECKBOXES" ),
          new ImageIcon(
                  Resources.getImage( "palette_checkboxes" ) ),
          new Integer( FLDA_CHECKBOX ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_RADIOBUTTONS" ),
          new ImageIcon(
                  Resources.getImage( "palette_radiobuttons" ) ),
          new Integer( FLDA_RADIOBUT ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_COMBOBOX" ),
          new ImageIcon(
                  Resources.getImage( "palette_combo_box" ) ),
          new Integer( FLDA_SELECT1 ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_SELECTLIST" ),
          new ImageIcon(
                  Resources.getImage( "palette_list" ) ),
          new Integer( FLDA_SELECTN ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_TABLE" ),
          new ImageIcon(
                  Resources.getImage( "palette_table" ) ),
          new Integer( FLDA_TABLE1 ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_PIECHART" ),
          new ImageIcon(
                  Resources.getImage( "palette_piechart" ) ),
          new Integer( FLDA_PCHARTCALC ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_BARCHART" ),
          new ImageIcon(
                  Resources.getImage( "palette_barchart" ) ),
          new Integer( FLDA_BARGRAPH ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_LINECHART" ),
          new ImageIcon(
                  Resources.getImage( "palette_linechart" ) ),
          new Integer( FLDA_LINEGRAPH ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_COLORAREA" ),
          new ImageIcon(
                  Resources.getImage( "palette_color_area" ) ),
          new Integer( FLDA_COLORAREA ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_TEXTBLOCK" ),
          new ImageIcon(
                  Resources.getImage( "palette_text_block" ) ),
          new Integer( FLDA_TEXTBLOCK ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_IMAGE" ),
          new ImageIcon(
                  Resources.getImage( "palette_image" ) ),
          new Integer( FLDA_IMAGE ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_MIME" ),
          new ImageIcon(
                  Resources.getImage( "palette_mime_field" ) ),
          new Integer( FLDA_MIME ) },
        { Client.bundle.getString( "DEVKIT_FIELDTYPE_SLIDER" ),
          new ImageIcon(
                  Resources.getImage( "palette_slider" ) ),
          new Integer( FLDA_SLIDER ) },
    };
    /**
     * Column positions within each fieldTypes row.
     */
    private static final int FIELDTYPE_NAME_INDEX = 0;
    private static final int FIELDTYPE_ICON_INDEX = 1;
    private static final int FIELDTYPE_VALUE_INDEX = 2;
    /*
     * Make sure this list is always in sync with the list above!!!
     */
    private static short[] appFieldTypes = {
                               FLDA_HIDDEN,
                               FLDA_TEXT,
                               FLDA_PASSWORD,
                               FLDA_TEXTAREA,
                               FLDA_BUTTON,
                               FLDA_IMAGEBUTTON,
                               FLDA_CHECKBOX,
                               FLDA_RADIOBUT,
                               FLDA_SELECT1,
                               FLDA_SELECTN,
                               FLDA_TABLE1,
                               FLDA_PCHARTCALC,
                               FLDA_BARGRAPH,
                               FLDA_LINEGRAPH,
                               FLDA_COLORAREA,
                               FLDA_TEXTBLOCK,
                               FLDA_IMAGE,
                               FLDA_MIME,
                               FLDA_SLIDER
                           };

    /**
     * FLDA_TEXTAREARDONLY is listed here but converts to FLDA_TEXTAREA. allowedInDocument handles
     * it with a separate early check. FLDA_PCHARTPCT is not listed but converts to FLDA_PCHARTCALC.
     */
    private static short[] docFieldTypes = {
                               FLDA_TEXTAREARDONLY,
                               FLDA_PCHARTCALC,
                               FLDA_BARGRAPH,
                               FLDA_LINEGRAPH,
                               FLDA_COLORAREA,
                               FLDA_TEXTBLOCK,
                               FLDA_IMAGE
                           };

    /**
     * Public raw table of name and Byte value, wrapped by redisplayModes below; row 0 holds
     * REDISPLAY_DONT, the value getDefaultFieldFor assigns.
     */
    public static Object[][] _redisplayModes =
    {
        { Client.bundle.getString(
                            "DEVKIT_REDISPLAY_DONT" ),
          new Byte( REDISPLAY_DONT ) },
        { Client.bundle.getString(
                            "DEVKIT_REDISPLAY_ACTIONS_COMPLETE" ),
          new Byte( REDISPLAY_ACTIONS_COMPLETE ) }
    };
    public static LookUpTable redisplayModes = new LookUpTable( _redisplayModes );

    private static short fieldTypeConversions0[] = {
                            20,
                            0
                         };
    private static short fieldTypeConversions1[] = {
                             20,
                             40,
                             50,
                             60,
                             70
                         };
    private static short fieldTypeConversions2[] = {
                             20,
                             110,
                             121,
                             130,
                             131
                         };
    private static short fieldTypeConversions3[] = {
                             20,
                             1,
                             10
                         };
    private static short fieldTypeConversions4[] = {
                             20,
                             1,
                             30,
                             10,
                             80,
                             85,
                             40,
                             50,
                             60,
                             70,
                             110,
                             121,
                             130,
                             131,
                             33,
                             32,
                             90,
                             -1,
                             100
                         };

    /**
     * The codes are not contiguous, so a row index is not a data type code; for example, row 4
     * holds FLDT_YYMMDD. Use getIndexOfDataTypeFor and getDataTypeValueFor to move between them.
     * The ranges FLDT_YYMMDD to FLDT_MMDDYYYY, FLDT_I_YYMMDD to FLDT_I_YYYYMMDD and FLDT_HHMM12 to
     * FLDT_HHMMSS24 must agree with isDateDataType and isTimeDataType.
     */
    private static Object[][] dataTypes =
    {
        { Client.bundle.getString( "DEVKIT_DATATYPE_ALLCHARACTERS" ),
          new Short( FLDT_ALPHANUM ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_ALPHABETIC" ),
          new Short( FLDT_ALPHA ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_ALPHAINT" ),
          new Short( FLDT_ALPHAINT ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_ALPHAFLT" ),
          new Short( FLDT_ALPHAFLT ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_YYMMDD" ),
          new Short( FLDT_YYMMDD ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_YYYYMMDD" ),
          new Short( FLDT_YYYYMMDD ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_DDMMYY" ),
          new Short( FLDT_DDMMYY ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_DDMMYYYY" ),
          new Short( FLDT_DDMMYYYY ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_DDMMMYY" ),
          new Short( FLDT_DDMMMYY ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_DDMMMYYYY" ),
          new Short( FLDT_DDMMMYYYY ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_MMDDYY" ),
          new Short( FLDT_MMDDYY ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_MMDDYYYY" ),
          new Short( FLDT_MMDDYYYY ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_I_YYMMDD" ),
          new Short( FLDT_I_YYMMDD ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_I_YYYYMMDD" ),
          new Short( FLDT_I_YYYYMMDD ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_HHMM12" ),
          new Short( FLDT_HHMM12 ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_HHMM24" ),
          new Short( FLDT_HHMM24 ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_HHMMSS12" ),
          new Short( FLDT_HHMMSS12 ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_HHMMSS24" ),
          new Short( FLDT_HHMMSS24 ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_BOOLEAN" ),
          new Short( FLDT_BOOL ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_BYTE" ),
          new Short( FLDT_BYTE ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_SHORT" ),
          new Short( FLDT_SHORT ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_INT" ),
          new Short( FLDT_INT ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_LONG" ),
          new Short( FLDT_LONG ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_FLOAT" ),
          new Short( FLDT_FLOAT ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_DOUBLE" ),
          new Short( FLDT_DOUBLE ) }
    };
    /**
     * Sliders offer only these four codes, all also present in dataTypes. getDefaultFieldFor gives
     * a new slider fldType FLDT_INT, which is the last row here.
     */
    private static Object[][] dataTypesForSliders =
    {
        { Client.bundle.getString( "DEVKIT_DATATYPE_ALPHAINT" ),
          new Short( FLDT_ALPHAINT ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_BYTE" ),
          new Short( FLDT_BYTE ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_SHORT" ),
          new Short( FLDT_SHORT ) },
        { Client.bundle.getString( "DEVKIT_DATATYPE_INT" ),
          new Short( FLDT_INT ) }
    };
    /**
     * Column layout shared by dataTypes and dataTypesForSliders.
     */
    private static final int DATATYPE_NAME_INDEX = 0;
    private static final int DATATYPE_VALUE_INDEX = 1;

    /**
     * Apart from the standard entry 0, the conversion codes repeat the date data type codes
     * FLDT_YYMMDD to FLDT_MMDDYYYY; FLDT_I_YYMMDD and FLDT_I_YYYYMMDD have no matching conversion.
     */
    private static Object[][] dateConversions =
    {
        { Client.bundle.getString( "DEVKIT_CONVERSION_STANDARD" ),
          new Byte( FLDC_STANDARD ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_YYMMDD" ),
          new Byte( FLDC_YYMMDD ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_YYYYMMDD" ),
          new Byte( FLDC_YYYYMMDD ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_DDMMYY" ),
          new Byte( FLDC_DDMMYY ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_DDMMYYYY" ),
          new Byte( FLDC_DDMMYYYY ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_DDMMMYY" ),
          new Byte( FLDC_DDMMMYY ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_DDMMMYYYY" ),
          new Byte( FLDC_DDMMMYYYY ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_MMDDYY" ),
          new Byte( FLDC_MMDDYY ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_MMDDYYY" ),
          new Byte( FLDC_MMDDYYYY ) }
    };

    /**
     * The standard entry first, then the four time conversions in the same order as the time rows
     * of dataTypes.
     */
    private static Object[][] timeConversions =
    {
        { Client.bundle.getString( "DEVKIT_CONVERSION_STANDARD" ),
          new Byte( FLDC_STANDARD ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_HHMM12" ),
          new Byte ( FLDC_HHMM12 ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_HHMM24" ),
          new Byte ( FLDC_HHMM24 ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_HHMMSS12" ),
          new Byte( FLDC_HHMMSS12 ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_HHMMSS24" ),
          new Byte( FLDC_HHMMSS24 ) }
    };

    /**
     * These are conversion codes, not data type codes. They are used only when the data type is
     * FLDT_BOOL.
     */
    private static Object[][] booleanConversions =
    {
        { Client.bundle.getString( "DEVKIT_CONVERSION_TRUEFALSE" ),
          new Byte( FLDC_STANDARD ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_YESNO" ),
          new Byte( FLDC_YESNO ) },
        { Client.bundle.getString( "DEVKIT_CONVERSION_ONOFF" ),
          new Byte( FLDC_ONOFF ) }
    };

    /**
     * Column layout shared by the date, time and boolean conversion tables. A new field's fldConv
     * of FLDC_STANDARD is row 0 in all three, labeled as standard for dates and times but as
     * true/false for booleans.
     */
    private static final int CONVERSION_NAME_INDEX = 0;
    private static final int CONVERSION_VALUE_INDEX = 1;

    /**
     * Each value equals its row index here. Callers still convert through getIndexOfBorderType, so
     * a reordered table keeps working. The border codes MSGBD_NONE, MSGBD_DNBEVEL and MSGBD_UPBEVEL
     * set in getDefaultFieldFor refer to these values.
     */
    private static Object[][] borderTypes =
    {
        { Client.bundle.getString( "DEVKIT_BORDERTYPE_NONE" ),
          new ImageIcon(
                  Resources.getImage( "border_no_border" ) ),
          new Byte( MSGBD_NONE ) },
        { Client.bundle.getString( "DEVKIT_BORDERTYPE_LINE" ),
          new ImageIcon(
                  Resources.getImage( "border_line_border" ) ),
          new Byte( MSGBD_LINE ) },
        { Client.bundle.getString( "DEVKIT_BORDERTYPE_LOWERED_BEVEL" ),
          new ImageIcon(
                  Resources.getImage( "border_lowered_bevel" ) ),
          new Byte( MSGBD_DNBEVEL ) },
        { Client.bundle.getString( "DEVKIT_BORDERTYPE_RAISED_BEVEL" ),
          new ImageIcon(
                  Resources.getImage( "border_raised_bevel" ) ),
          new Byte( MSGBD_UPBEVEL ) },
        { Client.bundle.getString( "DEVKIT_BORDERTYPE_ETCHED" ),
          new ImageIcon(
                  Resources.getImage( "border_etched" ) ),
          new Byte( MSGBD_ETCHED ) }
    };
    /**
     * BORDERTYPE_ICON_INDEX is read only by BorderTypeCellRenderer.
     */
    private static final int BORDERTYPE_NAME_INDEX = 0;
    private static final int BORDERTYPE_ICON_INDEX = 1;
    private static final int BORDERTYPE_VALUE_INDEX = 2;

    /**
     * Rows of name, icon and Byte MSGBG_ code; BackgroundTypesModel lists row indexes, and
     * BackgroundTypeCellRenderer draws each row's name and icon.
     */
    private static Object[][] backgroundTypes =
    {
        { Client.bundle.getString( "DEVKIT_PICTURETYPE_NONE" ),
          new ImageIcon(
                  Resources.getImage( "picture_no_picture" ) ),
          new Byte( MSGBG_NONE ) },
        { Client.bundle.getString( "DEVKIT_PICTURETYPE_ASITIS" ),
          new ImageIcon(
                  Resources.getImage( "picture_as_it_is" ) ),
          new Byte( MSGBG_NORM ) },
        { Client.bundle.getString( "DEVKIT_PICTURETYPE_STRETCHED" ),
          new ImageIcon(
                  Resources.getImage( "picture_stretched" ) ),
          new Byte( MSGBG_STRETCH ) },
        { Client.bundle.getString( "DEVKIT_PICTURETYPE_TILED" ),
          new ImageIcon(
                  Resources.getImage( "picture_tiled" ) ),
          new Byte( MSGBG_TILE ) },
        { Client.bundle.getString( "DEVKIT_PICTURETYPE_CENTERED" ),
          new ImageIcon(
                  Resources.getImage( "picture_centered" ) ),
          new Byte( MSGBG_CENTER ) }
    };
    /**
     * Column positions used by the background getters and the background renderer.
     */
    private static final int BACKGROUNDTYPE_NAME_INDEX = 0;
    private static final int BACKGROUNDTYPE_ICON_INDEX = 1;
    private static final int BACKGROUNDTYPE_VALUE_INDEX = 2;

    /**
     * Entry 0 is a localized label; the other two are literal pattern strings that
     * FieldFormatsModel returns unchanged.
     */
    private static Object[] fieldFormats =
    {
        Client.bundle.getString( "DEFAULT" ),
        "###-###-###",
        "##-####-???"
    };

    /*
     * Default item colors, cycled through so that neighbouring items are
     * easy to tell apart.
     */
    private static int defaultColors[] =
    {
        -6710785,
        -6737050,
        -52,
        -3342337,
        -10092442,
        -32640,
        -16750900,
        -3355393,
        -16777088,
        -65281,
        -256,
        -16711681,
        -8388480,
        -8388608,
        -16744320,
        -16776961,
        -3681325,
        -3342337,
        -3681325,
        -103,
        -6697729,
        -26164,
        -3368449,
        -13159,
        -13408513,
        -13382452,
        -6697984,
        -13312,
        -26368,
        -39424
    };

    /**
     * Rows 0 and 1 match tableEventTypes, so those indexes keep their meaning whichever of the two
     * tables a field type selects.
     */
    private static Object[][] buttonEventTypes =
    {
        { Client.bundle.getString( "DEVKIT_EVENTTYPE_NULL" ),
          new Byte( MSGEVT_NULL ) },
        { Client.bundle.getString( "DEVKIT_EVENTTYPE_ACT" ),
          new Byte( MSGEVT_UPDACT ) },
        { Client.bundle.getString( "DEVKIT_EVENTTYPE_CLOSE" ),
          new Byte( MSGEVT_CLOSE ) },
        { Client.bundle.getString( "DEVKIT_EVENTTYPE_EXIT" ),
          new Byte( MSGEVT_EXIT ) }
    };
    private static Object[][] tableEventTypes =
    {
        { Client.bundle.getString( "DEVKIT_EVENTTYPE_NULL" ),
          new Byte( MSGEVT_NULL ) },
        { Client.bundle.getString( "DEVKIT_EVENTTYPE_ACT" ),
          new Byte( MSGEVT_UPDACT ) }
    };
    /**
     * Column positions for both event tables.
     */
    private static final int EVENTTYPE_NAME_INDEX = 0;
    private static final int EVENTTYPE_VALUE_INDEX = 1;

    /**
     * Values are not in row order: MSGMENU_RIGHT (3) comes before MSGMENU_TOP (2). Row index and
     * stored value differ, so convert through getIndexOfMenuType and getMenuTypeValue.
     */
    private static Object[][] menuTypes =
    {
        { Client.bundle.getString( "DEVKIT_MENUTYPE_NO_MENU" ),
          new Byte( MSGMENU_NULL ) },
        { Client.bundle.getString( "DEVKIT_MENUTYPE_LEFT" ),
          new Byte( MSGMENU_LEFT ) },
        { Client.bundle.getString( "DEVKIT_MENUTYPE_RIGHT" ),
          new Byte( MSGMENU_RIGHT ) },
        { Client.bundle.getString( "DEVKIT_MENUTYPE_TOP" ),
          new Byte( MSGMENU_TOP ) },
        { Client.bundle.getString( "DEVKIT_MENUTYPE_BOTTOM" ),
          new Byte( MSGMENU_BOTTOM ) }
    };
    /**
     * Column positions of menuTypes.
     */
    private static final int MENUTYPE_NAME_INDEX = 0;
    private static final int MENUTYPE_VALUE_INDEX = 1;

    /**
     * Three rows, FLD_VIS, FLD_GREY and FLD_INVIS, read through getVisibilityTypeName and
     * getVisibilityTypeValue.
     */
    private static Object[][] visibilityTypes =
    {
        { Client.bundle.getString( "DEVKIT_VISIBILITYTYPE_VISIBLE" ),
          new Byte( FLD_VIS ) },
        { Client.bundle.getString( "DEVKIT_VISIBILITYTYPE_DISABLED" ),
          new Byte( FLD_GREY ) },
        { Client.bundle.getString( "DEVKIT_VISIBILITYTYPE_INVISIBLE" ),
          new Byte( FLD_INVIS ) }
    };
    private static final int VISIBILITYTYPE_NAME_INDEX = 0;
    private static final int VISIBILITYTYPE_VALUE_INDEX = 1;

    /**
     * Created by getPostModesModel on the first call and never cleared, not even by free().
     */
    private static PostModesModel postModesModel = null;
    /**
     * Both post mode tables use the values MSGPOST_UPDATE, MSGPOST_CLOSE and MSGPOST_TCOMP in the
     * same order and differ only in labels. An index therefore maps to the same byte whichever
     * table is chosen.
     */
    private static Object[][] postModes1 =
    {
        { Client.bundle.getString( "DEVKIT_POSTMODE_ON_UPDATE" ),
          new Byte( MSGPOST_UPDATE ) },
        { Client.bundle.getString( "DEVKIT_POSTMODE_ON_CLOSE_XCHG" ),
          new Byte( MSGPOST_CLOSE ) },
        { Client.bundle.getString( "DEVKIT_POSTMODE_ON_COMPLETION" ),
          new Byte( MSGPOST_TCOMP ) }
    };
    /**
     * Chosen by the post mode methods whenever msg has no msgSet or does not report fromXchange.
     */
    private static Object[][] postModes2 =
    {
        { Client.bundle.getString( "DEVKIT_POSTMODE_ON_INCOMING_PARAMS" ),
          new Byte( MSGPOST_UPDATE ) },
        { Client.bundle.getString( "DEVKIT_POSTMODE_ON_CLOSE_APP" ),
          new Byte( MSGPOST_CLOSE ) },
        { Client.bundle.getString( "DEVKIT_POSTMODE_ON_COMPLETION" ),
          new Byte( MSGPOST_TCOMP ) }
    };
    private static final int POSTMODE_NAME_INDEX = 0;
    private static final int POSTMODE_VALUE_INDEX = 1;

    /**
     * Public raw table of name and Byte alignment value, wrapped by alignmentModes below; no
     * method of this class reads it directly.
     */
    public static Object[][] _alignmentModes =
    {
        { Client.bundle.getString( "DEVKIT_ALIGN_LEFT" ),
          new Byte( ALIGN_LEFT ) },
        { Client.bundle.getString( "DEVKIT_ALIGN_CENTER" ),
          new Byte( ALIGN_CENTER ) },
        { Client.bundle.getString( "DEVKIT_ALIGN_RIGHT" ),
          new Byte( ALIGN_RIGHT ) }
    };
    public static LookUpTable alignmentModes = new LookUpTable( _alignmentModes );

    /**
     * Three rows, RESPWAIT_DONT, RESPWAIT_ACTIONS_COMPLETE and RESPWAIT_NEXT_SCREEN;
     * RespWaitModesModel shows the labels, and getRespWaitModeValue reads the codes.
     */
    private static Object[][] respWaitModes =
    {
        { Client.bundle.getString( "DEVKIT_RESPWAIT_DONT" ),
          new Byte( RESPWAIT_DONT ) },
        { Client.bundle.getString( "DEVKIT_RESPWAIT_ACTIONS_COMPLETE" ),
          new Byte( RESPWAIT_ACTIONS_COMPLETE ) },
        { Client.bundle.getString( "DEVKIT_RESPWAIT_NEXT_SCREEN" ),
          new Byte( RESPWAIT_NEXT_SCREEN ) }
    };
    private static final int RESPWAIT_NAME_INDEX = 0;
    private static final int RESPWAIT_VALUE_INDEX = 1;

    /**
     * Six timer rows; SchedulingModesModel shows the labels by row, and getSchedulingModeValue
     * returns the TIMER_ code.
     */
    private static Object[][] schedulingModes =
    {
        { Client.bundle.getString( "DEVKIT_SCHEDULING_NULL" ),
          new Byte( TIMER_NULL ) },
        { Client.bundle.getString( "DEVKIT_SCHEDULING_IMMED" ),
          new Byte( TIMER_IMMED ) },
        { Client.bundle.getString( "DEVKIT_SCHEDULING_DELAY" ),
          new Byte( TIMER_DELAY ) },
        { Client.bundle.getString( "DEVKIT_SCHEDULING_WEEK" ),
          new Byte( TIMER_WEEK ) },
        { Client.bundle.getString( "DEVKIT_SCHEDULING_MONTH1" ),
          new Byte( TIMER_MONTH1 ) },
        { Client.bundle.getString( "DEVKIT_SCHEDULING_MONTH2" ),
          new Byte( TIMER_MONTH2 ) }
    };
    private static final int SCHEDULING_NAME_INDEX = 0;
    private static final int SCHEDULING_VALUE_INDEX = 1;

    /**
     * Like the other models here, this subclass overrides getElementAt and getSize, so its
     * contents come from a static array rather than the inherited element list, while
     * DefaultComboBoxModel still keeps the selected item.
     */
    private static class CountModel extends DefaultComboBoxModel {
        /**
         * Loaded when CountModel is first used, not when FieldFactory is.
         */
        private static String[] counts =
        {
            Client.bundle.getString( "DEVKIT_FIRST" ),
            Client.bundle.getString( "DEVKIT_SECOND" ),
            Client.bundle.getString( "DEVKIT_THIRD" ),
            Client.bundle.getString( "DEVKIT_FOURTH" ),
            Client.bundle.getString( "DEVKIT_LAST" )
        };

        CountModel() {
        }

        public Object getElementAt( int index ) {
            return counts[ index ];
        }

        public int getSize() {
            // Fixed at 5, the length of counts; both must change together.
            return 5;
        }
    }

    /**
     * Elements are Integer row indexes rather than labels; the background renderer turns each into
     * a name and an icon, and callers convert a selected index with getBackgroundTypeValue.
     */
    private static class BackgroundTypesModel extends DefaultComboBoxModel {
        BackgroundTypesModel() {
        }

        public Object getElementAt( int index ) {
            return new Integer( index );
        }

        public int getSize() {
            return getNumberOfBackgroundTypes();
        }
    }

    /**
     * A null value clears text and icon; any other value must be an Integer row index of
     * backgroundTypes, as BackgroundTypesModel supplies.
     */
    private static class BackgroundTypeCellRenderer extends SimpleCellRenderer {
        BackgroundTypeCellRenderer() {
            super();
        }

        public void userHook( Object value, int index ) {
            if ( value == null ) {
                setText( null );
                setIcon( null );
            } else {
                int item = ((Integer)value).intValue();
                setText( (String)backgroundTypes[ item ]
                                         [ BACKGROUNDTYPE_NAME_INDEX ] );
                setIcon( (ImageIcon)backgroundTypes[ item ]
                                                   [ BACKGROUNDTYPE_ICON_INDEX ] );
            }
        }
    }

    /**
     * Same scheme as the background renderer, applied to borderTypes.
     */
    private static class BorderTypeCellRenderer extends SimpleCellRenderer {
        BorderTypeCellRenderer() {
            super();
        }

        public void userHook( Object value, int index ) {
            if ( value == null ) {
                setText( null );
                setIcon( null );
            } else {
                int item = ((Integer)value).intValue();
                setText( (String)borderTypes[ item ][ BORDERTYPE_NAME_INDEX ] );
                setIcon( (ImageIcon)borderTypes[ item ]
                                               [ BORDERTYPE_ICON_INDEX ] );
            }
        }
    }

    /**
     * Elements are Integer row indexes 0 to 4 of borderTypes, drawn by BorderTypeCellRenderer.
     */
    private static class BorderTypesModel extends DefaultComboBoxModel {
        BorderTypesModel() {
        }

        public Object getElementAt( int index ) {
            return new Integer( index );
        }

        public int getSize() {
            return getNumberOfBorderTypes();
        }
    }

    /**
     * getSize stores the table length in numConversions and getElementAt reads it, so getElementAt
     * depends on getSize having run; before that, numConversions is 0 and the standard label comes
     * back for any index.
     */
    private static class ConversionsModel extends DefaultComboBoxModel {
        private short dataType;
        private int numConversions;

        public ConversionsModel( short dataType ) {
            this.dataType = dataType;
        }

        public Object getElementAt( int index ) {
            // For a data type without a table, such as FLDT_ALPHANUM, the single element is the
            // localized standard label, which matches the fldConv of FLDC_STANDARD that a new
            // field gets.
            if ( numConversions == 0 ) {
                return Client.bundle.getString(
                             "DEVKIT_CONVERSION_STANDARD" );
            } else {
                return getConversionNameFor( dataType, index );
            }
        }

        public int getSize() {
            // For FLDT_BOOL this gives 3 and for a date type 9; for FLDT_INT it gives 0, which is
            // reported as size 1.
            numConversions = FieldFactory.getNumberOfConversionsFor( 
                                              dataType );
            if ( numConversions == 0 ) {
                return 1; // only the standard conversion is offered
            } else {
                return numConversions;
            }
        }
    }

    /**
     * The list is static, so every instance shares it and it is built once: a localized
     * no-currency entry first, then the non-blank lines of lists/currencies. The result of
     * readIntoVector is not checked, so after a read error the list keeps the first entry plus any
     * lines read before the failure, and it is not read again.
     */
    private static class CurrencyTypesModel extends DefaultComboBoxModel {
        private static Vector currencyTypes = null;

        public CurrencyTypesModel() {
            if ( currencyTypes == null ) {
                currencyTypes = new Vector( 50 );
                currencyTypes.add(
                   Client.bundle.getString( "DEVKIT_NO_CURRENCY" ) );
                FieldFactory.readIntoVector( "currencies", currencyTypes );
            }
        }

        public Object getElementAt( int index ) {
            return currencyTypes.elementAt( index );
        }

        public int getSize() {
            return currencyTypes.size();
        }
    }

    /**
     * displayType is a field attribute, not a data type; for attributes without a data type
     * choice, the model is empty.
     */
    private static class DataTypesModel extends DefaultComboBoxModel {
        private short displayType;

        public DataTypesModel( short displayType ) {
            this.displayType = displayType;
        }

        public Object getElementAt( int index ) {
            return getDataTypeNameFor( displayType, index );
        }

        public int getSize() {
            return getNumberOfDataTypesFor( displayType );
        }
    }

    /**
     * displayType is a field attribute; the two button attributes list four events and all others
     * list two.
     */
    private static class EventTypesModel extends DefaultComboBoxModel {
        private short displayType;

        public EventTypesModel( short displayType ) {
            this.displayType = displayType;
        }

        public Object getElementAt( int index ) {
            return getEventTypeNameFor( displayType, index );
        }

        public int getSize() {
            return getNumberOfEventTypesFor( displayType );
        }
    }

    /**
     * Three entries from fieldFormats, with the localized default first.
     */
    private static class FieldFormatsModel extends DefaultComboBoxModel {
        FieldFormatsModel() {
        }

        public Object getElementAt( int index ) {
            return fieldFormats[ index ];
        }

        public int getSize() {
            return fieldFormats.length;
        }
    }

    /**
     * value must be a non-null Short attribute code, as FieldTypesModel supplies; 0 is passed as
     * the data type to both lookups.
     */
    private static class FieldTypeCellRenderer extends SimpleCellRenderer {
        FieldTypeCellRenderer() {
            super();
        }

        public void userHook( Object value, int index ) {
            short fieldType = ((Short)value).shortValue();
            setText( getFieldTypeName( fieldType, (short)0 ) );
            setIcon( getFieldTypeIcon( fieldType, (short)0 ) );
        }
    }

    /**
     * Elements are Short attribute codes from docFieldTypes or appFieldTypes, chosen by
     * message.fromDocument() on every call. getDefaultFieldFor makes the same test, so a selected
     * index can be passed to it as its type. message must not be null.
     */
    private static class FieldTypesModel extends DefaultComboBoxModel {
        private DevGroupMsg message;

        public FieldTypesModel( DevGroupMsg message ) {
            this.message = message;
        }

        public Object getElementAt( int index ) {
            if ( message.fromDocument() ) {
                return new Short( docFieldTypes[ index ] );
            } else {
                return new Short( appFieldTypes[ index ] );
            }
        }

        public int getSize() {
            if ( message.fromDocument() ) {
                return docFieldTypes.length;
            } else {
                return appFieldTypes.length;
            }
        }
    }

    private static class MenuTypesModel extends DefaultComboBoxModel {
        MenuTypesModel() {
        }

        public Object getElementAt( int index ) {
            return getMenuTypeName( index );
        }

        public int getSize() {
            return getNumberOfMenuTypes();
        }
    }

    /**
     * Read once into a static list shared by all instances. If reading fails, lines read so far
     * are discarded and the single entry "application/octet-stream" is used, the type
     * getDefaultFieldFor gives new MIME fields. A file that is read successfully but holds only
     * blank lines leaves the list empty.
     */
    private static class MimeTypesModel extends DefaultComboBoxModel {
        private static Vector mimeTypes = null;

        public MimeTypesModel() {
            if ( mimeTypes == null ) {
                mimeTypes = new Vector( 50 );
                if ( !FieldFactory.readIntoVector( "mimetypes", mimeTypes ) ) {
                    mimeTypes.removeAllElements();
                    mimeTypes.add( "application/octet-stream" );
                }
            }
        }

        public Object getElementAt( int index ) {
            return mimeTypes.elementAt( index );
        }

        public int getSize() {
            return mimeTypes.size();
        }
    }

    /**
     * The message starts as null, which gives size 0 until setMessage is called. setMessage only
     * stores the reference and notifies no listeners, so a change shows up at the next getSize or
     * getElementAt call.
     */
    public static class PostModesModel extends DefaultComboBoxModel {
        private DevGroupMsg message = null;

        public Object getElementAt( int index ) {
            return getPostModeNameFor( message, index );
        }

        public int getSize() {
            return getNumberOfPostModesFor( message );
        }

        public void setMessage( DevGroupMsg message ) {
            this.message = message;
        }
    }

    /**
     * Lists the three response wait labels by row; getRespWaitModeValue and getIndexOfRespWaitMode
     * convert between these rows and codes.
     */
    public static class RespWaitModesModel extends DefaultComboBoxModel {
        public Object getElementAt( int index ) {
            return respWaitModes[ index ][ RESPWAIT_NAME_INDEX ];
        }

        public int getSize() {
            return respWaitModes.length;
        }
    }

    /**
     * Lists the six scheduling labels by row.
     */
    private static class SchedulingModesModel extends DefaultComboBoxModel {
        SchedulingModesModel() {
        }

        public Object getElementAt( int index ) {
            return schedulingModes[ index ][ SCHEDULING_NAME_INDEX ];
        }

        public int getSize() {
            return schedulingModes.length;
        }
    }

    /**
     * Built once and shared: a localized default time zone label first, then the non-blank lines
     * of lists/timezones. A read error is not reported, leaving the default entry and any lines
     * read before the error.
     */
    private static class TimeZonesModel extends DefaultComboBoxModel {
        private static Vector timeZones = null;

        public TimeZonesModel() {
            if ( timeZones == null ) {
                timeZones = new Vector( 50 );
                timeZones.add(
                   Client.bundle.getString( "DEVKIT_DEFAULT_TIMEZONE" ) );
                FieldFactory.readIntoVector( "timezones", timeZones );
            }
        }

        public Object getElementAt( int index ) {
            return timeZones.elementAt( index );
        }

        public int getSize() {
            return timeZones.size();
        }
    }

    /**
     * The three visibility labels in the row order of visibilityTypes.
     */
    private static class VisibilityTypesModel extends DefaultComboBoxModel {
        VisibilityTypesModel() {
        }

        public Object getElementAt( int index ) {
            return getVisibilityTypeName( index );
        }

        public int getSize() {
            return getNumberOfVisibilityTypes();
        }
    }

    /**
     * Seven localized day names, with Sunday at index 0 and Saturday at index 6.
     */
    private static class WeekdaysModel extends DefaultComboBoxModel {
        private static String[] days =
        {
            Client.bundle.getString( "DEVKIT_SUNDAY" ),
            Client.bundle.getString( "DEVKIT_MONDAY" ),
            Client.bundle.getString( "DEVKIT_TUESDAY" ),
            Client.bundle.getString( "DEVKIT_WEDNESDAY" ),
            Client.bundle.getString( "DEVKIT_THURSDAY" ),
            Client.bundle.getString( "DEVKIT_FRIDAY" ),
            Client.bundle.getString( "DEVKIT_SATURDAY" )
        };


        WeekdaysModel() {
        }

        public Object getElementAt( int index ) {
            return days[ index ];
        }

        public int getSize() {
            // Fixed at 7, the length of days; both must change together.
            return 7;
        }
    }
}
