package com.telnovik.devkit.form;

import static org.junit.Assert.assertEquals;

import com.telnovik.TestSupport;
import com.telnovik.devkit.DevAppMsg;
import com.telnovik.devkit.DevField;
import com.telnovik.message.data.MailMsgSet;
import com.telnovik.message.data.MsgHeader;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;


import org.junit.After;
import org.junit.Test;

/**
 * Dragging the rubber band on the BeeBuilder's stage selects the fields it encloses: the stage
 * takes the area from what RubberBandCanvas.areaBounded receives.
 */
public class StageRubberBandTest
{
	private String selected;

	@After
	public void tearDown() throws Exception
	{
		TestSupport.disposeWindows();
	}

	@Test
	public void dragUpLeftSelectsTheFieldsInside() throws Exception
	{
		TestSupport.initClient();

		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				DevAppMsg message = new DevAppMsg();
				message.setMsgSet(new MailMsgSet(new MsgHeader(), ""));
				Builder.openMessage(message);

				// the band will run from (200,150) up and left to (50,40), corners included
				DevField[] fields = {
					field(message, "in", 60, 50),
					field(message, "nearAnchor", 190, 140),
					field(message, "right", 201, 60),
					field(message, "below", 60, 151),
				};

				Stage stage = (Stage) TestSupport.find(message.getMessagePeer(), Stage.class);
				stage.dispatchEvent(mouse(stage, MouseEvent.MOUSE_PRESSED, 200, 150));
				stage.dispatchEvent(mouse(stage, MouseEvent.MOUSE_DRAGGED, 120, 160));
				stage.dispatchEvent(mouse(stage, MouseEvent.MOUSE_DRAGGED, 50, 40));
				stage.dispatchEvent(mouse(stage, MouseEvent.MOUSE_RELEASED, 50, 40));

				selected = "";
				for (int i = 0; i < fields.length; i++)
				{
					if (message.getSelection().isFieldSelected(fields[i]))
						selected += fields[i].fieldDef.fldName + " ";
				}
			}
		});
		assertEquals("in nearAnchor ", selected);
	}

	/**
	 * A 10 by 10 text field, added the way a drop on the stage adds one.
	 */
	private static DevField field(DevAppMsg message, String name, int x, int y)
	{
		DevField field = FieldFactory.getDefaultFieldFor(message, 1);
		field.fieldDef.ulX = x;
		field.fieldDef.ulY = y;
		field.fieldDef.width = 10;
		field.fieldDef.height = 10;
		message.addField(field, true, true);
		field.fieldDef.fldName = name;
		return field;
	}

	private static MouseEvent mouse(Component source, int id, int x, int y)
	{
		return new MouseEvent(source, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
			MouseEvent.BUTTON1);
	}
}
