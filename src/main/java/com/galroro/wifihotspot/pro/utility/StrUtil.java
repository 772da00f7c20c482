package com.galroro.wifihotspot.pro.utility;

public class StrUtil
{
	// Gives the int of a stored decimal text, or 0 when the text is no number
	public static int parseInt(String value)
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (Exception exception)
		{
			return 0;
		}
	}
}
