/*
 * Robolectric tests for printing: the instructions app found among the student apps, the two
 * buttons of the sent-to-printer screen, and the share path. On that path a file intent is
 * resolved to PrintActivity, passed through the LoginActivity gate and lands on
 * SendToPrinterActivity, whose print button hands the file's bytes to a job store keyed by net id
 * that jobs() reads by reflection. The @Before step signs in as jdoe, so the gate lets intents
 * through and jobs are expected under that id.
 */
package edu.byu.suite.apps.pharos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;
import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;
import edu.byu.suite.apps.map.labs.PrinterMapActivity;
import edu.byu.suite.security.LoginActivity;

import static edu.byu.suite.SuiteTesting.signIn;
import static edu.byu.suite.SuiteTesting.signOut;
import static edu.byu.suite.SuiteTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    private static final String UNPRINTABLE = "The application was unable to process the file for printing.";

    /**
     * Gives each test an empty directory, removed afterwards, so files made by write() never clash
     * between tests; newFile throws if the name already exists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signInAsJohn() throws Exception {
        signOut();
        signIn("jdoe", "secret1");
    }

    @Test
    public void appShowsThePrintingInstructions() {
        AppManager.close();
        App printing = null;
        // Keeps the last app named Pharos Instructions; if there is none, printing stays null and
        // the next line fails with a NullPointerException.
        for (App each : AppManager.getInstance(RuntimeEnvironment.getApplication()).getAppsForCategory("student")) {
            printing = each.getName().equals("Pharos Instructions") ? each : printing;
        }
        Activity app = Robolectric.buildActivity(PharosInstructionsActivity.class, printing.getIntent()).setup().get();
        assertTrue(text(app.getWindow().getDecorView().findViewById(android.R.id.content)).startsWith("To print a document, open it in another app"));
    }

    @Test
    public void sentScreenShowsPrintersOrExits() {
        Activity sent = Robolectric.buildActivity(SentToPrinterActivity.class).setup().get();
        sent.findViewById(R.id.pharos_show_printers_button).performClick();
        // The printers button must start the printer map and close this screen;
        // getNextStartedActivity also removes that intent from the queue.
        assertEquals(PrinterMapActivity.class.getName(), shadowOf(sent).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sent.isFinishing());

        Activity again = Robolectric.buildActivity(SentToPrinterActivity.class).setup().get();
        again.findViewById(R.id.pharos_exit_button).performClick();
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void sharedFileIsPrintedUnderTheUsersNetId() throws Exception {
        // 5120 bytes is 5 x 1024, so the size line below expects 1024-byte kilobytes shown with
        // two decimals: 5.00 KB.
        byte[] pdf = new byte[5120];
        Arrays.fill(pdf, (byte) 0xE9);
        File file = write("Trip Plan.pdf", pdf); // its URI holds Trip%20Plan.pdf
        SendToPrinterActivity send = share(file);
        assertEquals("File: " + file.getPath(), text(send.findViewById(R.id.pharos_file_path)));
        assertEquals("Size: 5.00 KB", text(send.findViewById(R.id.pharos_file_size)));
        // The expected job name turns the encoded space back into a space and drops the .pdf
        // extension.
        assertEquals("Trip Plan", text(send.findViewById(R.id.pharos_file_job_name)));

        send.findViewById(R.id.pharos_print).performClick();
        // Printing finishes asynchronously, so the test polls until the next activity is queued;
        // peek leaves it there for the assertion that follows.
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        assertEquals(SentToPrinterActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        // The bytes must arrive unchanged under jdoe's net id and job name, and must not appear
        // among asmith's jobs.
        assertArrayEquals(pdf, jobs("jdoe").get("Trip Plan"));
        assertFalse(jobs("asmith").containsKey("Trip Plan"));
    }

    @Test
    public void oneLetterJobNameIsSentUnderTheFileName() throws Exception {
        // A one-letter job name is expected to be replaced by the full file name, extension
        // included, unlike the default name in the test above.
        SendToPrinterActivity send = share(write("notes.pdf", new byte[] {1, 2, 3}));
        ((TextView) send.findViewById(R.id.pharos_file_job_name)).setText("x");
        send.findViewById(R.id.pharos_print).performClick();
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        assertArrayEquals(new byte[] {1, 2, 3}, jobs("jdoe").get("notes.pdf"));
    }

    @Test
    public void cancelSendsNothing() throws Exception {
        SendToPrinterActivity send = share(write("draft.pdf", new byte[] {1}));
        assertEquals("Size: 1 byte", text(send.findViewById(R.id.pharos_file_size)));
        send.findViewById(R.id.pharos_cancel).performClick();
        assertEquals("Print cancelled.", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
        assertFalse(jobs("jdoe").containsKey("draft"));
    }

    @Test
    public void missingFileCannotBePrinted() {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(folder.getRoot(), "gone.pdf")), "application/pdf");
        SendToPrinterActivity send = open(view);
        assertEquals(UNPRINTABLE, ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
    }

    @Test
    public void fileOfTheAppsOwnDataIsRefused() throws Exception {
        File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "private.pdf");
        // The data directory may not exist yet; without mkdirs, Files.write would throw
        // NoSuchFileException.
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), new byte[] {1, 2});
        SendToPrinterActivity send = share(own);
        assertEquals(UNPRINTABLE, ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Shares the file with the app as another app would. */
    private static SendToPrinterActivity share(File file) {
        return open(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
    }

    /** Sends the intent to the activity that takes it, then through the sign-in gate to the print screen. */
    private static SendToPrinterActivity open(Intent intent) {
        List<ResolveInfo> takers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(PrintActivity.class.getName(), takers.get(0).activityInfo.name);
        Activity print = Robolectric.buildActivity(PrintActivity.class, intent.setClassName("edu.byu.suite", takers.get(0).activityInfo.name)).setup().get();
        // PrintActivity is expected to queue an intent for the sign-in gate, and with a user
        // signed in, the gate in turn queues the print screen.
        Activity gate = Robolectric.buildActivity(LoginActivity.class, shadowOf(print).getNextStartedActivity()).setup().get();
        return Robolectric.buildActivity(SendToPrinterActivity.class, shadowOf(gate).getNextStartedActivity()).setup().get();
    }

    /** The print jobs that the local server holds for a net id (its class lives outside the test's sandbox). */
    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> jobs(String netId) throws Exception {
        // Loaded through the system class loader rather than Robolectric's sandbox loader, so the
        // test reads the same static state the server side fills, not a separate copy; jobs is
        // static, hence the null target.
        Class<?> printing = Class.forName("edu.byu.suite.stubs.Printing", true, ClassLoader.getSystemClassLoader());
        return (Map<String, byte[]>) printing.getMethod("jobs", String.class).invoke(null, netId);
    }

    /**
     * Follows the first child of each view group down to the first TextView; an empty group gives
     * a NullPointerException and a non-text leaf a ClassCastException.
     */
    private static String text(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return text(((android.view.ViewGroup) view).getChildAt(0));
    }
}
