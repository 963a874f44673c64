package com.cydalin.android.truck.manager;

import android.app.Activity;

import com.cydalin.android.truck.manager.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithNobodyLoggedInEndsOnLogin() throws Exception {
        Activity last = Screens.follow(Screens.start(StartProgram.launcherIntent()), null);
        assertEquals(LoginActivity.class, last.getClass());
        assertTrue(last.findViewById(R.id.login_view) != null);
        assertTrue(!last.isFinishing());
    }
}
