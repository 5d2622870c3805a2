/*
 * Stand-in for androidx's ComponentActivity, which can't be had here: an Activity, whose own
 * reportFullyDrawn the app calls.
 */
package activity;

import android.app.Activity;

public class ReportingActivity extends Activity {
}
