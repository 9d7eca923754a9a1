/*
 * A reusable modal dialog that edits a chart legend entry: its colour, its name and a numeric
 * initial value. showDialog lazily builds one shared instance, loads it from the caller's FieldVal
 * and FieldTabCol, and hides the name row for line graphs. Document events and Enter presses run
 * syncButtons, which keeps OK disabled until the inputs are acceptable. On OK the name and value
 * are written back to the caller's objects. A picked colour goes into the legend at once, whatever
 * button closes the dialog. freeDialog drops the shared instance, so the next showDialog builds a
 * new one.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.Client;
import com.telnovik.devkit.properties.ColorPreview;
import com.telnovik.devkit.properties.Props;
import com.telnovik.gui.ColorChooser;
import com.telnovik.gui.OkCancelDialog;
import com.telnovik.gui.documents.AsciiTextDocument;
import com.telnovik.gui.documents.NumberField;
import com.telnovik.message.data.Definitions;
import com.telnovik.message.data.FieldTabCol;
import com.telnovik.message.data.FieldVal;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ChartEditor
    extends OkCancelDialog
    implements DocumentListener
{

    // instance for runtime

    private static ChartEditor editor               = null;

    /**
     * Both objects belong to the caller and are set by each showDialog call. legend takes a picked
     * colour at once, but a name or value is stored only after OK.
     */
    private FieldVal initialValue                   = null;
    private FieldTabCol legend                      = null;

    /**
     * This holds the fldAttr passed to showDialog. A value of 131 (FLDA_LINEGRAPH) hides the name
     * row and moves the initial focus to the value field.
     */
    private short fldAttr                           = 0;

    // gui
    private NumberField initialValueInput           = null;
    private JLabel nameLabel                        = null;
    private JTextField nameInput                    = null;

    private ColorPreview colorPreview               = null;
    private JButton color                           = null;

    /**
     * The constructor is private, so showDialog is the only place that creates the shared
     * instance.
     */
    private ChartEditor ()
    {
        super( Props.props );
    }

    @Override
	public void actionPerformed (ActionEvent event)
    {
        // The colour button opens the chooser. Enter in either text field tries to accept the
        // dialog. Anything else, such as OK or Cancel, goes to OkCancelDialog.
        Object         source                       = event.getSource();

        if ( source == color ) {
            // The legend colour is updated only when the chooser reports a choice. It is not
            // rolled back if the dialog is later cancelled.
            if ( ColorChooser.showDialog( Client.bundle.getString( "COLORCHOOSER_TITLE" ), this.legend.colColor ) ) {
                this.legend.colColor = ColorChooser.getChosenColorRGB();
                this.colorPreview.setColor( this.legend.colColor );
            }
            return;
        }
        else if (( source == this.nameInput)
                || ( source == this.initialValueInput )){
            // OK is recomputed before it is tested, so Enter with an empty name or an invalid
            // number leaves the dialog open instead of accepting it.
            this.syncButtons();
            if (this.ok.isEnabled()) {
                this.closeDialog( true );
            }
        }
        else {
            super.actionPerformed( event );
        }
    }

    /**
     * Builds a three-row grid of colour, name and initial value. A zero-size filler in a fourth
     * row takes all the extra vertical space, which keeps the rows at the top. The name and value
     * fields span columns 1 and 2 and stretch horizontally.
     */
    @Override
	protected void addComponents (JPanel contentPane, GridBagLayout layout, GridBagConstraints gridBag)
    {
        JLabel         l                            = null;

        // ---------- row 1: select color ----------

        l = new JLabel( Client.bundle.getString( "PROPS_COLOR" ));
        gridBag.gridx      = 0;
        gridBag.gridy      = 0;
        gridBag.weightx    = 0;
        gridBag.weighty    = 0;
        gridBag.gridwidth  = 1;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 0, 0, 5, 5 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.NONE;
        layout.setConstraints( l, gridBag );
        contentPane.add( l );

        this.colorPreview  = new ColorPreview();

        gridBag.gridx      = 1;
        gridBag.gridy      = 0;
        gridBag.weightx    = 0;
        gridBag.weighty    = 0;
        gridBag.gridwidth  = 1;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 1, 0, 4, 5 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.NONE;
        layout.setConstraints( this.colorPreview, gridBag );
        contentPane.add( this.colorPreview );

        this.color = new JButton( Client.bundle.getString( "CHOOSE" ));
        this.color.addActionListener( this );

        gridBag.gridx      = 2;
        gridBag.gridy      = 0;
        // Only the button column gets horizontal weight, so the colour preview stays at its own
        // size next to the label.
        gridBag.weightx    = 1;
        gridBag.weighty    = 0;
        gridBag.gridwidth  = 1;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 0, 0, 5, 0 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.NONE;
        layout.setConstraints( this.color, gridBag );
        contentPane.add( this.color );

        // ---------- row 2: chart name ----------
        this.nameLabel = new JLabel( Client.bundle.getString( "PROPS_CHART_LABEL" ));
        gridBag.gridx      = 0;
        gridBag.gridy      = 1;
        gridBag.weightx    = 0;
        gridBag.weighty    = 0;
        gridBag.gridwidth  = 1;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 0, 0, 5, 5 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.NONE;
        layout.setConstraints( this.nameLabel, gridBag );
        contentPane.add( this.nameLabel );

        this.nameInput = new JTextField( 15 );
        this.nameInput.addFocusListener( this );
        this.nameInput.addActionListener( this );
        // The document is replaced before the listener is attached. A listener added earlier would
        // sit on the discarded default document and never see edits.
        this.nameInput.setDocument( new AsciiTextDocument( 40 ));
        this.nameInput.getDocument().addDocumentListener( this );

        gridBag.gridx      = 1;
        gridBag.gridy      = 1;
        gridBag.weightx    = 1;
        gridBag.weighty    = 0;
        gridBag.gridwidth  = 2;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 0, 0, 5, 0 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.HORIZONTAL;
        layout.setConstraints( this.nameInput, gridBag );
        contentPane.add( this.nameInput );

        // ---------- row 3: initial value ----------
        l = new JLabel( Client.bundle.getString( "PROPS_CHART_VALUE" ));
        gridBag.gridx      = 0;
        gridBag.gridy      = 2;
        gridBag.weightx    = 0;
        gridBag.weighty    = 0;
        gridBag.gridwidth  = 1;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 0, 0, 0, 50 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.NONE;
        layout.setConstraints( l, gridBag );
        contentPane.add( l );

        // The allowed range is the whole double range, so the valid check depends on the number
        // format rather than on bounds.
        this.initialValueInput = new NumberField( -Double.MAX_VALUE, Double.MAX_VALUE );
        this.initialValueInput.getDocument().addDocumentListener( this );
        this.initialValueInput.addActionListener( this );
        this.initialValueInput.setAutoEnforceRange( false );
        this.initialValueInput.setColumns( 15 );

        gridBag.gridx      = 1;
        gridBag.gridy      = 2;
        gridBag.weightx    = 1;
        gridBag.weighty    = 0;
        gridBag.gridwidth = 2;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 0, 0, 0, 0 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.HORIZONTAL;
        layout.setConstraints( this.initialValueInput, gridBag );
        contentPane.add( this.initialValueInput );

        // ----------- invisible row -------------

        JPanel invisible = new JPanel();
        // With a zero preferred size and weighty 1, this panel is invisible but soaks up leftover
        // height.
        invisible.setPreferredSize( new Dimension( 0, 0 ));
        gridBag.gridx      = 0;
        gridBag.gridy      = 3;
        gridBag.weightx    = 0;
        gridBag.weighty    = 1;
        gridBag.gridwidth  = 2;
        gridBag.gridheight = 1;
        gridBag.insets     = new Insets( 0, 0, 0, 0 );
        gridBag.anchor     = GridBagConstraints.WEST;
        gridBag.fill       = GridBagConstraints.NONE;
        layout.setConstraints( invisible, gridBag );
        contentPane.add( invisible );
    }

    /**
     * Only insertions and removals change what syncButtons checks, so attribute changes need no
     * action.
     */
    @Override
	public void changedUpdate (DocumentEvent event)
    {
    }

    /**
     * Does nothing if no dialog was ever built. Otherwise it clears the component and data
     * references, frees the dialog and drops the shared instance, so a later showDialog starts
     * from a fresh construction.
     */
    public static void freeDialog ()
    {
        if (ChartEditor.editor != null) {
            ChartEditor.editor.initialValue = null;
            ChartEditor.editor.legend       = null;
            ChartEditor.editor.initialValueInput = null;
            ChartEditor.editor.nameLabel = null;
            ChartEditor.editor.nameInput = null;
            ChartEditor.editor.colorPreview = null;
            ChartEditor.editor.color = null;
            ChartEditor.editor.free();
            ChartEditor.editor = null;
        }
    }

    @Override
	public String getHelpText ()
    {
        return( Client.bundle.getString( "PROPS_CHART_VALUE_HELP" ));
    }

    @Override
	public void insertUpdate (DocumentEvent event)
    {
        this.syncButtons();
    }

    @Override
	public void removeUpdate (DocumentEvent event)
    {
        this.syncButtons();
    }

    /**
     * legend and initialValue must not be null, and initialValue.fldVal1 must parse as a double,
     * or this throws before the dialog appears. fldAttr is stored first because syncButtons and
     * windowOpened both read it. Returns true only when the dialog closes with OK.
     */
    public static boolean showDialog (FieldVal initialValue, FieldTabCol legend,
                                      String title, short fldAttr)
    {
        if (ChartEditor.editor == null) {
            ChartEditor.editor = new ChartEditor();
        }
        editor.initialValue = initialValue;
        editor.legend  = legend;
        editor.fldAttr = fldAttr;

        editor.nameInput.setText( legend.colNam );
        editor.colorPreview.setColor( legend.colColor );
        editor.initialValueInput.setValue(Double.parseDouble( initialValue.fldVal1  ));

        // this field type has no name row
        if (fldAttr == Definitions.FLDA_LINEGRAPH) {
            editor.nameLabel.setVisible( false );
            editor.nameInput.setVisible( false );
            // Focus goes to the value field because the name field is hidden and cannot take
            // input.
            editor.initialValueInput.grabFocus();
        }
        else {
            editor.nameLabel.setVisible( true );
            editor.nameInput.setVisible( true );
            editor.nameInput.grabFocus();
        }

        // Called explicitly because loading text that matches the current text can fire no
        // document event, and OK would then keep its state from the previous use.
        editor.syncButtons();

        if (editor.showDialog( title )) {
            // Even when the name row is hidden, this writes back the name loaded from legend, so
            // colNam keeps its value.
            legend.colNam = editor.nameInput.getText();
            // The value is stored in Double's string form, so an input of 5 is saved as "5.0".
            initialValue.fldVal1 = Double.toString(editor.initialValueInput.getRealValue());
            return( true );
        }
        return( false );
    }

    /**
     * OK is enabled only when the name has at least one character, or the name row is hidden, and
     * the number field reports a valid value.
     */
    private void syncButtons ()
    {
        // For example, with a visible name row, an empty name disables OK. A name "A" together
        // with a valid number enables it. For a line graph only the number matters.
        if (((this.fldAttr == Definitions.FLDA_LINEGRAPH) || (this.nameInput.getDocument().getLength() >= 1 ))
            && (this.initialValueInput.isReallyValid())) {
            this.ok.setEnabled( true );
        }
        else {
            this.ok.setEnabled( false );
        }
    }

    @Override
	public void windowOpened (WindowEvent event)
    {
        // Repeats the focus choice from showDialog now that the window is actually showing.
        if (this.fldAttr == Definitions.FLDA_LINEGRAPH) {
            this.initialValueInput.grabFocus();
        }
        else {
            this.nameInput.grabFocus();
        }
    }

}

/* EOF */
