package com.telnovik.devkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import beehive.Beehive;
import beehive.Store;

import com.telnovik.TestSupport;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.message.data.FieldDef;

import java.io.File;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BeeBuilder's requests on the Beehive stand-in (stubs/beehive), started in this process on a data
 * folder of its own: admin opens BeeBuilder as its desk icon does, and the builder's own objects
 * ask through DataReceiver and BuilderBoard what BeeBuilder asks.
 */
public class BuilderServerTest
{
	private static File hive;

	@BeforeClass
	public static void openBeeBuilder() throws Exception
	{
		hive = TestSupport.openBeeBuilder("hive-builderserver");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		TestSupport.disposeWindows();
		Beehive.stop();
	}

	@Test
	public void savedApplicationReadsBackAndIsWhatTheRunnerOpens() throws Exception
	{
		final DevGroupList[] made = new DevGroupList[1];
		final DevGroupList[] read = new DevGroupList[1];
		final DevGroupMsg[] readMsg = new DevGroupMsg[1];
		final boolean[] saved = new boolean[4];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				// as the wizard makes it (80, 81, 24), then a field placed and the message saved (24),
				// the message and the version made active (83, 81)
				DevGroupList app = AppManager.appManager.createNewEmptyApp(12, "Greeter", "Says hello");
				made[0] = app;
				DevGroupRef ref = app.getDevGroupRef(0);
				DevGroupMsg msg = ref.getDevGroupMsgVer(0).getDevGroupMsg(0);
				FieldDef name = new FieldDef("name", (short) 0, "");
				name.fldId = 1;
				name.mimeRes = new byte[0];
				name.ulX = 20;
				name.ulY = 40;
				msg.getMsgSet().msgDef.fieldDef = new FieldDef[] {name};
				saved[0] = DataReceiver.dataReceiver.saveDevGroupMsg(app, ref, msg.getDevGroupMsgVer(), msg);
				saved[1] = msg.setActive(true);
				ref.setActive(true);

				// read back as an application opened from the search is read (50, 52, 54, 23)
				read[0] = new DevAppList();
				read[0].setGroupClass(12);
				read[0].setGroupId(app.getGroupId());
				read[0].setSrvId(app.getSrvId());
				saved[2] = read[0].loadDevGroupRefs() && read[0].getDevGroupRef(0).loadDevGroupMsgs();
				readMsg[0] = read[0].getDevGroupRef(0).getDevGroupMsgVer(0).getDevGroupMsg(0);
				saved[3] = readMsg[0].loadMsgSetFromServer();
			}
		});
		assertTrue(saved[0] && saved[1] && saved[2] && saved[3]);
		assertEquals("Greeter", read[0].getApplicationName());
		assertTrue(read[0].getDevGroupRef(0).isActive());
		assertEquals("Says hello", read[0].getDevGroupRef(0).getGroupDescr());
		assertTrue(readMsg[0].isActive());
		assertEquals("Main Bee", readMsg[0].getMsgDescr());
		assertEquals(40, readMsg[0].getMsgSet().msgDef.fieldDef[0].ulY);

		// what the desktop finds and the runner opens
		Store store = new Store(hive);
		int id = made[0].getGroupId();
		assertEquals("1", store.group(12, id).getProperty("active"));
		assertEquals("name", store.def(12, id, readMsg[0].getMsgNum()).fieldDef[0].fldName);

		// deleted with all its versions (82), it is gone
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				saved[0] = DataReceiver.dataReceiver.deleteDevGroupList(read[0]);
			}
		});
		assertTrue(saved[0]);
		assertNull(store.group(12, id));
	}

	@Test
	public void unknownGroupIsRefused() throws Exception
	{
		final boolean[] answer = new boolean[1];
		final int[] code = new int[1];
		TestSupport.onEdt(new Runnable()
		{
			public void run()
			{
				DevGroupList none = new DevAppList();
				none.setGroupClass(12);
				none.setGroupId(999);
				none.setSrvId(1);
				answer[0] = none.loadDevGroupRefs();
				code[0] = DataReceiver.dataReceiver.code;
			}
		});
		assertFalse(answer[0]);
		assertEquals(10005, code[0]);
	}
}
