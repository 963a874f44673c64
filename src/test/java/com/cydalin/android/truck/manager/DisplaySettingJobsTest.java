/*
 * Checks the display settings screen and the battery voltage screen, each opened directly by class
 * with no launcher steps. Choices on the display screen are sent when the user goes back, then
 * read from the backend's data file. The alias choice is also seen in the title of a truck's
 * notification screen. The voltage choice is read back through InternalJsHandler, the handler a
 * web page's bridge would call.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.ui.BatteryVoltageActivity;
import com.cydalin.android.truck.manager.ui.DisplaySettingActivity;
import com.cydalin.android.truck.manager.ui.notification.NotificationDetailByTruckActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.InternalJsHandler;

import org.codehaus.jackson.JsonNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Display settings and battery voltage, started as the settings screen's rows start them. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingJobsTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Starts the screen with an explicit intent on the application context, so nothing before it
     * runs.
     */
    private static Activity open(Class<? extends Activity> screen) throws Exception {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private JsonNode settingsOfFleet01() throws Exception {
        // Reads the displaySettings row of user 1001 from the data file afresh on each call, so it
        // always shows the server's latest write.
        return backend.row("displaySettings", "userId", "1001");
    }

    @Test
    public void optionsChosenAreSavedOnBackAndTheAliasOptionTitlesTheTruckNotifications() throws Exception {
        NotificationJobsTest.login();
        Activity settings = open(DisplaySettingActivity.class);
        ListView alias = (ListView) settings.findViewById(R.id.alias_list_view);
        ListView grouping = (ListView) settings.findViewById(R.id.polymerization_list_view);
        // fleet01 starts on alias option 0.
        assertEquals(0, alias.getCheckedItemPosition());
        // Picks the options by position with a null view, passing the position as the id too.
        // Alias gets 1 and grouping gets 2.
        alias.performItemClick(null, 1, 1);
        grouping.performItemClick(null, 2, 2);
        // Choosing an item sends nothing. The back press saves, and the test waits for the screen
        // to finish before it checks the success toast and the stored row.
        settings.onBackPressed();
        Screens.waitUntil(settings::isFinishing);
        assertEquals(settings.getString(R.string.message_update_setting_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, settingsOfFleet01().path("aliasnameOption").asInt());
        assertEquals(2, settingsOfFleet01().path("mapAggregation").asInt());

        // Option 1 puts the truck's alias in place of its plate.
        Activity truck = Screens.start(new Intent(settings, NotificationDetailByTruckActivity.class)
                .putExtra(NotificationDetailByTruckActivity.EXTRA_ID, "T1001")
                .putExtra(NotificationDetailByTruckActivity.EXTRA_TITLE, "京A12345"));
        // The title extra is the plate. With alias option 1 saved, the title bar must show the
        // truck's alias instead.
        Screens.waitUntil(() -> "Big Blue".equals(((TextView) truck.findViewById(R.id.title_bar_title)).getText().toString()));
    }

    @Test
    public void keepWakingTurnsOnOnlyThroughTheDialogsConfirmAndOffWithOneTap() throws Exception {
        NotificationJobsTest.login();
        FragmentActivity settings = (FragmentActivity) open(DisplaySettingActivity.class);
        CheckBox box = (CheckBox) settings.findViewById(R.id.light_setting);
        assertFalse(box.isChecked());

        // The first tap only opens the confirm dialog. The looper has to run before the support
        // fragment can be found by its tag, waking_confirm.
        box.performClick();
        Screens.idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("waking_confirm");
        // Refusing leaves both the box and the stored keep-waking flag off.
        confirm.getDialog().findViewById(R.id.base_dialog_negative).performClick();
        assertFalse(box.isChecked());
        assertFalse(AccountUtils.isKeepWaking(settings));

        box.performClick();
        Screens.idle();
        confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("waking_confirm");
        confirm.getDialog().findViewById(R.id.base_dialog_positive).performClick();
        assertTrue(box.isChecked());
        assertTrue(AccountUtils.isKeepWaking(settings));

        // Turning it off takes no dialog: box and flag change at once, with no looper run.
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(AccountUtils.isKeepWaking(settings));
    }

    @Test
    public void theChosenVoltageIsKeptOnBackAndIsWhatTheBridgeReads() throws Exception {
        Activity screen = open(BatteryVoltageActivity.class);
        TextView voltage = (TextView) screen.findViewById(R.id.txt_voltage);
        // The screen starts on 22.
        assertEquals(screen.getString(R.string.msg_voltage_22), voltage.getText().toString());
        screen.findViewById(R.id.layout_voltage_change).performClick();
        Screens.idle();
        // The picker is a framework DialogFragment, so it is looked up in getFragmentManager after
        // the looper has run.
        android.app.DialogFragment picker = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("SelectVoltageDialog");
        picker.getDialog().findViewById(R.id.btn_voltage_11).performClick();
        assertEquals(screen.getString(R.string.msg_voltage_11), voltage.getText().toString());

        // The title bar's back item finishes the screen at once, and the choice is already kept.
        screen.findViewById(R.id.title_bar_left).performClick();
        assertTrue(screen.isFinishing());
        // A bare FragmentActivity is enough to host InternalJsHandler. getWarnSetting returns JSON
        // whose voltKey is the same label text the screen shows, msg_voltage_11.
        FragmentActivity web = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String warn = new InternalJsHandler(web, web.getSupportFragmentManager(), null).getWarnSetting();
        assertEquals("{\"voltKey\":\"" + screen.getString(R.string.msg_voltage_11) + "\"}", warn);
    }
}
