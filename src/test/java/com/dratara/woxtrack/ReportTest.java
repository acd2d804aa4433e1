/*
 * Opens the report tab, sets a one-day range and a device, presses Show and checks the summary
 * figures, the rows of the trip list, and the speed, fuel and engine graphs. It also checks that
 * tapping a drive row narrows the graphs to that drive. showReport does the setup for most tests
 * and returns once the detail layout is visible. graph reads the Y values of a graph's first
 * series. Other cases cover a geocoder miss, a day without positions and Show with no device
 * chosen.
 */
package com.dratara.woxtrack;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dratara.woxtrack.Fragments.Report.ReportFragment;
import com.dratara.woxtrack.Utils.GlobalData;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReportTest extends AppTestBase {

    void showReport(String device, String date) throws Exception {
        signIn();
        tap(R.id.tabReport);
        waitFor(() -> shown(ReportFragment.class) != null);
        ((EditText) main.get().findViewById(R.id.edtFromDate)).setText(date);
        ((EditText) main.get().findViewById(R.id.edtToDate)).setText(date);
        // Spinner position 0 holds no device, so device i is selected at i + 1; with no break, the
        // last device of that name wins.
        for (int i = 0; i < GlobalData.devices.size(); i++) {
            if (GlobalData.devices.get(i).name.equals(device)) {
                ((Spinner) main.get().findViewById(R.id.spinDevice)).setSelection(i + 1);
            }
        }
        // The condition holds at once, so this call serves only for the work waitFor does before
        // it tests the condition.
        waitFor(() -> true);
        tap(R.id.btnShow);
        // detailLayout turning visible marks a finished report; with no device it stays GONE.
        waitFor(() -> main.get().findViewById(R.id.detailLayout).getVisibility() == View.VISIBLE);
    }

    List<Double> graph(int id) {
        Series<?> series = ((GraphView) main.get().findViewById(id)).getSeries().get(0);
        List<Double> values = new ArrayList<>();
        // Walks the series over its whole X range, so the list holds every point in the order the
        // series yields them.
        for (Iterator<? extends DataPointInterface> it = series.getValues(series.getLowestValueX(), series.getHighestValueX()); it.hasNext(); ) {
            values.add(it.next().getY());
        }
        return values;
    }

    @Test
    public void showsTheTripsOfTheRange() throws Exception {
        showReport("Alpha Van", "2026-12-17");
        View screen = main.get().getWindow().getDecorView();
        assertEquals("2", text(screen, R.id.txtTripVal));
        assertEquals("5.56", text(screen, R.id.txtDisVal));
        assertEquals("40", text(screen, R.id.txtTimeVal));
        assertEquals("min", text(screen, R.id.txtTimeUnit));
        assertEquals("62", text(screen, R.id.txtSpeedVal));

        RecyclerView list = main.get().findViewById(R.id.recycleView);
        // Seven rows for two drives: a start row at 0, parking rows at 1 and 3, the first drive at
        // 2, the second drive at 4 and the end row at 6.
        assertEquals(7, list.getAdapter().getItemCount());
        View start = row(0);
        assertEquals("2026-12-17 08:00:00", text(start, R.id.txtShowTime));
        // The start row shows its time in txtShowTime and leaves txtTime empty.
        assertEquals("", text(start, R.id.txtTime));
        assertEquals("2026-12-17 08:00:00   30min", text(row(1), R.id.txtParkingTimes));
        View drive = row(2);
        assertEquals("2026-12-17 08:40:00", text(drive, R.id.txtStartTime));
        assertEquals("2026-12-17 09:00:00", text(drive, R.id.txtEndTime));
        assertEquals("2.38 Km", text(drive, R.id.txtDistance));
        assertEquals("20min", text(drive, R.id.txtDuration));
        // Addresses print as coordinates with four decimals, e.g. 52.505 as "52.5050". The drive
        // ends at 52.52 / 13.405, where the map pins Alpha Van.
        assertEquals("Lat 52.5050 Lng 13.4100", text(drive, R.id.txtStartAddress));
        assertEquals("Lat 52.5200 Lng 13.4050", text(drive, R.id.txtEndAddress));
        assertEquals("2026-12-17 09:10:00   1h 50min", text(row(3), R.id.txtParkingTimes));
        assertEquals("2026-12-17 11:40:00", text(row(6), R.id.txtShowTime));

        // Ten positions make up the day; the top speed of 62 in the summary is the largest value
        // here.
        assertEquals(Arrays.asList(0.0, 0.0, 40.0, 55.0, 30.0, 0.0, 0.0, 62.0, 48.0, 0.0), graph(R.id.speedGraph));
        assertEquals(Arrays.asList(60.0, 60.0, 59.0, 58.0, 57.0, 57.0, 57.0, 56.0, 54.0, 54.0), graph(R.id.fuelGraph));
        assertEquals(Arrays.asList(0.0, 1.0, 1.0, 1.0, 1.0, 0.0, 0.0, 1.0, 1.0, 0.0), graph(R.id.engineGraph));

        row(4).performClick();
        // Row 4's drive holds positions 8 and 9 of the day: speeds 62 and 48, fuel 56 and 54,
        // engine on for both.
        assertEquals(Arrays.asList(62.0, 48.0), graph(R.id.speedGraph));
        assertEquals(Arrays.asList(56.0, 54.0), graph(R.id.fuelGraph));
        assertEquals(Arrays.asList(1.0, 1.0), graph(R.id.engineGraph));
    }

    @Test
    public void aDriveEndTheGeocoderDoesNotKnowHasNoAddress() throws Exception {
        // With AddressBook.noMatch set, the start address comes out empty while the distance still
        // shows, so the distance does not depend on the address lookup.
        AddressBook.noMatch = true;
        showReport("Alpha Van", "2026-12-17");
        assertEquals("", text(row(2), R.id.txtStartAddress));
        assertEquals("2.38 Km", text(row(2), R.id.txtDistance));
    }

    @Test
    public void aRangeWithoutPositionsHasNoTrips() throws Exception {
        // No positions on this day: no rows, zero counts, and the distance still keeps two
        // decimals ("0.00").
        showReport("Alpha Van", "2026-12-01");
        View screen = main.get().getWindow().getDecorView();
        assertEquals(0, ((RecyclerView) main.get().findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertEquals("0", text(screen, R.id.txtTripVal));
        assertEquals("0.00", text(screen, R.id.txtDisVal));
        assertEquals("0", text(screen, R.id.txtTimeVal));
        assertEquals("0", text(screen, R.id.txtSpeedVal));
    }

    @Test
    public void showWithoutADeviceDoesNothing() throws Exception {
        signIn();
        tap(R.id.tabReport);
        waitFor(() -> shown(ReportFragment.class) != null);
        // The dialog count is taken before the tap; an equal count afterwards means neither an
        // alert nor a loading dialog appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(R.id.btnShow);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(View.GONE, main.get().findViewById(R.id.detailLayout).getVisibility());
    }
}
