// The host's camera: Robolectric's shadow of android.hardware.Camera, given eyes. It remembers each
// opened camera, shows what the console's `camera <image-file>` set (as NV21 preview frames of the
// camera's preview size), and takePicture hands over a JPEG of it; Robolectric's own camera gives
// no frames of itself and empty picture data.
package io.flutter.host;

import android.hardware.Camera;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    private static final List<Camera> opened = new ArrayList<>();
    private static BufferedImage image;
    @RealObject
    private Camera camera;
    private Camera.PreviewCallback previewCallback;

    @Implementation
    protected static Camera open() {
        return remember(ShadowCamera.open());
    }

    @Implementation
    protected static Camera open(int cameraId) {
        return remember(ShadowCamera.open(cameraId));
    }

    private static Camera remember(Camera camera) {
        opened.add(camera);
        return camera;
    }

    /** The camera opened last. */
    public static Camera lastOpened() {
        return opened.get(opened.size() - 1);
    }

    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        super.setPreviewCallback(callback);
    }

    /** Whether a camera is previewing to a callback, as a scanner does while it reads. */
    public static boolean scanning() {
        for (Camera camera : opened) {
            HostCamera shadow = Shadow.extract(camera);
            if (!shadow.isReleased() && shadow.isPreviewing() && shadow.previewCallback != null) return true;
        }
        return false;
    }

    /** What the cameras see from now on. */
    public static void see(File file) throws IOException {
        image = ImageIO.read(file);
        if (image == null) throw new IOException("not an image: " + file);
    }

    /** One preview frame to each camera that is previewing with a callback. */
    public static void deliverFrames() {
        if (image == null) return;
        for (Camera camera : new ArrayList<>(opened)) {
            HostCamera shadow = Shadow.extract(camera);
            if (shadow.isReleased()) {
                opened.remove(camera);
            } else if (shadow.isPreviewing()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                shadow.invokePreviewCallback(nv21(fit(size.width, size.height), size.width, size.height));
            }
        }
    }

    /** The picture scaled into width x height, centred on white. */
    private static BufferedImage fit(int width, int height) {
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        double scale = Math.min(1.0, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
        int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
        g.drawImage(image, (width - w) / 2, (height - h) / 2, w, h, null);
        g.dispose();
        return frame;
    }

    /** NV21: the luminance plane, then interleaved chroma (grey here). */
    private static byte[] nv21(BufferedImage frame, int width, int height) {
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = frame.getRGB(x, y);
                data[y * width + x] = (byte) ((((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
            }
        }
        for (int i = width * height; i < data.length; i++) data[i] = (byte) 128;
        return data;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg == null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (image != null) {
                Camera.Size size = getParameters().getPictureSize();
                ImageIO.write(fit(size.width, size.height), "jpg", out);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
