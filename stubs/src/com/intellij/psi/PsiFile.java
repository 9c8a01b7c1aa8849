// Stand-in for IntelliJ's com.intellij.psi.PsiFile (host of com.umeng.SharePlatform): a source
// file whose text is read from disk.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;

public class PsiFile {
    private final VirtualFile virtualFile;

    public PsiFile(File file) {
        this.virtualFile = new VirtualFile(file);
    }

    public PsiFile(VirtualFile virtualFile) {
        this.virtualFile = virtualFile;
    }

    public String getName() {
        return virtualFile.getName();
    }

    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    /** The file's whole text, or "" when it cannot be read. */
    public String getText() {
        try {
            return virtualFile.contentsToString();
        } catch (IOException e) {
            return "";
        }
    }
}
