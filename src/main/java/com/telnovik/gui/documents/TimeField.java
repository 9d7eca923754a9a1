package com.telnovik.gui.documents;

import com.telnovik.message.data.Definitions;

import java.awt.event.FocusEvent;

/**
 * Always 24-hour HH:MM:SS (dataType 23, FLDT_HHMMSS24, and format 0, FLDC_STANDARD), so getTime can
 * slice at 0, 3 and 6. Minimums apply on focus loss and whenever the time or the minimums are set.
 */
public class TimeField extends SimpleTextField {
	private TimeDocument timeDocument;
	private int minHours;
	private int minMinutes;
	private int minSeconds;

	// ---------------- P U B L I C M E M B E R S -----------------------
	public TimeField() {
		this(0, 0, 0);
	}

	public TimeField(int minHours, int minMinutes, int minSeconds) {
		super(6);
		this.minHours = minHours;
		this.minMinutes = minMinutes;
		this.minSeconds = minSeconds;

		// setDocument attaches this field as the document listener.
		this.timeDocument = new TimeDocument(this, Definitions.FLDT_HHMMSS24, Definitions.FLDC_STANDARD);
		this.setDocument(this.timeDocument);
		this.setTime(minHours, minMinutes, minSeconds);
	}

	// ---------------- P R I V A T E M E M B E R S -------------------

	private void enforceRange() {
		// Compares against the minimum as a whole time, so a later field is only checked when
		// the earlier fields equal the minimum. It recurses through setTime only
		// once, since the reset values meet the minimums.
		int[] time = this.getTime();
		if (time[0] < this.minHours) this.setTime(this.minHours, this.minMinutes,
				this.minSeconds);
		else
			if (time[0] == this.minHours && time[1] < this.minMinutes) this.setTime(time[0], this.minMinutes,
					this.minSeconds);
			else
				if (time[0] == this.minHours && time[1] == this.minMinutes
						&& time[2] < this.minSeconds) this.setTime(time[0], time[1],
						this.minSeconds);
	}

	// ---------------- S U P E R M E M B E R S -------------------

	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		// Text that is not a valid time is reset to the minimums.
		if (!this.timeDocument.isReallyValid()) this.setTime(this.minHours,
				this.minMinutes, this.minSeconds);
		else
			this.enforceRange();
	}

	// ---------------- I N T E R F A C E M E T H O D S -------------------

	/**
	 * Returns the minimums when the current text is not a valid time.
	 */
	public int[] getTime() {
		String time = this.timeDocument.getTime();
		if (time == null) return new int[] { this.minHours, this.minMinutes,
				this.minSeconds };
		int hours = Integer.parseInt(time.substring(0, 2));
		int minutes = Integer.parseInt(time.substring(3, 5));
		int seconds = Integer.parseInt(time.substring(6, 8));
		return new int[] { hours, minutes, seconds };
	}

	public void setMinimums(int minHours, int minMinutes, int minSeconds) {
		this.minHours = minHours;
		this.minMinutes = minMinutes;
		this.minSeconds = minSeconds;
		this.enforceRange();
	}

	/**
	 * Single digits are padded, so 7 becomes "07".
	 */
	public void setTime(int hours, int minutes, int seconds) {
		String hoursString = Integer.toString(hours);
		if (hoursString.length() == 1) hoursString = "0" + hoursString;
		String minutesString = Integer.toString(minutes);
		if (minutesString.length() == 1) minutesString = "0" + minutesString;
		String secondsString = Integer.toString(seconds);
		if (secondsString.length() == 1) secondsString = "0" + secondsString;
		this.timeDocument.setTime(hoursString + ":" + minutesString + ":"
				+ secondsString);
		this.enforceRange();
	}

}
