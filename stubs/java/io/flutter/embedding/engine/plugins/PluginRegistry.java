// Stand-in of the engine's v2 plugin registry: adding a plugin attaches it to the engine.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
