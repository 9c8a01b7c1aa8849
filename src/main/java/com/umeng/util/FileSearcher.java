package com.umeng.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds files of a project by name, walking its folder from the base path. Hidden folders and
 * build output ("build") are skipped, as the IDE's project index does.
 */
public class FileSearcher {

    private static final String MANIFEST = "AndroidManifest.xml";

    /**
     * Every file in the project with exactly this name; empty when there is none.
     */
    public static PsiFile[] findFilesByName(Project project, String fileName) {
        List<PsiFile> found = new ArrayList<>();
        if (project != null && project.getBasePath() != null && fileName != null) {
            collect(new File(project.getBasePath()), fileName, found);
        }
        return found.toArray(new PsiFile[0]);
    }

    public static PsiFile[] findManifestFiles(Project project) {
        return findFilesByName(project, MANIFEST);
    }

    /**
     * Whether the file's text holds the given text exactly.
     */
    public static boolean containsText(PsiFile psiFile, String text) {
        if (psiFile == null || text == null) {
            return false;
        }
        String content = psiFile.getText();
        return content != null && content.contains(text);
    }

    private static void collect(File dir, String fileName, List<PsiFile> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".") && !"build".equals(child.getName())) {
                    collect(child, fileName, found);
                }
            } else if (fileName.equals(child.getName())) {
                found.add(new PsiFile(child));
            }
        }
    }
}
