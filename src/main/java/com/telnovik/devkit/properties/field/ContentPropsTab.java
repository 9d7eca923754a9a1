/*
 * Shows one of ten property cards for the selected field, picked by the field's fldAttr, inside a
 * card layout that holds all of them. refreshComponents takes the reference field from the
 * Selection passed in and calls refreshCard, which refreshes the matching card with that field and
 * brings it to front. editPerformed then forwards later edits to that same card. The cards are
 * built once in the constructor. free releases them for good, while freeData clears the data in
 * every card held by the layout but keeps the cards for reuse.
 */
package com.telnovik.devkit.properties.field;

import com.telnovik.devkit.DevField;
import com.telnovik.devkit.Edits;
import com.telnovik.devkit.form.Selection;
import com.telnovik.devkit.properties.AbstractPropsTab;
import com.telnovik.gui.BetterCardLayout;
import com.telnovik.message.data.Definitions;
import com.telnovik.util.AbstractEdit;

import java.util.Enumeration;

/**
 * The Content properties tab.
 */
final class ContentPropsTab extends AbstractPropsTab {
	/*
	 * Instance Variables
	 */
	private DevField field;

	/*
	 * Layout and cards
	 */
	private BetterCardLayout layout;

	/**
	 * Each card name is used twice: in the constructor's layout.add and in refreshCard's
	 * layout.show. The two uses must stay in step, or a show will not bring up the card that was
	 * refreshed.
	 */
	private final String CARD_BUTTON = "Button";

	private AbstractPropsTab buttonCard;

	private final String CARD_CHART = "Chart";

	private AbstractPropsTab chartCard;

	private final String CARD_COMBO_LIST = "ComboList";

	private AbstractPropsTab comboListCard;

	private final String CARD_HIDDEN_FIELD = "HiddenField";

	private AbstractPropsTab hiddenFieldCard;

	private final String CARD_MEDIA = "Media";

	private AbstractPropsTab mediaCard;
	
	private final String CARD_RADIO_CHECK = "RadioCheck";

	private AbstractPropsTab radioCheckCard;
	
	private final String CARD_SLIDER = "Slider";

	private AbstractPropsTab sliderCard;
	
	private final String CARD_TABLE = "Table";

	private AbstractPropsTab tableCard;
	
	private final String CARD_TEXT_BLOCK = "TextBlock";

	private AbstractPropsTab textBlockCard;

	private final String CARD_TEXT_FIELD = "TextField";

	private AbstractPropsTab textFieldCard;

	/**
	 * Construct a content properties tab.
	 */
	public ContentPropsTab() {
		/*
		 * Create the layout and cards
		 */
		layout = new BetterCardLayout(this);
		// The layout is given this panel and also installed on it. Cards are placed through
		// layout.add rather than this panel's add, so they go into the layout's table that
		// freeData later walks.
		setLayout(layout);

		buttonCard = new ButtonCard();
		layout.add(buttonCard, CARD_BUTTON);

		chartCard = new ChartCard();
		layout.add(chartCard, CARD_CHART);

		comboListCard = new ComboListCard();
		layout.add(comboListCard, CARD_COMBO_LIST);

		hiddenFieldCard = new HiddenFieldCard();
		layout.add(hiddenFieldCard, CARD_HIDDEN_FIELD);

		mediaCard = new MediaCard();
		layout.add(mediaCard, CARD_MEDIA);
		
		radioCheckCard = new RadioCheckCard();
		layout.add(radioCheckCard, CARD_RADIO_CHECK);

		sliderCard = new SliderCard();
		layout.add(sliderCard, CARD_SLIDER);

		tableCard = new TableCard();
		layout.add(tableCard, CARD_TABLE);

		textBlockCard = new TextBlockCard();
		layout.add(textBlockCard, CARD_TEXT_BLOCK);

		textFieldCard = new TextFieldCard();
		layout.add(textFieldCard, CARD_TEXT_FIELD);
	}

	/**
	 * Requires refreshComponents to have set field first. Type 102 (FIELD_DISPLAY_TYPE) shows a
	 * card again for the current field; any other type goes only to the card that matches the
	 * field's fldAttr. The case lists here must match the ones in refreshCard. A fldAttr with no
	 * case, such as 33 (FLDA_COLORAREA) or 10 (FLDA_PASSWORD), drops the edit.
	 */
	public void editPerformed(int editId, AbstractEdit edit) {
		/*
		 * If this is a property change
		 */
		if (editId == Edits.FIELD_DISPLAY_TYPE) {
			// refreshCard reads fldAttr again. If the type edit has changed it, a different card
			// is refreshed and shown. The edit itself goes to no card.
			refreshCard();
		}
		else {
			/*
			 * Let the card for the field type process the event
			 */
			switch (field.fieldDef.fldAttr) { 
				// For example, a FLDA_SELECTN field sends its edits to comboListCard alone. The
				// other nine cards never see them, even though they stay in the layout.
				case Definitions.FLDA_BUTTON:
					buttonCard.editPerformed(editId, edit);
					break;

				case Definitions.FLDA_PCHARTPCT:
				case Definitions.FLDA_PCHARTCALC:
				case Definitions.FLDA_BARGRAPH:
				case Definitions.FLDA_LINEGRAPH:
					chartCard.editPerformed(editId, edit);
					break;

				case Definitions.FLDA_SELECT1:
				case Definitions.FLDA_SELECTN:
					comboListCard.editPerformed(editId, edit);
					break;

				case Definitions.FLDA_HIDDEN:
					hiddenFieldCard.editPerformed(editId, edit);
					break;

				case Definitions.FLDA_MIME:
				case Definitions.FLDA_IMAGEBUTTON:
				case Definitions.FLDA_IMAGE:
				case Definitions.FLDA_MEMAUD:
				case Definitions.FLDA_MEMAUDPLAY:
				case Definitions.FLDA_MEMAUDLOOP:
				case Definitions.FLDA_STRAUD:
				case Definitions.FLDA_STRAUDPLAY:
				case Definitions.FLDA_STRAUDLOOP:
				case Definitions.FLDA_STRVID:
				case Definitions.FLDA_STRVIDPLAY:
				case Definitions.FLDA_STRVIDLOOP:
					mediaCard.editPerformed(editId, edit);
					break;

				case Definitions.FLDA_CHECKBOX:
				case Definitions.FLDA_RADIOBUT:
					radioCheckCard.editPerformed(editId, edit);
					break;

				case Definitions.FLDA_SLIDER:
					sliderCard.editPerformed(editId, edit);
					break;

				case Definitions.FLDA_TABLE1:
				case Definitions.FLDA_TABLE2:
					tableCard.editPerformed(editId, edit);
					break;

				case Definitions.FLDA_TEXTAREA:
				case Definitions.FLDA_TEXTAREARDONLY:
				case Definitions.FLDA_TEXTBLOCK:
					textBlockCard.editPerformed(editId, edit);
					break;

				case Definitions.FLDA_TEXT:
				case Definitions.FLDA_TEXTRDONLY:
					// This is the last case and has no break. If a case is added below it, a break
					// is needed here to stop edits falling through to that card.
					textFieldCard.editPerformed(editId, edit);
			}
		}
	}

	public void free() {
		/*
		 * Free ancestor
		 */
		super.free();

		/*
		 * Nullify all instance variables
		 */
		field = null;

		/*
		 * There is no need to free the layout, so we just set it to null
		 */
		layout = null;

		// Each card is freed and its field nulled one by one. After free, refreshCard and
		// editPerformed would dereference null cards, so neither may be called again.
		buttonCard.free();
		buttonCard = null;

		chartCard.free();
		chartCard = null;

		comboListCard.free();
		comboListCard = null;

		hiddenFieldCard.free();
		hiddenFieldCard = null;

		mediaCard.free();
		mediaCard = null;
		
		radioCheckCard.free();
		radioCheckCard = null;

		sliderCard.free();
		sliderCard = null;

		tableCard.free();
		tableCard = null;

		textBlockCard.free();
		textBlockCard = null;

		textFieldCard.free();
		textFieldCard = null;
	}

	/**
	 * Unlike free, this keeps the layout and the cards and only clears data. It sets the inherited
	 * data to null directly. It walks the layout's table rather than the ten card fields, so every
	 * card added through layout.add gets freeData.
	 */
	public void freeData() {
		/*
		 * Clear the data
		 */
		data = null;

		/*
		 * Nullify all instance variables
		 */
		field = null;

		/*
		 * Free the data in all the cards
		 */
		Enumeration e = layout.getTable().keys();

		// Each key in the table is a card name and its value is the card added under it. The casts
		// rely on the constructor adding only AbstractPropsTab cards under String names.
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			AbstractPropsTab panel = (AbstractPropsTab) layout.getTable().get(key);

			panel.freeData();
		}
	}

	/**
	 * Each card is refreshed with the field before it is shown, so it appears already holding that
	 * field's values. A fldAttr that matches no case refreshes nothing and leaves the previously
	 * shown card in front.
	 */
	private void refreshCard() {
		/*
		 * Do different things based on the type of field
		 */
		switch (field.fieldDef.fldAttr) {
			case Definitions.FLDA_BUTTON:
				buttonCard.refreshComponents(field);
				layout.show(CARD_BUTTON);
				break;

			case Definitions.FLDA_PCHARTPCT:
			case Definitions.FLDA_PCHARTCALC:
			case Definitions.FLDA_BARGRAPH:
			case Definitions.FLDA_LINEGRAPH:
				chartCard.refreshComponents(field);
				layout.show(CARD_CHART);
				break;

			case Definitions.FLDA_SELECT1:
			case Definitions.FLDA_SELECTN:
				comboListCard.refreshComponents(field);
				layout.show(CARD_COMBO_LIST);
				break;

			case Definitions.FLDA_HIDDEN:
				hiddenFieldCard.refreshComponents(field);
				layout.show(CARD_HIDDEN_FIELD);
				break;

			case Definitions.FLDA_MIME:
			case Definitions.FLDA_IMAGEBUTTON:
			case Definitions.FLDA_IMAGE:
			case Definitions.FLDA_MEMAUD:
			case Definitions.FLDA_MEMAUDPLAY:
			case Definitions.FLDA_MEMAUDLOOP:
			case Definitions.FLDA_STRAUD:
			case Definitions.FLDA_STRAUDPLAY:
			case Definitions.FLDA_STRAUDLOOP:
			case Definitions.FLDA_STRVID:
			case Definitions.FLDA_STRVIDPLAY:
			case Definitions.FLDA_STRVIDLOOP:
				mediaCard.refreshComponents(field);
				layout.show(CARD_MEDIA);
				break;

			case Definitions.FLDA_CHECKBOX:
			case Definitions.FLDA_RADIOBUT:
				radioCheckCard.refreshComponents(field);
				layout.show(CARD_RADIO_CHECK);
				break;

			case Definitions.FLDA_SLIDER:
				sliderCard.refreshComponents(field);
				layout.show(CARD_SLIDER);
				break;

			case Definitions.FLDA_TABLE1:
			case Definitions.FLDA_TABLE2:
				tableCard.refreshComponents(field);
				layout.show(CARD_TABLE);
				break;

			case Definitions.FLDA_TEXTAREA:
			case Definitions.FLDA_TEXTAREARDONLY:
			case Definitions.FLDA_TEXTBLOCK:
				textBlockCard.refreshComponents(field);
				layout.show(CARD_TEXT_BLOCK);
				break;

			case Definitions.FLDA_TEXT:
			case Definitions.FLDA_TEXTRDONLY:
				textFieldCard.refreshComponents(field);
				// This is the last case and has no break. A case added below it needs a break here
				// to keep this card from also refreshing the new card's fields.
				layout.show(CARD_TEXT_FIELD);
		}
	}

	/**
	 * data must be a Selection. Its reference field is kept in field and used by refreshCard and
	 * by every later editPerformed, until the next refresh or freeData. After freeData, field is
	 * null, so editPerformed fails on any edit until this method runs again.
	 */
	public void refreshComponents(Object data) {
		/*
		 * Refresh ancestor
		 */
		super.refreshComponents(data);

		/*
		 * Nullify all instance variables
		 */
		field = null;

		/*
		 * Get the field
		 */
		field = ((Selection) data).getReferenceField();

		/*
		 * Refresh the card
		 */
		refreshCard();
	}

	/**
	 * This tab holds no editable component of its own, so there is no source to write back; each
	 * card writes back its own edits.
	 */
	protected void refreshData(Object source) {
	}
}
