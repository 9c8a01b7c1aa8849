// Stand-in for IntelliJ's com.intellij.openapi.vfs.VirtualFile (host of com.umeng.SharePlatform),
// over a plain java.io.File.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VirtualFile {
    private final File file;

    public VirtualFile(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean exists() {
        return file.exists();
    }

    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    public VirtualFile[] getChildren() {
        File[] files = file.listFiles();
        if (files == null) {
            return new VirtualFile[0];
        }
        VirtualFile[] children = new VirtualFile[files.length];
        for (int i = 0; i < files.length; i++) {
            children[i] = new VirtualFile(files[i]);
        }
        return children;
    }

    public String contentsToString() throws IOException {
        // Always decodes the bytes as UTF-8 here; IntelliJ's VirtualFile decodes with the charset
        // it detects for the file.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public File toFile() {
        return file;
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
