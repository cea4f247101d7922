// Stand-in of Luban's filter (the Luban library is not on any registry): true lets a path be compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
