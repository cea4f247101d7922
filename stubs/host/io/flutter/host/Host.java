// The host's part (Android and the Dart side) for the console and the tests: it runs MainActivity
// under Robolectric, sends Dart's calls and listens to its streams, and moves between screens as a
// phone does: a screen that a call opened is built, and its result goes back when it finishes.
package io.flutter.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torveria.new_pink.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Random;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Host {
    /** What Dart got back: a reply, an error or notImplemented; for a stream, one event. */
    public static final class Reply {
        public volatile boolean done;
        public boolean notImplemented;
        public Object value;
        public String code, message;

        @Override public String toString() {
            if (!done) return "(no answer yet)";
            if (notImplemented) return "notImplemented";
            return code != null ? "error " + code + " " + message + " " + Json.write(value) : Json.write(value);
        }
    }

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final IntentForResult started;

        Screen(ActivityController<? extends Activity> controller, Activity caller, IntentForResult started) {
            this.controller = controller;
            this.caller = caller;
            this.started = started;
        }
    }

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    public final MainActivity main;
    public final DartExecutor dart;
    /** The calls that the platform made to Dart, as "channel method arguments". */
    public final List<String> callsToDart = new ArrayList<>();
    private final List<Screen> screens = new ArrayList<>();
    private final PrintStream out;
    private int toasts;

    public Host(PrintStream out) {
        this.out = out;
        try {
            OssServer.start();
        } catch (Exception e) {
            System.err.println("the OSS stand-in did not start: " + e);
        }
        // a device has an Android ID from its first start
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        // the device's back and front cameras
        for (int id = 0; id < 2; id++) {
            // Exactly two cameras, both at orientation 90; on a phone Camera.getNumberOfCameras
            // and getCameraInfo report the hardware's own count, facing and orientation.
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        Robolectric.setupContentProvider(HostMediaStore.class, "media");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        screens.add(new Screen(controller, null, null));
        dart = main.getFlutterEngine().getDartExecutor();
        dart.setDartHandler((call, result) -> {
            String line = "dart <- " + call.method + " " + Json.write(call.arguments);
            callsToDart.add(line);
            print(line);
            // Every call the platform makes to Dart gets success(null) here, whatever the method;
            // in a real app the Dart side answers with what its own handler returns.
            result.success(null);
        });
        settle();
    }

    private void print(String line) {
        if (out != null) out.println(line);
    }

    public Activity front() {
        return screens.get(screens.size() - 1).controller.get();
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        dart.send(channel, method, arguments, new MethodChannel.Result() {
            @Override public void success(Object result) {
                answer(reply, result, null, null);
                print("reply " + channel + " " + method + ": " + reply);
            }

            @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer(reply, errorDetails, errorCode, errorMessage);
                print("reply " + channel + " " + method + ": " + reply);
            }

            @Override public void notImplemented() {
                reply.notImplemented = true;
                answer(reply, null, null, null);
                print("reply " + channel + " " + method + ": " + reply);
            }
        });
        settle(reply);
        return reply;
    }

    private static void answer(Reply reply, Object value, String code, String message) {
        synchronized (reply) {
            reply.value = value;
            reply.code = code;
            reply.message = message;
            reply.done = true;
        }
    }

    /** The events of a stream as they come; null when the channel has no stream. */
    public List<Reply> listen(String channel) {
        List<Reply> events = new ArrayList<>();
        boolean listening = dart.listen(channel, new EventChannel.EventSink() {
            @Override public void success(Object event) {
                Reply reply = new Reply();
                answer(reply, event, null, null);
                events.add(reply);
                print("event " + channel + ": " + reply);
            }

            @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
                Reply reply = new Reply();
                answer(reply, errorDetails, errorCode, errorMessage);
                events.add(reply);
                print("event " + channel + ": " + reply);
            }

            @Override public void endOfStream() {
                print("event " + channel + ": end");
            }
        });
        settle();
        return listening ? events : null;
    }

    public boolean cancel(String channel) {
        boolean cancelled = dart.cancel(channel);
        settle();
        return cancelled;
    }

    /** Turns Bluetooth on, bonds a device, and grants the Bluetooth permissions. */
    public void bluetooth(String name, String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new LinkedHashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        settle();
    }

    /** What the cameras see from now on. */
    public void camera(String imageFile) throws IOException {
        HostCamera.see(new File(imageFile));
        settle();
    }

    /** Pictures taken on the phone: they go into the media store that galleries query. */
    public void gallery(String... imageFiles) {
        for (String imageFile : imageFiles) {
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"),
                    HostMediaStore.picture(new File(imageFile)));
        }
        settle();
    }

    public void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle();
    }

    /** Opens a screen as a launcher does. */
    public Activity start(String className) throws ClassNotFoundException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(className));
        push(intent, null, null);
        settle();
        return front();
    }

    /** The dialog in front of the front screen, if one shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The front screen's name and the texts it shows, a dialog's included. */
    public String screen() {
        StringBuilder text = new StringBuilder("screen " + front().getClass().getName() + "\n");
        texts(front().getWindow().getDecorView(), "  ", text);
        Dialog dialog = dialog();
        if (dialog != null) {
            text.append("dialog ").append(dialog.getClass().getName()).append("\n");
            texts(dialog.getWindow().getDecorView(), "  ", text);
        }
        return text.toString();
    }

    private void texts(View view, String indent, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() > 0) text.append(indent).append(idName(view)).append("\"").append(shown).append("\"\n");
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                text.append(indent).append("item ").append(i).append("\n");
                texts(list.getAdapter().getView(i, null, list), indent + "  ", text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                boolean row = view instanceof RecyclerView;
                if (row) text.append(indent).append("item ").append(i).append("\n");
                texts(group.getChildAt(i), row ? indent + "  " : indent, text);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + " " : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A view of the front dialog or screen, by its id's name. */
    public View view(String idName) {
        int id = main.getResources().getIdentifier(idName, "id", main.getPackageName());
        if (id == 0) id = main.getResources().getIdentifier(idName, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) view = front().getWindow().getDecorView().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on " + front().getClass().getName());
        return view;
    }

    /** Taps a view; one that is disabled or not shown takes no tap, as on a phone. */
    public void click(String idName) {
        View view = view(idName);
        if (!view.isShown() || !view.isEnabled()) {
            print("not clicked: " + idName + " is " + (view.isShown() ? "disabled" : "not shown"));
            return;
        }
        view.performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        settle();
    }

    /** A row of the open list, in the dialog in front or else on the screen. */
    public void item(int position) {
        item(position, null);
    }

    /** A row of the open list, or the view of that id in the row. */
    public void item(int position, String idName) {
        Dialog dialog = dialog();
        View list = find(dialog != null ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView());
        if (list == null) throw new IllegalArgumentException("no list in front");
        if (list instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) list;
            rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
        } else {
            View row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
            (idName != null ? row.findViewById(main.getResources().getIdentifier(idName, "id", main.getPackageName())) : row).performClick();
        }
        settle();
    }

    private static View find(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof AdapterView || view instanceof RecyclerView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View list = find(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) dialog.onBackPressed(); else front().onBackPressed();
        settle();
    }

    /**
     * Runs the main looper as time passes, opens the screens that were started and finishes the
     * ones that finished; waits up to 10 s for the awaited answer while no screen or dialog is open.
     */
    public void settle() {
        settle(null);
    }

    /** Lets time pass until the answer comes, whatever screen is open; at most 10 s. */
    public Reply await(Reply reply) {
        long start = System.currentTimeMillis();
        while (!reply.done && System.currentTimeMillis() - start < 10_000) settle();
        return reply;
    }

    private void settle(Reply awaited) {
        long start = System.currentTimeMillis(), last = start, frames = 0;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            if (now - frames >= 100) {
                frames = now;
                HostCamera.deliverFrames();
            }
            route();
            boolean waiting = awaited != null && !awaited.done && screens.size() == 1 && dialog() == null;
            if ((!waiting && now - start >= 300) || now - start > 10_000) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void route() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast " + ShadowToast.getTextOfLatestToast());
        }
        IntentForResult started;
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            shadowOf(main).getNextStartedActivity();
            if (REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                allow(started);
                continue;
            }
            if (started.intent.getComponent() == null
                    && started.intent.resolveActivity(main.getPackageManager()) == null) {
                // An implicit intent that no activity handles is only printed and dropped here; on
                // Android, startActivity would throw ActivityNotFoundException at the caller.
                print("no screen for " + started.intent);
                continue;
            }
            push(started.intent, front(), started);
        }
        for (int i = screens.size() - 1; i > 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) continue;
            screens.remove(i);
            // as on a phone: the screen pauses, its caller gets the result, then the screen goes
            screen.controller.pause();
            if (screen.started != null && screen.started.requestCode >= 0 && !screen.caller.isDestroyed()) {
                shadowOf(screen.caller).receiveResult(screen.started.intent,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            screen.controller.stop().destroy();
            print("closed " + activity.getClass().getName());
        }
    }

    /** The phone's user allows what the front screen asks for. */
    private void allow(IntentForResult request) {
        String[] names = request.intent.getStringArrayExtra(PERMISSION_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // Every requested permission is granted and reported as PERMISSION_GRANTED, which is 0,
        // with no prompt; on Android the system asks the user, who may deny some.
        int[] granted = new int[names.length];
        print("allowed " + String.join(", ", names));
        shadowOf(front()).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, granted));
    }

    private void push(Intent intent, Activity caller, IntentForResult started) {
        if (intent.getComponent() == null) intent.setComponent(intent.resolveActivity(main.getPackageManager()));
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // as on a phone: a screen started for a result knows its caller
            if (started != null && started.requestCode >= 0) shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
            screens.add(new Screen(controller.setup(), caller, started));
            print("opened " + type.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
