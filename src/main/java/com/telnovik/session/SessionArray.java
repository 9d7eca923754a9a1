/*
 * Keeps sessions in a fixed-capacity array packed at the indexes below countPresent; remove shifts
 * later entries down to close the gap, and every session that clear or remove drops is freed
 * first. add, get, getSession and both remove methods synchronize on the instance; clear, indexOf
 * and size do not.
 */
package com.telnovik.session;

public class SessionArray
{
	private int countPresent = 0;
	private Session[] sessionArray = null;



	public SessionArray(int size) { sessionArray = new Session[size]; }


	/**
	 * Stores at the next free slot and returns the new count, one past the stored index: the first
	 * add returns 1.
	 */
	public synchronized int add(Session session) { sessionArray[countPresent] = session; countPresent++;
	                                               return countPresent; }

	public void clear() {
		for (int i = 0; i < countPresent; i++)
			if (sessionArray[i] != null)
				clear(i);
		countPresent = 0;
	}

	/**
	 * Frees and nulls the slot without changing countPresent, leaving a null entry that
	 * indexOf(null) finds; the slot must hold a session.
	 */
	public void clear(int index) {
		sessionArray[index].free();
		sessionArray[index] = null;
	}

	public boolean contains(Object o) { return (indexOf(o, 0) >= 0); }

	public Session get(int index) throws ArrayIndexOutOfBoundsException {
		synchronized(this) {
			if (index < countPresent)
				return sessionArray[index];
			else
				throw new ArrayIndexOutOfBoundsException("Invalid index session");
		}
	}

	public Session getSession(long sessionId) {
		Session session = null;
		synchronized(this) {
			for (int i = 0; i < countPresent; i++) {
				session = sessionArray[i];
				if (session != null && session.getSessionId() == sessionId)
					return session;
			}
			return null;
		}
	}

	public Session getSession(String key) {
		Session session = null;
		synchronized(this) {
			for (int i = 0; i < countPresent; i++) {
				session = sessionArray[i];
				if (session != null && session.getAccountId().equals(key))
					return session;
			}
			return null;
		}
	}


	public int indexOf(Object o) {
		return indexOf(o, 0);
	}

	/**
	 * A null argument searches for emptied slots; anything else is matched with equals.
	 */
	public int indexOf(Object o, int start) {
		int i = 0;
		if (o == null) {
			for (i = start; i < countPresent; i++)
				if (sessionArray[i] == null)
					return i;
		}
		else {
			for (i = start; i < countPresent; i++)
				if (o.equals(sessionArray[i]))
					return i;
		}
		return -1;
	}

	public synchronized void remove(int index)
	throws ArrayIndexOutOfBoundsException {
		if (index >= 0 && index < countPresent) {
			clear(index);
			// With three sessions, removing index 0 makes the count 2 and copies the entries at 1
			// and 2 down to 0 and 1.
			if (index < --countPresent)
				System.arraycopy(sessionArray, index + 1, sessionArray, index, countPresent - index);
			System.out.println("COUNT PRESENT "+countPresent);
		}
		else
			throw new ArrayIndexOutOfBoundsException("Invalid index session");
	}


	public synchronized void remove(Session item) {
		// An item that is not present raises ArrayIndexOutOfBoundsException, like a bad index.
		int index = indexOf(item, 0);
		if (index >= 0 && index < countPresent) {
			clear(index);
			if (index < --countPresent)
				System.arraycopy(sessionArray, index + 1, sessionArray, index, countPresent - index);
		}
		else
			throw new ArrayIndexOutOfBoundsException("Invalid index session");
	}

	public int size() { return countPresent; }

}
