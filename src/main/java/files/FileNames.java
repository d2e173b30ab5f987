/*
 * Joins prefix, middle and suffix as they are, so "ruta_", "a" and ".csv" give "ruta_a.csv".
 */
package files;

/**
 * Builds file names such as "ruta_" + date + ".csv".
 */
public final class FileNames {
    private FileNames() {
    }

    public static String build(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }
}
