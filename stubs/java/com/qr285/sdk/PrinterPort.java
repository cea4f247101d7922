// Stand-in of the QR-285 printer SDK (not on any registry), with a Bluetooth printer behind it:
// connect opens a bonded device by MAC while Bluetooth is on; each command of a job is appended
// with its values to the printer's output, the file <printer.folder>/<MAC>.txt. The connection is
// the process's one Bluetooth link, so a new PrinterPort sees the one that is open.
package com.qr285.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

public class PrinterPort {
    private static String connectedMac;
    private final OnPrinterListener listener;

    public PrinterPort(Context context, OnPrinterListener listener) {
        this.listener = listener;
    }

    public boolean connect(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            listener.onsateOFF();
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(mac)) {
                connectedMac = device.getAddress();
                listener.onConnected();
                return true;
            }
        }
        listener.onConnectedFail();
        return false;
    }

    public void disconnect() {
        if (connectedMac != null) {
            connectedMac = null;
            listener.ondisConnected();
        } else {
            listener.ondisConnectedFail();
        }
    }

    public boolean isConnected() {
        return connectedMac != null;
    }

    private void send(String command) {
        if (connectedMac == null) return;
        try {
            File output = new File(System.getProperty("printer.folder"), connectedMac.replace(':', '-') + ".txt");
            output.getParentFile().mkdirs();
            Files.write(output.toPath(), Collections.singletonList(command), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            listener.onAbnormaldisconnection();
        }
    }

    public void printerWake() { send("printerWake"); }

    public void startPrintjob() { send("startPrintjob"); }

    public void stopPrintjob() { send("stopPrintjob"); }

    public void setSpeed(int mode, int speed) { send("setSpeed " + mode + " " + speed); }

    public void setDensity(int mode, int density) { send("setDensity " + mode + " " + density); }

    public void setLeftMargin(int margin) { send("setLeftMargin " + margin); }

    public void chooseFont(int font) { send("chooseFont " + font); }

    public void fontSize(int width, int height) { send("fontSize " + width + " " + height); }

    public void setLineSpace(int space) { send("setLineSpace " + space); }

    public void setFontBold(int bold) { send("setFontBold " + bold); }

    public void drawBarCode(String code, int type, int width, int height, int rotation) {
        send("drawBarCode " + code + " " + type + " " + width + " " + height + " " + rotation);
    }

    public void printStrLine(String line) { send("printStrLine " + line); }

    public void printBitmap(Bitmap bitmap) { send("printBitmap " + bitmap.getWidth() + "x" + bitmap.getHeight()); }

    public void printerLocationAuto() { send("printerLocationAuto"); }

    public void printerBeep() { send("printerBeep"); }
}
