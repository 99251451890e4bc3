/*
 * Exercises the Device Registration app for signed-in users. Tests cover the device list, with
 * expiry dates shown red when close, and a failed refresh. Others register another device after
 * the terms, refuse a MAC that is already registered, check the reduced form for this device, and
 * view, renew and remove a device. open() keeps the ActivityController, so a test can pause and
 * stop the list while a child screen runs, then restart and resume it to see the list load again.
 * names() finds rows by their big text, terms() waits for the terms dialog, and type() sets field
 * text directly.
 */
package edu.byu.suite.apps.deviceregistration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Year;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;

import static edu.byu.suite.SuiteTesting.launchFromAllApps;
import static edu.byu.suite.SuiteTesting.parcelled;
import static edu.byu.suite.SuiteTesting.resetApps;
import static edu.byu.suite.SuiteTesting.signIn;
import static edu.byu.suite.SuiteTesting.signOut;
import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.SuiteTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    /**
     * Compared as a raw ARGB int against getCurrentTextColor.
     */
    private static final int RED = 0xffd32f2f;

    @Before
    public void setUp() throws Exception {
        // Leaves each test signed out, so each signs in as the account its data needs.
        signOut();
        resetApps(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsDevicesWithExpiryRedWithinAWeek() {
        signIn("jdoe", "secret1");
        ListView list = open().get().getListView();
        TextView desktop = small(row(list, "Office Desktop"));
        TextView console = small(row(list, "Game Console"));
        // The expiry line is "Expires:" followed by a month name, a day of one or two digits and a
        // four-digit year.
        assertTrue(desktop.getText().toString(), desktop.getText().toString().matches("Expires: \\w+ \\d{1,2}, \\d{4}"));
        assertNotEquals(RED, desktop.getCurrentTextColor());
        // The console's expiry falls within a week, so its line is RED; the desktop's is not.
        assertEquals(RED, console.getCurrentTextColor());
        // A row view that showed the console, recycled for the desktop as the list scrolls
        TextView recycled = small(list.getAdapter().getView(names(list).indexOf("Office Desktop"), row(list, "Game Console"), list));
        assertEquals(desktop.getCurrentTextColor(), recycled.getCurrentTextColor());
    }

    @Test
    public void failedLookupIsReportedOnTheList() throws Exception {
        signIn("jdoe", "secret1");
        DeviceListActivity list = open().get();
        signOut(); // the refresh then asks without sign-in
        // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, so the refresh item
        // can be run by its id.
        Menu menu = new PopupMenu(list, null).getMenu();
        list.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.device_registration_list_menu_refresh, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to load your devices.\nPlease try again", ShadowToast.getTextOfLatestToast());
        // Passes when no dialog ever appeared, or when the latest one is hidden again.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerAnotherDeviceAfterTheTerms() {
        signIn("asmith", "secret2");
        ActivityController<DeviceListActivity> controller = open();
        DeviceListActivity list = controller.get();
        // This account has no devices, so the empty view with its register button is shown.
        assertTrue(list.findViewById(R.id.device_registration_list_empty_register).isShown());
        list.findViewById(R.id.device_registration_list_empty_register).performClick();
        // Picks item 1 of the alert's list; the form it opens has the device type spinner and both
        // MAC fields.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Pauses and stops the list as when the form covers it, so restart().resume() below can
        // bring it back and reload it.
        controller.pause().stop();

        RegisterDeviceActivity form = Robolectric.buildActivity(RegisterDeviceActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        type(form, R.id.device_registration_register_name, "Work Laptop");
        ((Spinner) form.findViewById(R.id.device_registration_register_device_type)).setSelection(1);
        type(form, R.id.device_registration_register_wireless_mac, "a4-5e-60-c1-22-0f");
        form.findViewById(R.id.device_registration_register_button).performClick();
        // On submit the wireless MAC is rewritten in the field in upper case with colons, so
        // a4-5e-60-c1-22-0f becomes A4:5E:60:C1:22:0F.
        assertEquals("A4:5E:60:C1:22:0F", text(form, R.id.device_registration_register_wireless_mac));
        // Submitting first opens the terms; accepting them sends the registration, after which the
        // form finishes with a toast.
        Dialog terms = terms();
        assertTrue(text(terms.getWindow().getDecorView(), R.id.device_registration_terms_text).startsWith("Network Use Terms"));
        terms.findViewById(R.id.device_registration_terms_yes).performClick();
        waitFor(form::isFinishing);
        assertEquals("Your device has been registered.", ShadowToast.getTextOfLatestToast());

        // Back on the list, the reloaded data now has the new device as its only row.
        controller.restart().resume();
        waitFor(() -> !list.findViewById(R.id.device_registration_list_empty_loading).isShown());
        assertEquals(Collections.singletonList("Work Laptop"), names(list.getListView()));
    }

    @Test
    public void registeredMacIsRefusedWithTheServerMessage() {
        signIn("jdoe", "secret1");
        RegisterDeviceActivity form = Robolectric.buildActivity(RegisterDeviceActivity.class,
                new RegisterDeviceIntent(RuntimeEnvironment.getApplication(), RegisterDeviceActivity.RegistrationType.ANOTHER_DEVICE)).setup().get();
        type(form, R.id.device_registration_register_name, "Desktop Again");
        // Entered with no separators; the refusal message quotes it in upper case with colons.
        type(form, R.id.device_registration_register_mac, "001a2b3c4d5e");
        form.findViewById(R.id.device_registration_register_button).performClick();
        terms().findViewById(R.id.device_registration_terms_yes).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to register your device.\nMAC address 00:1A:2B:3C:4D:5E is already registered.", ShadowToast.getTextOfLatestToast());
        // On refusal the form stays open, so the entry can be changed.
        assertFalse(form.isFinishing());
    }

    @Test
    public void thisDeviceFormTakesOnlyTheNameAndWirelessMac() {
        signIn("jdoe", "secret1");
        RegisterDeviceActivity form = Robolectric.buildActivity(RegisterDeviceActivity.class,
                new RegisterDeviceIntent(RuntimeEnvironment.getApplication(), RegisterDeviceActivity.RegistrationType.THIS_DEVICE)).setup().get();
        // The name field starts with Build.MODEL.
        assertEquals(Build.MODEL, text(form, R.id.device_registration_register_name));
        assertFalse(form.findViewById(R.id.device_registration_register_device_type).isShown());
        assertFalse(form.findViewById(R.id.device_registration_register_mac).isShown());
        // The wireless MAC field stays visible but cannot be edited on this form.
        assertFalse(form.findViewById(R.id.device_registration_register_wireless_mac).isEnabled());
    }

    @Test
    public void viewRenewAndRemoveADevice() {
        signIn("jdoe", "secret1");
        ActivityController<DeviceListActivity> controller = open();
        DeviceListActivity list = controller.get();
        ListView rows = list.getListView();
        int position = names(rows).indexOf("Old Tablet");
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        // The list is stopped before the device screen is built, as when that screen covers it.
        controller.pause().stop();
        ViewDeviceActivity view = Robolectric.buildActivity(ViewDeviceActivity.class, parcelled(shadowOf(list).getNextStartedActivity())).setup().get();
        assertEquals("Old Tablet", text(view, R.id.device_registration_view_name));
        assertEquals("Other", text(view, R.id.device_registration_view_device_type));
        assertEquals("None", text(view, R.id.device_registration_view_mac));
        assertEquals("7C:04:D0:AA:BB:CC", text(view, R.id.device_registration_view_wireless_mac));
        // The old date is kept so the wait below can tell when renewal has changed it.
        String expires = text(view, R.id.device_registration_view_expiration_date);
        assertEquals(RED, ((TextView) view.findViewById(R.id.device_registration_view_expiration_date)).getCurrentTextColor());

        view.findViewById(R.id.device_registration_view_renew).performClick();
        terms().findViewById(R.id.device_registration_terms_yes).performClick();
        waitFor(() -> !expires.equals(text(view, R.id.device_registration_view_expiration_date)));
        // After renewing, the date ends with next year as read from the current clock.
        assertTrue(text(view, R.id.device_registration_view_expiration_date).endsWith(String.valueOf(Year.now().getValue() + 1)));
        TextView date = view.findViewById(R.id.device_registration_view_expiration_date);
        // The renewed date loses its emphasis: the same color as the plain MAC text, and not bold.
        assertEquals(((TextView) view.findViewById(R.id.device_registration_view_mac)).getCurrentTextColor(), date.getCurrentTextColor());
        assertFalse(date.getTypeface() != null && date.getTypeface().isBold());

        view.findViewById(R.id.device_registration_view_remove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to remove this device?", shadowOf(confirm).getMessage().toString());
        // Confirming removes the device and finishes the view; the restarted list then lacks it
        // but still has the other device.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(view::isFinishing);
        controller.restart().resume();
        waitFor(() -> !names(rows).contains("Old Tablet"));
        assertTrue(names(rows).contains("Office Desktop"));
    }

    /** Signed in, All Apps -> Device Registration, as the user taps it; the list loaded. */
    private static ActivityController<DeviceListActivity> open() {
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class, launchFromAllApps("Device Registration")).setup();
        // The list counts as loaded once its empty-loading view is no longer shown.
        waitFor(() -> !controller.get().findViewById(R.id.device_registration_list_empty_loading).isShown());
        return controller;
    }

    private static Dialog terms() {
        // Several dialogs may appear in turn; this waits until the latest one has the terms yes
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.device_registration_terms_yes) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.basic_two_field_list_item_big)).getText().toString());
        }
        return names;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view on each call, passing no convertView.
        return list.getAdapter().getView(position, null, list);
    }

    private static View row(ListView list, String name) {
        // A missing name makes indexOf return -1, which is passed on as the position.
        return row(list, names(list).indexOf(name));
    }

    private static TextView small(View row) {
        return row.findViewById(R.id.basic_two_field_list_item_small);
    }

    /**
     * setText fills the field directly, without key events or focus changes.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }
}
