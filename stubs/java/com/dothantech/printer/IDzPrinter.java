// Stand-in of the Dothan label printer SDK (not on any registry), with a Bluetooth printer behind
// it: the printers are the bonded Bluetooth devices; connect drives the state and fires the
// callbacks on the main looper; print appends the job's drawing calls to the printer's output,
// the file <printer.folder>/<MAC>.txt.
package com.dothantech.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.dothantech.lpapi.IAtBitmap;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class IDzPrinter {
    public enum PrinterState { Disconnected, Connecting, Connecting2, Connected, Connected2, Printing }

    public enum ProgressInfo { AdapterEnabling, AdapterEnabled, AdapterDisabled, DeviceBonding, DeviceBonded, DeviceUnbonded }

    public enum PrintProgress { Connected, StartCopy, DataEnded, Success, Failed }

    public static class PrinterAddress {
        public final String shownName;
        public final String macAddress;

        public PrinterAddress(String shownName, String macAddress) {
            this.shownName = shownName;
            this.macAddress = macAddress;
        }
    }

    public static class PrinterInfo {
        public String deviceName;
        public String deviceAddress;
    }

    public interface IDzPrinterCallback {
        void onProgressInfo(ProgressInfo info, Object addiInfo);

        void onPrinterDiscovery(PrinterAddress address, PrinterInfo info);

        void onStateChange(PrinterAddress address, PrinterState state);

        void onPrintProgress(PrinterAddress address, Object printData, PrintProgress progress, Object addiInfo);
    }

    public static class Factory {
        private static final IDzPrinter instance = new IDzPrinter();

        public static IDzPrinter getInstance() {
            return instance;
        }

        /** The bonded Bluetooth devices; none while Bluetooth is off. */
        public static List<PrinterAddress> getAllPrinters() {
            List<PrinterAddress> printers = new ArrayList<>();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) return printers;
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                printers.add(new PrinterAddress(device.getName(), device.getAddress()));
            }
            return printers;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private IDzPrinterCallback callback;
    private PrinterAddress connected;
    private PrinterState state = PrinterState.Disconnected;

    public boolean init(Context context, IDzPrinterCallback callback) {
        this.callback = callback;
        return true;
    }

    private void setState(PrinterAddress address, PrinterState newState) {
        state = newState;
        IDzPrinterCallback target = callback;
        if (target != null) main.post(() -> target.onStateChange(address, newState));
    }

    /** Connects when the address is a bonded device and Bluetooth is on; the state moves to Connected. */
    public boolean connect(PrinterAddress address) {
        boolean bonded = false;
        for (PrinterAddress printer : Factory.getAllPrinters()) {
            bonded |= address != null && printer.macAddress.equalsIgnoreCase(address.macAddress);
        }
        if (!bonded) return false;
        connected = address;
        setState(address, PrinterState.Connecting);
        setState(address, PrinterState.Connected);
        return true;
    }

    public PrinterState getPrinterState() {
        return state;
    }

    /**
     * This stub writes the job and returns at once, never calls onPrintProgress, and writes the
     * Bundle only as text without applying it; the SDK reports a print's progress, ending in
     * Success or Failed, through that callback.
     */
    public boolean print(IAtBitmap page, Bundle params) {
        if (connected == null) return false;
        List<String> job = new ArrayList<>();
        job.add("print " + params);
        job.addAll(page.getCalls());
        try {
            File output = new File(System.getProperty("printer.folder"), connected.macAddress.replace(':', '-') + ".txt");
            output.getParentFile().mkdirs();
            Files.write(output.toPath(), job, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public void quit() {
        if (connected != null) {
            PrinterAddress address = connected;
            connected = null;
            setState(address, PrinterState.Disconnected);
        }
    }
}
