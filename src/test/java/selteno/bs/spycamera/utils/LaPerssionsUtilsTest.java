/*
 * Robolectric tests that drive ExampleActivity's permission walk by answering each system request
 * by hand and then reading what its text view shows. Grant state lives in the shadow application,
 * so granting or denying there before start decides which permissions get asked. answer pops the
 * oldest pending request and replies for its first permission; shown reads the final text.
 */
package selteno.bs.spycamera.utils;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;

import selteno.bs.spycamera.ExampleActivity;

@RunWith(RobolectricTestRunner.class)
public class LaPerssionsUtilsTest {
    /**
     * grantPermissions and denyPermissions on this shadow set what checkPermission reports for
     * every activity the test builds.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private Activity start() {
        // setup runs onCreate, so the walk has already begun and its first request, if any, is
        // pending when this returns.
        return Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    /** 像系统一样回答 Activity 的权限请求，返回所请求的权限 */
    private String answer(Activity activity, int result) {
        // The reply echoes the requested names but carries a single result, so it suits requests
        // for one permission at a time.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
        // receiveResult hands the reply to the activity as a permission result, the way the system
        // would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        return names[0];
    }

    private String shown(Activity activity) {
        return ((TextView) shadowOf(activity).getContentView()).getText().toString();
    }

    @Test
    public void checkPermissionTellsGrantedFromNot() {
        app.grantPermissions(CAMERA);
        Activity activity = start();
        assertTrue(LaPerssionsUtils.checkPermission(activity, CAMERA));
        assertFalse(LaPerssionsUtils.checkPermission(activity, RECORD_AUDIO));
    }

    @Test
    public void requestPermissionsAsksTheSystemWithRequestCode() {
        // A plain Activity keeps ExampleActivity's own walk from queueing a request ahead of the
        // one under test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LaPerssionsUtils.requestPermissions(activity, new String[]{CAMERA});
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LaPerssionsUtils.REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{CAMERA}, request.intent.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES));
    }

    @Test
    public void walkAsksWhatIsNotGrantedThenShowsIndexAndSavePath() {
        // With CAMERA already granted only RECORD_AUDIO is asked; granting it gives index 2, an
        // empty denied list and the external cache dir as save path.
        app.grantPermissions(CAMERA);
        Activity activity = start();
        assertEquals(RECORD_AUDIO, answer(activity, PERMISSION_GRANTED));
        assertEquals("2 [] " + activity.getExternalCacheDir(), shown(activity));
    }

    @Test
    public void deniedPermissionIsListedAndTheWalkGoesOn() {
        Activity activity = start();
        // The denial is recorded, yet the walk still asks for RECORD_AUDIO next.
        assertEquals(CAMERA, answer(activity, PERMISSION_DENIED));
        assertEquals(RECORD_AUDIO, answer(activity, PERMISSION_GRANTED));
        assertTrue(shown(activity).startsWith("2 [" + CAMERA + "] "));
    }

    @Test
    public void cancelledRequestIsListedAsDenied() {
        app.grantPermissions(CAMERA);
        Activity activity = start();
        // 请求被取消时系统返回空数组
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The cancelled RECORD_AUDIO still ends the walk at index 2 and appears in the denied
        // list.
        assertTrue(shown(activity).startsWith("2 [" + RECORD_AUDIO + "] "));
    }

    @Test
    public void secondWalkStartsFromTheFirstPermission() {
        // With both granted the first activity's walk asks nothing; after revoking CAMERA, a new
        // activity must ask for CAMERA first rather than carry on from earlier progress.
        app.grantPermissions(CAMERA, RECORD_AUDIO);
        start();
        app.denyPermissions(CAMERA);
        assertEquals(CAMERA, answer(start(), PERMISSION_GRANTED));
    }
}
