package com.telnovik.beans;

import com.telnovik.Client;
import com.telnovik.gui.documents.AsciiWholeNumberDocument;
import com.telnovik.gui.documents.BeeRealNumberDocument;
import com.telnovik.gui.documents.BooleanDocument;
import com.telnovik.gui.documents.DateDocument;
import com.telnovik.gui.documents.TimeDocument;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.FieldDef;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * Updater for input components and table cells.
 */
public class Updater {
    
    private Component[] components = null;

    /**
     * Updates run at construction. The first InputValidationException stops the loop, and the
     * remaining components are not updated.
     */
    public Updater(Component[] components) throws InputValidationException {
        this.components = components;
    	this.doUpdate();
    }

    /**
     * "Decodes" a text field contents so that it can be displayed in/on a
     * table cell.
     *
     * @param textField  Text field to display the contents in.
     * @param type        Datatype the field contents are in.
     * @param contents    String to display in field.
     */
    public static void displayTableCell(JTextField textField, short type, String contents) {
        double tmpDoubleValue = 0;
        long tmpLongValue  = 0;
        
        // The type codes are grouped the same way here, in updateTableCell and in updateTextField.
        // Each branch casts the field's document, so the document class must match the type.
        switch(type) {
            /********************************************************
             * Fields which contain INTEGER/LONG  values.
             *******************************************************/
            case Definitions.FLDT_ALPHAINT:
            case Definitions.FLDT_BYTE:
            case Definitions.FLDT_SHORT:
            case Definitions.FLDT_INT:
            case Definitions.FLDT_LONG:
                tmpLongValue = 0;
                
                try {
                    // Empty or unparseable contents show 0; "12x" displays as 0.
                    if (!contents.equals("")) {
                        tmpLongValue = Long.parseLong(contents);
                    }
                } catch(NumberFormatException e) {
                    // invalid contents: display the default value
                }
                ((AsciiWholeNumberDocument)textField.getDocument()).setValue(tmpLongValue);
                break;
            /********************************************************
             * Fields which contain REAL  values.
             *******************************************************/
            case Definitions.FLDT_ALPHAFLT:
            case Definitions.FLDT_FLOAT:
            case Definitions.FLDT_DOUBLE:
                tmpDoubleValue = 0;
                
                try {
                    // Same rule as for whole numbers: empty or unparseable text shows 0.0.
                    if (!contents.equals("")) {
                        tmpDoubleValue = Double.parseDouble(contents);
                    }
                } catch(NumberFormatException e) {
                    // invalid contents: display the default value
                }
                
                ((BeeRealNumberDocument)textField.getDocument()).setValue(tmpDoubleValue);
                break;
        /********************************************************
         * Fields which contain DATE  values.
         *******************************************************/
            case Definitions.FLDT_YYMMDD:
            case Definitions.FLDT_YYYYMMDD:
            case Definitions.FLDT_DDMMYY:
            case Definitions.FLDT_DDMMYYYY:
            case Definitions.FLDT_DDMMMYY:
            case Definitions.FLDT_DDMMMYYYY:
            case Definitions.FLDT_MMDDYY:
            case Definitions.FLDT_MMDDYYYY:
            case Definitions.FLDT_I_YYMMDD:
            case Definitions.FLDT_I_YYYYMMDD:
                DateDocument tmpDate = (DateDocument)textField.getDocument();
                tmpDate.setDate(contents);
                break;

            /********************************************************
             * Fields which contain TIME  values.
             *******************************************************/
            case Definitions.FLDT_HHMM12:
            case Definitions.FLDT_HHMM24:
            case Definitions.FLDT_HHMMSS12:
            case Definitions.FLDT_HHMMSS24:
                TimeDocument tmpTime = (TimeDocument)textField.getDocument();
                tmpTime.setTime(contents);
                break;

            /********************************************************
             * Fields which contain BOOLEAN values.
             *******************************************************/
            case Definitions.FLDT_BOOL:
                ((BooleanDocument)textField.getDocument()).setValue(contents);
                break;
        
            // Unknown type codes show the raw text.
            default:
                // A default action:
                // just set the "raw" contents into the textfield.
                textField.setText(contents);
        }
    }

    /**
     * Displays variable contents on a display (text field, area
     * ... ) based on a <code>FieldData</code> instance
     *
     * @param displayComponent    Instance of <code>JTextField</code>
     * @param fDef                Field definition
     * @param fData               Field data to get the contents out
     * @param idx                 Index of field contents (0/n)
     */
    public static void displayTextField(JTextField displayComponent, FieldDef fDef, FieldData fData, int idx) {
        // The element object must be non-null; its toString form is shown.
        Updater.displayTableCell(displayComponent,fDef.fldType,fData.elem[idx].obj.toString());
    }

    /**
     * Updates all the components in the array.
     */
    private void doUpdate() throws InputValidationException {
        for (int i=0; i<components.length; i++) {
            // Components that are not BComponent are skipped.
            if (components[i] instanceof BComponent) {
            ((BComponent)components[i]).update();
        }
    }
    }

    /**
     * "Decodes" a text field contents so that it can be entered into a
     * table cell.
     *
     * @param component    Component from which the value is to be retrieved
     * @param type        Datatype the field contents are in.
     * @return            Value to be set in the table cell.
     * @exception InputValidationException Could not retrieve get a valid value
     */
    public static Object updateTableCell(JTextField component, short type) throws InputValidationException {
        // Every RuntimeException in this switch becomes one InputValidationException with a
        // generic message. This includes a document of the wrong class, a non-numeric date for
        // types 34 and 35 (FLDT_I_YYMMDD, FLDT_I_YYYYMMDD), and the explicit throws below.
        try {
            switch(type) {
                /********************************************************
                 * Fields which contain DATE  values.
                 *******************************************************/
                case Definitions.FLDT_YYMMDD:
                case Definitions.FLDT_YYYYMMDD:
                case Definitions.FLDT_DDMMYY:
                case Definitions.FLDT_DDMMYYYY:
                case Definitions.FLDT_DDMMMYY:
                case Definitions.FLDT_DDMMMYYYY:
                case Definitions.FLDT_MMDDYY:
                case Definitions.FLDT_MMDDYYYY:
                    DateDocument d_doc = (DateDocument)component.getDocument();
                    String date = d_doc.getDate();
                    // A null date is turned into a RuntimeException so the catch below reports it.
                    if (date == null) {
                        throw new RuntimeException();
                    } else {
                        return date;
                    }

                case Definitions.FLDT_I_YYMMDD:
                case Definitions.FLDT_I_YYYYMMDD:
                    DateDocument id_doc = (DateDocument)component.getDocument();
                    String idate = id_doc.getDate();
                    if (idate == null) {
                        throw new RuntimeException();
                    } else {
                        // Types 34 and 35 (FLDT_I_YYMMDD, FLDT_I_YYYYMMDD) return the date as an
                        // Integer, so the date text must be all digits.
                        return new Integer(idate);
                    }

                    /********************************************************
                     * Fields which contain TIME  values.
                     *******************************************************/
                case Definitions.FLDT_HHMM12:
                case Definitions.FLDT_HHMM24:
                case Definitions.FLDT_HHMMSS12:
                case Definitions.FLDT_HHMMSS24:
                    TimeDocument t_doc = (TimeDocument)component.getDocument();
                    String time = t_doc.getTime();
                    if (time == null) {
                        throw new RuntimeException();
                    } else {
                        return time;
                    }

                    /********************************************************
                     * Fields which contain BOOLEAN values.
                     *******************************************************/
                case Definitions.FLDT_BOOL:
                    BooleanDocument cb_doc = (BooleanDocument)component.getDocument();
                    boolean bool = cb_doc.getValue();
                    
                    return new Boolean(bool);
                    
                    /********************************************************
                     * Fields which contain INTEGER/LONG  values.
                     *******************************************************/
                case Definitions.FLDT_ALPHAINT:
                    AsciiWholeNumberDocument swn_doc = (AsciiWholeNumberDocument)component.getDocument();

                    // Type 2 (FLDT_ALPHAINT) returns a String, not a number. The cast keeps the low
                    // 32 bits, so 4294967297 gives "1".
                    return Integer.toString((int)swn_doc.tryToGetValue());

                case Definitions.FLDT_BYTE:
                    AsciiWholeNumberDocument ciwn_doc = (AsciiWholeNumberDocument)component.getDocument();
                    // Narrowing keeps the low 8 bits, so 300 gives 44.
                    byte cli_byte = (byte)ciwn_doc.tryToGetValue();

                    return new Byte(cli_byte);

                case Definitions.FLDT_LONG:
                    AsciiWholeNumberDocument iwn_doc = (AsciiWholeNumberDocument)component.getDocument();
                    long li_long = iwn_doc.tryToGetValue();

                    return new Long(li_long);
                
                case Definitions.FLDT_SHORT:
                    AsciiWholeNumberDocument iwn__doc = (AsciiWholeNumberDocument)component.getDocument();
                    // Narrowing keeps the low 16 bits, so 70000 gives 4464.
                    short si_short = (short)iwn__doc.tryToGetValue();

                    return new Short(si_short);
                
                case Definitions.FLDT_INT:
                    AsciiWholeNumberDocument iwnb_doc = (AsciiWholeNumberDocument)component.getDocument();
                    int ii_int = (int)iwnb_doc.tryToGetValue();

                    return new Integer(ii_int);

                    /********************************************************
                    * Fields which contain REAL  values.
                    *******************************************************/
                case Definitions.FLDT_ALPHAFLT:
                    BeeRealNumberDocument sr_doc = (BeeRealNumberDocument)component.getDocument();

                    // Type 3 (FLDT_ALPHAFLT) also returns a String; 2.5 gives "2.5".
                    return Double.toString(sr_doc.tryToGetValue());

                case Definitions.FLDT_FLOAT:
                    BeeRealNumberDocument fi_doc = (BeeRealNumberDocument)component.getDocument();
                    double fi = fi_doc.tryToGetValue();
                    // A float keeps about seven significant digits, so precision beyond that is
                    // lost.
                    float fi_float = (float)fi;

                    return new Float(fi_float);
                
                case Definitions.FLDT_DOUBLE:
                    BeeRealNumberDocument di_doc = (BeeRealNumberDocument)component.getDocument();
                    double di = di_doc.tryToGetValue();

                    return new Double(di);

                default:
                    // A default action:
                    // just get the "raw" contents from the textfield.
                    return component.getText();
            }
        }
        catch(RuntimeException e) {
            throw new InputValidationException(component,Client.bundle.getString("BEEMEDIATOR_ERROR_INVALID_INPUT3"));
        }
    }

    /**
     * Updates variable contents from a display (text field, area
     * ... ) into a <code>FieldData</code> instance and does
     * some validations of some variable attributes.
     *
     * @param displayComponent    Instance of <code>JTextField</code>
     * @param fDef                Field definition
     * @param fData               Field data to get the contents out
     * @param idx                 Index of field contents (0/n)
     * @exception InputValidationException Could not retrieve get a valid value
     */
    public static void updateTextField(JTextField displayComponent, FieldDef fDef, FieldData fData, int idx) throws InputValidationException {
        // A required field must not be empty.
        if (fDef.inputReq == 1) {
            // Only the exact empty string fails; text made of blanks passes this check.
            if (displayComponent.getText().equals("")) {
                throw new InputValidationException(displayComponent,Client.bundle.getString("BEEMEDIATOR_ERROR_INPUT_REQUIRED",new Object[]{fDef.fldLabel}));
            }
        }        
        
        // Set by the numeric and integer-date branches to the entered value. The range
        // check below reads it.
        double tmpDoubleValue = 0;
        
        try {
        switch(fDef.fldType) {
            /********************************************************
             * Fields which contain INTEGER/LONG  values.
             *******************************************************/
            
            case Definitions.FLDT_ALPHAINT:
                AsciiWholeNumberDocument swn_doc = (AsciiWholeNumberDocument)displayComponent.getDocument();
                int swn = (int)swn_doc.tryToGetValue();
                tmpDoubleValue = swn;

                // The stored object's class must match the type: String for 2 and 3, Byte for 31,
                // Short for 32, Integer for 33, 34 and 35, Long for 36, Float for 37, Double for
                // 38, Boolean for 30, and String for dates, times and text. Otherwise the cast
                // throws and the input is reported invalid.
                if (  swn != new Integer((String)fData.elem[idx].obj).intValue() ) {
                    // State 1 marks the data as changed. It is set only when the new value differs
                    // and is never reset here.
                    fData.state = 1;
                    fData.elem[idx].obj = Integer.toString(swn);
                }
                break;

         case Definitions.FLDT_BYTE:
             AsciiWholeNumberDocument ciwn_doc = (AsciiWholeNumberDocument)displayComponent.getDocument();
             byte cli = (byte)ciwn_doc.tryToGetValue();
             tmpDoubleValue = cli;
             
             if (  cli != ((Byte)fData.elem[idx].obj).byteValue() ) {
                 fData.state = 1;
                 fData.elem[idx].obj = new Byte(cli);
             }
             break;
            
            case Definitions.FLDT_SHORT:
                AsciiWholeNumberDocument si_doc = (AsciiWholeNumberDocument)displayComponent.getDocument();
                short si = (short)si_doc.tryToGetValue();
                tmpDoubleValue = si;

                if (  si != ((Short)fData.elem[idx].obj).shortValue() ) {
                    fData.state = 1;
                    fData.elem[idx].obj = new Short(si);
                }
                break;
                
            case Definitions.FLDT_LONG:
                AsciiWholeNumberDocument li_doc = (AsciiWholeNumberDocument)displayComponent.getDocument();
                long li = li_doc.tryToGetValue();
                tmpDoubleValue = li;

                if (  li != ((Long)fData.elem[idx].obj).longValue()) {
                    fData.state = 1;
                    fData.elem[idx].obj = new Long(li);
                }
                break;
            case Definitions.FLDT_INT:
                AsciiWholeNumberDocument iwbn_doc = (AsciiWholeNumberDocument)displayComponent.getDocument();
                int ii = (int)iwbn_doc.tryToGetValue();
                tmpDoubleValue = ii;

                if ( ii != ((Integer)fData.elem[idx].obj).intValue() ) {
                    fData.state = 1;
                    fData.elem[idx].obj = new Integer(ii);
                }
                break;
        
            /********************************************************
             * Fields which contain REAL  values.
             *******************************************************/
            case Definitions.FLDT_ALPHAFLT:
                BeeRealNumberDocument sr_doc = (BeeRealNumberDocument)displayComponent.getDocument();
                double sr = sr_doc.tryToGetValue();
                tmpDoubleValue = sr;

                // Compared numerically, so a stored "2.50" and an entered 2.5 count as unchanged.
                if (    sr != new Double((String)fData.elem[idx].obj).doubleValue() ) {
                    fData.state = 1;
                    fData.elem[idx].obj = Double.toString(sr);
                }
                break;
            case Definitions.FLDT_FLOAT:
                BeeRealNumberDocument fi_doc = (BeeRealNumberDocument)displayComponent.getDocument();
                float fi = (float)fi_doc.tryToGetValue();
                tmpDoubleValue = fi;
                
                if (    fi != ((Float)fData.elem[idx].obj).floatValue() ) {
                    fData.state = 1;
                    fData.elem[idx].obj = new Float(fi);
                }
                break;
            case Definitions.FLDT_DOUBLE:
                BeeRealNumberDocument di_doc = (BeeRealNumberDocument)displayComponent.getDocument();
                double di = di_doc.tryToGetValue();
                tmpDoubleValue = di;
                
                if (    di != ((Double)fData.elem[idx].obj).doubleValue() ) {
                    fData.state = 1;
                    fData.elem[idx].obj = new Double(di);
                }
                break;

            /********************************************************
             * Fields which contain DATE  values.
             *******************************************************/
            case Definitions.FLDT_YYMMDD:
            case Definitions.FLDT_YYYYMMDD:
            case Definitions.FLDT_DDMMYY:
            case Definitions.FLDT_DDMMYYYY:
            case Definitions.FLDT_DDMMMYY:
            case Definitions.FLDT_DDMMMYYYY:
            case Definitions.FLDT_MMDDYY:
            case Definitions.FLDT_MMDDYYYY:
                DateDocument d_doc = (DateDocument)displayComponent.getDocument();
                String date = d_doc.getDate();
                if (date == null) {
                    throw new RuntimeException();
                }
                if (  !((String)fData.elem[idx].obj).equals(date) ) {
                    fData.state = 1;
                    fData.elem[idx].obj = date;
                }
                break;
            case Definitions.FLDT_I_YYMMDD:
            case Definitions.FLDT_I_YYYYMMDD:
                DateDocument id_doc = (DateDocument)displayComponent.getDocument();
                String idate = id_doc.getDate();
                if (idate == null) {
                    throw new RuntimeException();
                }
                // A date with non-digit characters throws NumberFormatException and is reported as
                // invalid input.
                int intDate = new Integer(idate).intValue();
                tmpDoubleValue = intDate;
                if (  ((Integer)fData.elem[idx].obj).intValue() != intDate) {
                    fData.state = 1;
                    fData.elem[idx].obj = new Integer(idate);
                }
                break;
            /********************************************************
             * Fields which contain TIME  values.
             *******************************************************/
            case Definitions.FLDT_HHMM12:
            case Definitions.FLDT_HHMM24:
            case Definitions.FLDT_HHMMSS12:
            case Definitions.FLDT_HHMMSS24:
                TimeDocument t_doc = (TimeDocument)displayComponent.getDocument();
                String time = t_doc.getTime();
                if (time == null) {
                    throw new RuntimeException();
                }
                if (  !((String)fData.elem[idx].obj).equals(time) ) {
                    fData.state = 1;
                    fData.elem[idx].obj = time;
                }
                break;
            /********************************************************
             * Fields which contain BOOLEAN values.
             *******************************************************/
            case Definitions.FLDT_BOOL:
                BooleanDocument cb_doc = (BooleanDocument)displayComponent.getDocument();
                boolean bool = cb_doc.getValue();
                
                if (  bool != ((Boolean)fData.elem[idx].obj).booleanValue()) {
                    fData.state = 1;
                    fData.elem[idx].obj = new Boolean(bool);
                }
                break;
            default:
                // A default action:
                // just get the "raw" contents from the textfield.

                String text = displayComponent.getText();
                
                if (  !((String)fData.elem[idx].obj).equals(text)) {
                    fData.state = 1;
                    fData.elem[idx].obj = text;
                }
                break;
            }
        }
        catch(RuntimeException e) {
            // Any failure above is reported with the field label, or with a generic message when
            // the label is empty.
            if (fDef.fldLabel.equals("")) {
                throw new InputValidationException(displayComponent,Client.bundle.getString("BEEMEDIATOR_ERROR_INVALID_INPUT1"));    
            } else {
                throw new InputValidationException(displayComponent,Client.bundle.getString("BEEMEDIATOR_ERROR_INVALID_INPUT2",new Object[]{fDef.fldLabel}));
            }
        }

        // Check range if necessary
        if (fDef.rangeCheck == 1) {
            // Both bounds are inclusive: with min 1 and max 10, 10 passes and 10.5 fails.
            if ((tmpDoubleValue < fDef.minValue) || (tmpDoubleValue > fDef.maxValue)) {
                if (fDef.fldLabel.equals("")) {
                    throw new InputValidationException(displayComponent,Client.bundle.getString("BEEMEDIATOR_ERROR_OUT_OF_RANGE1",
                                                                                                new Object[] {new Double(fDef.minValue).toString(), // min
                                                                                                              new Double(fDef.maxValue).toString()  // max
                                                                                                            }
                                                       )
                                                  );
                } else {
                    throw new InputValidationException(displayComponent, Client.bundle.getString("BEEMEDIATOR_ERROR_OUT_OF_RANGE2",
                                                                                                     new Object[] {fDef.fldLabel, // name
                                                                                                                   new Double(fDef.minValue).toString(), // min
                                                                                                                   new Double(fDef.maxValue).toString()  // max
                                                                                                                  }
                                                      )
                                                 );
                }
            }
        }

        // Check if the input has to match one of the allowed values
        boolean ok = false;
        
        if (fDef.validate == 1) {
            // Reads the stored value in its toString form. The switch above has already replaced
            // it with the entered one. A Double 5.0 compares as "5.0" and does not match "5".
            String curVal = fData.elem[idx].obj.toString();
            // With no allowed values, every input fails when validate is 1.
            if (fDef.fieldVal != null) {
                for (int i=0; i<fDef.fieldVal.length; i++) {
                    if (curVal.equals(fDef.fieldVal[i].fldVal1)) {
                        ok = true;
                        break;
                    }
                }
            }
            if (!ok) {
                if (fDef.fldLabel.equals("")) {
                    throw new InputValidationException(displayComponent,Client.bundle.getString("BEEMEDIATOR_ERROR_INVALID_INPUT1"));    
                } else {
                    throw new InputValidationException(displayComponent,Client.bundle.getString("BEEMEDIATOR_ERROR_INVALID_INPUT2",new Object[]{fDef.fldLabel}));
                }
            }
        }
       
    }
}
