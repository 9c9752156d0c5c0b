package com.zalvezo.sync.utils;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Fonctions communes à l'écriture du module */
public class Utils {

	public static final SimpleDateFormat APPLICATION_SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	/** insertion du compte rendu sur la liste du service */
	public static void addToLog(String feed, SharedPreferences syncFeedPrefs) {
		// The stored counter is the next slot to write.
		int nbFeed = syncFeedPrefs.getInt("SYNCFEED_NB_FEED", 0);
		// liste circulaire de 500 entrées : on réécrit depuis le début
		if (nbFeed == 500)
			nbFeed = 0;
		
		SimpleDateFormat timingFormat = new SimpleDateFormat("dd/MM HH:mm:ss");
		SharedPreferences.Editor syncFeedEditor = syncFeedPrefs.edit();
		// The key is SYNCFEED_FEED_n with n from 0 to 499. After slot 499 the counter reads 500,
		// so the next call writes slot 0 again.
		syncFeedEditor.putString("SYNCFEED_FEED_" + nbFeed, timingFormat.format(new Date()) + " : " + feed);
		
		syncFeedEditor.putInt("SYNCFEED_NB_FEED", nbFeed+1);
		// commit() writes synchronously before returning.
		syncFeedEditor.commit();
	}
}
