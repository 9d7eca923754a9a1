package com.telnovik.gui.documents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

/**
 * Any numeric ascii text field.  Wrapper class for our AsciiRealNumberDocument
 * and our AsciiWholeNumberDocument. To use, call setAllowedFormat(), specifying
 * a range of values.
 **/
@SuppressWarnings("serial")
public class NumberField extends SimpleTextField implements ActionListener{

    // types
    public final static int WHOLE_NUMBERS = 0;
    public final static int REAL_NUMBERS = 1;
        
    // the type of numbers the field uses
    protected int type;
    
    // true if we automatically enforce range
    // on action and focusLost
    protected boolean autoEnforceRange;
    
    /**
     * The field listens to its own action events, so pressing Enter runs enforceRange through
     * actionPerformed.
     */
    public NumberField(){
        
        // use ourself as action listener
        addActionListener(this);
        
        // enforce range
        setAutoEnforceRange(true);
    }
    
    /**
     * The overload picks the number kind: double bounds give a real-number field, and long bounds
     * a whole-number one. Plain int arguments select the long version.
     */
    public NumberField(double min, double max){
        
        // basic construction
        this();
    
        // set type and range
        setAllowedFormat(min,max);
    }
    
    public NumberField(long min, long max){
        
        // basic construction
        this();
    
        // set type and range
        setAllowedFormat(min,max);
    }    
    
    public void actionPerformed (ActionEvent ae) {
      
       // enforce range, if set
       if (autoEnforceRange)
         enforceRange();
    }
    
    // determine the max characters we need
    private int calcMaxCharacters(double min, double max){
    
        // The width is the longer of the two bounds as Java prints them, sign included. Doubles
        // always print with a decimal point or an exponent, so 100.0 takes 5 characters and 1.0E10
        // takes 6.
        String minString = Double.toString(min);
        String maxString = Double.toString(max);
                
        return Math.max(minString.length(), maxString.length());
    }
    
    private int calcMaxCharacters(long min, long max){
    
        // For example, bounds -1000 and 50 give a width of 5.
        String minString = Long.toString(min);
        String maxString = Long.toString(max);
                
        return Math.max(minString.length(), maxString.length());
    }
    
    /**
    * Force the field value into range. This should be happening automatically
    * based on the current autoEnforce value
    **/
    public void enforceRange(){
    
        // type must match the document class, or the cast throws ClassCastException.
        // setAllowedFormat sets the two together.
        if (type == WHOLE_NUMBERS)
            ((AsciiWholeNumberDocument)getDocument()).enforceRange();
        else
            ((AsciiRealNumberDocument)getDocument()).enforceRange();
    }
    
    /**
     * capture the event and use it to enforce range
     */
    public void focusLost(FocusEvent event){
        
        super.focusLost(event);
                
        // enforce range, if set
        if (autoEnforceRange)
            enforceRange();
    }
    
    /**
     * Our real value of this component
     **/
    public double getRealValue(){
    
        // This is valid only after setAllowedFormat with double bounds. With a whole-number
        // document, the cast throws ClassCastException.
        return ((AsciiRealNumberDocument)getDocument()).getValue();
    }
    
    /**
     * Our whole value of this component
     **/
    public long getWholeValue(){
    
        // This is valid only after setAllowedFormat with long bounds. With a real-number document,
        // the cast throws ClassCastException.
        return ((AsciiWholeNumberDocument)getDocument()).getValue();
    }
    
    /**
     * Has the user entered a valid number?
     **/
    public boolean isReallyValid(){
    
        if (type == WHOLE_NUMBERS){
            return ((AsciiWholeNumberDocument)getDocument()).isReallyValid();
        }else{
            return ((AsciiRealNumberDocument)getDocument()).isReallyValid();
        }
    }
        
    // Change our format to real numbers
    public void setAllowedFormat(double min, double max){
    
        // type is set before the new document so that the enforceRange call at the end casts to
        // the matching class.
        type = REAL_NUMBERS;
        
        // determine max number of characters
        int maxChars = calcMaxCharacters(min,max);
    
        // set columnsize of field
        setColumns(maxChars);
        
        // set new document
        setDocument(new AsciiRealNumberDocument(maxChars, min, max));

        // enforce range on our new values
        enforceRange();
    }
    
    // Change our format to whole numbers
    public void setAllowedFormat(long min, long max){
    
        type = WHOLE_NUMBERS;
            
        // determine max number of characters
        int maxChars = calcMaxCharacters(min,max);
    
        // set columnsize of field
        setColumns(maxChars);
        
        // set new document
        setDocument(new AsciiWholeNumberDocument(maxChars, min, max));
       
        // enforce range on our new values 
        enforceRange();
    }
    
    /**
     * Set on or off.
     * If set the field will automatically call enforceRange()
     * on action and focus loss
     */
    public void setAutoEnforceRange(boolean value){
        // Turning this off stops the automatic checks in actionPerformed and focusLost.
        // enforceRange can still be called directly.
        autoEnforceRange = value;
    }
    
    /**
     * Set the maximum number of characters for this field.
     **/
    public void setMaxCharacters(int maxCharacters){
    
        ((SimpleDocument)getDocument()).setMaxCharacters(maxCharacters);
    
        // enforce range on our new value
        enforceRange();
    }
    
    /**
     * Set the maximum value for this field.
     **/
    public void setMaximumValue(double max){
    
        ((AsciiRealNumberDocument)getDocument()).setMaximumValue(max);
        
        ((SimpleDocument)getDocument()).setMaxCharacters(
            calcMaxCharacters(((AsciiRealNumberDocument)getDocument()).getMinimumValue(), max));        
    
        // enforce range on our new value
        enforceRange();
    }
    
    /**
     * Set the maximum value for this field.
     **/
    public void setMaximumValue(long max){
    
        ((AsciiWholeNumberDocument)getDocument()).setMaximumValue(max);
        
        ((SimpleDocument)getDocument()).setMaxCharacters(
            calcMaxCharacters(((AsciiWholeNumberDocument)getDocument()).getMinimumValue(), max));        
        
        // enforce range on our new value 
        enforceRange();
    }
    
    /**
     * Set the minimum value for this field.
     **/
    public void setMinimumValue(double min){
    
        ((AsciiRealNumberDocument)getDocument()).setMinimumValue(min);
        
        ((SimpleDocument)getDocument()).setMaxCharacters(
            calcMaxCharacters(min, ((AsciiRealNumberDocument)getDocument()).getMaximumValue()));        
    
        // enforce range on our new value
        enforceRange();
    }
    
    /**
     * Set the minimum value for this field.
     **/
    public void setMinimumValue(long min){
    
        ((AsciiWholeNumberDocument)getDocument()).setMinimumValue(min);
        
        ((SimpleDocument)getDocument()).setMaxCharacters(
            calcMaxCharacters(min, ((AsciiWholeNumberDocument)getDocument()).getMaximumValue()));        
    
        // enforce range on our new values
        enforceRange();
    }
    
    /**
     * Directly set the double value, the string will be formatted on the fly
     **/
    public void setValue(double value){
        
        ((AsciiRealNumberDocument)getDocument()).setValue(value);
    }
    
    /**
     * Directly set the long value, the string will be formatted on the fly
     **/
    public void setValue(long value){
        
        ((AsciiWholeNumberDocument)getDocument()).setValue(value);
    }
    
    /**
     * Used REAL Numbers?
     **/
    public boolean usesRealNumbers(){

        return type == REAL_NUMBERS;
    }
    
    /**
     * Used WHOLE Numbers?
     **/
    public boolean usesWholeNumbers(){

        return type == WHOLE_NUMBERS;
    }
}
