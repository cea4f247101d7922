// Stand-in of the ZPL label printer SDK (not on any registry), with a Bluetooth printer behind it:
// PortOpen("Bluetooth,<MAC>") opens a bonded device while Bluetooth is on and returns 0, else a
// negative code; printData appends the ZPL text to the printer's output, <printer.folder>/<MAC>.txt.
package ZPL;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

public class ZPLPrinterHelper {
    private static ZPLPrinterHelper helper;
    private static String openedMac;

    public static ZPLPrinterHelper getZPL(Context context) {
        if (helper == null) helper = new ZPLPrinterHelper();
        return helper;
    }

    public static boolean IsOpened() {
        return openedMac != null;
    }

    public int PortOpen(String port) {
        String[] parts = port.split(",", 2);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (parts.length != 2 || !parts[0].equals("Bluetooth")) return -1;
        if (adapter == null || !adapter.isEnabled()) return -2;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(parts[1])) {
                openedMac = device.getAddress();
                return 0;
            }
        }
        return -3;
    }

    public int printData(String zpl) throws IOException {
        if (openedMac == null) return -1;
        File output = new File(System.getProperty("printer.folder"), openedMac.replace(':', '-') + ".txt");
        output.getParentFile().mkdirs();
        Files.write(output.toPath(), Collections.singletonList(zpl), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return 0;
    }
}
