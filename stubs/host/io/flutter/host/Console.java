// The start: a console that runs the app under Robolectric (Android's stand-in here) and takes the
// Dart side's commands on standard input, one a line; see the README for the commands.
package io.flutter.host;

import android.content.Intent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Console {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Console.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host(System.out);
        System.out.println("ready");
        // Lines come from a reader thread; while none comes, the app goes on running.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String read; (read = in.readLine()) != null; ) lines.add(read);
            } catch (IOException ignored) {
                // standard input closed
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll();
            if (line == null) {
                host.settle();
                continue;
            }
            String[] word = line.trim().split("\\s+", 4);
            try {
                switch (word[0]) {
                    case "": case "#": break;
                    case "call":
                        Host.Reply reply = host.call(word[1], word[2], Json.read(word.length > 3 ? word[3] : null));
                        // as at a phone held to a code: a scanner that is reading has up to 10 s to answer
                        if (HostCamera.scanning()) host.await(reply);
                        break;
                    case "listen":
                        if (host.listen(word[1]) == null) System.out.println("no stream " + word[1]);
                        break;
                    case "cancel":
                        host.cancel(word[1]);
                        break;
                    case "broadcast":
                        Intent intent = new Intent(word[1]);
                        String[] pairs = line.trim().split("\\s+");
                        for (int i = 2; i < pairs.length; i++) {
                            intent.putExtra(pairs[i].substring(0, pairs[i].indexOf('=')), pairs[i].substring(pairs[i].indexOf('=') + 1));
                        }
                        host.broadcast(intent);
                        break;
                    case "bluetooth":
                        host.bluetooth(word[1], word[2]);
                        break;
                    case "camera":
                        host.camera(word[1]);
                        break;
                    case "gallery":
                        host.gallery(line.trim().split("\\s+", 2)[1].split("\\s+"));
                        break;
                    case "start":
                        host.start(word[1]);
                        break;
                    case "screen":
                        System.out.print(host.screen());
                        break;
                    case "click":
                        host.click(word[1]);
                        break;
                    case "type":
                        host.type(word[1], line.trim().split("\\s+", 3)[2]);
                        break;
                    case "item":
                        host.item(Integer.parseInt(word[1]), word.length > 2 ? word[2] : null);
                        break;
                    case "back":
                        host.back();
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println("unknown command " + word[0]);
                }
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            host.settle();
        }
    }
}
