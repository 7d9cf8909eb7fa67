/*
 * Adds a two-state mode to BaseNoteActivity: 0 is normal and 1 is alt, starting at 0, and it
 * changes only through setNormalMode and setAltMode.
 */
package com.garraro.notes;

public abstract class ModeSwitchActivity extends BaseNoteActivity
{
	private int mode = 0;

	public int getMode()
	{
		return this.mode;
	}

	private void setMode(int newMode)
	{
		this.validateMode(newMode);
		if (this.mode != newMode)
		{
			this.mode = newMode;
		}

	}

	private void validateMode(int newMode)
	{
		// Only 0 and 1 pass; any other value throws before the field is touched.
		if (newMode != 0 && newMode != 1)
		{
			throw new IllegalArgumentException("unsupport mode: "+ newMode);
		}
	}

	public boolean isNormalMode()
	{
		return this.mode == 0;
	}

	public boolean isAltMode()
	{
		return 1 == this.mode;
	}

	public void setNormalMode()
	{
		this.setMode(0);
	}

	public void setAltMode()
	{
		this.setMode(1);
	}
}
