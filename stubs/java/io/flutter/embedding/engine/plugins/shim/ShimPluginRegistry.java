// Stand-in of Flutter's shim: v1 plugins registered on a v2 engine get a Registrar backed by it.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine flutterEngine;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return new Registrar() {
            @Override public Activity activity() {
                return flutterEngine.getActivity();
            }

            @Override public Context context() {
                return flutterEngine.getContext().getApplicationContext();
            }

            @Override public Context activeContext() {
                Activity activity = activity();
                return activity != null ? activity : context();
            }

            @Override public BinaryMessenger messenger() {
                return flutterEngine.getDartExecutor();
            }

            @Override public Registrar addActivityResultListener(ActivityResultListener listener) {
                flutterEngine.getActivityResultListeners().add(listener);
                return this;
            }
        };
    }
}
