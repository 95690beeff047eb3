package org.cocos2dx.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.cocos2dx.gamejava.gamejava;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

/**
 * The device and the engine around gamejava under Robolectric: launches it as Android would, calls
 * its static bridge as the engine does through JNI, and answers for the player (permissions,
 * dialogs, location fixes, leaving and returning, Facebook's login). The start (GameConsole) and
 * the tests drive the game through it.
 */
public class GameHost {

    /** How long a line's work may take to settle before the next one goes on. */
    static final long SETTLE_MS = 3000;

    public final gamejava activity;
    private final ActivityController<gamejava> controller;
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowActivity.PermissionsRequest answered = null;
    private Dialog printed = null;
    private long clock = System.nanoTime();

    /** Mounts the device's external storage on that folder and launches the game from the launcher. */
    public static GameHost launch(File storage) {
        new File(storage, "Android/data").mkdirs(); // as on a device's storage
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The device's microphone: silence, at the rate that the recorder reads it.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(1000L * size / record.getSampleRate() / record.getChannelCount());
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        GameHost host = new GameHost(Robolectric.buildActivity(gamejava.class, launcher).setup());
        host.settle(before);
        return host;
    }

    private GameHost(ActivityController<gamejava> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Runs one line of the console: a bridge call Name|arg|arg… or an @ command. */
    public Object run(String line) throws Exception {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "@grant": answerPermissions(true, true); return null;
            case "@deny": answerPermissions(false, !(words.length > 1 && words[1].equals("never"))); return null;
            case "@click": click(); return null;
            case "@pause": settled(() -> controller.pause().stop()); return null;
            case "@resume": settled(() -> controller.restart().resume()); return null; // restart starts it
            case "@facebook": facebook(words[1], line.split(" ", 3)[2]); return null;
            case "@location": location(Double.parseDouble(words[1]), Double.parseDouble(words[2])); return null;
            default: return call(line.split("\\|", -1));
        }
    }

    /** Calls gamejava's public static method of that name with the arguments converted to its types. */
    public Object call(String... nameAndArgs) throws Exception {
        String[] args = Arrays.copyOfRange(nameAndArgs, 1, nameAndArgs.length);
        for (Method m : gamejava.class.getMethods()) {
            if (m.getName().equals(nameAndArgs[0]) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(args[i], m.getParameterTypes()[i]);
                }
                Set<Thread> before = Thread.getAllStackTraces().keySet();
                try {
                    return m.invoke(null, values);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                } finally {
                    settle(before);
                }
            }
        }
        throw new NoSuchMethodException(nameAndArgs[0] + " with " + args.length + " arguments");
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        return value;
    }

    /**
     * Answers the pending permission request as the player would. A refusal that may be asked
     * again leaves the system willing to ask; otherwise the system will not ask again.
     */
    public void answerPermissions(boolean grant, boolean mayAskAgain) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            System.out.println("no permission request is pending");
            return;
        }
        answered = request;
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        }
        for (String permission : permissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, !grant && mayAskAgain);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // As the system hands the answer back: the activity may then ask again.
        settled(() -> ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer)));
    }

    /** Presses the positive button of the dialog that shows. */
    public void click() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("no dialog shows");
            return;
        }
        settled(() -> {
            if (dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        });
    }

    /**
     * Stands in for Facebook's login screen succeeding for that user: the current access token,
     * with the permissions that SG_LoginChannel asks for, and the current profile.
     */
    public void facebook(String id, String name) {
        int space = name.indexOf(' ');
        settled(() -> {
            AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), FacebookSdk.getApplicationId(), id,
                    Arrays.asList("public_profile", "user_friends"), null, AccessTokenSource.WEB_VIEW, null, null, null));
            Profile.setCurrentProfile(new Profile(id, space < 0 ? name : name.substring(0, space), null,
                    space < 0 ? null : name.substring(space + 1), name, Uri.parse("https://www.facebook.com/" + id)));
        });
    }

    /** A location fix from the device's GPS, taken when the app's requests want the next one. */
    public void location(double longitude, double latitude) {
        LocationManager manager = app.getSystemService(LocationManager.class);
        long interval = 0;
        for (LocationRequest request : shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER)) {
            interval = Math.max(interval, request.getIntervalMillis());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(interval));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        settled(() -> shadowOf(manager).simulateLocation(fix));
    }

    /** The dialog that shows, or null. */
    public Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A dialog's title and message, as "title: message". */
    public static String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            return shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage();
        }
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        return (title == null ? "" : title.getText()) + ": " + (message == null ? "" : message.getText());
    }

    /** Prints a dialog that has newly shown and each activity that the app has started since the last report. */
    public void report() {
        Dialog dialog = showingDialog();
        if (dialog != null && dialog != printed) {
            printed = dialog;
            System.out.println("dialog: " + describe(dialog));
        }
        LinkedList<Intent> inOrder = new LinkedList<>();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            inOrder.addFirst(started); // newest first
        }
        for (Intent started : inOrder) {
            Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("activity started: " + describe(started)
                    + (target == null ? "" : " with " + describe(target) + " " + target.getParcelableExtra(Intent.EXTRA_STREAM)));
        }
    }

    private static String describe(Intent intent) {
        return intent.getAction() + " " + intent.getData() + " " + intent.getType()
                + (intent.getComponent() == null ? "" : " (" + intent.getComponent().getClassName() + ")");
    }

    /** Does the work, then waits until it and the threads that it started settle. */
    private void settled(Runnable work) {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        work.run();
        settle(before);
    }

    /**
     * Waits until the work settles: the main looper is idle and every thread started since
     * before ended or waits idle, for SETTLE_MS at the most.
     */
    void settle(Set<Thread> before) {
        long end = System.currentTimeMillis() + SETTLE_MS;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            idle();
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= !before.contains(t) && isBusy(t);
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    /** Runs the main looper, the device's clock following the real one. */
    private void idle() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
        clock = now;
    }

    private static boolean isBusy(Thread t) {
        switch (t.getState()) {
            case RUNNABLE:
            case BLOCKED:
                return true;
            case WAITING:
            case TIMED_WAITING:
                StackTraceElement[] stack = t.getStackTrace();
                return stack.length > 0 && stack[0].getMethodName().equals("sleep");
            default:
                return false;
        }
    }
}
