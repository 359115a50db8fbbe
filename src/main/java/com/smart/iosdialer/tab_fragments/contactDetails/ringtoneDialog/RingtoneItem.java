/*
 * One selectable ringtone: a title, its URI and a lazily created Ringtone for playback. Two items
 * are equal when their URIs are equal, whatever their titles.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.ringtoneDialog;

import android.media.Ringtone;
import android.net.Uri;

class RingtoneItem
{
	Ringtone ringtone;
	final String name;
	final Uri uri;
	
	RingtoneItem(String name, Uri uri)
	{
		this.name = name;
		this.uri = uri;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof RingtoneItem) return uri.equals(((RingtoneItem)o).uri);
		else                           return false;
	}
}
