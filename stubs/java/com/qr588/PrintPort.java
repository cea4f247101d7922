// Stand-in of the QR-588 printer SDK's port (not on any registry), with a Bluetooth printer behind
// it: connect opens a bonded device by MAC while Bluetooth is on; portSendCmd appends the bytes of
// each command it is sent to the printer's output, the file <printer.folder>/<MAC>.txt.
package com.qr588;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class PrintPort {
    private String connectedMac;

    public boolean isConnected() {
        return connectedMac != null;
    }

    public boolean connect(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return false;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(mac)) {
                connectedMac = device.getAddress();
                return true;
            }
        }
        return false;
    }

    public boolean disconnect() {
        connectedMac = null;
        return true;
    }

    public boolean portSendCmd(ArrayList<byte[]> commands) {
        if (connectedMac == null) return false;
        File output = new File(System.getProperty("printer.folder"), connectedMac.replace(':', '-') + ".txt");
        output.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(output, true)) {
            for (byte[] command : commands) out.write(command);
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
