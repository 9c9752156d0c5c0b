package com.zalvezo.aidoo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * com.zalvezo.sync.R holds hand-written ids; res/values/public.xml pins them so aapt's R agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void pinnedIdsMatchTheHandWrittenSyncR() {
		assertEquals(com.zalvezo.sync.R.string.app_name, R.string.app_name);
		assertEquals(com.zalvezo.sync.R.string.synchroErrorIdentificationError, R.string.synchroErrorIdentificationError);
		assertEquals(com.zalvezo.sync.R.drawable.ic_stat_aidoo, R.drawable.ic_stat_aidoo);
		assertEquals(com.zalvezo.sync.R.bool.pre_froyo, R.bool.pre_froyo);
		assertEquals("Wrong login or password", RuntimeEnvironment.getApplication()
				.getString(com.zalvezo.sync.R.string.synchroErrorIdentificationError));
	}
}
