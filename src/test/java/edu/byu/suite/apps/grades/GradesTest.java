/*
 * Robolectric tests for the Grades screen, run as stub users who sign in and pass the
 * LoginActivity gate as they would from All Apps. gradesIntent takes the Intent the gate forwards,
 * and openGrades builds the screen from it and waits for the gallery to fill. cards turns each
 * gallery item into its term name, GPA, hours, class titles and grades for comparison. Every test
 * starts signed out with the apps reset.
 */
package edu.byu.suite.apps.grades;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import edu.byu.suite.R;
import edu.byu.suite.security.LoginActivity;

import static edu.byu.suite.SuiteTesting.launchFromAllApps;
import static edu.byu.suite.SuiteTesting.resetApps;
import static edu.byu.suite.SuiteTesting.signIn;
import static edu.byu.suite.SuiteTesting.signOut;
import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.SuiteTesting.waitForTasks;
import static edu.byu.suite.SuiteTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GradesTest {

    @Before
    public void reset() throws Exception {
        // Signing out first keeps one test's session from carrying into the next.
        signOut();
        resetApps(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsCumulativeGpaAndOneCardPerTermOldestFirst() {
        signIn("jdoe", "secret1");
        GradesActivity grades = openGrades().get();
        assertEquals("3.72", text(grades, R.id.grades_cumulative_gpa));
        assertEquals("13.5", text(grades, R.id.grades_credit_hours));
        // One card per term, oldest first; titles and grades are newline-ended lists in the same
        // order, so the n-th grade belongs to the n-th title.
        assertEquals(Arrays.asList(
                Arrays.asList("FALL 2012", "3.85", "6.0", "INTRO TO PROGRAMMING\nBASKETBALL\nWRITING AND RHETORIC\n", "A\nP\nA-\n"),
                Arrays.asList("WINTER 2013", "3.60", "7.0", "DATA STRUCTURES\nCALCULUS 1\n", "A\nB+\n")), cards(grades));
    }

    @Test
    public void eachUserSeesTheirOwnRecord() throws Exception {
        signIn("jdoe", "secret1");
        // Opening jdoe's grades first means asmith's screen must not reuse the data already
        // loaded.
        openGrades();
        signOut();
        signIn("asmith", "secret2");
        GradesActivity grades = openGrades().get();
        assertEquals("2.35", text(grades, R.id.grades_cumulative_gpa));
        assertEquals("6.0", text(grades, R.id.grades_credit_hours));
        assertEquals(Arrays.asList(
                Arrays.asList("SPRING 2013", "2.70", "3.0", "DRAWING\nBIOLOGY\n", "W\nB-\n"),
                Arrays.asList("SUMMER 2013", "2.00", "3.0", "WORLD HISTORY\n", "C\n")), cards(grades));
    }

    @Test
    public void studentWithoutCompletedClassesSeesNoTerms() {
        signIn("kyoung", "secret3");
        // Built by hand rather than with openGrades, because openGrades waits for at least one
        // card and this user has none; waitForTasks lets the background load finish instead.
        Activity gate = Robolectric.buildActivity(LoginActivity.class, launchFromAllApps("Grades")).setup().get();
        GradesActivity grades = Robolectric.buildActivity(GradesActivity.class, shadowOf(gate).getNextStartedActivity()).setup().get();
        waitForTasks();
        assertEquals("0.00", text(grades, R.id.grades_cumulative_gpa));
        assertEquals(0, cards(grades).size());
    }

    @Test
    public void returningToTheScreenKeepsOneCardPerTerm() {
        signIn("jdoe", "secret1");
        ActivityController<GradesActivity> controller = openGrades();
        // Taking the screen back through stop, restart and resume must not add cards again; jdoe
        // has two terms, so the count stays 2.
        controller.pause().stop().restart().start().resume();
        waitForTasks();
        assertEquals(2, cards(controller.get()).size());
    }

    @Test
    public void failedLoadClosesTheScreen() throws Exception {
        signIn("jdoe", "secret1");
        // The Intent is taken while signed in, so the gate forwards it to GradesActivity.
        Intent next = gradesIntent();
        signOut(); // the summary is then asked for without a session
        GradesActivity grades = Robolectric.buildActivity(GradesActivity.class, next).setup().get();
        waitForTasks();
        // A failed load finishes the screen.
        assertTrue(grades.isFinishing());
    }

    /** All Apps -> Grades, as the user taps it, until the terms are shown. */
    private static ActivityController<GradesActivity> openGrades() {
        ActivityController<GradesActivity> controller = Robolectric.buildActivity(GradesActivity.class, gradesIntent()).setup();
        Gallery gallery = controller.get().findViewById(R.id.grades_gallery);
        // Polls until the adapter is set and holds at least one term, so callers see loaded data.
        waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0);
        return controller;
    }

    /** The Intent that All Apps -> Grades starts: signed in, the secure gate hands the app's intent straight on. */
    private static Intent gradesIntent() {
        Activity gate = Robolectric.buildActivity(LoginActivity.class, launchFromAllApps("Grades")).setup().get();
        Intent next = shadowOf(gate).getNextStartedActivity();
        // Fails the test if the gate started anything other than GradesActivity.
        assertEquals(GradesActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Each card's term, GPA, hours, class titles and grades. */
    private static List<List<String>> cards(Activity grades) {
        Gallery gallery = grades.findViewById(R.id.grades_gallery);
        List<List<String>> cards = new ArrayList<>();
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each position, so no
            // recycled card mixes values.
            View card = gallery.getAdapter().getView(i, null, gallery);
            // The field order here matches the expected lists in the tests: term, GPA, hours,
            // titles, grades.
            cards.add(Arrays.asList(text(card, R.id.grades_term_name), text(card, R.id.grades_term_gpa),
                    text(card, R.id.grades_term_credit_hours), text(card, R.id.grades_term_titles), text(card, R.id.grades_term_grades)));
        }
        return cards;
    }
}
