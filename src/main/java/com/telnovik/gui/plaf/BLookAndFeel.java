/*
 * Supplies a Swing look-and-feel on top of the basic one. Its fonts and colours all come from one
 * static theme, shared by every instance and reached through the static getters. getDefaults first
 * makes sure a theme exists, then lets the basic look-and-feel build the table, which calls back
 * into the init methods here. Those methods register custom UI delegates, system colours and
 * per-component borders, fonts, colours, icons and key bindings, each read from the theme at that
 * moment, and the theme then adds its own entries last. A theme set through setCurrentTheme
 * changes only tables built afterwards, because a built table holds the values it has already
 * read.
 */
package com.telnovik.gui.plaf;

import com.telnovik.gui.GuiUtils;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicLookAndFeel;
import javax.swing.text.JTextComponent;

/**
 * Instances keep no state of their own; every instance reads the same static theme, so what a
 * table contains depends on which theme was current when getDefaults ran.
 */
public class BLookAndFeel extends BasicLookAndFeel {
    /**
     * Shared by all instances and the static getters; stays null until createDefaultTheme or
     * setCurrentTheme runs, so any static getter called before then throws NullPointerException.
     */
    private static BTheme currentTheme;

    /**
     * Installs the default theme only when none is set, so a theme passed to setCurrentTheme
     * before the first getDefaults call survives, and later calls do nothing.
     */
    protected void createDefaultTheme() {
        if (currentTheme == null) {
            currentTheme = new DefaultBTheme();
        }
    }

    /**
     * Swing calls this when the look-and-feel is installed; each call builds a new table in three
     * stages: ensure a theme, let the basic look-and-feel fill the table, then add the theme's own
     * entries.
     */
    public UIDefaults getDefaults() {
        // Must come before super.getDefaults, because that call runs initClassDefaults,
        // initSystemColorDefaults and initComponentDefaults, which read colours and fonts through
        // the static getters and would hit a null theme otherwise.
        createDefaultTheme();
        UIDefaults defaults = super.getDefaults();
        // Runs after every init method has filled the table, so any key the theme writes replaces
        // the value set there.
        currentTheme.addCustomEntriesToTable(defaults);
        return defaults;
    }

    public String getDescription() {
        return "The Telnovik(tm) look-and-feel";
    }

    /**
     * Each static getter forwards to whichever theme is current at call time; the init methods
     * copy the result into the table, so a later theme change does not alter a table already
     * built.
     */
    public static FontUIResource getFont() {
        return currentTheme.getFont();
    }

    /**
     * The init methods mostly use the medium gui colour for control backgrounds, light for text,
     * list, tree and viewport areas, darkest for text, very dark for shadows and tree lines, and
     * disabled for disabled text.
     */
    public static ColorUIResource getGuiDark() {
        return currentTheme.getGuiDark();
    }

    public static ColorUIResource getGuiDarkest() {
        return currentTheme.getGuiDarkest();
    }

    public static ColorUIResource getGuiDisabled() {
        return currentTheme.getGuiDisabled();
    }

    public static ColorUIResource getGuiLight() {
        return currentTheme.getGuiLight();
    }

    public static ColorUIResource getGuiLightest() {
        return currentTheme.getGuiLightest();
    }

    public static ColorUIResource getGuiMedium() {
        return currentTheme.getGuiMedium();
    }

    public static ColorUIResource getGuiVeryDark() {
        return currentTheme.getGuiVeryDark();
    }

    public static ColorUIResource getGuiVeryLight() {
        return currentTheme.getGuiVeryLight();
    }

    public static FontUIResource getHeadingFont() {
        return currentTheme.getHeadingFont();
    }

    /**
     * getID and getName return the same string.
     */
    public String getID() {
        return "Telnovik";
    }

    public String getName() {
        return "Telnovik";
    }

    /**
     * The special colours mark highlights: medium for selection and tooltip backgrounds, dark for
     * focus indicators and the tooltip border, light for active captions and info backgrounds.
     */
    public static ColorUIResource getSpecialDark() {
        return currentTheme.getSpecialDark();
    }

    public static ColorUIResource getSpecialLight() {
        return currentTheme.getSpecialLight();
    }

    public static ColorUIResource getSpecialMedium() {
        return currentTheme.getSpecialMedium();
    }

    /**
     * Maps Swing UI class IDs to delegate class names in this package; super runs first, so these
     * pairs replace the basic delegates for the same IDs while every other ID keeps its basic
     * delegate.
     */
    protected void initClassDefaults(UIDefaults defaults) {
        super.initClassDefaults(defaults);
        // Must match the package of the delegate classes, since each value is a fully qualified
        // class name built from it.
        String prefix = "com.telnovik.gui.plaf.";
        // Flat array of pairs: an even index holds the UI class ID and the next odd index the
        // delegate class, e.g. "ButtonUI" then "com.telnovik.gui.plaf.BButtonUI"; tooltips go to
        // MultiLineToolTipUI rather than a B-prefixed class.
        String[] classNames = new String[] {
                "ButtonUI", prefix + "BButtonUI",
                "ToggleButtonUI", prefix + "BToggleButtonUI",
                "CheckBoxUI", prefix + "BCheckBoxUI",
                "RadioButtonUI", prefix + "BRadioButtonUI",
                "ProgressBarUI", prefix + "BProgressBarUI",
                "ScrollBarUI", prefix + "BScrollBarUI",
                "ScrollPaneUI", prefix + "BScrollPaneUI",
                "SplitPaneUI", prefix + "BSplitPaneUI",
                "SliderUI", prefix + "BSliderUI",
                "PopupMenuSeparatorUI", prefix + "BPopupMenuSeparatorUI",
                "TextFieldUI", prefix + "BTextFieldUI",
                "TreeUI", prefix + "BTreeUI",
                "LabelUI", prefix + "BLabelUI",
                "ToolTipUI", prefix + "MultiLineToolTipUI",
                "ComboBoxUI", prefix + "BComboBoxUI",
        };
        // Receives the same pair array as putDefaults below, so a delegate added to the array
        // reaches both calls.
        BClassInstantiator.putInstantiators(defaults, classNames);
        // Stores every pair at once, overwriting the entries for the same IDs that super placed in
        // the table.
        defaults.putDefaults(classNames);
    }

    /**
     * Fills per-component defaults; super runs first, so every key set below overrides the basic
     * value, and keys not set here keep it.
     */
    protected void initComponentDefaults(UIDefaults defaults) {
        super.initComponentDefaults(defaults);
        loadResourceBundle(defaults);
        // Bindings for single-line fields: clipboard, deletion, caret and selection moves by
        // character, by word and to either line end, select-all, and Enter mapped to
        // notify-field-accept instead of inserting a line break.
        JTextComponent.KeyBinding[] fieldBindings = {
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "copy-to-clipboard"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "paste-from-clipboard"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), "cut-to-clipboard"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete-previous"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete-next"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "caret-backward"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "caret-forward"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), "selection-backward"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), "selection-forward"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "caret-previous-word"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "caret-next-word"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-previous-word"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-next-word"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), "select-all"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "caret-begin-line"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "caret-end-line"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), "selection-begin-line"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), "selection-end-line"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "notify-field-accept")
        };
        // Bindings for multi-line text: the same editing and horizontal moves as the field list,
        // minus the accept action, plus vertical caret and selection moves, paging, Enter
        // inserting a break and Tab inserting a tab.
        JTextComponent.KeyBinding[] areaBindings = {
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "copy-to-clipboard"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "paste-from-clipboard"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), "cut-to-clipboard"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete-previous"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete-next"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "caret-backward"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "caret-forward"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), "selection-backward"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), "selection-forward"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "caret-previous-word"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "caret-next-word"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-previous-word"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "selection-next-word"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), "select-all"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "caret-begin-line"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "caret-end-line"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), "selection-begin-line"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), "selection-end-line"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "caret-up"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "caret-down"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "page-up"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "page-down"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), "selection-up"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), "selection-down"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "insert-break"),
            new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "insert-tab")
        };
        // Each border is created once and shared by several keys: the text field border also
        // serves password fields, the scroll pane border also the table's scroll pane, and the
        // menu item border all four kinds of menu item.
        BBorders.TextFieldBorder textFieldBorder = new BBorders.TextFieldBorder();
        BBorders.ScrollPaneBorder scrollPaneBorder = new BBorders.ScrollPaneBorder();
        BBorders.ButtonBorder buttonBorder = new BBorders.ButtonBorder();
        BBorders.PopupMenuBorder popupMenuBorder = new BBorders.PopupMenuBorder();
        BBorders.MenuItemBorder menuItemBorder = new BBorders.MenuItemBorder();
        BBorders.ComboBoxBorder comboBoxBorder = new BBorders.ComboBoxBorder();
        BBorders.TableHeaderBorder tableHeaderBorder = new BBorders.TableHeaderBorder();
        // Line borders are wrapped as UIResource so Swing treats them as look-and-feel values,
        // replaced when the look-and-feel changes, unlike borders a program sets itself; the
        // tooltip and focus-cell borders use the special dark colour.
        javax.swing.plaf.BorderUIResource.LineBorderUIResource toolTipBorder = new javax.swing.plaf.BorderUIResource.LineBorderUIResource(getSpecialDark());
        javax.swing.plaf.BorderUIResource.LineBorderUIResource focusCellBorder = new javax.swing.plaf.BorderUIResource.LineBorderUIResource(getSpecialDark());
        javax.swing.plaf.BorderUIResource.LineBorderUIResource titledBorder = new javax.swing.plaf.BorderUIResource.LineBorderUIResource(getGuiMedium());
        // Explicit one-pixel thickness in the very dark theme colour around progress bars.
        javax.swing.plaf.BorderUIResource.LineBorderUIResource progressBarBorder = new javax.swing.plaf.BorderUIResource.LineBorderUIResource(getGuiVeryDark(), 1);
        // Alternating key and value pairs, with each colour and font read from the theme at this
        // moment. A null value such as Slider.border removes that key from the table instead of
        // storing null. Tree.rowHeight 0 makes trees ask the cell renderer for each row's height.
        // Several keys share one value object, e.g. fieldBindings for TextField and PasswordField
        // and areaBindings for TextArea, TextPane and EditorPane, so a change to one array affects
        // all of them.
        defaults.putDefaults(new Object[] {
            "TextField.border", textFieldBorder,
            "TextField.font", getFont(),
            "TextField.caretForeground", getGuiDarkest(),
            "PasswordField.border", textFieldBorder,
            "PasswordField.font", getFont(),
            "PasswordField.caretForeground", getGuiDarkest(),
            "TextArea.font", getFont(),
            "TextArea.caretForeground", getGuiDarkest(),
            "TextPane.selectionBackground", getSpecialMedium(),
            "TextPane.selectionForeground", getGuiDarkest(),
            "TextPane.background", getGuiLight(),
            "TextPane.foreground", getGuiDarkest(),
            "TextPane.font", getFont(),
            "TextPane.caretForeground", getGuiDarkest(),
            "EditorPane.selectionBackground", getSpecialMedium(),
            "EditorPane.selectionForeground", getGuiDarkest(),
            "EditorPane.background", getGuiLight(),
            "EditorPane.foreground", getGuiDarkest(),
            "EditorPane.font", getFont(),
            "EditorPane.caretForeground", getGuiDarkest(),
            "TextField.keyBindings", fieldBindings,
            "PasswordField.keyBindings", fieldBindings,
            "TextArea.keyBindings", areaBindings,
            "TextPane.keyBindings", areaBindings,
            "EditorPane.keyBindings", areaBindings,

            "Button.background", getGuiMedium(),
            "Button.foreground", getGuiDarkest(),
            "Button.disabledText", getGuiDisabled(),
            "Button.select", getGuiDark(),
            "Button.border", buttonBorder,
            "Button.font", getFont(),
            "Button.focus", getSpecialDark(),
            "Button.darkShadow", getGuiVeryDark(),
            "Button.lightShadow", getGuiLightest(),
            "Button.textIconGap", new Integer(0),
            "Button.textShiftOffset", new Integer(0),

            "CheckBox.background", getGuiMedium(),
            "CheckBox.foreground", getGuiDarkest(),
            "CheckBox.disabledText", getGuiDisabled(),
            "Checkbox.select", getGuiMedium(),
            "CheckBox.font", getFont(),
            "CheckBox.focus", getSpecialDark(),
            "CheckBox.icon", BIconFactory.getCheckBoxIcon(),
            "CheckBox.margin", new InsetsUIResource(2, 2, 2, 2),

            "OptionPane.errorIcon", GuiUtils.getIcon("error"),
            "OptionPane.informationIcon", GuiUtils.getIcon("info"),
            "OptionPane.warningIcon", GuiUtils.getIcon("warning"),
            "OptionPane.questionIcon", GuiUtils.getIcon("question"),

            "RadioButton.background", getGuiMedium(),
            "RadioButton.foreground", getGuiDarkest(),
            "RadioButton.disabledText", getGuiDisabled(),
            "RadioButton.select", getGuiMedium(),
            "RadioButton.icon", BIconFactory.getRadioButtonIcon(),
            "RadioButton.font", getFont(),
            "RadioButton.focus", getSpecialDark(),
            "RadioButton.margin", new InsetsUIResource(2, 2, 2, 2),

            "Frame.background", getGuiMedium(),

            "ToolTip.font", getFont(),
            "ToolTip.border", toolTipBorder,
            "ToolTip.background", getSpecialMedium(),
            "ToolTip.foreground", getGuiDarkest(),

            "Slider.border", null,
            "Slider.foreground", getSpecialMedium(),
            "Slider.background", getGuiMedium(),
            "Slider.focus", getSpecialDark(),
            "Slider.focusInsets", new InsetsUIResource(0, 0, 0, 0),
            "Slider.trackWidth", new Integer(7),
            "Slider.majorTickLength", new Integer(6),
            "Slider.horizontalThumbIcon", BIconFactory.getSliderThumbIcon(),
            "Slider.verticalThumbIcon", BIconFactory.getSliderThumbIcon(),

            "ProgressBar.font", getFont(),
            "ProgressBar.foreground", getSpecialDark(),
            "ProgressBar.background", getGuiMedium(),
            "ProgressBar.foregroundHighlight", getSpecialDark(),
            "ProgressBar.backgroundHighlight", getGuiMedium(),
            "ProgressBar.selectionForeground", getGuiMedium(),
            "ProgressBar.selectionBackground", getSpecialMedium(),
            "ProgressBar.border", progressBarBorder,
            "ProgressBar.cellSpacing", new Integer(0),
            "ProgressBar.cellLength", new Integer(1),

            "ComboBox.background", getGuiMedium(),
            "ComboBox.foreground", getGuiDarkest(),
            "ComboBox.selectionBackground", getSpecialMedium(),
            "ComboBox.selectionForeground", getGuiDarkest(),
            "ComboBox.listBackground", getGuiLight(),
            "ComboBox.listForeground", getGuiDarkest(),
            "ComboBox.font", getFont(),
            "ComboBox.border", comboBoxBorder,

            "TitledBorder.font", getFont(),
            "TitledBorder.titleColor", getSpecialDark(),
            "TitledBorder.border", titledBorder,
            "Label.font", getFont(),
            "Label.background", getGuiMedium(),
            "Label.foreground", getGuiVeryDark(),
            "Label.disabledForeground", getGuiDisabled(),
            "Label.selectionBackground", getSpecialLight(),
            "List.focusCellHighlightBorder", focusCellBorder,
            "List.font", getFont(),
            "List.evenCellColor", getGuiMedium(),
            "List.background", getGuiLight(),
            "List.foreground", getGuiDarkest(),

            "ScrollBar.track", getGuiVeryLight(),
            "ScrollBar.thumb", getGuiMedium(),
            "ScrollBar.thumbDarkShadow", getGuiVeryDark(),
            "ScrollBar.thumbLightShadow", getGuiLightest(),
            "ScrollBar.select", getGuiDark(),
            "ScrollBar.arrow", getGuiDarkest(),
            "ScrollBar.width", new Integer(15),

            "ScrollPane.border", scrollPaneBorder,
            "ScrollPane.background", getGuiMedium(),
            "Viewport.background", getGuiLight(),

            "TabbedPane.font", getFont(),
            "TabbedPane.background", getGuiMedium(),
            "TabbedPane.foreground", getGuiDarkest(),
            "TabbedPane.highlight", getGuiMedium(),
            "TabbedPane.lightHighlight", getGuiLightest(),
            "TabbedPane.darkShadow", getGuiVeryDark(),
            "TabbedPane.focus", getSpecialDark(),
            "TabbedPane.selected", getGuiMedium(),
            "TabbedPane.selectHighlight", getGuiLightest(),

            "Table.font", getFont(),
            "Table.focusCellHighlightBorder", focusCellBorder,
            "Table.focusCellBackground", getGuiLight(),
            "Table.scrollPaneBorder", scrollPaneBorder,
            "Table.gridColor", getGuiMedium(),
            "Table.background", getGuiLight(),
            "Table.selectionBackground", getSpecialMedium(),

            "TableHeader.font", getFont(),
            "TableHeader.cellBorder", tableHeaderBorder,

            "Menu.border", menuItemBorder,
            "Menu.borderPainted", Boolean.TRUE,
            "Menu.font", getFont(),
            "Menu.foreground", getGuiDarkest(),
            "Menu.background", getGuiMedium(),
            "Menu.selectionForeground", getGuiDarkest(),
            "Menu.selectionBackground", getSpecialMedium(),
            "Menu.disabledForeground", getGuiDisabled(),
            "Menu.acceleratorFont", getFont(),
            "Menu.acceleratorForeground", getSpecialMedium(),
            "Menu.acceleratorSelectionForeground", getGuiDarkest(),
            "Menu.checkIcon", BIconFactory.getMenuItemCheckIcon(),
            "Menu.arrowIcon", BIconFactory.getMenuArrowIcon(),

            "MenuItem.border", menuItemBorder,
            "MenuItem.borderPainted", Boolean.TRUE,
            "MenuItem.font", getFont(),
            "MenuItem.foreground", getGuiDarkest(),
            "MenuItem.background", getGuiMedium(),
            "MenuItem.selectionForeground", getGuiDarkest(),
            "MenuItem.selectionBackground", getSpecialMedium(),
            "MenuItem.disabledForeground", getGuiDisabled(),
            "MenuItem.acceleratorFont", getFont(),
            "MenuItem.acceleratorForeground", getSpecialMedium(),
            "MenuItem.acceleratorSelectionForeground", getGuiDarkest(),
            "MenuItem.checkIcon", BIconFactory.getMenuItemCheckIcon(),
            "MenuItem.arrowIcon", BIconFactory.getMenuItemArrowIcon(),

            "PopupMenu.background", getGuiMedium(),
            "PopupMenu.border", popupMenuBorder,

            "CheckBoxMenuItem.border", menuItemBorder,
            "CheckBoxMenuItem.borderPainted", Boolean.TRUE,
            "CheckBoxMenuItem.font", getFont(),
            "CheckBoxMenuItem.foreground", getGuiDarkest(),
            "CheckBoxMenuItem.background", getGuiMedium(),
            "CheckBoxMenuItem.selectionForeground", getGuiDarkest(),
            "CheckBoxMenuItem.selectionBackground", getSpecialMedium(),
            "CheckBoxMenuItem.disabledForeground", getGuiDisabled(),
            "CheckBoxMenuItem.acceleratorFont", getFont(),
            "CheckBoxMenuItem.acceleratorForeground", getSpecialMedium(),
            "CheckBoxMenuItem.acceleratorSelectionForeground", getGuiDarkest(),
            "CheckBoxMenuItem.checkIcon", BIconFactory.getCheckBoxMenuItemIcon(),
            "CheckBoxMenuItem.arrowIcon", BIconFactory.getMenuItemArrowIcon(),

            "Panel.background", getGuiMedium(),
            "Panel.lightBackground", getGuiLight(),
            "Panel.darkBackground", getGuiDark(),

            "RadioButtonMenuItem.border", menuItemBorder,
            "RadioButtonMenuItem.borderPainted", Boolean.TRUE,
            "RadioButtonMenuItem.font", getFont(),
            "RadioButtonMenuItem.foreground", getGuiDarkest(),
            "RadioButtonMenuItem.background", getGuiMedium(),
            "RadioButtonMenuItem.selectionForeground", getGuiDarkest(),
            "RadioButtonMenuItem.selectionBackground", getSpecialMedium(),
            "RadioButtonMenuItem.disabledForeground", getGuiDisabled(),
            "RadioButtonMenuItem.acceleratorFont", getFont(),
            "RadioButtonMenuItem.acceleratorForeground", getSpecialMedium(),
            "RadioButtonMenuItem.acceleratorSelectionForeground", getGuiDarkest(),
            "RadioButtonMenuItem.checkIcon", BIconFactory.getRadioButtonMenuItemIcon(),
            "RadioButtonMenuItem.arrowIcon", BIconFactory.getMenuItemArrowIcon(),

            "SplitPane.background", getGuiMedium(),
            "SplitPane.dividerSize", new Integer(6),

            "Tree.background", getGuiLight(),
            "Tree.font", getFont(),
            "Tree.textForeground", getGuiDarkest(),
            "Tree.textBackground", getGuiLight(),
            "Tree.selectionForeground", getGuiDarkest(),
            "Tree.selectionBackground", getSpecialMedium(),
            "Tree.selectionBorderColor", getSpecialDark(),
            "Tree.openIcon", BIconFactory.getTreeFolderIcon(),
            "Tree.closedIcon", BIconFactory.getTreeFolderIcon(),
            "Tree.leafIcon", BIconFactory.getTreeLeafIcon(),
            "Tree.expandedIcon", BIconFactory.getTreeControlIcon(false),
            "Tree.collapsedIcon", BIconFactory.getTreeControlIcon(true),
            "Tree.line", getGuiVeryDark(),
            "Tree.hash", getGuiVeryDark(),
            "Tree.rowHeight", new Integer(0)
        });
    }

    /**
     * Sets the system colours without calling super, so the system colour keys get only the values
     * listed here, all taken from the current theme.
     */
    protected void initSystemColorDefaults(UIDefaults defaults) {
        Object[] systemColors = new Object[] {
            "desktop", getGuiLight(),
            "activeCaption", getSpecialLight(),
            "activeCaptionText", getGuiDarkest(),
            "activeCaptionBorder", getSpecialDark(),
            "inactiveCaption", getGuiLight(),
            "inactiveCaptionText", getGuiDarkest(),
            "inactiveCaptionBorder", getGuiMedium(),
            "window", getGuiLight(),
            "windowBorder", getGuiMedium(),
            "windowText", getGuiDarkest(),
            "menu", getGuiMedium(),
            "menuText", getGuiDarkest(),
            "text", getGuiLight(),
            "textText", getGuiDarkest(),
            "textHighlight", getSpecialMedium(),
            "textHighlightText", getGuiDarkest(),
            "textInactiveText", getGuiDisabled(),
            "control", getGuiMedium(),
            "controlText", getGuiDarkest(),
            "controlHighlight", getGuiLightest(),
            "controlLtHighlight", getGuiLightest(),
            "controlShadow", getGuiMedium(),
            "controlDkShadow", getGuiVeryDark(),
            "scrollbar", getGuiMedium(),
            "info", getSpecialLight(),
            "infoText", getGuiDarkest()
        };
        // Steps two at a time over key and value pairs; the array has 26 pairs in 52 elements, so
        // i runs 0, 2 … 50 and the last pass writes infoText from index 51. An odd-length array
        // would throw ArrayIndexOutOfBoundsException on its final key.
        for (int i = 0; i < systemColors.length; i += 2) {
            defaults.put((String)systemColors[i], systemColors[i + 1]);
        }
    }

    /**
     * Reports a non-native look-and-feel that is supported on every platform, since
     * isSupportedLookAndFeel returns true unconditionally.
     */
    public boolean isNativeLookAndFeel() {
        return false;
    }

    public boolean isSupportedLookAndFeel() {
        return true;
    }

    private void loadResourceBundle(UIDefaults defaults) {
    }

    /**
     * Rejects null, so the static getters never dereference a null theme after a set; the new
     * theme reaches only defaults built by later getDefaults calls, and createDefaultTheme will
     * not overwrite it.
     */
    public static void setCurrentTheme(BTheme theme) {
        if (theme == null) {
            throw new NullPointerException("Can't have null theme");
        }
        currentTheme = theme;
    }
}
