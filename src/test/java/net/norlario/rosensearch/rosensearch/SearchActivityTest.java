/*
 * Drives SearchActivity under Robolectric: each test launches it through the package's launch
 * intent, acts on its views or its package-visible set* fields, then checks the labels, the
 * dialogs or the URL it sends to SearchResult. The helpers view, search and assertLabelsAtNow all
 * read the activity that launch sets.
 */
package net.norlario.rosensearch.rosensearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    SearchActivity activity;

    /** Starts the app as the launcher does, through the manifest's MAIN/LAUNCHER entry. */
    @Before
    public void launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.norlario.rosensearch.rosensearch");
        // Fails if the manifest's launcher entry points anywhere but SearchActivity.
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the form is filled before a test acts.
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    /** The date and time labels as the clock reads now. */
    static String now() {
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1; hour and minute are not zero-padded, matching
        // labels such as 9時5分.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日"
                + c.get(Calendar.HOUR_OF_DAY) + "時" + c.get(Calendar.MINUTE) + "分";
    }

    /** Checks the labels against the clock before the action and after it. */
    void assertLabelsAtNow(String before) {
        // Without the empty string, the two CharSequence values could not be joined with +.
        String shown = view(R.id.textSetDate).getText() + "" + view(R.id.textSetTime).getText();
        // Either reading passes, so a minute rolling over between the before reading and this
        // check does not fail the test.
        assertTrue(shown, shown.equals(before) || shown.equals(now()));
    }

    String search() {
        view(R.id.buttonSearch).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent must name SearchResult in the test's own package; its URL extra is
        // the query under test.
        assertEquals(getClass().getPackage().getName() + ".SearchResult", started.getComponent().getClassName());
        return started.getStringExtra("net.norlario.rosensearch.url");
    }

    @Test
    public void formShowsTodayAndNow() {
        String before = now();
        // Launches again after reading the clock, so the before reading precedes the labels that
        // the new activity sets.
        launch();
        assertLabelsAtNow(before);
        assertTrue(view(R.id.checkBoxFerry).isShown());
    }

    @Test
    public void settingsItemIsConsumed() {
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem settings = menu.findItem(R.id.action_settings);
        assertEquals("設定", settings.getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(settings));
    }

    @Test
    public void swapExchangesStations() {
        view(R.id.textFrom).setText("東京");
        view(R.id.textTo).setText("大阪");
        view(R.id.buttonInvert).performClick();
        assertEquals("大阪", view(R.id.textFrom).getText().toString());
        assertEquals("東京", view(R.id.textTo).getText().toString());
    }

    @Test
    public void dateDialogOpensAtStoredDateAndSetsIt() {
        // setMonth is 1-based: 1 opens the picker at month 0, and picking month 2 stores 3 and
        // shows 3月.
        activity.setMonth = 1;
        activity.setDay = 31;
        view(R.id.buttonDateSetting).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, dialog.getDatePicker().getMonth());
        assertEquals(31, dialog.getDatePicker().getDayOfMonth());
        dialog.updateDate(2025, 2, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the dialog's set callback runs before the labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2025年3月3日", view(R.id.textSetDate).getText().toString());
        assertEquals(3, activity.setMonth);
    }

    @Test
    public void timeDialogOpensAtStoredTimeAndSetsIt() {
        activity.setHour = 22;
        activity.setMinute = 40;
        view(R.id.buttonTimeSetting).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(22, shadowOf(dialog).getHourOfDay());
        assertEquals(40, shadowOf(dialog).getMinute());
        assertTrue(shadowOf(dialog).getIs24HourView());
        dialog.updateTime(9, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9時5分", view(R.id.textSetTime).getText().toString());
        assertEquals(5, activity.setMinute);
    }

    @Test
    public void nowResetsDateAndTime() {
        activity.setYear = 2000;
        // A stale year and an empty label prove that the now button rewrites both the field and
        // the label.
        view(R.id.textSetDate).setText("");
        String before = now();
        view(R.id.buttonTimeNow).performClick();
        assertLabelsAtNow(before);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), activity.setYear);
    }

    @Test
    public void searchBuildsArrivalQuery() {
        view(R.id.textFrom).setText("東京");
        // The space, & and = must arrive encoded as %20, %26 and %3D so they cannot split the
        // query.
        view(R.id.textTo).setText("大阪 &x=1");
        activity.setYear = 2025;
        activity.setMonth = 3;
        activity.setDay = 3;
        activity.setHour = 9;
        activity.setMinute = 5;
        // Arrival yields type=4; with no radio checked the next test expects type=1.
        view(R.id.radioButtonArr).performClick();
        // Each checkbox starts unchecked; one click sends 1 for its flag (shin, sl), and the rest
        // stay 0.
        view(R.id.checkBoxShinkansen).performClick();
        view(R.id.checkBoxFerry).performClick();
        // Month and day are zero-padded (m=03, d=03) while hh is not; minute 5 splits into tens
        // m1=0 and units m2=5.
        assertEquals("http://transit.yahoo.co.jp/search/result?from=%E6%9D%B1%E4%BA%AC"
                + "&to=%E5%A4%A7%E9%98%AA%20%26x%3D1&y=2025&m=03&d=03"
                + "&hh=9&m1=0&m2=5&type=4&shin=1&ex=0&hb=0&lb=0&al=0&sl=1", search());
    }

    @Test
    public void searchWithNoRadioCheckedIsByDeparture() {
        activity.setMonth = 12;
        activity.setMinute = 47;
        view(R.id.checkBoxExpress).performClick();
        view(R.id.checkBoxBus).performClick();
        view(R.id.checkBoxLocalBus).performClick();
        view(R.id.checkBoxAirPlane).performClick();
        String url = search();
        assertTrue(url, url.contains("&m=12&"));
        // Minute 47 splits into m1=4 and m2=7.
        assertTrue(url, url.endsWith("&m1=4&m2=7&type=1&shin=0&ex=1&hb=1&lb=1&al=1&sl=0"));
    }

    @Test
    public void resultScreenLoadsTheSearchUrl() {
        view(R.id.textFrom).setText("東京");
        view(R.id.buttonSearch).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Resolving through the package manager also checks that the manifest declares
        // SearchResult.
        assertEquals(SearchResult.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        SearchResult result = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
        WebView webView = (WebView) result.findViewById(R.id.webViewResult);
        assertEquals(intent.getStringExtra("net.norlario.rosensearch.url"), shadowOf(webView).getLastLoadedUrl());
    }
}
