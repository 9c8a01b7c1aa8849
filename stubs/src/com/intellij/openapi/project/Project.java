// Stand-in for IntelliJ's com.intellij.openapi.project.Project (host of com.umeng.SharePlatform):
// a project is a folder on disk.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public class Project {
    private final String basePath;

    public Project(String basePath) {
        this.basePath = basePath;
    }

    public String getName() {
        return new File(basePath).getName();
    }

    public String getBasePath() {
        return basePath;
    }

    public VirtualFile getBaseDir() {
        return new VirtualFile(new File(basePath));
    }
}
