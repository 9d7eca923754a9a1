package com.telnovik.beekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.MsgData;
import com.telnovik.message.data.MsgHeader;
import com.telnovik.message.data.SysID;
import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * The security screen's rows (167), both ways: what SecurityData writes is the documented layout,
 * and what comes back over the wire in that layout reads as the same settings.
 */
public class SecurityDataTest
{
	@Test
	public void rowLayoutBothWays() throws Exception
	{
		SecurityData data = new SecurityData();
		data.setEncryption("2");
		data.setExceptionFlag(false);
		Vector list = new Vector();
		list.addElement(item("10.0.0.1", "one.example", true));
		list.addElement(item("10.0.0.2", "two.example", false));
		data.setExceptionsList(list);

		// as the save sends it and the Dispatcher reads it (header, SysID, MsgData)
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		data.createUpdateMsg().write(new BeeOutputStream(bytes));
		BeeInputStream in = new BeeInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		new MsgHeader(in);
		assertEquals(167, new SysID(in).code);
		FieldData rows = new MsgData(in).fieldData[0];

		assertEquals(3, rows.ar1);
		assertEquals(3, rows.ar2);
		String[] expected = { "2", "0", "",
		                      "10.0.0.1", "one.example", "1",
		                      "10.0.0.2", "two.example", "0" };
		for (int i = 0; i < expected.length; i++)
			assertEquals("cell " + i, expected[i], rows.elem[i].obj);

		SecurityData back = SecurityData.getSecurityData(rows);
		assertEquals(2, back.getEncryption());
		assertTrue(!back.getExceptionFlag());
		assertEquals(2, back.getExceptionsList().size());
		IpAddressItem second = (IpAddressItem)back.getExceptionsList().elementAt(1);
		assertEquals("10.0.0.2", second.getIpAddress());
		assertEquals("two.example", second.getDomainName());
		assertTrue(!second.isAllowed());
		assertTrue(((IpAddressItem)back.getExceptionsList().elementAt(0)).isAllowed());
	}

	private static IpAddressItem item(String ip, String domain, boolean allowed)
	{
		IpAddressItem item = new IpAddressItem();
		item.setIpAddress(ip);
		item.setDomainName(domain);
		item.setAllowed(allowed);
		return item;
	}
}
