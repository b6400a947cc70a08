/*
 * Covers the path from the floating action button on MainActivity to FenleiActivity and on to
 * CameraActivity. The logged-in test walks the list, the grid and a MaterialDialog of types, and
 * checks that the chosen grid entry and dialog row become the zhiwu_id and type_id extras. The
 * logged-out test drains every intent the FAB started and requires the login screen but not the
 * picker. tearDown clears the account so the login made in one test does not carry over to the
 * other.
 */
package com.branezo.ui.camera;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.MainActivity;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FenleiActivityTest {

    @After
    public void tearDown() {
        // Resetting the account after each test keeps the logged-out test from inheriting the
        // login made in the other test.
        AccountUtils.setAccount(null);
    }

    /** J71: from the FAB, a category, a crop and a problem type open the camera with their ids; the picker closes. */
    @Test
    public void pickedCropAndTypeOpenTheCamera() throws Exception {
        TestSupport.login("13500120001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.click(main.findViewById(R.id.fab));
        // The picker is built from the exact intent MainActivity started, so any extras the FAB
        // adds reach it.
        FenleiActivity activity = Robolectric.buildActivity(FenleiActivity.class,
                TestSupport.started(main, FenleiActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list_item);
        RecyclerView grid = activity.findViewById(R.id.rv_grid_item);
        // Waits for the grid of the initially selected list row to show two entries before
        // anything is tapped.
        TestSupport.await(() -> grid.getChildCount() == 2);

        // Tapping list row 1 reloads the grid; waiting for the new first name confirms the reload
        // landed before grid row 0 is tapped.
        TestSupport.tap(list, 1);
        TestSupport.await(() -> "番茄".equals(name(grid, 0)));
        TestSupport.tap(grid, 0);
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The items appear in this order, so clicking row 1 picks the second item, which the
        // camera intent carries as type_id "2".
        assertEquals("[病害, 虫害, 草害]", dialog.getItems().toString());
        RecyclerView items = dialog.getRecyclerView();
        // Dialog rows are laid out asynchronously, and clicking before three children exist would
        // reach a null child.
        TestSupport.await(() -> items.getChildCount() == 3);
        TestSupport.click(items.getChildAt(1));

        Intent camera = TestSupport.started(activity, CameraActivity.class);
        assertEquals("201", camera.getStringExtra("zhiwu_id"));
        assertEquals("2", camera.getStringExtra("type_id"));
        assertTrue(activity.isFinishing());
    }

    /** J71 rule: logged out, the FAB (one case with the 识别 tab) opens the login instead of the picker. */
    @Test
    public void recognitionNeedsLogin() throws Exception {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.click(main.findViewById(R.id.fab));
        List<String> started = new ArrayList<>();
        // Drains the whole queue because the FAB may start more than one activity; checking only
        // the first intent could miss the login screen or a stray picker.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(LoginActivity.class.getName()));
        assertFalse(started.contains(FenleiActivity.class.getName()));
    }

    private static String name(RecyclerView grid, int row) {
        View child = grid.getChildAt(row);
        // Returns null while the row is not yet laid out, so an await on it keeps polling instead
        // of throwing.
        return child == null ? null : ((TextView) child.findViewById(R.id.tv_menu_name)).getText().toString();
    }
}
