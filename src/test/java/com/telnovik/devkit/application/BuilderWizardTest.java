package com.telnovik.devkit.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;

import com.telnovik.Client;
import com.telnovik.TestSupport;
import com.telnovik.devkit.BeeBuilderStarter;
import com.telnovik.devkit.DevGroupList;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevWorkList;
import com.telnovik.devkit.application.actions.ActionDialog;
import com.telnovik.devkit.application.wizard.ManagerWizard;
import com.telnovik.gui.MessageDialog;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The wizards of BeeBuilder on the Beehive stand-in (stubs/beehive), each from the New button: a
 * new message, a copy of one and a new version of one, then a new version of the application;
 * then the application is closed and BeeBuilder exits.
 */
public class BuilderWizardTest
{
	@BeforeClass
	public static void openBeeBuilder() throws Exception
	{
		TestSupport.newHome("builder-wizards");
		TestSupport.openBeeBuilder("hive-wizards");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		TestSupport.disposeWindows();
		Beehive.stop();
	}

	@Test
	public void messageWizardsAddMessagesAndVersionsAndBeeBuilderExitsAfterThem() throws Exception
	{
		// the seeded address card, its version selected
		final DevGroupRef ref = TestSupport.openGroup(12, 1, "Address card");
		final DevGroupList card = ref.getDevGroupList();

		// the New button offers the kind of the browser's mode, though a version is selected
		openWizard();
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				assertTrue(TestSupport.buttonWithText(ManagerWizard.wizard, Client.bundle.getString("BEEAPP")).isSelected());
			}
		});

		// a new message
		chooseKind("BEE", "D_W_NEWBEE");
		finishWizard("Second card");
		assertEquals(2, ref.getDevGroupMsgVerCount());
		assertEquals("Second card", ref.getDevGroupMsgVer(1).getDevGroupMsg(0).getMsgDescr());

		// a copy of the main bee, its description offered as a copy's
		startWizard("BEE", "D_W_COPYBEE");
		pickMessage(ManagerWizard.managerWizard.newMessageCopy.listTree, ManagerWizard.managerWizard.newMessageCopy.verTree, card);
		assertEquals(Client.bundle.getString("D_COPYOF") + " " + ref.getDevGroupMsgVer(0).getDevGroupMsg(0).getMsgDescr(),
			ManagerWizard.managerWizard.newMessageDetails.beeDescr.getText());
		finishWizard("Third card");
		assertEquals(3, ref.getDevGroupMsgVerCount());

		// a new version of the main bee
		startWizard("BEE", "D_W_VERSIONBEE");
		pickMessage(ManagerWizard.managerWizard.newMessageVersion.listTree, ManagerWizard.managerWizard.newMessageVersion.verTree, card);
		finishWizard("Card, again");
		assertEquals(2, ref.getDevGroupMsgVer(0).getDevGroupMsgCount());

		// the version wizard again: the bee picked last time is no pick now, so Next waits; Exit
		startWizard("BEE", "D_W_VERSIONBEE");
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				assertFalse(ManagerWizard.wizard.next.isEnabled());
				ManagerWizard.wizard.exit.doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !ManagerWizard.wizard.isShowing();
			}
		}));

		// a new version of the card, its description edited
		startWizard("BEEAPP", "D_W_VERSIONBEEAPP");
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				JTree lists = ManagerWizard.managerWizard.newApplicationVersion.tree;
				lists.setSelectionPath(new TreePath(new Object[] {lists.getModel().getRoot(), card.getTreeNode(), ref.getTreeNode()}));
				ManagerWizard.wizard.next.doClick();
				ManagerWizard.managerWizard.newApplicationDetails.appDescr.setText("Cards, second edition");
				ManagerWizard.wizard.finish.doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !ManagerWizard.wizard.isShowing() && !ActionDialog.actionDialog.isShowing();
			}
		}));
		assertEquals(2, card.getDevGroupRefCount());
		assertEquals("Cards, second edition", card.getDevGroupRef(1).getGroupDescr());

		// the card closed, its changes not saved (No), then BeeBuilder exits
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				AppManager.appManager.buttonPanel.JBClose.doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				Window question = TestSupport.showingWindow(MessageDialog.class);
				AbstractButton no = question == null ? null : TestSupport.buttonWithText(question, Client.bundle.getString("NO"));
				if (no != null)
					no.doClick();
				return DevWorkList.devWorkList.isDevGroupListOpen(12, 1, 1) == null && !ActionDialog.actionDialog.isShowing();
			}
		}));
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				AppManager.appManager.buttonPanel.exitButton.doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				// and its Please Wait, which holds the desktop's input while it shows, is gone
				return AppManager.appManager == null && !BeeBuilderStarter.isBeeBuilderRunning()
					&& TestSupport.showingWindow(ActionDialog.class) == null;
			}
		}));
	}

	/** The New button's wizard with the kind and the choice (bundle keys) on its first page, then Next. */
	private static void startWizard(String kind, String choice) throws Exception
	{
		openWizard();
		chooseKind(kind, choice);
	}

	/** The New button's wizard, once its first page shows. */
	private static void openWizard() throws Exception
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				AppManager.appManager.buttonPanel.wizardButton.doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return ManagerWizard.wizard != null && TestSupport.buttonWithText(ManagerWizard.wizard, Client.bundle.getString("BEE")) != null;
			}
		}));
	}

	/** On the wizard's first page: the kind and the choice (bundle keys), then Next. */
	private static void chooseKind(final String kind, final String choice) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				TestSupport.buttonWithText(ManagerWizard.wizard, Client.bundle.getString(kind)).doClick();
				TestSupport.buttonWithText(ManagerWizard.wizard, Client.bundle.getString(choice)).doClick();
				ManagerWizard.wizard.next.doClick();
			}
		});
	}

	/** The application, then its version, in the left tree; its main bee in the right one; Next. */
	private static void pickMessage(final JTree lists, final JTree versions, final DevGroupList list) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				Object root = lists.getModel().getRoot();
				lists.setSelectionPath(new TreePath(new Object[] {root, list.getTreeNode()}));
				lists.setSelectionPath(new TreePath(new Object[] {root, list.getTreeNode(), list.getDevGroupRef(0).getTreeNode()}));
				Object refRoot = versions.getModel().getRoot();
				Object version = versions.getModel().getChild(refRoot, 0);
				versions.setSelectionPath(new TreePath(new Object[] {refRoot, version, versions.getModel().getChild(version, 0)}));
				ManagerWizard.wizard.next.doClick();
			}
		});
	}

	/** The details page: the description, Finish, until the work is done. */
	private static void finishWizard(final String description) throws Exception
	{
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				ManagerWizard.managerWizard.newMessageDetails.beeDescr.setText(description);
				ManagerWizard.wizard.finish.doClick();
			}
		});
		assertTrue(TestSupport.waitFor(new TestSupport.Condition()
		{
			public boolean holds()
			{
				return !ManagerWizard.wizard.isShowing() && !ActionDialog.actionDialog.isShowing();
			}
		}));
	}
}
