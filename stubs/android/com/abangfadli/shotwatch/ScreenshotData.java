// Small replacement for the ShotWatch library, written for this project: not the real library.
package com.abangfadli.shotwatch;

/**
 * The newest MediaStore image that looked like a screenshot.
 */
public class ScreenshotData {
    private final String fileName;
    private final String path;

    public ScreenshotData(String fileName, String path) {
        this.fileName = fileName;
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }
}
